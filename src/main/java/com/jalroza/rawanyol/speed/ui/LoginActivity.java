/*
 * Signs the user in with an SMS code, then checks VIP and update status before letting them into
 * the map screen. onStart either finds an existing or automatic login or leaves the SMS form
 * showing. The send button starts a five-minute countdown and asks the server for a code. The
 * login button compares the typed code with the one the server returned before calling
 * ServerAPI.login. After any login, retrieveVip fetches VIP and update data, stores the update in
 * the local database, and then shows a forced-update install panel, an error or the activation
 * panel, or starts MapActivity. mLatest is shared state: while it is non-null a forced update is
 * pending and entry is blocked.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.LocaleUtils;
import com.jalroza.rawanyol.util.Login;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.Uuid;
import com.jalroza.rawanyol.util.alipay.WxActivity;
import com.jalroza.rawanyol.util.alipay.WxUtil;
import com.jalroza.rawanyol.util.server.Update;
import com.jalroza.rawanyol.util.server.UpdateInfo;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseCompatActivity implements
    View.OnClickListener, UpgradeDialogFragment.UpdateActivity, RetryDialogFragment.RetryActivity, WxActivity {
  /**
   * retry() repeats the operation named here; VIP retrieval is the only one.
   */
  private enum RetryType { RETRY_RETRIEVE_VIP }
  /**
   * Request code for the unknown-sources settings screen, matched in onActivityResult.
   */
  public static final int REQ_INSTALL = 12345;
  private static final int COUNT_DOWN = 300; // 5 minutes
  private static final String TAG = "LoginActivity";

  private TextView mSendButton;
  private EditText mPhone;
  private PhoneNumberWatcher mPhoneNumberWatcher;
  private EditText mVerificationCode;
  private TextView mMessageTextView;
  /**
   * The code returned by the SMS request; it stays null until a response arrives, and until then
   * every entered code is invalid.
   */
  private Integer mVerificationCodeFromServer;
  /**
   * Blocks a second send while the countdown runs; the timer thread resets it when the countdown
   * ends.
   */
  private boolean mIsSending = false;
  private Timer mSendTimer;
  /**
   * Seconds left in the resend countdown; the timer thread decrements it and resets it to
   * COUNT_DOWN at zero.
   */
  private int mCountDown = COUNT_DOWN;
  private View mSmsGroup;
  private View mVipGroup;
  private View mInstallGroup;
  private View mVerificationGroup;
  private String mSendButtonOldText;
  private TextView mIdString;
  private TextView mInstallMessage;
  /**
   * Non-null only while a forced update newer than the installed version is pending; retrieveVip
   * lets the user in only when this is null.
   */
  private Latest mLatest;
  private Timer mBackPressedTimer;
  /**
   * Holds 0 or 1; a second Back press within MapActivity.BACK_PRESS_DELAY calls suicide().
   */
  private int mBackPressedCount;
  private View mActivateGroup;
  /**
   * True when this screen was started with FLAG_ACTIVITY_CLEAR_TOP, as startTop does; vipValid
   * uses it to choose between starting the map and finishing.
   */
  private boolean mIsClearTop;
  private RetryType mRetryType;
  private WxUtil mWxUtil;

  public static void start(Context context) {
    context.startActivity(new Intent(context, LoginActivity.class));
  }

  /**
   * Clears any activities above an existing LoginActivity and finishes the caller, so
   * getIntentData sees the CLEAR_TOP flag.
   */
  public static void startTop(Activity activity) {
    Intent intent = new Intent(activity, LoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.finish();
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!isOnCreateOk()) return;

    String versionText = "v" + AppUtil.getVersionName(this) + " (" + AppUtil.getVersionCode(this) + ")" + (MyApplication.isTablet() ? "\nPAD  " : "");
    if (LocaleUtils.isLate()) ((TextView) findViewById(R.id.v_vc)).setText(versionText);

    mSmsGroup = findViewById(R.id.group_with_sms);
    mVipGroup = findViewById(R.id.group_vip);
    mInstallGroup = findViewById(R.id.group_install);
    mActivateGroup = findViewById(R.id.group_activate);
    mMessageTextView = findViewById(R.id.message);
    mPhone = findViewById(R.id.phone);
    mVerificationCode = findViewById(R.id.verification_code);
    mSendButton = findViewById(R.id.send_button);
    // Kept so the countdown can append "(n)" to the original label and restore it afterwards.
    mSendButtonOldText = String.valueOf(mSendButton.getText());
    mVerificationGroup = findViewById(R.id.verification_code_group);
    TextView loginButton = findViewById(R.id.login_button);
    mIdString = findViewById(R.id.id_string);
    mInstallMessage = findViewById(R.id.install_message);

    mSendButton.setOnClickListener(this);
    mPhoneNumberWatcher = new PhoneNumberWatcher(mPhone);
    mPhone.addTextChangedListener(mPhoneNumberWatcher);
    loginButton.setOnClickListener(this);
    mInstallGroup.setOnClickListener(this);
    findViewById(R.id.activate_button).setOnClickListener(this);
    findViewById(R.id.contact_group).setOnClickListener(this);
  }

  /**
   * Runs on every start, so coming back to this screen while logged in fetches VIP and update data
   * again.
   */
  @Override protected void onStart() {
    super.onStart();
    // Auto login if not yet logged in.
    if (getMapApplication().isLoggedIn() || Login.getInstance().autoLogin(getMapApplication()))
      loggedIn();
  }

  @Override void getIntentData() {
    mIsClearTop = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.send_button) {
      // checkPhoneNumberValidity shows its own toast for a bad number; mIsSending ignores taps
      // while a countdown is active.
      if (!checkPhoneNumberValidity() || mIsSending) return;

      mIsSending = true;
      mSendTimer = new Timer();
      // Ticks every 1000 ms starting at once, so the first tick shows 299. The 300th tick, about
      // five minutes later, reaches 0, re-enables the phone field and button, and cancels the
      // timer.
      mSendTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (--mCountDown <= 0) {
            mCountDown = COUNT_DOWN;
            // TimerTask runs on the timer's own thread, so view changes are posted to the UI
            // thread.
            runOnUiThread(() -> {
              mPhone.setEnabled(true);
              mSendButton.setVisibility(View.VISIBLE);
              mSendButton.setEnabled(true);
              mSendButton.setText(mSendButtonOldText);
            });
            mIsSending = false;
            mSendTimer.cancel();
          } else {
            runOnUiThread(() -> {
              mSendButton.setEnabled(false);
              mSendButton.setText(mSendButtonOldText + " (" + mCountDown + ")");
            });
          }
        }
      }, 0, 1000);
      // The button is hidden at once and only the timer brings it back; the phone field stays
      // locked until the countdown ends.
      mSendButton.setVisibility(View.GONE);
      mPhone.setEnabled(false);
      mMessageTextView.setVisibility(View.GONE);
      sendVerificationCode();
      showToast(mPhoneNumberWatcher.getDigits() + getString(R.string.sms_sent));
    } else if (id == R.id.login_button) {
      if (!checkPhoneNumberValidity()) return;

      smsLogin();
    } else if (id == R.id.group_install) {
      launchInstaller();
    } else if (id == R.id.activate_button) {
      MeActivity.gotoVipCard(this);
    } else if (id == R.id.contact_group) {
      WxUtil.wecom(this, "https://work.weixin.qq.com/kfid/YOUR_KF_ID");
    }
  }

  private void loggedIn() {
    showLoggedIn();
    retrieveVip();
  }

  private void retrieveVip() {
    ServerAPI.getVipAndUpdateInfo(info -> {
      // Null means the request failed; the retry dialog's retry() calls this method again.
      if (info == null) {
        showRetryDialog(RetryType.RETRY_RETRIEVE_VIP);
        return;
      }

      // A response with no user logs the local session out before calling suicide().
      if (info.user == null) {
        Login.getInstance().logout(getMapApplication());
        suicide();
        return;
      }

      User user = getMapApplication().user;
      user.setVipAndState(info.user);
      updateInfoRetrieved(info);
      // updateInfoRetrieved sets mLatest; while a forced update is pending the user stays on this
      // screen with the install panel.
      if (mLatest == null) {
        // Order matters here: an invalid state takes precedence over a missing vipUntil, and only
        // a valid state with a vipUntil opens MapActivity.
        if (!user.isStateValid()) {
          showError(getString(R.string.user_invalid));
        } else if (user.vipUntil == null) {
          mActivateGroup.setVisibility(View.VISIBLE);
        } else {
          MapActivity.start(this);
        }
      }
    });
  }

  private void showRetryDialog(RetryType retryType) {
    mRetryType = retryType;
    RetryDialogFragment.newInstance().show(getSupportFragmentManager(), RetryDialogFragment.TAG);
  }

  private void updateInfoRetrieved(UpdateInfo info) {
    // Only a non-empty update record is written to the local database; the check below reads from
    // the database either way, so a record stored earlier still applies.
    if (info.latest != null && info.latest.size > 0) {
      Update update = new Update();
      update.latest = info.latest;
      update.updateLocalDb(getDatabase());
    }

    mLatest = getDatabase().latestDao().find();
    // The panel shows only when size is positive, v exceeds the installed version code and isForce
    // is positive. With installed code 10, v 12 and isForce 1 it shows; with v 10 or isForce 0,
    // mLatest is cleared instead.
    if (mLatest.size > 0
        && mLatest.v > AppUtil.getVersionCode(this) && mLatest.isForce > 0) {
      mInstallGroup.setVisibility(View.VISIBLE);
      String installMessage = mLatest.vn + " (" + AppUtil.getRoundSizeText(mLatest.size) + ")";
      mInstallMessage.setText(installMessage);
      // checkDownload runs off the UI thread and posts the upgrade dialog back to it.
      new Thread(() -> checkDownload()).start();
    } else {
      mInstallGroup.setVisibility(View.GONE);
      mLatest = null;
    }
  }

  /**
   * Compares the patch and full sizes of mLatest to decide which flags the upgrade dialog gets; a
   * patch counts only when patchSize is positive and patchUrl is set.
   */
  private void checkDownload() {
    int presentFullSize = mLatest.size;
    int latestPatch = mLatest.patchSize;
    int presentPatchSize = 0;
    if (latestPatch > 0 && !TextUtils.isEmpty(mLatest.patchUrl))
      presentPatchSize = mLatest.patchSize;

    boolean patchMatches = mLatest.patchSize > 0
        && mLatest.patchSize == presentPatchSize;
    boolean sizeMatches = mLatest.size == presentFullSize;
    if (patchMatches || sizeMatches) {
      // Posted to the UI thread because this method runs on the thread started in
      // updateInfoRetrieved.
      runOnUiThread(() -> showUpgradeDialog(patchMatches, sizeMatches));
    }
  }

  private void showUpgradeDialog(boolean patchMatches, boolean sizeMatches) {
    UpgradeDialogFragment.newInstance(patchMatches, sizeMatches).show(getSupportFragmentManager(), UpgradeDialogFragment.TAG);
  }

  /**
   * When started through startTop the map is started with startToKill; otherwise finishing returns
   * to the activity below.
   */
  private void vipValid() {
    if (mIsClearTop) {
      MapActivity.startToKill(this);
    } else {
      finish();
    }
  }

  private void showLoggedIn() {
    mSmsGroup.setVisibility(View.GONE);
    mVipGroup.setVisibility(View.VISIBLE);
    User user = getMapApplication().user;

    // Shows the masked phone number above the full ID string of the logged-in user.
    String idString = Util.maskTel(user.tel) + "\n" + user.getFullIdString();
    mIdString.setText(idString);
  }

  @Override public void onBackPressed() {
    if (mBackPressedCount == 0) {
      showToast(getString(R.string.press_again_to_quit), Toast.LENGTH_SHORT);
      mBackPressedCount = 1;
      mBackPressedTimer = new Timer();
      // Resets the counter after MapActivity.BACK_PRESS_DELAY, so a later single press only warns
      // again.
      mBackPressedTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          mBackPressedTimer.cancel();
          mBackPressedCount = 0;
        }
      }, MapActivity.BACK_PRESS_DELAY);
    } else {
      // Cancels the pending reset before exiting so the timer thread does not run afterwards.
      if (mBackPressedTimer != null) mBackPressedTimer.cancel();

      suicide();
    }
  }

  /**
   * Login needs a phone number that passed validation in onClick and a code equal to the one from
   * the last SMS request.
   */
  private void smsLogin() {
    boolean verificationCodeIsOk 
        = checkVerificationCodeValidity(Util.parseInt(mVerificationCode.getText().toString()));
    if (!verificationCodeIsOk) return;

    loginWith(getPhoneNumber());
  }

  /**
   * Sends the UUID string and its hashCode field along with the number. On success the user is
   * stored through Login and the logged-in view is shown on the UI thread; otherwise the server
   * message appears under the form.
   */
  public void loginWith(long phone) {
    Uuid uuid = Login.getInstance().getUuid(this);
    ServerAPI.login(phone, uuid.toString(), uuid.hashCode, response -> {
      if (response.data != null) {
        User user = (User) response.data;
        Login.getInstance().login(getMapApplication(), user);
        runOnUiThread(() -> serverLoginOk());
      } else {
        runOnUiThread(() -> showError(response.message));
      }
    });
  }

  private void showError(String message) {
    mMessageTextView.setText(message);
    mMessageTextView.setVisibility(View.VISIBLE);
  }

  private void serverLoginOk() {
    loggedIn();
  }

  /**
   * The server response carries the code itself. It is kept for the local comparison in
   * checkVerificationCodeValidity, and the code entry group is then shown.
   */
  public void sendVerificationCode() {
    ServerAPI.sendSms(getPhoneNumber(), response -> {
      mVerificationCodeFromServer = response.data;
      runOnUiThread(() -> mVerificationGroup.setVisibility(View.VISIBLE));
    });
  }

  /**
   * Uses the digits the phone watcher pulled from the field, not the formatted text.
   */
  public long getPhoneNumber() {
    return Util.parseLong(mPhoneNumberWatcher.getDigits());
  }

  private boolean checkVerificationCodeValidity(int checkCode) {
    // The null check comes first because unboxing a null Integer in the comparison would throw.
    boolean valid = mVerificationCodeFromServer != null && checkCode == mVerificationCodeFromServer;
    if (!valid)
      showToast(getString(R.string.verification_code_invalid));

    return valid;
  }

  private boolean checkPhoneNumberValidity() {
    boolean valid = mPhoneNumberWatcher.isValid();
    if (!valid)
      showToast(mPhoneNumberWatcher.getDigits() + getString(R.string._ivalid));

    return valid;
  }

  @Override protected void onDestroy() {
    // Stops the countdown so its task no longer posts updates to the views of a destroyed
    // activity.
    if (mSendTimer != null) {
      mSendTimer.cancel();
      mSendTimer = null;
    }

    super.onDestroy();
  }

  @Override protected boolean shouldLogin() {
    return false;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override public Latest getLatest() {
    return mLatest;
  }

  /**
   * While install permission is missing, the user is sent to this package's unknown-sources
   * settings and onActivityResult continues from there; otherwise an instruction dialog comes
   * before the install.
   */
  @Override public void launchInstaller() {
    if (AppUtil.isNeedInstallPermission(this)) {
      PermitDialogFragment permitDialog = PermitDialogFragment.showFor(this, R.mipmap.install_permit_settings);
      permitDialog.setClickListener(isYes -> {
        permitDialog.dismiss();
        if (isYes) {
          Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
          intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
          startActivityForResult(intent, REQ_INSTALL);
        }
      });
    } else {
      launchInstaller(true);
    }
  }

  /**
   * The false branch explains how to grant the permission and shows its popup image. The true
   * branch shows the text from getInstallMessage with the image from AppUtil. A yes in either one
   * leads to tryToInstall.
   */
  private void launchInstaller(boolean isFirstInstall) {
    if (!isFirstInstall) {
      PermitDialogFragment permitDialog = PermitDialogFragment.showFor(this, getString(R.string.do_as_instructed) + "\n" + getString(R.string._continue__grant_), R.mipmap.install_permit_popup);
      permitDialog.setClickListener(isYes -> {
        permitDialog.dismiss();
        if (isYes) tryToInstall();
      });
    } else {
      PermitDialogFragment permitDialog = PermitDialogFragment.showFor(this, getInstallMessage() + "\n" + getString(R.string.do_as_instructed), AppUtil.getGifInstallStill());
      permitDialog.setClickListener(isYes -> {
        permitDialog.dismiss();
        if (isYes) tryToInstall();
      });
    }
  }

  private void tryToInstall() {
    AppUtil.launchInstaller(this, mLatest.getApkFile());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Installs only if the permission was actually granted in settings; mLatest is reloaded from
    // the database when it is null.
    if (requestCode == REQ_INSTALL && !AppUtil.isNeedInstallPermission(this)) {
      if (mLatest == null) mLatest = getDatabase().latestDao().find();
      AppUtil.launchInstaller(this, mLatest.getApkFile());
    }
  }

  /**
   * Uses vn when it is non-empty, otherwise v, and "?" when mLatest is null. With vn empty and v
   * 12, the second line reads 12.
   */
  private String getInstallMessage() {
    return getString(R.string.message_install)
        + "\n" + (mLatest != null
          ? TextUtils.isEmpty(mLatest.vn)? mLatest.v : mLatest.vn
          : "?");
  }

  @Override public WxUtil getWxUtil() {
    // Created on the first request and reused afterwards.
    if (mWxUtil == null) mWxUtil = new WxUtil();

    return mWxUtil;
  }

  /**
   * Called from the retry dialog; repeats whichever operation mRetryType names.
   */
  @Override public void retry() {
    if (mRetryType == RetryType.RETRY_RETRIEVE_VIP)
      retrieveVip();
  }
}
