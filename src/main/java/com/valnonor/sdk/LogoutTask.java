/*
 * Logs the player out. It uploads the user info as JSON in the background, then on the main thread
 * clears the logged-in flag, removes the floating view and stops ValnonorSDKAppService.
 */
package com.valnonor.sdk;

import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;

import com.valnonor.sdk.util.SdkApiClient;

class LogoutTask extends AsyncTask<Void, Void, Void> {
    final ValnonorSDKManager manager;

    LogoutTask(ValnonorSDKManager sdkManager) {
        manager = sdkManager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        JSONObject object = ValnonorSDKAppService.userInfo.outInfoToJson();
        SdkApiClient.getInstance(ValnonorSDKManager.acontext).uploadLogout(object.toString());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // onPostExecute receives no result, so the local logout steps proceed whatever the server
        // replied.
        ValnonorSDKAppService.logined = false;
        manager.removeFloatView();
        Intent intent = new Intent(ValnonorSDKManager.acontext, ValnonorSDKAppService.class);
        ValnonorSDKManager.acontext.stopService(intent);
    }
}
