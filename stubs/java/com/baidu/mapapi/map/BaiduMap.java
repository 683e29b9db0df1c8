// Stand-in for the Baidu map SDK: the map controller; it only keeps what it is given (nothing is drawn).
package com.baidu.mapapi.map;

public class BaiduMap {
    MyLocationData mLocationData;
    MapStatus mMapStatus;

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = update.status;
    }
}
