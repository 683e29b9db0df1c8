/*
 * Throttles by name: isLongEnough returns true and restarts the clock only when more than duration
 * milliseconds have passed since the last true result for that name. Because since starts at 0,
 * the first call is true. With 1000 ms, calls at t, t+500 and t+1001 give true, false, true.
 */
package com.jalroza.rawanyol.util;

import java.util.HashMap;

public class LastTime {
    private static HashMap<String, LastTime> instances = new HashMap<>();
    private long since;
    private final String name;

    public LastTime(String name) {
        since = 0;
        this.name = name;
    }

    public static boolean isLongEnough(String name, long duration) {
        LastTime instance = getInstance(name);
        return instance.isLongEnough(duration);
    }

    private boolean isLongEnough(long duration) {
        long now = System.currentTimeMillis();
        boolean longEnough = now - since > duration;
        if (longEnough) {
            since = now;
        }
        return longEnough;
    }

    private static LastTime getInstance(String name) {
        LastTime instance = instances.get(name);
        if (instance == null) {
            instance = new LastTime(name);
            instances.put(name, instance);
        }
        return instance;
    }
}
