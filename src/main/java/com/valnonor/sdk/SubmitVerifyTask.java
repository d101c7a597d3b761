/*
 * Sends the player's real name and ID number to the server off the main thread. When the reply
 * code is 1, it stores the reply's nrz field as ValnonorSDKAppService.level, which HeartbeatRunnable
 * reads to decide whether its loop runs.
 */
package com.valnonor.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.SdkApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitVerifyTask extends AsyncTask<Void, Void, ResultCode> {
    final VerifyDialogCallback callback;
    final String realName;
    final String idCard;

    SubmitVerifyTask(VerifyDialogCallback dialogCallback, String realName, String idCard) {
        callback = dialogCallback;
        this.realName = realName;
        this.idCard = idCard;
    }

    @SuppressLint("WrongThread")
    @Override
    protected ResultCode doInBackground(Void... params) {
        // Keys are short codes: i carries the logged-in username, r the real name and id the ID
        // number.
        JSONObject object = new JSONObject();
        try {
            object.put("i", ValnonorSDKAppService.userInfo.username);
            object.put("r", realName);
            object.put("id", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SdkApiClient.getInstance(ValnonorSDKAppService.context).submitVerify(object.toString());
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        if (code != null && code.code == 1) {
            // Integer.valueOf parses nrz here on the main thread, so a non-numeric nrz would throw
            // NumberFormatException.
            ValnonorSDKAppService.level = Integer.valueOf(code.nrz);
        }
    }
}
