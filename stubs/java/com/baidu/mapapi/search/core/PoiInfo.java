// Stand-in for the Baidu search SDK: a place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name, address, city, area;
    public LatLng location;
}
