/*
 * Runs while a player is logged in and holds the SDK's shared state. On start it reports the
 * player, asks for the real-name check (message 1) while level is 0, and starts the play-time loop;
 * stopping it ends that loop.
 */
package com.valnonor.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.UserInfo;

public class ValnonorSDKAppService extends Service {
    public static Context context;
    public static UserInfo userInfo;
    public static boolean logined;
    /** The account's nrz: 0 before the real-name check, 1 adult, 2 under 18. */
    public static int level;
    public static int mode;
    public static long timeout;
    public static long now;
    public static long lastRefresh;
    public static volatile boolean running;
    public static ResultCode reportResult;
    public static String gameid;
    public static String agentid;
    private static SdkMessageHandler handler;

    public static SdkMessageHandler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = ValnonorSDKManager.acontext;
        handler = new SdkMessageHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new ReportDataRunnable(this)).start();
        if (level == 0) {
            handler.sendEmptyMessage(1);
        }
        new Thread(new HeartbeatRunnable(this)).start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
