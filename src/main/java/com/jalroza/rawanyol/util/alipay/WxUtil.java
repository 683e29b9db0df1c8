/*
 * Sends share, payment and customer-service requests through the WeChat OpenSDK on behalf of an
 * activity. Each static helper first asks the activity, which must implement WxActivity, for its
 * WxUtil. It then makes sure that instance has a registered IWXAPI, builds a request object and
 * passes it to sendReq. For activities that do not implement WxActivity, every helper returns
 * without sending anything.
 */
package com.jalroza.rawanyol.util.alipay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalroza.rawanyol.speed.ui.BaseCompatActivity;
import com.jalroza.rawanyol.speed.wxapi.Util;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtil {
    private static final String TAG = WxUtil.class.getSimpleName();
    /**
     * Created by initWx and null until then, so getApi() returns null before the first initWx
     * call.
     */
    private IWXAPI api;

    public static WxUtil getWxUtil(Activity activity) {
        if (!(activity instanceof WxActivity))
            return null;

        // The activity owns the instance, so the IWXAPI created once is reused by later calls that
        // get the same WxUtil.
        WxUtil wxUtil = ((WxActivity) activity).getWxUtil();
        wxUtil.initWx(activity);
        return wxUtil;
    }

    public static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type; for example "webpage" becomes
        // "webpage" followed by those digits. Two calls in the same millisecond give equal values.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public static void shareWebToWxChat(Activity activity, String url, String title, String description, int logoResId) {
        WxUtil wxUtil = getWxUtil(activity);
        if (wxUtil == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = getWebMessage(activity, url, title, description, logoResId);
        // Session scene sends the page to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxUtil.getApi().sendReq(req);
    }

    public static void shareWebToWxTimeline(BaseCompatActivity activity, String url, String title, String description, int logoResId) {
        WxUtil wxUtil = getWxUtil(activity);
        if (wxUtil == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = getWebMessage(activity, url, title, description, logoResId);
        // Same request as shareWebToWxChat except this scene, which posts to the timeline instead
        // of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxUtil.getApi().sendReq(req);
    }

    private static WXMediaMessage getWebMessage(Activity activity, String url, String title, String description, int logoResId) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), logoResId);
        // thumbData takes bytes rather than a Bitmap, so the decoded logo is converted here.
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        return msg;
    }

    public static void wxpay(Activity activity, String prepayId, String noncestr, String timestamp, String sign) {
        WxUtil wxUtil = getWxUtil(activity);
        if (wxUtil == null) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        // The prepay id, nonce, timestamp and sign are passed through from the caller unchanged.
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        wxUtil.getApi().sendReq(req);
    }

    public static void wecom(Activity activity, String url) {
        WxUtil wxUtil = getWxUtil(activity);
        if (wxUtil == null)
            return;
        IWXAPI api = wxUtil.getApi();
        // On clients below that version, nothing is sent and the method returns without notice.
        if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) { // 判断微信版本是否支持客服会话
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_WECOM_CORP_ID";
            req.url = url;
            api.sendReq(req);
        }
    }

    public void initWx(Activity activity) {
        // Repeated calls keep the first IWXAPI, even when a different activity is passed.
        if (this.api != null)
            return;
        this.api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        // The helpers call sendReq only after getWxUtil has run this registration.
        this.api.registerApp("YOUR_WX_APP_ID");
    }

    public IWXAPI getApi() {
        return this.api;
    }
}
