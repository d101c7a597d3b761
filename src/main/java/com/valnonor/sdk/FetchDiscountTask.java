/*
 * Starts a payment. It fetches the player's discount in the background, stores it in the manager,
 * then builds an Intent for ChargeActivity carrying the discount and order details and launches
 * it. The payment listener travels through a static field of ChargeActivity rather than the
 * Intent, so it is set before startActivity.
 */
package com.valnonor.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.SdkApiClient;

class FetchDiscountTask extends AsyncTask<Void, Void, ResultCode> {
    final ValnonorSDKManager manager;
    final Context context;
    final OnPaymentListener listener;
    final String roleId;
    final double money;
    final String serverId;
    final String productName;
    final String productDesc;
    final String attach;

    FetchDiscountTask(ValnonorSDKManager sdkManager, Context context, OnPaymentListener listener, String roleId, double money, String serverId, String productName, String productDesc, String attach) {
        manager = sdkManager;
        this.context = context;
        this.listener = listener;
        this.roleId = roleId;
        this.money = money;
        this.serverId = serverId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.attach = attach;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return SdkApiClient.getInstance(context).getDiscount();
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        // A null reply falls back to discount 1. Any other reply's discount is used even when its
        // code is not 1, because the code only controls logging.
        if (code == null) {
            manager.discount = 1;
        } else {
            if(code.code==1){
                Logger.msg("获取折扣信息返回onPostExecute:::"+code.discount);
            }
            manager.discount = code.discount;
        }

        manager.pay_int = new Intent(context, ChargeActivity.class);
        ChargeActivity.listener = listener;

        manager.pay_int.putExtra("discount", manager.discount);
        manager.pay_int.putExtra("roleid", roleId);
        manager.pay_int.putExtra("money", money);
        manager.pay_int.putExtra("serverid", serverId);
        manager.pay_int.putExtra("productname", productName);
        manager.pay_int.putExtra("productdesc", productDesc);
        // The callback URL is always sent empty.
        manager.pay_int.putExtra("fcallbackurl", "");
        manager.pay_int.putExtra("attach", attach);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        manager.pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(manager.pay_int);
    }
}
