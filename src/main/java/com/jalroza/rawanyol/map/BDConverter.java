/*
 * Converts between the app's MapPoint, Poi and Address types and Baidu's LatLng, PoiInfo,
 * reverse-geocode and route-node types. It also fits a map view to two points, and orders places
 * by their distance from a location. Fitting works from a zoom table: each axis span is tested
 * against the table, and the smaller zoom of the two is used. Distance ordering puts DistanceUtil
 * distances, truncated to int, in as SimpleTreeMap keys. The newXxx and sortXxx methods build a
 * fresh map, while the addXxx methods add to a map the caller passes in. All members are static
 * and share no state.
 */
package com.jalroza.rawanyol.map;

import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.ui.suggest.SearchSuggestItem;
import com.jalroza.rawanyol.util.SimpleTreeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BDConverter {

    private static final String TAG = "BDConverter";

    public static LatLng toLatLng(MapPoint mp) {
        return new LatLng(mp.getLat(), mp.getLon());
    }

    public static MapPoint toMapPoint(PoiInfo info) {
        return new MapPoint(info.name, info.location.latitude,
                info.location.longitude, info.address, info.city, null,
                info.area, null);
    }

    /**
     * Only the Chinese name and the coordinates are carried over; address, city and area stay
     * unset.
     */
    public static PoiInfo toPoiInfo(MapPoint mapPoint) {
        PoiInfo info = new PoiInfo();
        info.name = mapPoint.getZh().getName();
        info.location = toLatLng(mapPoint);
        return info;
    }

    public static Poi toPoi(MapPoint mapPoint) {
        Poi p = new Poi();
        p.nameZh = mapPoint.getZh().getName();
        p.nameUg = mapPoint.getUg().getName();
        p.lat = mapPoint.getLat();
        p.lon = mapPoint.getLon();
        return p;
    }

    /**
     * Maps zoom levels 4 to 21 to scale values that shrink as zoom grows. Being a LinkedHashMap,
     * it keeps this order when iterated, and getMaxZoomLevelFor depends on that order.
     */
    public static LinkedHashMap<Integer, Integer> getZoomLevels() {
        LinkedHashMap<Integer, Integer> m = new LinkedHashMap<Integer, Integer>();
        m.put(4, 1000000);
        m.put(5, 500000);
        m.put(6, 200000);
        m.put(7, 100000);
        m.put(8, 50000);
        m.put(9, 25000);
        m.put(10, 20000);
        m.put(11, 10000);
        m.put(12, 5000);
        m.put(13, 2000);
        m.put(14, 1000);
        m.put(15, 500);
        m.put(16, 200);
        m.put(17, 100);
        m.put(18, 50);
        m.put(19, 20);
        m.put(20, 10);
        m.put(21, 5);
        return m;
    }

    /**
     * Walks the zooms from 4 upward and keeps the last one whose scale times r is still above
     * dist, stopping at the first that fails. With dist 3000 and r 9, zoom 15 gives 4500 and
     * passes, then zoom 16 gives 1800 and fails, so the result is 15. The result is -1 when even
     * zoom 4 fails. r must stay below 2148 so that 1000000 * r fits in an int.
     */
    public static int getMaxZoomLevelFor(double dist, int r) {
        LinkedHashMap<Integer, Integer> m = getZoomLevels();
        int maxHit = -1;
        for (int zoom : m.keySet()) {
            if (dist < m.get(zoom) * r)
                maxHit = zoom;
            else
                break;
        }
        return maxHit;
    }

    public static int getMaxZoomLevelFor(MapPoint start, MapPoint end, int rx, int ry) {
        return getMaxZoomLevelFor(toLatLng(start), toLatLng(end), rx, ry);
    }

    /**
     * xend lies on end's latitude, so xdist is the east-west span measured along that latitude.
     * yend lies on end's longitude, so ydist is the north-south span. Taking the smaller zoom
     * keeps both spans inside their factors.
     */
    public static int getMaxZoomLevelFor(LatLng start, LatLng end, int rx, int ry) {
        LatLng xend = new LatLng(end.latitude, start.longitude);
        LatLng yend = new LatLng(start.latitude, end.longitude);
        double xdist = DistanceUtil.getDistance(xend, end);
        double ydist = DistanceUtil.getDistance(yend, end);
        return Math.min(getMaxZoomLevelFor(xdist, rx),
                getMaxZoomLevelFor(ydist, ry));
    }

    public static void centerAndFit(BaiduMap baiduMap, MapPoint l1, MapPoint l2) {
        MapPoint midMapPoint = l1.getMidPointTo(l2);
        // Uses factor 9 on both axes. A result of -1 means the span failed even at zoom 4, and it
        // is replaced by 17.
        int zoom = BDConverter.getMaxZoomLevelFor(l1, l2, 9, 9);
        if (zoom == -1)
            zoom = 17;
        LatLng midLatLng = BDConverter.toLatLng(midMapPoint);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus((new MapStatus.Builder()).target(midLatLng)
                        .zoom(zoom).build());
        baiduMap.animateMapStatus(mapStatusUpdate);

    }

    /**
     * A null location becomes (0, 0). The name comes from the semantic description through
     * getSemanticBase, and city, city code, district and address come from the result's address
     * detail.
     */
    public static MapPoint.Data toData(ReverseGeoCodeResult result) {

        LatLng latLng = getLatLonNotNull(result.getLocation());
        MapPoint.Data d = new MapPoint.Data(getSemanticBase(result
                .getSematicDescription()), latLng.latitude, latLng.longitude);
        d.setCity(result.getAddressDetail().city);
        d.setCityCode(result.getCityCode());
        d.setDistrict(result.getAddressDetail().district);
        d.setAddress(result.getAddress());
        return d;
    }

    /**
     * Keys give the order: 0 for the geocoded place itself, 1 for a business-circle copy with no
     * address, and the truncated distance to each nearby POI for the rest. Each POI takes the
     * district of the geocoded place, because toMapPoint leaves it out. A POI within 1 unit of
     * distance shares key 0 or 1 with those first entries.
     */
    public static List<MapPoint.Data> toSortedData(ReverseGeoCodeResult result) {
        SimpleTreeMap<Integer, MapPoint.Data> map = new SimpleTreeMap<Integer, MapPoint.Data>();
        MapPoint.Data current = toData(result);
        map.add(0, current);

        String businessCircle = result.getBusinessCircle();
        if (!TextUtils.isEmpty(businessCircle)) {
            MapPoint.Data businessData = toData(result);
            businessData.setName(businessCircle);
            businessData.setAddress(null);
            map.add(1, businessData);
        }
        List<PoiInfo> poiList = result.getPoiList();
        if (poiList != null) {
            for (PoiInfo poiInfo : poiList) {
                double dist = DistanceUtil.getDistance(result.getLocation(),
                        poiInfo.location);
                MapPoint mp = BDConverter.toMapPoint(poiInfo);
                MapPoint.Data d = mp.getZh();
                d.setDistrict(current.getDistrict());
                map.add((int) dist, d);
            }
        }
        return map.getValues();
    }

    /**
     * Keeps the text before the first comma and drops one trailing 内, so "A内,B" becomes "A". A
     * null argument throws.
     */
    public static String getSemanticBase(String semantic) {
        String semList[] = semantic.split(",");
        String sem = semList[0];
        if (sem.endsWith("内"))
            return sem.substring(0, sem.length() - 1);
        return sem;
    }

    public static LatLng getLatLonNotNull(LatLng latLng) {
        return latLng == null ? new LatLng(0, 0) : latLng;
    }

    /**
     * The test happens before the increment, so num + 1 entries are added: with num 2, indexes 0,
     * 1 and 2 go in and the fourth breaks the loop.
     */
    public static ArrayList<MapPoint.Data> toSortedDataList(
            ReverseGeoCodeResult result, int num) {
        ArrayList<MapPoint.Data> list = new ArrayList<MapPoint.Data>();
        int i = 0;
        for (MapPoint.Data data : toSortedData(result)) {
            if (i++ > num)
                break;
            list.add(data);
        }
        return list;
    }

    public static Address toAddress(com.baidu.location.Address baiduAddress) {
        Address address = new Address();
        address.province = baiduAddress.province;
        address.city = baiduAddress.city;
        address.area = baiduAddress.district;
        // cityCode comes as a string and is turned into an int by Util.parseInt.
        address.cityCode = Util.parseInt(baiduAddress.cityCode);
        return address;
    }

    public static double getDistance(MapPoint m1, MapPoint m2) {
        return DistanceUtil.getDistance(toLatLng(m1), toLatLng(m2));
    }


    /**
     * Null and empty lists both give a new empty map, so callers never get null back.
     */
    public static SimpleTreeMap<Integer, Poi> sortByDistance(List<Poi> poiList, double lat, double lon) {
        SimpleTreeMap<Integer, Poi> map = new SimpleTreeMap<Integer, Poi>();
        if (poiList == null || poiList.isEmpty()) {
            return map;
        }
        LatLng latLng = new LatLng(lat, lon);
        for (Poi poi : poiList) {
            double distance = DistanceUtil.getDistance(latLng, new LatLng(poi.lat, poi.lon));
            map.add((int) distance, poi);
        }
        return map;
    }


    public static SimpleTreeMap<Integer, Baidupoi> sortBaidupoiByDistance(List<Baidupoi> poiList, double lat, double lon) {
        SimpleTreeMap<Integer, Baidupoi> map = new SimpleTreeMap<Integer, Baidupoi>();
        if (poiList == null || poiList.isEmpty()) {
            return map;
        }
        LatLng latLng = new LatLng(lat, lon);
        for (Baidupoi poi : poiList) {
            double distance = DistanceUtil.getDistance(latLng, new LatLng(poi.lat, poi.lon));
            map.add((int) distance, poi);
        }
        return map;
    }

    public static String getDistanceTextFor(MapPoint m1, MapPoint m2) {
        return Util.getDistanceText(getDistance(m1, m2));
    }

    /**
     * Adds to the caller's map instead of making one, so several lists can be merged into a single
     * distance ordering. A null list changes nothing.
     */
    public static void addToMapWithDistance(LatLng latLng, SimpleTreeMap<Integer, Poi> result, List<Poi> poiList) {
        if (poiList == null)
            return;
        for (Poi poi : poiList) {
            double distance = DistanceUtil.getDistance(latLng, new LatLng(poi.lat, poi.lon));
            result.add((int) distance, poi);
        }
    }

    public static void addBaidupoisToMapWithDistance(LatLng latLng, SimpleTreeMap<Integer, Baidupoi> result, List<Baidupoi> poiList) {
        if (poiList == null)
            return;
        for (Baidupoi poi : poiList) {
            double distance = DistanceUtil.getDistance(latLng, new LatLng(poi.lat, poi.lon));
            result.add((int) distance, poi);
        }
    }

    public static void addSuggestItemsWithDistance(LatLng latLng, SimpleTreeMap<Integer, SearchSuggestItem> result, List<SearchSuggestItem> poiList) {
        if (poiList == null)
            return;
        for (SearchSuggestItem item : poiList) {
            // Only POI-type suggestions have a map point worth measuring; other types are skipped
            // and left out of the result.
            if (item.getType() != SearchSuggestItem.Type.POI) {
                continue;
            }
            double distance = DistanceUtil.getDistance(latLng, new LatLng(item.getMapPoint().getLat(), item.getMapPoint().getLon()));
            result.add((int) distance, item);
        }
    }

    /**
     * The route node takes its name from the Chinese name only.
     */
    public static BNRoutePlanNode toBNRoutePlanNode(MapPoint singleMP) {
        return new BNRoutePlanNode.Builder()
                .latitude(singleMP.getLat())
                .longitude(singleMP.getLon())
                .name(singleMP.getZh().getName()).build();
    }
}
