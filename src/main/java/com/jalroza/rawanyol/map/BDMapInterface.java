/*
 * Defines what a screen that hosts a Baidu map must provide: it updates and reads the centre
 * point, runs a hook after location updates, gives access to the context, MapView and BaiduMap,
 * and keeps the user's heading.
 */
package com.jalroza.rawanyol.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

public interface BDMapInterface {

    void updateCenterMapPoint(String title, double lat, double lon,
                              String address, String city, Address area, float direction);

    MapPoint getCenterMapPoint();

    void onAfterLocationUpdate();

    Context getAppContext();

    MapView getMapView();

    BaiduMap getBaiduMap();

    float getMyDirection();

    void setMyDirection(float dir);

}
