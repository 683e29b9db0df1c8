/*
 * A concrete navigation listener that ignores the events it overrides: highway, notification, fast
 * exit, guidance, guide end, remaining info and road name. With the enlarged-map callback left
 * empty by its parent, it can be given wherever a listener is required but no reaction is wanted.
 */
package com.jalroza.rawanyol.map;

import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNaviInfo;

public class EmptyNaviListener extends BNDemoNaviListener {
	@Override
	public void onHighWayInfoUpdate(Action action, BNHighwayInfo highWayInfo) {

	}

	@Override
	public void onNotificationShow(String msg) {

	}

	@Override
	public void onFastExitWayInfoUpdate(Action action, String exitID, int iconID,
										String buildingName) {

	}

	@Override
	public void onGuideInfoUpdate(BNaviInfo naviInfo) {

	}

	@Override
	public void onNaviGuideEnd() {

	}

	@Override
	public void onRemainInfoUpdate(int remainingMileage, int minute) {

	}

	@Override
	public void onRoadNameUpdate(String roadName) {

	}

}
