/*
 * A developer screen that opens only when MyApplication.isDev is true. Otherwise it shows a toast
 * and finishes. It shows debug info and screen size, opens demo and web test screens, and binds
 * each toggle button to a MeActivity.Dev flag. A map from view id to flag lets one shared listener
 * write a toggle's checked state into that flag's isTrue field.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.server.Api;
import com.jalroza.rawanyol.util.server.JsInterface;

import java.util.HashMap;

public class DevActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final String TAG = "DevActivity";
    /**
     * Maps a toggle button's view id to the developer flag that it sets.
     */
    private HashMap<Integer, MeActivity.Dev> mToggleDevs = new HashMap<>();

    public static void start(Activity from) {
        from.startActivity(new Intent(from, DevActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class reports that onCreate did not succeed.
        if(!isOnCreateOk()) return;

        if(! MyApplication.isDev()) {
            showToast("Need to be Dev");
            finish();
            return;
        }

        TextView tv = findViewById(R.id.db_info);
        tv.setText(new JsInterface(this).getDebugInfo());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tv = findViewById(R.id.screen_info);
        // A 1080×1920 screen at density 3.0 shows "x,y:1080x1920 (3.0)".
        tv.setText("x,y:" + dm.widthPixels + "x" + dm.heightPixels + " ("+ dm.density + ")");
        findViewById(R.id.demoMain).setOnClickListener(this);
        findViewById(R.id.demoTts).setOnClickListener(this);
        findViewById(R.id.demoSql).setOnClickListener(this);
        findViewById(R.id.btnLonLat).setOnClickListener(this);
        findViewById(R.id.btnDevWeb).setOnClickListener(this);

        // Filled only while empty, so the bindings are made once per instance.
        if(mToggleDevs.size() == 0) {
            mToggleDevs.put(R.id.toggleShowAddPoi, MeActivity.Dev.SHOW_ADD_POI);
            mToggleDevs.put(R.id.toggleNaviLog, MeActivity.Dev.LOG_GUIDE);
            mToggleDevs.put(R.id.toggleCarGuideViewNotTranslate, MeActivity.Dev.CAR_GUIDE_VIEW_NO_TRANSLATE);
            mToggleDevs.put(R.id.toggleCarGuideViewTraverse, MeActivity.Dev.CAR_GUIDE_VIEW_TRAVERSE);
            mToggleDevs.put(R.id.toggleTtsIgnoreNotFound, MeActivity.Dev.IGNORE_TTS_NOT_FOUND);
            mToggleDevs.put(R.id.toggleCruiseAnyway, MeActivity.Dev.CRUISE_ANYWAY);

            // Looks up the changed button's flag by view id, and ignores ids with no flag.
            CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
                int id = buttonView.getId();
                MeActivity.Dev dev = mToggleDevs.get(id);

                if(dev != null) {
                    dev.isTrue = isChecked;
                }
            };
            for (Integer id : mToggleDevs.keySet()) {
                ToggleButton tb = findViewById(id);
                // The listener is attached before setChecked, so setting the first state also
                // fires it and writes the same value back to the flag.
                tb.setOnCheckedChangeListener(listener);
                MeActivity.Dev dev = mToggleDevs.get(id);
                if(dev != null) {
                    tb.setChecked(dev.isTrue);
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Opens the TTS demo, the SQL screen, or the server's dev test page in a WebActivity.
        switch (v.getId()) {
            case R.id.demoTts :
                startActivity(new Intent(this, TtsDemoActivity.class));
                break;

            case R.id.demoSql :
                startActivity(new Intent(this, SqlActivity.class));
                break;

            case R.id.btnDevWeb :
                WebActivity.start(this, Api.getUrl("dev/test"), "Dev Web");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dev;
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }
}
