/*
 * Starts and stops the navigation SDK's cruiser mode from a single button and shows a live log of
 * TTS entries. addTts, which can be called statically, and cruiseLog append lines to one shared
 * static list. While cruising, a Timer redraws the text view every 500 ms with the newest entries
 * first. The static cruising flag is set only when the SDK reports onCruiserStart, and onStop
 * stops cruising and the timer.
 */
package com.jalroza.rawanyol.speed.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNCruiserManager;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CruiseActivity extends BaseCompatActivity implements View.OnClickListener {

	private TextView mCruise;


	private static boolean sIsCruising = false;

	@Override
	boolean shouldBeFullScreen() {
		return false;
	}

	@Override
	protected boolean shouldUserBeValid() {
		return false;
	}

	private TextView ttsText;
	private Timer ttsTimer;
	/**
	 * Shared static list, synchronized as the timer thread copies it. addTts appends entries from
	 * anywhere, without limit, until clearTts runs.
	 */
	private static List<String> ttss = Collections.synchronizedList(new ArrayList<>());

	public static void start(Context ctx) {
		Intent intent = new Intent(ctx, CruiseActivity.class);
		ctx.startActivity(intent);
	}

	public static void addTts(String tts) {
		// A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
		// between callers. Entries start with the month-day and hour:minute:second in brackets.
		final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		ttss.add("[" + sdf.format(new Date()) + "] " + tts);
	}

	private void startTtsTimer() {
		// Prevents a second start from scheduling a second repeating timer.
		if(ttsTimer != null) { return; }
 
		ttsTimer = new Timer();
		ttsTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The snapshot is taken on the timer thread and handed to the UI thread, so the
				// view never reads the live list.
				final ArrayList<String> ttsLines = getTtsReversed();
				runOnUiThread(() -> {
					// Example: entries A, B, C produce "TTS 3" followed by C, B, A, one per line.
					ttsText.setText("TTS " + ttsLines.size() + "\n" + TextUtils.join("\n", ttsLines));
				});
			}
		}, 500, 500);
	}

	public static ArrayList<String> getTtsReversed() {
		ArrayList<String> newTtss = new ArrayList<>();
		// ArrayList.addAll copies through toArray, which the synchronized wrapper runs under its
		// lock, so the snapshot is consistent.
		newTtss.addAll(ttss);
		Collections.reverse(newTtss);
		return newTtss;
    } 

	private void clearTtsTimer() {
		if(ttsTimer == null) { return; }
		ttsTimer.cancel();
		// A cancelled Timer cannot be rescheduled, so the field is cleared to let startTtsTimer
		// create a new one on the next start.
		ttsTimer = null;
	}

	private void clearTts() {
		ttss.clear();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// views exist only after a successful onCreate
		if(isOnCreateOk()) {
			stopCruise();
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isOnCreateOk()){return;}
        mCruise = findViewById(R.id.cruise);
        mCruise.setOnClickListener(this);

        ttsText = findViewById(R.id.ttsText);
        mCruise.setText("Start Cruise");
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.cruise) {
			// Stopping from the button also empties the log. Stopping through onStop keeps it.
			if(isCruising()) {stopCruise(); clearTts();} else {startCruise();}
		}
	}


	public static boolean isCruising() {
		return sIsCruising;
	}

	public static void setCruising(boolean cruising) {
		sIsCruising = cruising;
	}

	private void startCruise() {
		if(!checkNaviInit()) {return;}
		cruiseLog("starting cruise ...");
		// The callback posts the state change to the UI thread because it changes the button. The
		// TTS timer starts immediately, before the SDK confirms that cruising has started.
		BaiduNaviManagerFactory.getCruiserManager().startCruiser(this, new IBNCruiserManager.ICruiserListener() {
			@Override
			public void onCruiserStart() {
				runOnUiThread(() -> cruiseStarted());
			}
		});
		startTtsTimer();
    }

	private boolean checkNaviInit() {
		if(!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
			cruiseLog("Navi NOT ready ...");
			return false;
		}
		return true;
	}

	private void cruiseStarted() {
		cruiseLog("Cruise OK");
		sIsCruising = true;
		mCruise.setTextColor(Color.GREEN);
	}

	private void stopCruise() {
		// If the SDK is not initialised, nothing is stopped, and the cruising flag and timer stay
		// as they are.
		if(!checkNaviInit()) {return;}
		cruiseLog("stop cruise");
		BaiduNaviManagerFactory.getCruiserManager().stopCruise();
		sIsCruising = false;
		mCruise.setTextColor(Color.BLACK);
		clearTtsTimer();
	}


	private void cruiseLog(String message) {
		mCruise.setText(message);
		Util.getInstance(this).log("cruise", message);
		// Each status message also goes into the TTS list with a "log: " prefix, so it appears in
		// the timer's display.
		ttss.add("log: " + message);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_cruise;
	}
}
