/*
 * Keeps an in-memory debug log. Each level method appends a line formatted as "MM-dd HH:mm:ss L
 * [tag] msg" only while MeActivity.Dev.LOG is on, and nothing here removes entries. getLog exposes
 * the live list, while getLogReversed gives a newest-first copy for display.
 */
package com.jalroza.rawanyol.util;

import com.jalroza.rawanyol.speed.ui.MeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogUtil {
    public static final boolean DEBUGGING = false;

    private static final int CURRENT_LEVEL = 3;
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;
    private static final int ASSERT = 7;

    private static List<String> pLog = new ArrayList<String>();

    private static void append(String level, String tag, String msg) {
        // A fresh formatter per entry means no SimpleDateFormat instance is shared between calling
        // threads.
        DateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");

        pLog.add(formatter.format(new Date())+ " " + level + " [" + tag + "] " + msg);
    }

    public static List<String> getLog() {
        // Returns the backing list itself, so changes made by the caller alter the log.
        return pLog;
    }

    public static ArrayList<String> getLogReversed() {
        // Copying before reversing leaves pLog in insertion order for other readers.
        ArrayList<String> reversed = new ArrayList<String>();
        reversed.addAll(pLog);
        Collections.reverse(reversed);
        return reversed;
    }

    public static void v(String tag, String msg) {
        if (MeActivity.Dev.LOG.isTrue) {
            append("V", tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (MeActivity.Dev.LOG.isTrue) {
            append("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (MeActivity.Dev.LOG.isTrue) {
            append("I", tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (MeActivity.Dev.LOG.isTrue) {
            append("W", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (MeActivity.Dev.LOG.isTrue) {
            append("E", tag, msg);
        }
    }
}
