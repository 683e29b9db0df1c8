/*
 * Maps a route-sort option's preference value to a drawable resource id for its icon, in a
 * selected or normal variant, alongside the option's display name held in a public field.
 */
package com.jalroza.rawanyol.routeresult;

import com.jalroza.rawanyol.speed.R;

public class RouteSortModel {

    public String mItemName = null;
    /**
     * Compared against the cases in getPreferIconId; any value not listed there gets the default
     * icon pair.
     */
    public int mPreferValue = 0;

    public RouteSortModel(String name, int preferValue) {
        mItemName = name;
        mPreferValue = preferValue;
    }

    /**
     * 根据偏好值获取图标的资源id（选中或未选中）
     */
    public int getPreferIconId(boolean selected) {
        int resId;
        // Values 8 and 1024 share the no-toll pair: mPreferValue 1024 with selected false returns
        // the no-toll normal drawable, while an unlisted value such as 3 returns the default
        // normal drawable.
        switch (mPreferValue) {
            case 128:
                resId = selected ? R.drawable.nsdk_drawable_route_sort_distance_first_selected : R.drawable.nsdk_drawable_route_sort_distance_first_normal;
                break;
            case 256:
                resId = selected ? R.drawable.nsdk_drawable_route_sort_time_first_selected : R.drawable.nsdk_drawable_route_sort_time_first_normal;
                break;
            case 16:
                resId = selected ? R.drawable.nsdk_drawable_route_sort_avoid_traffic_jam_selected : R.drawable.nsdk_drawable_route_sort_avoid_traffic_jam_normal;
                break;
            case 512:
                resId = selected ? R.drawable.nsdk_drawable_route_sort_road_first_selected : R.drawable.nsdk_drawable_route_sort_road_first_normal;
                break;
            case 8:
            case 1024:
                resId = selected ? R.drawable.nsdk_drawable_route_sort_notoll_selected : R.drawable.nsdk_drawable_route_sort_notoll_normal;
                break;
            case 4:
                resId = selected ? R.drawable.nsdk_drawable_route_sort_nohighway_selected : R.drawable.nsdk_drawable_route_sort_nohighway_normal;
                break;
            default:
                resId = selected ? R.drawable.nsdk_drawable_route_sort_default_selected : R.drawable.nsdk_drawable_route_sort_default_normal;
                break;
        }
        return resId;
    }
}
