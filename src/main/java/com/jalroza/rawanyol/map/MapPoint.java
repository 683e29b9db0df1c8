/*
 * Holds one place as two language-dependent Data records. The Chinese record is set by the
 * constructors, and the Uighur record is created on first use of getUg by copying the Chinese one.
 * Points travel between screens as two Parcelable extras whose keys join a language prefix to a
 * caller-chosen name. The last own location is kept in the default shared preferences. Latitude,
 * longitude, midpoints and the hash all read the Chinese record.
 */
package com.jalroza.rawanyol.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.ui.suggest.SuggestAdapter;

import java.util.Objects;

/**
 * Location in different languages (Mandarin Chinese and Uighur) with all needed locations info.
 */
public class MapPoint {

  private static final String TAG = "MapPoint";
  /**
   * Extra keys are this prefix followed by the name passed to putInto or get, so both sides must
   * use the same name; e.g. name "start" gives EXT_ + "Point.zh" + "start".
   */
  private static final String EXT_UG = MyApplication.EXT_ + "Point.ug";
  private static final String EXT_ZH = MyApplication.EXT_ + "Point.zh";

  private static final String LAST_LOCATION_NAME = "lastLocation.name";
  private static final String LAST_LOCATION_LAT = "lastLocation.lat";
  private static final String LAST_LOCATION_LON = "lastLocation.lon";
  /**
   * Process-wide flag: once the first saveLastLocation call sets it, it stays true, so later calls
   * in the same process write nothing.
   */
  private static boolean sIsSaved = false;

  // Uighur data is lazy-initialized from the Chinese data
  private Data mZh;
  /**
   * Null until getUg, fillUgFromZh, setUg or the two-record constructor sets it.
   */
  private Data mUg;

  public MapPoint(String name, double lat, double lon) {
    this.mZh = new Data(name, lat, lon);
  }

  public MapPoint(String name, double lat, double lon, String address, String city, String displayName, String district, String cityCodeStr) {
    // A city code string that isn't a whole number becomes 0 through cityCodeFromStr.
    this.mZh = new Data(name, lat, lon, address, city, displayName, district, cityCodeFromStr(cityCodeStr));
  }

  public <T extends Parcelable> MapPoint(Data zh, Data ug) {
    mZh = zh;
    mUg = ug;
  }

  public static MapPoint newDaBaza() {
    return new MapPoint("新疆国际大巴扎", 43.786131, 87.624421);
  }

  public static MapPoint newSantunbei() {
    return new MapPoint("三屯碑", 43.767133, 87.616721);
  }

  /**
   * Reads back what saveLastLocation stored; the floats are widened to double, so they keep only
   * float precision.
   */
  public static MapPoint getLastLocation(Context context) {
    final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    final String name = pref.getString(LAST_LOCATION_NAME, null);
    double lat = pref.getFloat(LAST_LOCATION_LAT, 0);
    double lon = pref.getFloat(LAST_LOCATION_LON, 0);
    // Missing keys read as 0, so a fresh install gives 0 + 0 and falls back to the bazaar point;
    // any pair whose sum is not positive is handled the same way.
    if (lat + lon > 0) {
      return new MapPoint(name, lat, lon);
    } else {
      return MapPoint.newDaBaza(); // default coordinates
    }
  }

  public static void saveLastLocation(Context context, MapPoint myLoc) {
    if (sIsSaved)
      return;
    // Set before the write, so only the first call per process reaches the editor.
    sIsSaved = true;

    final SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
    final Data zh = myLoc.getZh();
    ed.putString(LAST_LOCATION_NAME, zh.getName());
    // Store the double as a float value:
    ed.putFloat(LAST_LOCATION_LAT, (float) zh.getLat());
    ed.putFloat(LAST_LOCATION_LON, (float) zh.getLon());
    // commit writes synchronously and blocks the calling thread until the preferences are stored.
    ed.commit();
  }

  /**
   * Box test, not a true distance: each coordinate difference must lie within the per-zoom
   * tolerance from Poi, with both bounds inclusive.
   */
  public static boolean isCloserThan(double lat1, double lon1, double lat2, double lon2, int zoom) {
    return (Math.abs(lat1 - lat2) <= Poi.getDeltaLat(zoom)) && (Math.abs(lon1 - lon2) <= Poi.getDeltaLon(zoom));
  }

  public static MapPoint cloneMapPoint(MapPoint p) {
    // Copies both records field by field; a null Uighur record stays null, and the cached district
    // text isn't copied.
    return new MapPoint(Data.cloneFrom(p.mZh), Data.cloneFrom(p.mUg));
  }

  public static MapPoint get(Intent intent, String name) {
    // An absent key yields a null record, so reading with a different name than putInto used gives
    // a point with a null Chinese part.
    return new MapPoint((Data) intent.getParcelableExtra(EXT_ZH + name), (Data) intent.getParcelableExtra(EXT_UG + name));
  }

  public static MapPoint get(Bundle savedState, String name) {
    return new MapPoint((Data) savedState.getParcelable(EXT_ZH + name), (Data) savedState.getParcelable(EXT_UG + name));
  }

