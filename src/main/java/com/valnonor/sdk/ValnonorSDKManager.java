/*
 * The game's entry to the SDK. getInstance keeps the first context that the game passes as acontext
 * and reads the game id and agent id settings; showLogin, pay, logout, clearCache and
 * setLogoutListener start the SDK's jobs.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.ui.FloatDetailed;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.SdkApiClient;

public class ValnonorSDKManager {
    private static ValnonorSDKManager instance;
    public static Context acontext;
    public double discount = 1;
    public Intent pay_int;
    public OnLoginListener loginlist;

    public static synchronized ValnonorSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new ValnonorSDKManager();
            acontext = context;
            ValnonorSDKAppService.gameid = context.getString(MResource.getIdByName(context, "string", "valnonor_game_id"));
            ValnonorSDKAppService.agentid = context.getString(MResource.getIdByName(context, "string", "valnonor_agent_id"));
        }
        return instance;
    }

    /** Logs in with the saved account when autoLogin is set and one is kept, else shows the login screen. */
    public void showLogin(Activity activity, boolean autoLogin, OnLoginListener listener) {
        loginlist = listener;
        String[] saved = SdkApiClient.getInstance(activity).getSavedAccount();
        if (autoLogin && saved != null) {
            LoginActivity.login(activity, saved[0], saved[1]);
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    public void pay(Context context, String roleId, double money, String serverId, String productName, String productDesc, String attach, OnPaymentListener listener) {
        new FetchDiscountTask(this, context, listener, roleId, money, serverId, productName, productDesc, attach).execute();
    }

    public void logout() {
        new LogoutTask(this).execute();
    }

    public void clearCache() {
        new Thread(new CacheClearRunnable(this)).start();
    }

    /** The listener that the user centre's switch account tells. */
    public void setLogoutListener(OnLogoutListener listener) {
        FloatDetailed.logoutlistener = listener;
    }

    public void removeFloatView() {
        FloatViewImpl.hidFloat();
        FloatWindowManager.getInstance().dismissWindow();
    }
}
