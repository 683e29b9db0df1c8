/*
 * Gives a base for Baidu navigation listeners in which every IBNaviListener callback listed here
 * is overridden with an empty body. These cover remaining distance and time, guidance, via points,
 * arrival, route deviation, the enlarged map, speed, day and night mode, map state, notifications,
 * highway and exit info, road names, road conditions, main or side road and bridge changes,
 * location and heavy traffic. A subclass overrides only the events it reacts to, and every other
 * event is dropped silently. The class is abstract, so it must be subclassed before the navigation
 * SDK can be given an instance.
 */
package com.jalroza.rawanyol.listener;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

import java.util.List;

/**
 * Holds no state; each override below returns at once without reading its arguments.
 */
public abstract class BNDemoNaviListener extends IBNaviListener {

    @Override
    public void onRemainInfoUpdate(int totalDistance, int totalTime) {

    }

    @Override
    public void onGuideInfoUpdate(BNaviInfo info) {

    }

    @Override
    public void onViaListRemainInfoUpdate(Message msg) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {

    }

    /**
     * The deviation callbacks are left empty here, so a subclass that reroutes or tells the user
     * about leaving the route must override them.
     */
    @Override
    public void onStartYawing(String errorInfo) {

    }

    @Override
    public void onYawingSuccess() {

    }

    @Override
    public void onYawingArriveViaPoint(int wayPointIndex) {
    }

    /**
     * The enlarged-map arguments, such as the bitmap and the panel, are ignored here and no
     * reference to them is kept.
     */
    @Override
    public void onEnlargeMapUpdate(Action imageAction, View imagePanel,
                                   String imageText, int progressPercent, String distlabelText,
                                   Bitmap leftImage) {

    }

    @Override
    public void onSpeedUpdate(int allDistance, int backupTime) {

    }


    @Override
    public void onDayNightChanged(DayNightMode daynightMode) {

    }


    @Override
    public void onMapStateChange(MapStateMode mapStateMode) {

    }

    @Override
    public void onNotificationShow(String msg) {
    }

    @Override
    public void onFastExitWayInfoUpdate(Action imageAction, String exitID,
                                        int iconID, String buildingName) {

    }

    @Override
    public void onHighWayInfoUpdate(Action imageAction,
                                    BNHighwayInfo highWayInfo) {

    }

    @Override
    public void onRoadNameUpdate(String roadName) {

    }

    @Override
    public void onNaviGuideEnd() {

    }

    @Override
    public void onRoadConditionInfoUpdate(double totalLen,
                                          List<BNRoadCondition> bnConditionList) {

    }

    @Override
    public void onMainSideBridgeUpdate(int result) {

    }

    @Override
    public void onLocationChange(BNaviLocation location) {

    }

    @Override
    public void onHeavyTraffic() {

    }

}
