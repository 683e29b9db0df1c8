/*
 * Holds a marquee message with an optional link and a reply count, and pads the displayed message
 * to a fixed width.
 */
package com.jalroza.rawanyol.util.server;

import android.text.TextUtils;

public class Marquee {
    public String text;
    public String url;
    public int newReplies;

    public boolean hasMessage() {
        return newReplies > 0 || !TextUtils.isEmpty(text);
    }

    /**
     * Uses text when set, else the caller's fallback. Adds seven leading spaces and pads the end,
     * e.g. a 10-character message becomes 7+10+53 = 70 characters; 63 or more characters get no
     * end padding.
     */
    public String getMessage(String message) {
        if (!TextUtils.isEmpty(text)) {
            message = text;
        }
        int len = message.length();
        message = "       " + message;
        for (int i = len; i < 63; i++) {
            message += " ";
        }
        return message;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }
}