  public Intent putInto(Intent intent, String name) {
    // Calls getUg rather than reading the field, so the Uighur record is created first if needed
    // and both extras are always written.
    intent.putExtra(EXT_UG + name, getUg());
    intent.putExtra(EXT_ZH + name, getZh());
    return intent;
  }

  public Bundle putInto(Bundle bundle, String name) {
    bundle.putParcelable(EXT_UG + name, getUg());
    bundle.putParcelable(EXT_ZH + name, getZh());
    return bundle;
  }

  /**
   * Lazy fill needs a non-null Chinese record.
   */
  public Data getUg() {
    if (mUg == null)
      fillUgFromZh();
    return mUg;
  }

  /**
   * We dont know how to translate our location
   */
  public void fillUgFromZh() {
    // Copies every field except the cached district text, which each record computes on its own.
    mUg = new Data(mZh.getName(), mZh.getLat(), mZh.getLon());
    mUg.mAddress = mZh.mAddress;
    // Fill with already parsed data:
    mUg.mCity = mZh.mCity;
    mUg.mDisplayName = mZh.mDisplayName;
    mUg.mDistrict = mZh.mDistrict;
    mUg.mCityCode = mZh.mCityCode;
  }

  public Data getZh() {
    return mZh;
  }

  public void setZh(Data zh) {
    mZh = zh;
  }

  public MapPoint getMidPointTo(MapPoint target) {
    return getMidPoint(this, target);
  }

  /**
   * Takes the plain average of each coordinate and names the result "-"; e.g. (43.78, 87.62) and
   * (43.76, 87.61) give (43.77, 87.615).
   */
  public static MapPoint getMidPoint(MapPoint loc1, MapPoint loc2) {
    final double lat = (loc1.getLat() + loc2.getLat()) / 2;
    final double lon = (loc1.getLon() + loc2.getLon()) / 2;
    return new MapPoint("-", lat, lon);
  }

  public double getLat() {
    return mZh.getLat();
  }

  public double getLon() {
    return mZh.getLon();
  }

  public void update(String name, double lat, double lon) {
    // The Chinese record is updated first, so if getUg then creates the Uighur record, it copies
    // the new coordinates; an existing Uighur record only receives the new name.
    mZh.update(name, lat, lon);
    // set translated name as is
    getUg().setName(name);
  }

  public void update(String name, double lat, double lon, String address, String city, String displayName, String district, int cityCode) {
    // Only the Chinese record changes here; an existing Uighur record keeps its old fields.
    mZh.update(name, lat, lon, address, city, displayName, district, cityCode);
  }

  /**
   * Any string Integer.parseInt rejects, including null or "12a", yields 0; "123" yields 123.
   */
  public static int cityCodeFromStr(String str) {
    int cityCode = 0;
    try {
      cityCode = Integer.parseInt(str);
    } catch (NumberFormatException ignored) {
    }
    return cityCode;
  }

  @Override
  public String toString() {
    return "MapPoint{" +
        "mZh=" + Util.toString(mZh) +
        ", mUg=" + Util.toString(mUg) +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MapPoint mapPoint = (MapPoint) o;

    // Points match when their Uighur records match, and otherwise when their Chinese records
    // match; a null Uighur field on this side goes straight to the Chinese check.
    if (mUg != null && mUg.equals(mapPoint.mUg))
      return true;
    return mZh != null && mZh.equals(mapPoint.mZh);
  }

  @Override
  public int hashCode() {
    // Hashes only the Chinese record, which in turn hashes only its name.
    return mZh != null ? mZh.hashCode() : 0;
  }

  public void setUg(Data ug) {
    mUg = ug;
  }

  public Data getData(boolean isUg) {
    return (isUg ? getUg() : getZh());
  }

  /**
   * Only records already present are fixed; no Uighur record is created here.
   */
  public void fixEmptyName() {
    if (mZh != null)
      mZh.fixEmptyName();
    if (mUg != null)
      mUg.fixEmptyName();
  }

  /**
   * Language dependent part for location.
   */
  public static class Data implements Parcelable {
    private String mName;
    private double mLat;
    private double mLon;

    private String mAddress;
    private String mCity;
    private String mDisplayName;
    private String mDistrict;
    private int mCityCode;

    /**
     * Cache for getDistrictWithCity. Constructors, cloneFrom and parcels don't set it, so each
     * fresh copy recomputes it.
     */
    private String mFullDistrict;

    public Data(String name, double lat, double lon) {
      mName = name;
      mLat = lat;
      mLon = lon;
    }

