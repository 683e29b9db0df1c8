/*
 * Runs an Alipay order payment on a worker thread and handles the outcome on the thread of the
 * Handler that started it. payV2() calls the SDK's PayTask off the caller's thread, then sends the
 * result map back to this handler tagged SDK_PAY_FLAG. handleMessage() wraps the map in PayResult,
 * shows a dialog on the held activity and, if that activity implements PayableActivity, calls its
 * success or failure callback. Messages tagged SDK_AUTH_FLAG only show a dialog and trigger no
 * callback.
 */
package com.jalroza.rawanyol.util.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.jalroza.rawanyol.speed.R;

import java.util.Map;

public class Config {
    public static final String APPID = "YOUR_ALIPAY_APP_ID";

    /**
     * Message.what tags that tell pay results from auth results. The code here sends only
     * SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    public static class PayHandler extends Handler {
        private static final String TAG = PayHandler.class.getSimpleName();
        /**
         * Used to build the PayTask, as the dialog context and as the receiver of the result
         * callbacks.
         */
        final Activity mActivity;

        /**
         * The implicit Handler() super constructor binds to the calling thread's Looper, so build
         * this on the activity's main thread for handleMessage and its dialogs to run there.
         */
        public PayHandler(Activity activity) {
            mActivity = activity;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showAlert(mActivity, mActivity.getString(R.string.pay_success));
                        if (mActivity instanceof PayableActivity) {
                            ((PayableActivity) mActivity).onAliPaySuccess();
                        }
                    } else {
                        // The failure dialog appends the raw status code so the user sees which
                        // status came back.
                        showAlert(mActivity, mActivity.getString(R.string.pay_failed) + "\n" + resultStatus);
                        if (mActivity instanceof PayableActivity) {
                            ((PayableActivity) mActivity).onAliPayFail();
                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showAlert(mActivity, mActivity.getString(R.string.auth_success)
                                + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        showAlert(mActivity, mActivity.getString(R.string.auth_failed) + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private static void showAlert(Context ctx, String info) {
            // A null listener means nothing runs on dismiss.
            showAlert(ctx, info, null);
        }

        private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
            new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton(R.string.confirm, null)
                    .setOnDismissListener(onDismiss).show();
        }

        @SuppressWarnings("unused")
        private static void showToast(Context ctx, String msg) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }

        public void payV2(String orderInfo) {
            // PayTask.payV2 returns only when the payment flow produces its result map, so it runs
            // on a separate thread instead of the handler's thread.
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                android.os.Message msg = new android.os.Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Queues the result on this handler, which moves handling back to the thread the
                // handler was bound to.
                sendMessage(msg);
            };

            // A new plain thread is started for each call; nothing joins or tracks it.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
}
