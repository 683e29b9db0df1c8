/*
 * Runs the main driving screen: it requests permissions, gates features on login and VIP state,
 * shows live speed from the location client, and offers a cruise mode with a sound toggle and
 * alert icons. onResume drives the startup path: checkReadiness asks for permissions, and its
 * callback calls ready(), which starts TTS and calls loginOk; loginOk hands over to okToInteract
 * and updateDialogDone. Each location fix goes through updateSpeed, which arms the cruise button
 * and a one-shot auto-prompt timer, and stores the latitude, longitude and address that the
 * periodic scheduleUqur query reads. Several java.util.Timer instances run alongside the
 * lifecycle, and each is cancelled in onStop or onDestroy. TTS text callbacks arrive through
 * onText and swap the left and right alert icons until a reset timer restores the defaults.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.bumptech.glide.Glide;
import com.github.florent37.viewanimator.ViewAnimator;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.map.Address;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.speed.AlertIcons;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.FileMap;
import com.jalroza.rawanyol.util.DeepLinkHandler;
import com.jalroza.rawanyol.util.LogUtil;
import com.jalroza.rawanyol.util.LogViewer;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.QuickLatLon;
import com.jalroza.rawanyol.util.Schedule;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.SimpleBaiduTTS;
import com.jalroza.rawanyol.util.alipay.WxUtil;
import com.jalroza.rawanyol.util.server.Marquee;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for every clickable view, and as the TTS text listener while
 * attached between checkReadiness or ready and onStop.
 */
public class MapActivity extends BaseCompatActivity implements View.OnClickListener, SimpleBaiduTTS.TextListener {


    private ViewGroup mMask;
    private TextView mMaskText;
    private TextView mSpeed;
    private ImageView mSpeedPointer;
    private TextView mBeVip;
    private ImageView mCruise;
    private ImageView mGps;

    private ImageView mSound;
    /**
     * Counts back presses inside the BACK_PRESS_DELAY window; 0 means the next press only warns,
     * and 1 means the next press quits.
     */
    private int mBackPressedCount = 0;
    private Timer mBackPressedTimer = null;
    private boolean isPermissionShown;
    /**
     * True when the activity was recreated from a bundle saved by onSaveInstanceState; the
     * permission callback then skips ready().
     */
    private boolean mIsRestart = false;
    /**
     * Set by the first ready() call so later calls only refresh the UI or retry login instead of
     * repeating the full setup.
     */
    private boolean mIsReadyDone = false;
    /**
     * Written by the location listener on each fix and read by the scheduleUqur request, so the
     * request always uses the latest known position.
     */
    private Address mAddress = new Address();
    private TextView mTtsFailed;
    private ImageView mLeft;
    private ImageView mRight;
    private Timer mIconTimer;
    private View mUqurView;
    private TextView mUqur;
    private Timer mUqurTimer;
    private double mLat;
    private double mLon;
    private WxUtil mWxUtil;

    /**
     * Period of the scheduleUqur request after its first run at 3 s.
     */
    private static final long UQUR_INTERVAL = 30000L;

    /**
     * Time a TTS-driven icon pair stays up before the default icons return.
     */
    private static final long ICON_RESET_INTERVAL = 19 * 1000L;

    public static final long BACK_PRESS_DELAY = 1000L;

    private static final String KEY_IS_RESTART = "isRestart";

    private static final String TAG = "MapActivity";

    private Marquee mMarquee;

    /*
     * 巡航相关
     */

    private CruiseDialogFragment mCruiseDialog;

    private Timer mCruiseTimer;

    /**
     * Half a second between a qualifying speed reading and the automatic cruise prompt.
     */
    private static final long AUTO_CRUISE_DELAY = 1000 / 2;

    /**
     * Set once a reading reaches the speed threshold in updateSpeed and cleared in onStop; it
     * decides whether a cruise click opens the dialog.
     */
    boolean mIsCruiseEnabled = false;

    /**
     * Intent extra that, when true, makes handleDeepLink finish the app instead of processing the
     * intent.
     */
    private static final String EXT_KILL = "kill";

