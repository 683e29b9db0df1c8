// Stand-in for the Baidu location SDK: takes fixes from Android's LocationManager (GPS when the option
// opens it, and network) every scan span, and hands each, as a BDLocation, to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private LocationClientOption mOption = new LocationClientOption();
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;
    private final LocationListener mFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Coordinates stay as Android gives them (WGS84), whatever type the option names; the
            // Baidu SDK converts fixes to that type.
            BDLocation bdLocation = new BDLocation(location);
            for (BDAbstractLocationListener l : new ArrayList<>(mListeners)) {
                l.onReceiveLocation(bdLocation);
            }
        }
    };

    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getAllProviders();
        try {
            if (mOption.openGps && providers.contains(LocationManager.GPS_PROVIDER)) {
                // A scan span under 1000 ms repeats fixes here; the Baidu SDK then locates once.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.scanSpan, 0f, mFixListener, Looper.getMainLooper());
            }
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mOption.scanSpan, 0f, mFixListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: no fixes, as with the SDK
        }
        mStarted = true;
    }

    public void stop() {
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mFixListener);
        mStarted = false;
    }
}
