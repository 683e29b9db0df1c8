/*
 * Mutable longitude/latitude pair that converts itself in place with a Baidu CoordinateConverter.
 * convert wraps the pair as a LatLng, runs the converter, and writes the result back into lon and
 * lat.
 */
package com.jalroza.rawanyol.data;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class Lonlat {
    public int id;
    public Double lon, lat;

    public void convert(CoordinateConverter cc) {
        update(cc.coord(toLatLng()).convert());
    }

    private void update(LatLng converted) {
        this.lon = converted.longitude;
        this.lat = converted.latitude;
    }

    private LatLng toLatLng() {
        // LatLng takes latitude first. lat and lon are boxed Doubles, so a null one throws
        // NullPointerException when unboxed.
        return new LatLng(lat, lon);
    }

    @Override
    public String toString() {
        return "Lonlat{" +
                "id=" + id +
                ", lon=" + lon +
                ", lat=" + lat +
                '}';
    }
}
