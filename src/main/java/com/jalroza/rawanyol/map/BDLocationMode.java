/*
 * Lists the three location display modes of the map screen. Each one pairs a Baidu
 * MyLocationConfiguration mode with an icon name string and a mipmap resource, and next() steps
 * through the modes as the user toggles them.
 */
package com.jalroza.rawanyol.map;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.jalroza.rawanyol.speed.R;

public enum BDLocationMode {
	NORMAL(MyLocationConfiguration.LocationMode.NORMAL, "fa_arrow_up",
			R.mipmap.location_mode_locate), FOLLOWING(
			MyLocationConfiguration.LocationMode.FOLLOWING, "fa_filter",
			R.mipmap.icon_gps_rotate), COMPASS(
			MyLocationConfiguration.LocationMode.COMPASS, "fa_compass",
			R.mipmap.location_mode_following);

	private final MyLocationConfiguration.LocationMode mLocationMode;
	private final String mFaIcon;
	private final int mLocationIconResource;

	BDLocationMode(MyLocationConfiguration.LocationMode mode, String faIcon,
								 int locationIconResource) {
		this.mLocationMode = mode;
		this.mFaIcon = faIcon;
		this.mLocationIconResource = locationIconResource;
	}

	/**
	 * NORMAL goes to COMPASS and any other mode goes back to NORMAL, so stepping from NORMAL never
	 * reaches FOLLOWING.
	 */
	public BDLocationMode next() {
		switch (this) {
		case NORMAL:
			return BDLocationMode.COMPASS;
		default:
			return BDLocationMode.NORMAL;

		}
	}

	public MyLocationConfiguration.LocationMode getMode() {
		return mLocationMode;
	}

	public String getFaIcon() {
		return mFaIcon;
	}

	public int getLocationIconResource() {
		return mLocationIconResource;
	}

	public BitmapDescriptor getBitmapDescriptor() {
			return null;
	}
}
