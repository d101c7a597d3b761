/*
 * Runs the play-time loop on a worker thread. Every 10 seconds it posts message 3. Once the clock
 * passes ValnonorSDKAppService.timeout it posts message 2 and stops. Every 15 minutes it also starts
 * a SessionRefreshTask. Setting running to false elsewhere ends the loop after the current sleep.
 */
package com.valnonor.sdk;

import android.os.Message;
import android.util.Log;

class HeartbeatRunnable implements Runnable {
    final ValnonorSDKAppService service;

    HeartbeatRunnable(ValnonorSDKAppService appService) {
        service = appService;
    }

    @Override
    public void run() {
        ValnonorSDKAppService.running = true;
        ValnonorSDKAppService.now = System.currentTimeMillis();
        ValnonorSDKAppService.lastRefresh = ValnonorSDKAppService.now;
        // The loop runs only when level is exactly 2 and mode is nonzero; for example, level 1
        // with mode 3 returns at once.
        if (ValnonorSDKAppService.level != 2 || ValnonorSDKAppService.mode == 0) {
            ValnonorSDKAppService.running = false;
        }
        while (ValnonorSDKAppService.running) {
            ValnonorSDKAppService.now = System.currentTimeMillis();
            Message message = new Message();
            message.what = 3;
            ValnonorSDKAppService.getHandler().sendMessage(message);
            if (ValnonorSDKAppService.now > ValnonorSDKAppService.timeout) {
                Message timeUp = new Message();
                timeUp.what = 2;
                ValnonorSDKAppService.getHandler().sendMessage(timeUp);
                ValnonorSDKAppService.running = false;
            }
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The limit is 900000 ms, measured with the now captured before the sleep, so a
            // refresh fires on the first pass stamped over 15 minutes after the last one.
            if (ValnonorSDKAppService.now - ValnonorSDKAppService.lastRefresh > 1000 * 60 * 15) {
                Log.i("aaa2", "" + ValnonorSDKAppService.now);
                ValnonorSDKAppService.lastRefresh = ValnonorSDKAppService.now;
                new SessionRefreshTask(this).execute();
            }
        }
    }
}
