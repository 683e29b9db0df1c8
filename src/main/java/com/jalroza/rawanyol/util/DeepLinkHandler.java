/*
 * Acts on the URI of an incoming Intent, doing all its work in the constructor. When url and title
 * are present and url starts with one of two allowed prefixes, it opens WebActivity and stops. For
 * the wechatnav scheme it builds the destination MapPoint from the to and tocoord parameters and
 * starts a Baidu reverse geocode to name it. It then shows the HandleShare dialog on the UI
 * thread. handleAction closes that dialog only when a destination was set.
 */
package com.jalroza.rawanyol.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.speed.ui.BaseCompatActivity;
import com.jalroza.rawanyol.speed.ui.HandleShareDialogFragment;
import com.jalroza.rawanyol.speed.ui.WebActivity;

import java.util.ArrayList;

public class DeepLinkHandler implements HandleShareDialogFragment.ActionButtonListener {
    private static final String TAG = "DeepLinkHandler";
    private final BaseCompatActivity mActivity;
    private MapPoint to, from;

    public DeepLinkHandler(BaseCompatActivity activity, Intent intent) {
        mActivity = activity;
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        Util.parseInt(data.getQueryParameter("s"));

        Util.parseInt(data.getQueryParameter("vid"));

        String url = data.getQueryParameter("url");
        String title = data.getQueryParameter("title");
        // Both values must be non-empty and url must match a prefix; anything else falls through
        // to the scheme check.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)
                && (url.startsWith("https://app-site.example/")
                || url.startsWith("https://partner-site.example/"))
        ) {
            WebActivity.start(activity, url, title);
            return;
        }

        // wechatnav scheme: route share with from/to coordinates
        if (TextUtils.equals("wechatnav", data.getScheme())) {
            String dataString = intent.getDataString();
            if (!dataString.contains("?")) {
                data = Uri.parse(dataString.replace("//", "//?"));
            }
            parseLatLon(data.getQueryParameter("fromcoord"));
            // Missing or malformed coordinates become 0, 0 (see parseLatLon).
            double[] toLatLon = parseLatLon(data.getQueryParameter("tocoord"));
            from = null;
            to = new MapPoint(data.getQueryParameter("to"), toLatLon[0], toLatLon[1]);
            if (from != null) {
                DistanceUtil.getDistance(BDConverter.toLatLng(from), BDConverter.toLatLng(to));
            }
            // search point name

            makeSurePointName(to);

            // The dialog is shown through the fragment manager on the UI thread; called from that
            // thread, the runnable runs immediately.
            activity.runOnUiThread(() -> promptHandleShare(to, from));
        }
    }

    private void makeSurePointName(MapPoint point) {
        if (point == null) {
            return;
        }
        GeoCoder coder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                boolean refresh = false;
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    ArrayList<MapPoint.Data> list = BDConverter.toSortedDataList(result, 2);
                    MapPoint.Data data;
                    data = list.get(0);
                    boolean named = true;
                    // If the first candidate has no name, the second is used; with only one
                    // candidate, its coordinates become its label, such as "1.5, 2.5", and it
                    // counts as unnamed.
                    if (TextUtils.isEmpty(data.getName())) {
                        if (list.size() > 1) {
                            data = list.get(1);
                        } else {
                            data.setName(data.getLat() + ", " + data.getLon());
                            named = false;
                        }
                    }
                    // A name already on the point, from the link's to parameter, is kept over the
                    // geocoded one, though the rest of the zh data is replaced.
                    String name = point.getZh().getName();
                    point.setZh(data);
                    if (!TextUtils.isEmpty(name)) {
                        point.getZh().setName(name);
                    } else {
                        // The dialog is refreshed only when the point had no name and the geocoder
                        // supplied a real one.
                        refresh = named;
                    }
                    point.fillUgFromZh();
                    if (refresh) {
                        HandleShareDialogFragment dialogFragment = getDialogFragment();
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            dialogFragment.updateText();
                        }
                    }
                }
            }
        };
        coder.setOnGetGeoCodeResultListener(listener);
        // Looks for address results within 500 m of the point.
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(BDConverter.toLatLng(point)).newVersion(1).radius(500));
    }

    private double[] parseLatLon(String latlonString) {
        // Stays 0, 0 unless the string is exactly two comma-separated parts; the parts are
        // converted by Util.parseDouble.
        double[] latlon = {0, 0};
        if (latlonString != null) {
            String[] latlonStr = latlonString.split(",");
            if (latlonStr.length == 2) {
                latlon[0] = Util.parseDouble(latlonStr[0]);
                latlon[1] = Util.parseDouble(latlonStr[1]);
            }
        }
        return latlon;
    }

    private void promptHandleShare(MapPoint to, MapPoint from) {
        // Skips showing when a "HandleShare" dialog is already attached, so repeated links don't
        // stack dialogs.
        if (getDialogFragment() == null) {
            HandleShareDialogFragment dialogFragment = new HandleShareDialogFragment(this);
            dialogFragment.setData(to, from);
            dialogFragment.show(mActivity.getSupportFragmentManager(), "HandleShare");
        }
    }

    private HandleShareDialogFragment getDialogFragment() {
        return (HandleShareDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("HandleShare");
    }

    private void closeDialog() {
        DialogFragment dialogFragment = getDialogFragment();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * {@link HandleShareDialogFragment.ActionButtonListener}
     */
    @Override
    public void handleAction() {
        // Only the wechatnav path sets to, so for other links the action does nothing.
        if (to == null) {
            return;
        }
        closeDialog();
    }

    /**
     * {@link HandleShareDialogFragment.ActionButtonListener}
     */
    @Override
    public boolean cancelAction() {
        return false;
    }
}
