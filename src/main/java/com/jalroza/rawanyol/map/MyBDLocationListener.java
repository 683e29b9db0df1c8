/*
 * Feeds each fix from the location client into the map. It builds the my-location marker data from
 * the fix's coordinates, its accuracy radius and the heading the map interface currently holds. It
 * then hands the same coordinates and the address to the map interface and signals that the update
 * is done.
 */
package com.jalroza.rawanyol.map;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

/**
 * Mapping of {@link BDLocation} to {@link BDMapInterface}.
 */
public class MyBDLocationListener extends BDAbstractLocationListener {

  private static final String TAG = "MyBDLocationListener";

  private final BDMapInterface mBDMapInterface;

  public MyBDLocationListener(BDMapInterface mapInterface) {
    mBDMapInterface = mapInterface;
  }

  @Override
  public void onReceiveLocation(BDLocation bdLocation) {
    if (bdLocation != null && mBDMapInterface.getMapView() != null) {
      // map view 销毁后不在处理新接收的位置
      double lat = bdLocation.getLatitude();  //获取纬度信息
      double lon = bdLocation.getLongitude();    //获取经度信息
      String locationDescribe = bdLocation.getLocationDescribe();
      final MapPoint centerMapPoint = mBDMapInterface.getCenterMapPoint();

      // A latitude or longitude below 1 counts as no real fix, so the current center point's
      // coordinates and Chinese name are used instead.
      if (lat < 1 || lon < 1) {
        lat = centerMapPoint.getLat();
        lon = centerMapPoint.getLon();
        locationDescribe = centerMapPoint.getZh().getName();
      }

      final MyLocationData locData = new MyLocationData.Builder()
          .accuracy(bdLocation.getRadius())    // 设置定位数据的精度信息，单位：米
          .direction(mBDMapInterface.getMyDirection())  // 此处设置开发者获取到的方向信息，顺时针0-360
          .latitude(lat)
          .longitude(lon).build();
      // 设置定位数据
      mBDMapInterface.getBaiduMap().setMyLocationData(locData);

      mBDMapInterface.updateCenterMapPoint(locationDescribe, lat, lon, bdLocation.getAddrStr(), null,
          BDConverter.toAddress(bdLocation.getAddress()), bdLocation.getSpeed());
      // Runs only after both the marker data and the center point have been set.
      mBDMapInterface.onAfterLocationUpdate();
    }
  }
}
