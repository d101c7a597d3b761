/*
 * Calls the API client's refresh off the main thread whenever HeartbeatRunnable's 15-minute timer
 * fires, and ignores any result.
 */
package com.valnonor.sdk;

import android.os.AsyncTask;

import com.valnonor.sdk.util.SdkApiClient;

class SessionRefreshTask extends AsyncTask<Void, Void, Void> {
    final HeartbeatRunnable heartbeat;

    SessionRefreshTask(HeartbeatRunnable runnable) {
        heartbeat = runnable;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SdkApiClient.getInstance(ValnonorSDKAppService.context).refresh();
        return null;
    }
}
