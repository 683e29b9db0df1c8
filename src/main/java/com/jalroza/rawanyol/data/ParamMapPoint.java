/*
 * Plain coordinates with Uyghur and Chinese names that convert to and from MapPoint.
 */
package com.jalroza.rawanyol.data;

import com.jalroza.rawanyol.map.MapPoint;

public class ParamMapPoint {
    public double lat;
    public double lon;
    public String nameUg;
    public String nameZh;

    public ParamMapPoint() {
    }

    public ParamMapPoint(double lat, double lon, String nameUg, String nameZh) {
        this.lat = lat;
        this.lon = lon;
        this.nameUg = nameUg;
        this.nameZh = nameZh;
    }

    public MapPoint toMapPoint() {
        // MapPoint takes the Chinese data first and the Uyghur data second. Both use the same
        // coordinates.
        return new MapPoint(
                new MapPoint.Data(nameZh, lat, lon),
                new MapPoint.Data(nameUg, lat, lon)
        );
    }

    public static ParamMapPoint fromMapPoint(MapPoint mp) {
        // Takes the coordinates from the MapPoint itself and each name from its language's data.
        return new ParamMapPoint(mp.getLat(), mp.getLon(), mp.getUg().getName(), mp.getZh().getName());
    }
}
