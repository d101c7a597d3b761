/*
 * The trade list reply, read by Gson: {"now_page", "total_page", "lists"}.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * Gson fills these private fields by reflection, matching each field name to a reply key exactly,
 * so renaming a field leaves it at its default; there are no setters.
 */
public class DealResult {
    private int now_page;
    private int total_page;
    /**
     * Null when the reply has no lists key, so callers must check before iterating.
     */
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * One trade entry; every value, prices and time included, is kept as the string the server
     * sent, so any formatting falls to the caller.
     */
    public static class ListsBean {
        private String gamename;
        private String pic1;
        private String server;
        private String time;
        private String prices;
        private String title;
        private String devicetype;

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getServer() {
            return server;
        }

        public String getTime() {
            return time;
        }

        public String getPrices() {
            return prices;
        }

        public String getTitle() {
            return title;
        }

        public String getDevicetype() {
            return devicetype;
        }
    }
}
