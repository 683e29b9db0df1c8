/*
 * Watches for SMS content changes and, on each change, searches the newest unread inbox messages
 * with the caller's PatternIndex. The first captured group of a match is posted to the caller's
 * Handler as a message whose what is SMS. After any match, later changes are ignored.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.jalroza.rawanyol.util.translator.PatternIndex;

/**
 * 监听短信变化
 */
public class AutoSmsObserver extends ContentObserver {
    private static final String TAG = "AutoSmsObserver";

    public static final int SMS = 13; // 发送验证码时使用的消息 what

    private Context mContext;
    private Handler mHandler;
    private final PatternIndex mPatternIndex; // 由调用方传入，用于匹配并提取验证码内容
    private boolean mIsDone = false; // 已经获取验证码，可以停止监听短信

    /**
     * @param patternIndex 短信正则匹配规则
     */
    public AutoSmsObserver(Context context, Handler handler, PatternIndex patternIndex) {
        super(handler);
        mContext = context;
        mHandler = handler;
        mPatternIndex = patternIndex;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (mIsDone) { // 已经获取过验证码，就不再继续监听
            return;
        }
        if (uri.toString().equals("content://sms/raw")) { // 监听到的URI非实际短信的URI
            return;
        }

        getValidateCode(uri);
    }

    private void getValidateCode(final Uri uri) {
        // 收件箱短信的URI
        Uri inboxUri = Uri.parse("content://sms/inbox");
        String[] columns = {"address", "body"};
        Cursor cursor = mContext.getContentResolver().query(inboxUri, columns, "read=?",
                new String[]{"0"}, "date desc");// 只查询未读短信

        if (cursor != null) {

            // 只读取3条
            int i = 0;

            // moveToNext runs before the counter test, so at most three rows are read: i passes at
            // 0, 1 and 2, and the fourth pass stops. A match doesn't end the loop, so several of
            // those rows can each post a message.
            while (cursor.moveToNext() && i++ < 3) {
                String address = cursor.getString(cursor.getColumnIndex("address")); // 发件人号码
                String body = cursor.getString(cursor.getColumnIndex("body"));

                mPatternIndex.match(body, result -> {
                    String code = result[0];
                    mIsDone = true;
                    mHandler.obtainMessage(SMS, code).sendToTarget(); // 将内容传递给调用方
                });
            }
            cursor.close();
        }
    }


}
