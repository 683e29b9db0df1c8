/*
 * Room entity for a point of interest, with a composite index named "mark" over isMark, the zoom
 * range and the coordinates. The static helpers turn a radius in meters into degree offsets, which
 * RadiusParam uses to build bounding boxes. equals treats two POIs as the same place when they lie
 * close together and share a name.
 */
package com.jalroza.rawanyol.data;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.jalroza.rawanyol.map.MapPoint;

import java.util.Objects;

@Entity(indices = {
        @Index(value = {"isMark", "minZoom", "maxZoom", "lat", "lon"}, name = "mark")
})
public class Poi {
    private static final String TAG = "Poi";
    @PrimaryKey
    public int id;
    public int pcasId;
    public String nameZh;
    public String nameUg;
    public int cityCode;
    public double lat;
    public double lon;
    public int minZoom;
    public int maxZoom;
    public String color;
    public int size;
    public int icon;
    public int rotate;
    public boolean isMark;
    public boolean isRecommend;
    public int kindId;

    @Override
    public String toString() {
        return "Poi{" +
                "id=" + id +
                ", pcasId=" + pcasId +
                ", nameZh='" + nameZh + '\'' +
                ", nameUg='" + nameUg + '\'' +
                ", cityCode=" + cityCode +
                ", lat=" + lat +
                ", lon=" + lon +
                ", minZoom=" + minZoom +
                ", maxZoom=" + maxZoom +
                ", color='" + color + '\'' +
                ", size=" + size +
                ", icon=" + icon +
                ", rotate=" + rotate +
                ", isMark=" + isMark +
                ", kindId=" + kindId +
                '}';
    }

    // Converts a distance in meters to degrees of latitude
    @Ignore
    public static double getDeltaLat(int radius) {
        // For example, 1114 m gives 0.01 degrees of latitude.
        return radius * (1.0 / 111400);
    }

    // Converts a distance in meters to degrees of longitude
    public static double getDeltaLon(int radius) {
        // Uses one fixed factor whatever the latitude: 804 m gives 0.01 degrees of longitude.
        return radius * (1.0 / 80400);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Poi poi = (Poi) o;
        // Two POIs match when isCloserThan reports them within 50 of each other and either the
        // Uyghur or the Chinese name is equal. Two null names count as equal under Objects.equals.
        return MapPoint.isCloserThan(poi.lat, poi.lon, lat, lon, 50) && (Objects.equals(nameUg, poi.nameUg) || Objects.equals(nameZh, poi.nameZh));
    }
}
