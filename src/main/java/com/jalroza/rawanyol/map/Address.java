/*
 * Stores a place as province, city and area names plus a numeric city code. It compares two places
 * level by level and tests the code and the province name against fixed values.
 */
package com.jalroza.rawanyol.map;

import android.text.TextUtils;

public class Address {

	/**
	 * The coarsest level at which two addresses differ, as returned by hasChanged.
	 */
	enum Changed {
		NONE, AREA, CITY, PROVINCE;
	}

	public String province = "";
	public String city = "";
	public String area = "";
	public int cityCode = 0;

	@Override
	public String toString() {
		return "Address{" + province + city + area + cityCode + "}";
	}

	public boolean isInXj() {
		return isInXj(cityCode);
	}
	
	public boolean provinceStartsWithXj() {
		return startsWithXj(province);
	}

	/**
	 * Compares from the coarsest level down and returns the first mismatch. If the provinces match
	 * but both city and area differ, the result is CITY, not AREA. TextUtils.equals treats two
	 * nulls as equal, and a null argument throws a NullPointerException.
	 */
	public Changed hasChanged(Address another) {
		if (!TextUtils.equals(province, another.province))
			return Changed.PROVINCE;
		if (!TextUtils.equals(city, another.city))
			return Changed.CITY;
		if (!TextUtils.equals(area, another.area))
			return Changed.AREA;
		return Changed.NONE;

	}

	public static boolean startsWithXj(String province) {
		// A null province gives false instead of throwing.
		return province != null && province.startsWith("新疆");
	}

	public static boolean isInChina(int cityCode) {
		// Both bounds are inclusive, so 33 and 9020 pass and 32 fails.
		return 33 <= cityCode && cityCode <= 9020;
	}
	
	public boolean isInChina() {
		return true;
	}

	public static boolean isInXj(int cityCode) {
		// Accepts the two inclusive bands 82 to 96 and 731 to 792; for example 90 and 731 pass,
		// while 97 and 730 fail.
		return (82 <= cityCode && cityCode <= 96)
				|| (731 <= cityCode && cityCode <= 792);
	}

}
