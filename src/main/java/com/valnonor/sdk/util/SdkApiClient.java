/*
 * The SDK's one client of its server. Each call POSTs a JSON body to the base URL (a string
 * resource) plus a path and reads the JSON reply {"a": code, "b": message, "c": payload}; a call
 * that gets no reply returns null. The account of the last good login stays in the preferences
 * until clearCache() forgets it.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * One instance per application context; every public call blocks on the network and so has to run
 * off the main thread, as the callers' AsyncTasks do.
 */
public class SdkApiClient {
    private static SdkApiClient instance;
    private final Context context;
    private final String baseUrl;
    private final SharedPreferences preferences;

    private SdkApiClient(Context c) {
        context = c;
        // The base URL is joined directly with the path, so it needs its trailing slash; with a
        // base ending in api/ and path login, the request goes to api/login.
        baseUrl = c.getString(MResource.getIdByName(c, "string", "valnonor_base_url"));
        preferences = c.getSharedPreferences("valnonor_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SdkApiClient getInstance(Context c) {
        // Keyed on the application context, so every Activity or Service of the app shares one
        // client; a different application context rebuilds it with fresh resources and
        // preferences.
        if (instance == null || instance.context != c.getApplicationContext()) {
            instance = new SdkApiClient(c.getApplicationContext());
        }
        return instance;
    }

    /** Logs in and, when the server accepts, keeps the account for auto-login. */
    public ResultCode login(String account, String password) {
        JSONObject object = new JSONObject();
        try {
            object.put("i", account);
            object.put("p", password);
            object.put("g", ValnonorSDKAppService.gameid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCode code = result("login", object.toString());
        if (code != null && code.code == 1) {
            // Saved only on code 1, so a failed login never replaces the kept account; the
            // password is stored as typed, for auto-login to resend.
            preferences.edit().putString("account", account).putString("password", password).apply();
        }
        return code;
    }

    /** The saved account and password, or null when none is kept. */
    public String[] getSavedAccount() {
        String account = preferences.getString("account", null);
        // The password defaults to empty when only the account key exists.
        return account == null ? null : new String[]{account, preferences.getString("password", "")};
    }

    public void clearCache() {
        // Clears every key in the file with a synchronous commit, so getSavedAccount returns null
        // as soon as this returns.
        preferences.edit().clear().commit();
    }

    public ResultCode getDiscount() {
        // The body comes from the logged-in user, so this and every other call using user() needs
        // a login first.
        return result("discount", user());
    }

    public ResultCode pay(String json) {
        return result("pay", json);
    }

    public ResultCode uploadLogout(String json) {
        return result("logout", json);
    }

    public ResultCode reportData(String json) {
        return result("report", json);
    }

    public ResultCode refresh() {
        return result("refresh", user());
    }

    public ResultCode submitVerify(String json) {
        return result("verify", json);
    }

    /**
     * Skips result(): the whole reply is mapped by Gson to MainfragmentResult, and no reply gives
     * null.
     */
    public MainfragmentResult GetMainDatas() {
        String reply = post("main", user());
        return reply == null ? null : new Gson().fromJson(reply, MainfragmentResult.class);
    }

    /**
     * page travels as a string in the body next to the game id; the reply maps straight to
     * DealResult.
     */
    public DealResult getdealdata(String page) {
        JSONObject object = new JSONObject();
        try {
            object.put("g", ValnonorSDKAppService.gameid);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String reply = post("deal", object.toString());
        return reply == null ? null : new Gson().fromJson(reply, DealResult.class);
    }

    private String user() {
        // Builds {"i": username, "g": game id}.
        JSONObject object = ValnonorSDKAppService.userInfo.outInfoToJson();
        try {
            object.put("g", ValnonorSDKAppService.gameid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private ResultCode result(String path, String json) {
        String reply = post(path, json);
        if (reply == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(reply);
            ResultCode code = new ResultCode();
            // A missing a reads as 0, which callers treat as failure since only 1 means success.
            code.code = object.optInt("a");
            code.data = object.optString("b");
            JSONObject c = object.optJSONObject("c");
            // Without c the payload fields keep Java defaults (discount 0, nrz null, mode and time
            // 0); with c, a missing discount becomes 1.
            if (c != null) {
                code.discount = c.optDouble("discount", 1);
                code.nrz = c.optString("nrz", null);
                code.mode = c.optInt("mode");
                code.time = c.optInt("time");
            }
            return code;
        } catch (JSONException e) {
            Logger.msg(path + " reply unreadable: " + reply);
            return null;
        }
    }

    private String post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            // Waits up to 5 s to connect and 10 s for data; a timeout surfaces as an IOException
            // and so as null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            // The \A delimiter makes the whole body one token; an empty body yields an empty
            // string rather than null.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String reply = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return reply;
        } catch (IOException e) {
            Logger.msg(path + " failed: " + e);
            return null;
        }
    }
}
