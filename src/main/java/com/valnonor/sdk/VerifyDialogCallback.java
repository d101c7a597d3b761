/*
 * Connects the identity dialog to the network: it requires both fields to be non-empty, toasting
 * which one is missing, and only then starts a SubmitVerifyTask.
 */
package com.valnonor.sdk;

import android.widget.Toast;

import com.valnonor.sdk.view.IdentifyDialog;

class VerifyDialogCallback implements IdentifyDialog.ClickListenerInterface {
    final SdkMessageHandler handler;
    final IdentifyDialog dialog;

    VerifyDialogCallback(SdkMessageHandler messageHandler, IdentifyDialog s) {
        handler = messageHandler;
        dialog = s;
    }

    @Override
    public void doCancel() {
        dialog.dismiss();
    }

    @Override
    public void doBind(String str1, String str2) {
        // The name is checked before the ID, so if both are blank only the name prompt appears; a
        // null argument would throw here.
        if (str1.equals("")) {
            Toast.makeText(ValnonorSDKAppService.context, "请填写真实姓名", Toast.LENGTH_LONG).show();
        } else if (str2.equals("")) {
            Toast.makeText(ValnonorSDKAppService.context, "请填写身份证号", Toast.LENGTH_LONG).show();
        } else {
            new SubmitVerifyTask(this, str1, str2).execute();
        }
    }
}
