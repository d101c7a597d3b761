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

    VerifyDialogCallback(SdkMessageHandler messageHandler, IdentifyDialog identifyDialog) {
        handler = messageHandler;
        dialog = identifyDialog;
    }

    @Override
    public void doCancel() {
        dialog.dismiss();
    }

    @Override
    public void doBind(String realName, String idCard) {
        // The name is checked before the ID, so if both are blank only the name prompt appears; a
        // null argument would throw here.
        if (realName.equals("")) {
            Toast.makeText(ValnonorSDKAppService.context, "请填写真实姓名", Toast.LENGTH_LONG).show();
        } else if (idCard.equals("")) {
            Toast.makeText(ValnonorSDKAppService.context, "请填写身份证号", Toast.LENGTH_LONG).show();
        } else {
            new SubmitVerifyTask(this, realName, idCard).execute();
        }
    }
}
