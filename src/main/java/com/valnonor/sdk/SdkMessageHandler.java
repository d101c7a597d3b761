/*
 * Turns numbered messages into UI actions on the thread that owns this handler. Message 1 opens a
 * non-cancelable identity-entry dialog wired to a VerifyDialogCallback, 2 shows a non-cancelable
 * wait dialog, and 3 toasts the timestamp held in ValnonorSDKAppService.now. HeartbeatRunnable posts
 * 2 and 3 from its loop, and every dialog and toast uses the shared ValnonorSDKAppService.context.
 */
package com.valnonor.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ui.WaitDialog;
import com.valnonor.sdk.view.IdentifyDialog;

final class SdkMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1://实名制弹窗
                final IdentifyDialog dialog = new IdentifyDialog(ValnonorSDKAppService.context);
                dialog.setCanceledOnTouchOutside(false);
                // Clearing FLAG_ALT_FOCUSABLE_IM is the usual step that lets the soft keyboard
                // serve the dialog's text fields.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.setView(new EditText(ValnonorSDKAppService.context));
                dialog.setCancelable(false);
                dialog.show();
                // The callback is attached only after show(); it receives the entered name and ID
                // number and can dismiss this same dialog.
                dialog.setClicklistener(new VerifyDialogCallback(this, dialog));
                break;

            case 2://已完成防沉迷时间弹窗
                WaitDialog waitDialog = new WaitDialog(ValnonorSDKAppService.context);
                waitDialog.setCanceledOnTouchOutside(false);
                waitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                waitDialog.setCancelable(false);
                waitDialog.show();
                break;

            case 3://计时线程每次循环发送的事件
                // Prefixing with an empty string turns the long millisecond value into text.
                Toast.makeText(ValnonorSDKAppService.context, "" + ValnonorSDKAppService.now, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }
}
