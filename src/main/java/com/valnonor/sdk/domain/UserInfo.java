package com.valnonor.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in player, as the login screen fills it. */
public class UserInfo {
    public String username;

    public JSONObject outInfoToJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("i", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
