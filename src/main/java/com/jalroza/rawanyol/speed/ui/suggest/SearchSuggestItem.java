/*
 * One search suggestion: a map point plus a Type that picks its row icon and action icon, with two
 * constants for nearest-first and farthest-first sort order.
 */
package com.jalroza.rawanyol.speed.ui.suggest;

import com.jalroza.rawanyol.map.MapPoint;

public class SearchSuggestItem {
    public static final int SORT_NEAR_TO_FAR = 1;
    public static final int SORT_FAR_TO_NEAR = 2;
    private final MapPoint mMapPoint;
    private Type mType;

    public SearchSuggestItem(Type type, MapPoint mp) {
        this.mType = type;
        this.mMapPoint = mp;
    }

    /**
     * Items made without a type count as keyword results.
     */
    public SearchSuggestItem(MapPoint mp) {
        this(Type.KEYWORD, mp);
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public MapPoint getMapPoint() {
        return mMapPoint;
    }

    public enum Type {
        HISTORY, KEYWORD, POI, OTHER_CITY, BOTTOM_SORTER;

        /**
         * Icon names are looked up by the constant's ordinal, so HISTORY maps to "fa_history" and
         * POI maps to "fa_map_marker".
         */
        public String[] icons = new String[]{"fa_history", "fa_search",
                "fa_map_marker", "fa_search"};

        public String[] actions = new String[]{"fa_pencil", "fa_pencil",
                "fa_location_arrow", "fa_pencil"};

        public String getTypeIcon() {
            return icons[ordinal()];
        }

        public String getActionIcon() {
            return actions[ordinal()];
        }
    }
}
