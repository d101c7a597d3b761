/*
 * Asks the API client, built from ValnonorSDKManager.acontext, to clear its cache on whatever thread
 * runs this.
 */
package com.valnonor.sdk;

import com.valnonor.sdk.util.SdkApiClient;

class CacheClearRunnable implements Runnable {
    final ValnonorSDKManager manager;

    CacheClearRunnable(ValnonorSDKManager sdkManager) {
        manager = sdkManager;
    }

    @Override
    public void run() {
        SdkApiClient.getInstance(ValnonorSDKManager.acontext).clearCache();
    }
}
