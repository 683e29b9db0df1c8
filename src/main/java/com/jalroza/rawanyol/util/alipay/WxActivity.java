/*
 * Lets an activity hand out the WxUtil that WxUtil's static helpers use.
 */
package com.jalroza.rawanyol.util.alipay;

public interface WxActivity {
    WxUtil getWxUtil();
}
