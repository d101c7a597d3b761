/*
 * The pay screen that FetchDiscountTask opens: the order from its extras and the amount after the
 * discount. Pay sends the order to the server and tells the static listener how it went.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.SdkApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads the order from the Intent extras both when drawing and when paying, so the same extras
 * drive the shown and the sent figures.
 */
public class ChargeActivity extends Activity {
    /**
     * Static and set from outside; if it is null the reply still shows on screen but no callback
     * is made.
     */
    public static OnPaymentListener listener;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_charge"));
        Intent intent = getIntent();
        // Missing extras fall back to money 0 and discount 1; for example money 100 with discount
        // 0.8 gives 80.0, shown as ¥80.00.
        final double amount = intent.getDoubleExtra("money", 0) * intent.getDoubleExtra("discount", 1);
        ((TextView) findViewById(MResource.getIdByName(this, "id", "charge_product"))).setText(intent.getStringExtra("productname"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "charge_desc"))).setText(intent.getStringExtra("productdesc"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "charge_money"))).setText(String.format(Locale.US, "¥%.2f", amount));
        resultText = findViewById(MResource.getIdByName(this, "id", "charge_result"));
        findViewById(MResource.getIdByName(this, "id", "charge_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount computed once in onCreate is reused, so the sent amount matches the
                // shown one.
                pay(amount);
            }
        });
    }

    private void pay(double amount) {
        Intent intent = getIntent();
        final JSONObject order = new JSONObject();
        try {
            // Needs a login to have set ValnonorSDKAppService.userInfo first, since username is
            // read straight off it.
            order.put("i", ValnonorSDKAppService.userInfo.username);
            order.put("g", ValnonorSDKAppService.gameid);
            order.put("z", ValnonorSDKAppService.agentid);
            // Copies each string extra under the same key; money and discount are then sent raw
            // beside the computed amount.
            for (String key : new String[]{"roleid", "serverid", "productname", "productdesc", "fcallbackurl", "attach"}) {
                order.put(key, intent.getStringExtra(key));
            }
            order.put("money", intent.getDoubleExtra("money", 0));
            order.put("discount", intent.getDoubleExtra("discount", 1));
            order.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Runs off the main thread; the reply goes through SdkApiClient's parsing, so a
                // network failure arrives as null.
                return SdkApiClient.getInstance(ChargeActivity.this).pay(order.toString());
            }

            @Override
            protected void onPostExecute(ResultCode code) {
                // A null reply shows a fixed network-error text; otherwise the server's message b
                // is shown and passed on.
                String message = code == null ? "网络错误" : code.data;
                resultText.setText(message);
                if (listener == null) {
                    return;
                }
                // Success only when the server code is exactly 1; any other code, or no reply,
                // goes to payFail.
                if (code != null && code.code == 1) {
                    listener.paySuccess(message);
                } else {
                    listener.payFail(message);
                }
            }
        }.execute();
    }
}
