/*
 * Payment outcome callbacks for an activity that also supplies a WxUtil.
 */
package com.jalroza.rawanyol.util.alipay;

public interface PayableActivity extends WxActivity {
    void onAliPaySuccess();
    void onAliPayFail();
    void onWxPaySuccess();
    void onWxPayFail();
}
