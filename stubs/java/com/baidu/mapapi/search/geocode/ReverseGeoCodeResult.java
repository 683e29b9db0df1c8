// Stand-in for the Baidu search SDK: a reverse-geocoding answer (its place, address and nearby places).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String city, district;
    }

    LatLng location;
    String address, sematicDescription, businessCircle;
    int cityCode;
    AddressComponent addressDetail = new AddressComponent();
    List<PoiInfo> poiList;

    public LatLng getLocation() { return location; }

    public String getAddress() { return address; }

    public String getSematicDescription() { return sematicDescription; }

    public String getBusinessCircle() { return businessCircle; }

    public int getCityCode() { return cityCode; }

    public AddressComponent getAddressDetail() { return addressDetail; }

    public List<PoiInfo> getPoiList() { return poiList; }
}
