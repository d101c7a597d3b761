/*
 * The float view over the game's Activity; a tap opens the user centre, FloatDetailed.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.ui.FloatDetailed;

/**
 * A plain TextView styled as a button that opens the user centre; FloatWindowManager creates it
 * and keeps the one instance in the window.
 */
public class FloatViewImpl extends TextView implements View.OnClickListener {
    public FloatViewImpl(Context context) {
        super(context);
        setText("用户中心");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF1E88E5);
        setPadding(24, 16, 24, 16);
        setOnClickListener(this);
    }

    /**
     * Only hides the view, which stays added to the window; does nothing when no float view is
     * shown.
     */
    public static void hidFloat() {
        FloatViewImpl floatView = FloatWindowManager.getInstance().floatView;
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), FloatDetailed.class);
        // The view's context is whatever was passed to showWindow and need not be an Activity, and
        // starting an Activity from such a context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
