/*
 * The user centre that the float view opens: MainFragment on the first tab, DealFragment on the
 * second. logoutlistener is the game's, told when the player switches account.
 */
package com.valnonor.sdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.util.MResource;

/**
 * Each tab click swaps in a fresh fragment; no fragment instance is kept between switches.
 */
public class FloatDetailed extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so the listener set through ValnonorSDKManager.setLogoutListener holds across
     * openings of this screen.
     */
    public static OnLogoutListener logoutlistener;
    private TextView tabMain;
    private TextView tabDeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_float_detailed"));
        tabMain = findViewById(MResource.getIdByName(this, "id", "float_tab_main"));
        tabDeal = findViewById(MResource.getIdByName(this, "id", "float_tab_deal"));
        tabMain.setOnClickListener(this);
        tabDeal.setOnClickListener(this);
        // Selecting the first tab through the click handler both loads MainFragment and sets the
        // highlight when the screen opens.
        onClick(tabMain);
    }

    @Override
    public void onClick(View v) {
        // Any view other than tabMain is treated as the second tab; only the two tabs have this
        // listener.
        boolean main = v == tabMain;
        getSupportFragmentManager().beginTransaction()
                .replace(MResource.getIdByName(this, "id", "float_content"), main ? new MainFragment() : new DealFragment())
                .commit();
        // Exactly one tab carries the light blue highlight after each switch.
        tabMain.setBackgroundColor(main ? 0xFFBBDEFB : Color.TRANSPARENT);
        tabDeal.setBackgroundColor(main ? Color.TRANSPARENT : 0xFFBBDEFB);
    }
}
