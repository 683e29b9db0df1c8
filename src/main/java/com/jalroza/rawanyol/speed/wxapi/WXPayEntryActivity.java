/*
 * Receives the WeChat SDK's answer intents, both on creation and on each new intent, and passes
 * them to the SDK with itself as handler. A pay answer sets two static flags that outlive the
 * activity, and other code reads them through the static getters. resetPayState puts both flags
 * back. After that, isPayStateReset turning false marks that a pay answer has come since the
 * reset.
 */
package com.jalroza.rawanyol.speed.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns the payment result here; WebActivity reads it on resume.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * True until a pay answer arrives; it starts true, so no answer is assumed at process start.
     */
    private static boolean sPayStateReset = true;
    private static boolean sPaid;

    private IWXAPI api;

    public static boolean isPayStateReset() {
        return sPayStateReset;
    }

    public static boolean isPaid() {
        return sPaid;
    }

    public static void resetPayState() {
        sPayStateReset = true;
        sPaid = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any errCode other than ERR_OK counts as not paid.
            sPaid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            sPayStateReset = false;
        }
        finish();
    }
}
