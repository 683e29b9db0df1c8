// Stand-in for the Baidu navigation SDK: the navigation events; each does nothing unless overridden.
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

import java.util.List;

public abstract class IBNaviListener {
    /**
     * These enums declare no constants here, so the callbacks that take them can only be handed
     * null; the navigation SDK's enums carry values.
     */
    public enum Action { }

    public enum DayNightMode { }

    public enum MapStateMode { }

    public void onRemainInfoUpdate(int remainDistance, int remainTime) { }

    public void onGuideInfoUpdate(BNaviInfo info) { }

    public void onViaListRemainInfoUpdate(Message msg) { }

    public void onArriveDestination() { }

    public void onArrivedWayPoint(int wayPointIndex) { }

    public void onStartYawing(String errorInfo) { }

    public void onYawingSuccess() { }

    public void onYawingArriveViaPoint(int wayPointIndex) { }

    public void onEnlargeMapUpdate(Action action, View panel, String text, int progressPercent,
                                   String distText, Bitmap leftImage) { }

    public void onSpeedUpdate(int allDistance, int backupTime) { }

    public void onDayNightChanged(DayNightMode mode) { }

    public void onMapStateChange(MapStateMode mode) { }

    public void onNotificationShow(String msg) { }

    public void onFastExitWayInfoUpdate(Action action, String exitId, int iconId, String buildingName) { }

    public void onHighWayInfoUpdate(Action action, BNHighwayInfo info) { }

    public void onRoadNameUpdate(String roadName) { }

    public void onNaviGuideEnd() { }

    public void onRoadConditionInfoUpdate(double totalLen, List<BNRoadCondition> conditions) { }

    public void onMainSideBridgeUpdate(int result) { }

    public void onLocationChange(BNaviLocation location) { }

    public void onHeavyTraffic() { }
}