    public Data(String name, double lat, double lon, String address, String city, String displayName, String district, int cityCode) {
      mName = name;
      mLat = lat;
      mLon = lon;
      mAddress = address;
      mCity = city;
      mDisplayName = displayName;
      mDistrict = district;
      mCityCode = cityCode;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    protected Data(Parcel in) {
      mName = in.readString();
      mLat = in.readDouble();
      mLon = in.readDouble();
      mAddress = in.readString();
      mCity = in.readString();
      mDisplayName = in.readString();
      mDistrict = in.readString();
      mCityCode = in.readInt();
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
      @Override
      public Data createFromParcel(Parcel in) {
        return new Data(in);
      }

      @Override
      public Data[] newArray(int size) {
        return new Data[size];
      }
    };

    public static Data cloneFrom(Data p) {
      if (p == null)
        return null;
      return new Data(p.mName, p.mLat, p.mLon, p.mAddress, p.mCity, p.mDisplayName, p.mDistrict, p.mCityCode);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Data data = (Data) o;

      // Equal when the names match exactly and the coordinates lie within the zoom-50 tolerance of
      // isCloserThan.
      return MapPoint.isCloserThan(data.mLat, data.mLon, mLat, mLon, 50) && Objects.equals(mName, data.mName);
    }

    @Override
    public int hashCode() {
      // Only the name: equal Data may have coordinates a little apart.
      return mName != null ? mName.hashCode() : 0;
    }

    public String getName() {
      return mName;
    }

    public void setName(String name) {
      mName = name;
    }

    public double getLat() {
      return mLat;
    }

    public void setLat(double lat) {
      mLat = lat;
    }

    public double getLon() {
      return mLon;
    }

    public void setLon(double lon) {
      mLon = lon;
    }

    public String getAddress() {
      return mAddress;
    }

    public void setAddress(String address) {
      mAddress = address;
    }

    public String getCity() {
      return mCity;
    }

    public void setCity(String city) {
      mCity = city;
    }

    public String getDisplayName() {
      // A null or empty display name falls back to the name.
      return TextUtils.isEmpty(mDisplayName) ? getName() : mDisplayName;
    }

    public void setDisplayName(String displayName) {
      mDisplayName = displayName;
    }

    public String getDistrict() {
      return mDistrict;
    }

    public void setDistrict(String district) {
      mDistrict = district;
    }

    public int getCityCode() {
      return mCityCode;
    }

    public void setCityCode(int cityCode) {
      mCityCode = cityCode;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(getName());
      dest.writeDouble(getLat());
      dest.writeDouble(getLon());
      dest.writeString(getAddress());
      dest.writeString(getCity());
      // Writes getDisplayName, not the field, so an empty display name arrives after unparceling
      // as a copy of the name.
      dest.writeString(getDisplayName());
      dest.writeString(getDistrict());
      dest.writeInt(getCityCode());
    }

    public void update(String name, double lat, double lon) {
      mName = name;
      mLat = lat;
      mLon = lon;
    }

    public void update(String name, double lat, double lon, String address, String city, String displayName,
                       String district, int cityCode) {
      mName = name;
      mLat = lat;
      mLon = lon;
      mAddress = address;
      mCity = city;
      mDisplayName = displayName;
      mDistrict = district;
      mCityCode = cityCode;
    }

    @JSONField(serialize = false)
    public String getDistrictWithCity() {
      // Computed on the first call and then returned as is; later setCity, setDistrict or update
      // calls don't refresh it.
      if (mFullDistrict == null) {
        final MapPoint myLocation = MyApplication.getStatic().getMyLocation();
        // With no own location, or when this city equals the own location's Chinese or Uighur
        // city, the city prefix is dropped unless the district is empty or shorter than two
        // characters. A different city is always prefixed, followed by a space. Calling getUg here
        // may create the own location's Uighur record.
        if (myLocation == null ||
            TextUtils.equals(myLocation.getZh().mCity, mCity) ||
            TextUtils.equals(myLocation.getUg().mCity, mCity)) {
          mFullDistrict = (TextUtils.isEmpty(mDistrict) || mDistrict.length() < 2) ? SuggestAdapter.trimQuery(mCity) : "";
        } else {
          mFullDistrict = SuggestAdapter.trimQuery(mCity) + " ";
        }
        // The trimmed district is appended in every case; e.g. city "A" elsewhere with district
        // "B" gives trimQuery("A") + " " + trimQuery("B").
        mFullDistrict += SuggestAdapter.trimQuery(mDistrict);
      }
      return mFullDistrict;
    }

    public String getDistance(LatLng latlon) {
      // The map library measures from the given point to this record's coordinates, and Util turns
      // that value into display text.
      return Util.getDistanceText(DistanceUtil.getDistance(latlon, new LatLng(mLat, mLon)));
    }

    @Override
    public String toString() {
      return "Data{" +
          "mName='" + mName + '\'' +
          ", mLat=" + mLat +
          ", mLon=" + mLon +
          ", mAddress='" + mAddress + '\'' +
          ", mCity='" + mCity + '\'' +
          ", mDisplayName='" + mDisplayName + '\'' +
          ", mDistrict='" + mDistrict + '\'' +
          ", mCityCode=" + mCityCode +
          ", mFullDistrict='" + mFullDistrict + '\'' +
          '}';
    }

    public void fixEmptyName() {
      // A null or blank name becomes longitude first, then latitude, e.g. "87.624421, 43.786131".
      if (mName == null || TextUtils.isEmpty(mName.trim()))
        mName = (mLon + ", " + mLat);
    }
  }
}
