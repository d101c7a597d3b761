/*
 * Reports the channel ID and player account to the server and keeps the reply in
 * ValnonorSDKAppService.reportResult, where other code can read it.
 */
package com.valnonor.sdk;

import org.json.JSONObject;

import com.valnonor.sdk.util.SdkApiClient;

class ReportDataRunnable implements Runnable {
    final ValnonorSDKAppService service;

    ReportDataRunnable(ValnonorSDKAppService appService) {
        service = appService;
    }

    @Override
    public void run() {
        try {
            JSONObject obj = new JSONObject();
            //渠道包ID
            obj.put("z", ValnonorSDKAppService.agentid);
            //玩家帐号
            obj.put("b", ValnonorSDKAppService.userInfo.username);
            // Any failure, including a missing userInfo, is only printed, and reportResult then
            // keeps its previous value.
            ValnonorSDKAppService.reportResult = SdkApiClient.getInstance(service).reportData(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
