package com.jalroza.rawanyol.util.server;

import android.text.TextUtils;

public class Marquee {
    public String text;
    public String url;
    public int newReplies;

    public boolean hasMessage() {
        return newReplies > 0 || !TextUtils.isEmpty(text);
    }

    public String getMessage(String m) {
        if (!TextUtils.isEmpty(text)) {
            m = text;
        }
        int len = m.length();
        m = "       " + m;
        for (int i = len; i < 63; i++) {
            m += " ";
        }
        return m;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }
}
