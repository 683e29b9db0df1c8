// Stand-in for the Baidu map SDK: the map view, a plain empty view (no map renderer here).
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    public MapView(Context context) {
        super(context);
    }
}
