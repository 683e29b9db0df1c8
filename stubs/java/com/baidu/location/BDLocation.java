// Stand-in for the Baidu location SDK: a location fix, made from an Android fix. Speed is in km/h
// as Baidu gives it; the address is empty (no address server here).
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double mLatitude, mLongitude;
    private final float mSpeed, mRadius;

    BDLocation(Location l) {
        mLatitude = l.getLatitude();
        mLongitude = l.getLongitude();
        mSpeed = l.getSpeed() * 3.6f;
        mRadius = l.getAccuracy();
    }

    public double getLatitude() { return mLatitude; }

    public double getLongitude() { return mLongitude; }

    public float getSpeed() { return mSpeed; }

    public float getRadius() { return mRadius; }

    public String getAddrStr() { return null; }

    public String getLocationDescribe() { return null; }

    public Address getAddress() { return new Address(); }
}
