/*
 * The main page reply, read by Gson: a is the code, c the user, game texts, task, news and post.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * Gson maps reply keys to these private fields by exact name, so the names must stay as the server
 * spells them; a is a string here, while ResultCode reads the same key as an int.
 */
public class MainfragmentResult {
    private String a;
    /**
     * Null when the reply lacks c, so getC() must be checked before reaching any section.
     */
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    /**
     * Each section is filled on its own; one missing from the reply stays null while the others
     * still load.
     */
    public static class CBean {
        private UinfoBean uinfo;
        private GinfoBean ginfo;
        private TinfoBean tinfo;
        /**
         * Null rather than an empty list when the key is absent.
         */
        private List<NewsBean> news;
        private PostBean post;

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public GinfoBean getGinfo() {
            return ginfo;
        }

        public TinfoBean getTinfo() {
            return tinfo;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public PostBean getPost() {
            return post;
        }

        /**
         * Every value is a string as sent, money included, so numbers need parsing before any
         * arithmetic.
         */
        public static class UinfoBean {
            private String nicename;
            private String avatar;
            private String money;
            private String djq;
            private String id_card;

            public String getNicename() {
                return nicename;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getMoney() {
                return money;
            }

            public String getDjq() {
                return djq;
            }

            public String getId_card() {
                return id_card;
            }
        }

        /**
         * Three string values, each null when its key is missing from the reply.
         */
        public static class GinfoBean {
            private String vip;
            private String box_content;
            private String fanli;

            public String getVip() {
                return vip;
            }

            public String getBox_content() {
                return box_content;
            }

            public String getFanli() {
                return fanli;
            }
        }

        /**
         * Three display strings for one block: its title, description and button text.
         */
        public static class TinfoBean {
            private String t_title;
            private String t_desc;
            private String t_button;

            public String getT_title() {
                return t_title;
            }

            public String getT_desc() {
                return t_desc;
            }

            public String getT_button() {
                return t_button;
            }
        }

        public static class NewsBean {
            private String post_title;
            private String openurl;

            public String getPost_title() {
                return post_title;
            }

            public String getOpenurl() {
                return openurl;
            }
        }

        /**
         * A single url string, null when the key is missing.
         */
        public static class PostBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
