/*
 * Holds one shared coordinate pair, filled from the last known location of an enabled provider and
 * reported once to a listener set beforehand. Coordinates are accepted only inside a fixed
 * latitude/longitude box and rounded to six decimals. getShortLat and getShortLon then return them
 * as offsets from the box's minimum corner. lastTime records each attempt so isLongAgo can tell
 * whether more than ten seconds have passed.
 */
package com.jalroza.rawanyol.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class QuickLatLon {

    public static final QuickLatLon instance = new QuickLatLon();

    /**
     * Both stay 0 until a fix inside the bounds arrives. The short getters treat 0 as having no
     * fix.
     */
    public double lat, lon;

    public static final int LAT_MAX = 53;
    public static final int LAT_MIN = 3;
    public static final int LON_MAX = 135;
    public static final int LON_MIN = 73;

    //新疆的范围
    public static final int LON_MIN_X = 73;
    public static final int LON_MAX_X = 96;
    public static final int LAT_MAX_X = 49;
    public static final int LAT_MIN_X = 34;

    private Listener listener;
    public boolean isPermitted;
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public double getShortLat() {
        // Example: lat 31.2304167 gives 28.2304167, which rounds to 28.230417. A lat of 0 stays 0
        // instead of becoming -3.
        double value = lat == 0 ? 0 : lat - LAT_MIN;
        return Math.round(value * 1000000) / 1000000d;
    }

    public double getShortLon() {
        double value = lon == 0 ? 0 : lon - LON_MIN;
        return Math.round(value * 1000000) / 1000000d;
    }

    public boolean isXj() {
        return isXjLatLon(lat, lon);
    }

    @Override
    public String toString() {
        return getShortLat() + "," + getShortLon();
    }

    @SuppressLint("MissingPermission")
    public void retrieveLatLon(Context context) {//需要LOCATION权限
        // Set before the lookup, so a failed attempt also restarts the ten-second window of
        // isLongAgo.
        lastTime = System.currentTimeMillis();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        // Walks the enabled providers from last to first and uses the first one that has a cached
        // fix.
        for (int i = providers.size() - 1; i >= 0; i--) {
            location = locationManager.getLastKnownLocation(providers.get(i));
            if (location != null) break;
        }
        if (location != null) {
            // onSuccess fires even if setLatLon rejected the fix as out of range, leaving the
            // previous or zero values.
            setLatLon(location.getLatitude(), location.getLongitude());
            if (listener != null) {
                listener.onSuccess(this);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
        // The listener gets only one callback, so setListener must be called again before each
        // retrieval.
        listener = null;
    }

    public long lastTime;

    public boolean isLongAgo() {
        return (System.currentTimeMillis() - lastTime) > 10000;
    }

    private void setLatLon(double lat, double lon) {
        // Bounds are exclusive: a latitude of exactly 53 or 3 is ignored.
        if (!(lat > LAT_MIN && lat < LAT_MAX)) return;
        if (!(lon > LON_MIN && lon < LON_MAX)) return;

        this.lat = Math.round(lat * 1000000) / 1000000d;
        this.lon = Math.round(lon * 1000000) / 1000000d;
    }

    public static boolean isXjLatLon(double lat, double lon) {
        // A narrower box than the one setLatLon accepts, with all four bounds exclusive.
        return lat > LAT_MIN_X && lat < LAT_MAX_X && lon > LON_MIN_X && lon < LON_MAX_X;
    }

    public interface Listener {
        void onSuccess(QuickLatLon latLon);

        void onFailure();
    }

}
