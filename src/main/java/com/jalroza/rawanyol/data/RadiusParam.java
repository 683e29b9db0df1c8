/*
 * Square search area around a centre point. It derives degree offsets from a radius in meters
 * through the Poi helpers and exposes the min and max lat and lon bounds. The radius is either
 * given directly, with zoom set to -1, or taken from a map zoom level through the Zoom enum.
 */
package com.jalroza.rawanyol.data;

import com.jalroza.rawanyol.map.Zoom;

public class RadiusParam {
    private static final String TAG = "RadiusParam";

    public final int zoom;
    public final double lat;
    public final double lon;

    private double deltaLat;
    private double deltaLon;
    public int radius;

    public RadiusParam(float zoom, double lat, double lon) {
        // The zoom is truncated, so 14.7 becomes level 14.
        this.zoom = (int) zoom;
        this.lat = lat;
        this.lon = lon;

        setRadius(getRadiusFor(this.zoom));
    }

    public RadiusParam(double lat, double lon, int radius) {
        zoom = -1;
        this.lat = lat;
        this.lon = lon;

        setRadius(radius);
    }

    void setRadius(int radius) {
        // radius and the two deltas must change together; writing the public radius field directly
        // leaves the bounds stale.
        this.radius = radius;
        this.deltaLat = Poi.getDeltaLat(radius);
        this.deltaLon = Poi.getDeltaLon(radius);
    }

    private static int getRadiusFor(int zoom) {
        Zoom[] zooms = Zoom.values();

        // The zoom is used as an index into the Zoom constants and is clamped to 0..length-1, so
        // an out-of-range level takes the nearest end.
        if (zoom >= zooms.length)
            zoom = zooms.length - 1;
        else if (zoom < 0)
            zoom = 0;

        return zooms[zoom].ratio * 10;
    }

    public double getMinLat() {
        // With radius 1114 and lat 40, the bounds run from 39.99 to 40.01.
        return lat - deltaLat;
    }

    public double getMaxLat() {
        return lat + deltaLat;
    }

    public double getMinLon() {
        return lon - deltaLon;
    }

    public double getMaxLon() {
        return lon + deltaLon;
    }

    @Override
    public String toString() {
        return "RadiusParam{" +
                "zoom=" + zoom +
                ", lat=" + lat +
                ", lon=" + lon +
                ", deltaLat=" + deltaLat +
                ", deltaLon=" + deltaLon +
                ", radius=" + radius +
                '}';
    }
}
