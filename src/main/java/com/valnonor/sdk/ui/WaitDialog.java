package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

/** Tells the player that today's play time is used up. */
public class WaitDialog extends AlertDialog {
    public WaitDialog(Context context) {
        super(context);
        setTitle("防沉迷提示");
        setMessage("您今日的游戏时间已用完，请注意休息");
    }
}