    private LogViewer mLogViewer;

    /**
     * Opens this screen with the kill extra false and finishes the calling activity, so the caller
     * does not stay on the back stack.
     */
    public static void start(Activity from) {
        from.startActivity(getSelfIntent(from, false));
        from.finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance in the task; an
     * instance that is kept gets the intent through onNewIntent.
     */
    private static Intent getSelfIntent(Activity from, boolean shouldKill) {
        Intent intent = new Intent(from, MapActivity.class);
        intent.putExtra(EXT_KILL, shouldKill);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Same launch as start, but the kill extra is true, so the instance receiving it calls
     * suicide() from handleDeepLink.
     */
    public static void startToKill(Activity from) {
        from.startActivity(getSelfIntent(from, true));
        from.finish();
    }

    @Override
    protected boolean shouldLogin() {
        return true;
    }

    @Override
    protected boolean shouldTtsBePrepared() {
        return true;
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    /**
     * The flag marks any restored instance as a restart, so its permission callback does not run
     * ready() a second time.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_RESTART, true);
    }

    /**
     * If isOnCreateOk() reports false, the method returns before initViews, and no view fields are
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk())
            return;

        mIsRestart = savedInstanceState != null && savedInstanceState.getBoolean(KEY_IS_RESTART, false);

        initViews();
    }

    /**
     * Reads the current intent: the kill extra shuts the app down; otherwise a DeepLinkHandler is
     * built from the intent. It runs from onNewIntent and from updateDialogDone, so links are
     * handled only after VIP state is known or a new intent arrives.
     */
    private void handleDeepLink() {

        if (getIntent().getBooleanExtra(EXT_KILL, false))
            suicide();
        else
            new DeepLinkHandler(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleDeepLink see the new extras through getIntent
        // instead of the ones from the first launch.
        setIntent(intent);
        handleDeepLink();
    }

    /**
     * Permissions are checked before the location client starts, and the screen is kept on only
     * while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkReadiness();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startLocationClient();
    }

    /**
     * Creates the client lazily, so it is built on the first resume and reused after onStop stops
     * it.
     */
    private void startLocationClient() {
        if (null == mLocationClient)
            initLocationListener();

        if (!mLocationClient.isStarted())
            mLocationClient.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The icon timer is cancelled so its callback cannot call setIcons on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mLogViewer = null;
        cancelIconSchedule();
    }

    /**
     * Only the first call requests permissions; later resumes just refresh the VIP UI. The
     * callback calls ready() only when location access is granted, PermissionUtil.enableGps
     * returns true and storage access is granted, and only on a fresh launch. Any denied
     * permission shows a toast and a mask with the reason.
     */
    private void checkReadiness() {
        if (!isPermissionShown) {
            isPermissionShown = true;
            PermissionUtil.allPermissions(this)
                    .request((allGranted, grantedList, deniedList) -> {

                        if (PermissionUtil.isLocationGranted(this) && PermissionUtil.enableGps(this)) {
                            if (PermissionUtil.isStorageGranted(this)) {
                                if (!mIsRestart) {
                                    QuickLatLon.instance.isPermitted = true;
                                    MyApplication.getStatic().quickLatLon(null);
                                    ready();
                                }
                            }
                        }

                        if (!allGranted) {
                            showToast(getString(R.string.some_features_blocked));
                            showMask(getString(R.string.grant_ungranted_permissions));
                        }
                    });
        } else {
            updateVipUI();
        }

        // When TTS is already initialised, the listener is re-attached here because onStop
        // detached it.
        if (MyApplication.getStatic().isTtsInitialized())
            attachTtsTextListener();
    }

    private void initViews() {


        mCruise = findViewById(R.id.cruise);
        mCruise.setOnClickListener(this);

        mGps = findViewById(R.id.gps);
        mSound = findViewById(R.id.sound);
        mSpeed = findViewById(R.id.speed);
        mSpeedPointer = findViewById(R.id.speed_pointer);
        // Only dev builds give the GPS icon a grey background and a click handler that opens the
        // log viewer.
        if (MyApplication.isDev()){
            mGps.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
            mGps.setOnClickListener(this);
        }

        mSound.setBackgroundColor(getResources().getColor(android.R.color.black));
        mMask = findViewById(R.id.mask);
        mMaskText = mMask.findViewById(R.id.mask_message);
        mMaskText.setOnClickListener(this);
        mMask.findViewById(R.id.mask_message).setOnClickListener(this);
        mBeVip = findViewById(R.id.be_a_vip);
        mBeVip.setOnClickListener(this);
        mTtsFailed = findViewById(R.id.tts_failed);
        mTtsFailed.setOnClickListener(this);
        mLeft = findViewById(R.id.left);
        mRight = findViewById(R.id.right);
        mUqurView = findViewById(R.id.uqur_view);
        mUqur = findViewById(R.id.uqur);

        findViewById(R.id.uqur_btn).setOnClickListener(this);
        findViewById(R.id.car).setOnClickListener(this);
        findViewById(R.id.rawanyol_logo).setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);

    }

    /**
     * After the TTS thread starts, the first call runs loginOk and creates the location client if
     * needed. A repeat call refreshes the UI when logged in, or retries loginOk when not.
     */
    private void ready() {

        // TTS is initialised off the UI thread; the failure notice is shown on the UI thread.
        new Thread(() -> {
            getMapApplication().initTTS();
            attachTtsTextListener();
            if (!MyApplication.getStatic().isTtsInitialized())
                runOnUiThread(() -> mTtsFailed.setVisibility(View.VISIBLE));
        }).start();

        if (mIsReadyDone) {
            if (MyApplication.getStatic().isLoggedIn()) {
                updateVipUI();
                hideLoading();
                hideMask();
            } else {
                loginOk();
            }
            return;
        }
        mIsReadyDone = true;

        loginOk();

        // onResume may have created and started the client already.
        if (null == mLocationClient)
            initLocationListener();
    }

    /**
     * Registers this activity on the shared TTS instance so spoken text reaches onText;
     * detachTtsTextListener clears the registration again.
     */
    private void attachTtsTextListener() {
        SimpleBaiduTTS.getInstance(getApplicationContext()).setTextListener(this);
    }

    private void detachTtsTextListener() {
        SimpleBaiduTTS.getInstance(getApplicationContext()).setTextListener(null);
    }

    private LocationClient mLocationClient;

    /**
     * Asks for GPS, GCJ02 coordinates, an address and a location description once every 1000 ms.
     * Any exception is swallowed, which leaves mLocationClient as it was.
     */
    private void initLocationListener() {


        try {

            LocationClient.setAgreePrivacy(true);
            mLocationClient = new LocationClient(this);

            LocationClientOption option = new LocationClientOption();

            option.setOpenGps(true);
            option.setCoorType(CoordType.GCJ02.name());

            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setScanSpan(1000);
            mLocationClient.setLocOption(option);

            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {

                    // Each fix updates the speed display first, then stores the coordinates and
                    // the converted address for the next scheduleUqur request.
                    updateSpeed(bdLocation.getSpeed() + 0f);

                    mLat = bdLocation.getLatitude();
                    mLon = bdLocation.getLongitude();

                    mAddress = BDConverter.toAddress(bdLocation.getAddress());
                }
            });
        } catch (Exception e) {}
    }

    /**
     * A mask with text stays up until hideMask is called; updateSpeed only auto-hides a visible
     * mask whose text is empty.
     */
    private void showMask(String msg) {
        mMask.setVisibility(View.VISIBLE);
        mMaskText.setText(msg);
    }

    /**
     * Clearing the text together with hiding keeps the empty-text check in updateSpeed consistent.
     */
    private void hideMask() {
        mMask.setVisibility(View.GONE);
        mMaskText.setText("");
    }

    /**
     * Appends the user's id string to the VIP button text. Only VIP users move on to okToInteract
     * and updateDialogDone; others keep the loading state and the mask.
     */
    private void loginOk() {

        if (MyApplication.getStatic().user != null)
            mBeVip.append(MyApplication.getStatic().user.getFullIdString());

        if (MyApplication.getStatic().isVip()) {
            okToInteract();
            updateDialogDone();
        }


    }

    /**
     * A user whose state equals 2 gets a long toast with their id, and suicide() runs on the UI
     * thread after 5000 ms; every other state unlocks the UI.
     */
    private void okToInteract() {
        if (MyApplication.getStatic().user.state == 2){
            showToast(getString(R.string.no_service) + "\n" + MyApplication.getStatic().user.getFullIdString(), Toast.LENGTH_LONG);
            new Schedule(() -> runOnUiThread(() -> suicide())).schedule(5000L, true);
            return;
        }

        updateVipUI();
        hideLoading();
        hideMask();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.car) {
            MeActivity.start(this);
        } else if (id == R.id.sound) {

            // Muting or unmuting runs off the UI thread, and the icon refresh is posted back;
            // unmute is chosen only when the volume is exactly 0.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SimpleBaiduTTS tts = SimpleBaiduTTS.getInstance(getApplicationContext());

                    if (tts.getCurrentVolume() == 0)
                        tts.unmute();
                    else tts.mute();

                    runOnUiThread(() -> updateSoundIcon());
                }
            }).start();

        } else if (id == R.id.gps) {


            // The log viewer is created on the first GPS click, and each later click toggles the
            // log panel and the matching icon background.
            if (mLogViewer == null)
                mLogViewer = LogViewer.init(this,
                        R.id.log_viewer,
                        R.id.log,
                        R.id.tts_log);

            if (mLogViewer.mLog != null) {
                if (mLogViewer.mLog.getVisibility() == View.VISIBLE) {
                    mLogViewer.mLog.setVisibility(View.GONE);
                    mGps.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                } else {
                    mLogViewer.mLog.setVisibility(View.VISIBLE);
                    mGps.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                }
            }
        } else if (id == R.id.be_a_vip) {
            MeActivity.start(this);
        } else if (id == R.id.tts_failed) {
            TtsActivity.start(this);
        } else if (id == R.id.cruise) {


            // A running cruise is stopped, announced by TTS and marked as clicked, which stops
            // scheduleCruise from prompting again before the icon is refreshed.
            if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
                BaiduNaviManagerFactory.getCruiserManager().stopCruise();
                SimpleBaiduTTS.getInstance(this).playTTSText("电子狗已关闭", null, 0, null);
                cruiseClicked();

                updateCruiseStateUi();
                return;
            }

            // mIsCruiseEnabled is true only after updateSpeed has seen enough speed.
            if (mIsCruiseEnabled) {// 在街道上
                showCruiseDialog(true);
                cruiseClicked();
            } else { // 在野外
                User user = getMapApplication().user;
                // A developer with the CRUISE_ANYWAY dev flag skips the speed check and gets the
                // automatic prompt; everyone else sees a permit dialog that only dismisses itself.
                if (user != null && user.isDeveloper() && MeActivity.Dev.CRUISE_ANYWAY.isTrue) {
                    scheduleCruise();
                } else {
                    PermitDialogFragment dialog = PermitDialogFragment.showFor(this, getString(R.string.drive_on_the_street_to_use), 0, true);
                    dialog.setClickListener((isYes) -> dialog.dismiss());
                }
            }

        } else if (id == R.id.home) {
            // The home button has no action here
        } else if (id == R.id.rawanyol_logo) {
            Intent intent  = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.vendor.example/?r=a/d"));
            startActivity(intent);
        } else if (id == R.id.uqur_btn) {
            // Toggles the panel; the periodic scheduleUqur result can show or hide it again.
            mUqurView.setVisibility(mUqurView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Feeds every text from AlertIcons to onText, one per second, starting after 1 s with null
     * rows. The first tick loads the data, using -1 as a not-started marker, and the timer cancels
     * itself after the last text.
     */
    private void testTexts() {
        Timer testTimer  = new Timer();

        testTimer.schedule(new TimerTask() {
            int i = -1;

            String[] texts;

            @Override
            public void run() {
                if (i == -1){
                    i = 0;
                    AlertIcons.getInstance().initData();
                    texts = AlertIcons.getInstance().getTexts();
                }
                if (i < texts.length){
                    onText(texts[i], null);
                    i++;
                } else testTimer.cancel();
            }
        }, 1000L, 1000L);
    }

    /**
     * The drawable changes only when the volume state and the current icon disagree, and the tag
     * records which drawable is now shown.
     */
    private void updateSoundIcon() {
        boolean isOn = SimpleBaiduTTS.getInstance(getApplicationContext()).getCurrentVolume() > 0;
        int resId = isOn ? R.mipmap.sound_on : R.mipmap.sound_off;
        if (isOn ^ isSoundIconOn()) {
            mSound.setImageDrawable(getResources().getDrawable(resId));
            mSound.setTag(R.id.sound, resId);
        }
    }

    /**
     * With no tag set, the icon counts as on, so the first refresh at zero volume swaps in the off
     * drawable.
     */
    private boolean isSoundIconOn() {
        Object tag = mSound.getTag(R.id.sound);
        return tag == null //default
                ||
                (int) tag == R.mipmap.sound_on;
    }

    /**
     * A user whose state is not valid, or who has no vipUntil, sees a toast and the pay dialog,
     * and is marked as clicked so the auto-prompt does not come back. Otherwise the dialog opens
     * and is dismissed after 35000 ms if it is still showing.
     */
    private void showCruiseDialog(boolean autoStart) {

        User user = MyApplication.getStatic().user;
        if (!user.isStateValid() || user.vipUntil == null) {
            showToast(!user.isStateValid() ? getString(R.string.user_invalid) + "\n" + user.getFullIdString() : "No VIP", Toast.LENGTH_LONG);
            PayDialogFragment.showFor(MapActivity.this);
            mIsCruiseClicked = true;
            return;
        }

        mCruiseDialog = CruiseDialogFragment.showFor(this, autoStart);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (mCruiseDialog != null) {
                        mCruiseDialog.dismiss();
                        mCruiseDialog = null;
                    }
                });
            }
        }, 35000L);
    }

    /**
     * Set by any manual cruise action or refusal to block the automatic prompt; onStop resets it,
     * so each visit can prompt once.
     */
    private boolean mIsCruiseClicked;

    private void cruiseClicked() {
        cancelCruiseSchedule();
        mIsCruiseClicked = true;
    }


    /**
     * The cruise icon is synced on every start, because the cruiser may have changed while the
     * activity was stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateCruiseStateUi();

        if (mLogViewer != null)
            mLogViewer.onStart();

        scheduleUqur();
    }

    private void updateCruiseStateUi() {
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted())
            cruiseRunningUi();
        else cruiseStoppedUi();
    }

    private void cruiseStoppedUi() {
        if (mCruise == null) return;

        mCruise.setImageResource(R.mipmap.qsj0);
    }

    private void cruiseRunningUi() {
        if (mCruise == null) return;

        mCruise.setImageResource(R.mipmap.qsj1);
        mCruise.setBackgroundResource(R.drawable.circle_blue_on_white);
    }

    /**
     * The TTS listener is detached first, then the cruise state, schedules, location updates, log
     * viewer and the uqur timer are torn down before the base class stops.
     */
    @Override
    protected void onStop() {

        detachTtsTextListener();

        disableCruise();
        cancelCruiseSchedule();
        cancelCruise();
        mIsCruiseClicked = false;

        if (mLocationClient != null)
            mLocationClient.stop();

        if (mLogViewer != null)
            mLogViewer.onStop();

        cancelUqurSchedule();

        super.onStop();
    }

    /**
     * Two presses within BACK_PRESS_DELAY quit. The first press shows a toast and starts a 1000 ms
     * timer that resets the count; a second press before the reset cancels the timer and calls
     * suicide().
     */
    @Override
    public void onBackPressed() {
        if (mBackPressedCount == 0) {
            showToast(getString(R.string.press_again_to_quit), Toast.LENGTH_SHORT);
            mBackPressedCount++;
            mBackPressedTimer = new Timer();
            mBackPressedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackPressedTimer.cancel();
                    mBackPressedCount = 0;
                }
            }, BACK_PRESS_DELAY);
        } else {
            if (mBackPressedTimer != null)
                mBackPressedTimer.cancel();
            suicide();
        }
    }

    /**
     * Finishes this activity, then releases the resources held by the application object.
     */
    @Override
    public void suicide() {
        finish();
        getMapApplication().release();
    }



    /**
     * Deep links are handled only after the VIP check in loginOk, and a message dialog follows
     * when the marquee holds a message.
     */
    public void updateDialogDone() {
        handleDeepLink();
        if (mMarquee != null && mMarquee.hasMessage())
            MessageDialogFragment.newInstance().show(getSupportFragmentManager(), MessageDialogFragment.TAG);
    }

    private void updateVipUI() {
    }

    public Marquee getMarquee() { return mMarquee; }

    /**
     * Besides the text, it rotates the pointer and arms cruise when the speed is high enough.
     */
    public void updateSpeed(float speed) {

        if (TextUtils.isEmpty(mMaskText.getText()) && mMask.getVisibility() == View.VISIBLE)
            hideMask();

        speedDegree(speed);

        // Above 9 the speed is rounded up to a whole number; otherwise it is rounded up to one
        // decimal place. For example, 12.3 gives 13, 2.5 gives 2.5 and 8.95 gives 9.0.
        double roundedSpeed = speed > 9 ? Math.ceil(speed) : (Math.ceil(speed * 10) / 10);
        // Whole values show no decimal, so 9.0 shows as "9" and 2.5 stays "2.5".
        String speedStr = roundedSpeed > 9 || (roundedSpeed * 10) % 10 == 0 ? String.valueOf((int) roundedSpeed) : String.valueOf(roundedSpeed);
        mSpeed.setText(speedStr);

        // The threshold is 3, or 0 when the LOG_GUIDE dev flag is on, so in that case every
        // reading arms cruise.
        if (speed >= (MeActivity.Dev.LOG_GUIDE.isTrue ? 0 : 3)) {
            enableCruiseButton();
            scheduleCruise();
        }
    }

    /**
     * Speed changes of this size or less do not move the pointer.
     */
    final int MIN_DEGREE_SPEED_DELTA = 1;
    float mLastDegreeSpeed;
    private ViewAnimator mDegreeAnimator;

    /**
     * Starting from 0, a move from 40 to 41 is ignored, while 41.5 cancels any running animation
     * and rotates the pointer to 41.5 degrees over 700 ms.
     */
    private void speedDegree(float speed) {

        if (Math.abs(speed - mLastDegreeSpeed) <= MIN_DEGREE_SPEED_DELTA)
            return;

        cancelDegreeRotation();

        mLastDegreeSpeed = speed;

        mDegreeAnimator = ViewAnimator.animate(mSpeedPointer)
                .rotation(speedToDegree(speed))
                .duration(700)
                .start();
    }

    /**
     * One unit of speed maps to one degree of rotation.
     */
    private float speedToDegree(float speed) { return speed; }

    private void cancelDegreeRotation() {
        if (mDegreeAnimator != null) {
            mDegreeAnimator.cancel();
            mDegreeAnimator = null;
        }
    }

    private void enableCruiseButton() {
        mCruise.setBackgroundResource(R.drawable.circle_blue_on_white);
        mIsCruiseEnabled = true;
    }

    private void disableCruise() {
        mCruise.setBackgroundResource(R.drawable.circle_red_on_gray);
        mIsCruiseEnabled = false;
    }

    /**
     * One-shot prompt 500 ms later. The timer field stays set after it fires, so later calls do
     * nothing until cancelCruiseSchedule clears it.
     */
    private void scheduleCruise() {
        if (mCruiseTimer != null)
            return;

        mCruiseTimer = new Timer();
        mCruiseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // The dialog opens only if the user has not acted on cruise yet and the
                    // cruiser is not running; otherwise only the icon is synced.
                    if (!mIsCruiseClicked && !BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
                        showCruiseDialog(true);
                    } else {
                        updateCruiseStateUi();
                    }
                });
            }
        }, MapActivity.AUTO_CRUISE_DELAY);
    }

    private void cancelCruiseSchedule() {
        if (mCruiseTimer == null)
            return;
        mCruiseTimer.cancel();
        mCruiseTimer = null;
    }

    public void startCruise() {

        // The started callback may come off the UI thread, so cruiseStarted is posted to it.
        BaiduNaviManagerFactory.getCruiserManager().startCruiser(getApplicationContext(), () -> runOnUiThread(() -> cruiseStarted()));
    }

    /**
     * Marks the cruise as handled so the auto-prompt stays away, and closes the dialog if one is
     * open.
     */
    public void cancelCruise() {
        mIsCruiseClicked = true;
        if (mCruiseDialog != null)
            mCruiseDialog.dismiss();
    }

    /**
     * The sound button becomes clickable only here, once cruise has started, and the left and
     * right icons and the radar appear.
     */
    private void cruiseStarted() {

        if (mCruiseDialog != null) {
            mCruiseDialog.dismiss();
            mCruiseDialog = null;
        }
        updateCruiseStateUi();

        updateSoundIcon();
        mSound.setOnClickListener(this);
        mSound.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        showRadar();
    }

    private void showRadar() {
        mLeft.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.VISIBLE);

        ImageView radar = findViewById(R.id.radar);

        Glide.with(this)
                .load(R.mipmap.radar)
                .fitCenter()
                .into(radar);
        radar.setVisibility(View.VISIBLE);

    }

    /**
     * The callback can arrive on any thread, so the work is posted to the UI thread. With the LOG
     * dev flag on, the text and each row's file name are joined with " | " before logging.
     */
    @Override
    public void onText(String text, List<FileMap.Row> rows) {
        runOnUiThread(() -> {
            /*
             * 显示播报内容
             */
            if (MeActivity.Dev.LOG.isTrue) {
                String content = text;
                for (FileMap.Row row : rows)
                    content += " | " + row.fileName;
                LogUtil.d(TAG, "onText [TTS] " + content);
            }


            setIcons(
                    AlertIcons
                            .getInstance()
                            .getIconsFor(text, rows));
        });
    }

    /**
     * Expects at least two resource ids, left first. Each call restarts the reset timer, and the
     * reset itself calls setIcons with the defaults, so the defaults are re-applied every 19 s.
     */
    private void setIcons(int[] resIds) {
        mLeft.setImageResource(resIds[0]);
        mRight.setImageResource(resIds[1]);

        cancelIconSchedule();
        scheduleIcons();
    }

    private void cancelIconSchedule() {
        if (mIconTimer != null) {
            mIconTimer.cancel();
            mIconTimer = null;
        }
    }

    private void scheduleIcons() {
        mIconTimer = new Timer();
        mIconTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> setIcons(AlertIcons.getInstance().getDefaultIcons()));
            }
        }, ICON_RESET_INTERVAL);
    }

    private void cancelUqurSchedule() {
        if (mUqurTimer != null) {
            mUqurTimer.cancel();
            mUqurTimer = null;
        }
    }

    /**
     * The first request runs 3000 ms after onStart, then every 30000 ms, with whatever address and
     * coordinates the location listener last stored.
     */
    private void scheduleUqur() {

        mUqurTimer = new Timer();
        mUqurTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ServerAPI.getUqurs(mAddress, mLon, mLat, result -> {
                    // Results of 25 characters or fewer, or none on a network error, hide the panel.
                    if (result != null && result.length() > 25) {
                        mUqurView.setVisibility(View.VISIBLE);
                        mUqur.setText(result);
                    } else
                        mUqurView.setVisibility(View.GONE);
                });
            }
        }, 3000, UQUR_INTERVAL);
    }


}
