/*
 * Adds the float view to the game's window and removes it.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Process-wide singleton; floatView is its only state and is non-null only while a view is added.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    /** The float view while it is in the window. */
    FloatViewImpl floatView;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void showWindow(Context context) {
        // Removing any previous view first keeps at most one float view in the window.
        dismissWindow();
        floatView = new FloatViewImpl(context);
        // Not focusable, so key input and the soft keyboard stay with the game's window
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pinned to the left edge, vertically centred.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManager().addView(floatView, params);
    }

    public void dismissWindow() {
        if (floatView != null) {
            windowManager().removeView(floatView);
            floatView = null;
        }
    }

    /**
     * Reads floatView's context, so it may only run while floatView is set; showWindow assigns it
     * first and dismissWindow calls this before clearing it.
     */
    private WindowManager windowManager() {
        return (WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
