// Stand-in for the Baidu map SDK: a marker image (none is drawn here).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
