/*
 * Gates app start on a stored agreement flag. onCreate reads the flag from the default
 * SharedPreferences and either moves on to PrepActivity or shows the agreement dialog. agreed()
 * sets the flag and moves on, and unAgree clears it so the dialog appears again on the next
 * launch.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.LocaleUtils;

public class LauncherActivity extends BaseCompatActivity {
  private static final String PREF_AGREE = "agreed";

  /**
   * Reads false when the key was never written, so a fresh install counts as not agreed.
   */
  public static boolean isAgreed(Activity activity) {
    return prefIs(activity, PREF_AGREE);
  }

  public static void unAgree(Activity activity) {
    prefSet(activity, PREF_AGREE, false);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // For version name 1.2 and code 12 this gives "v1.2 (12)   ", with a "PAD" line added on
    // tablets.
    String versionText = "v" + AppUtil.getVersionName(this) + " (" + AppUtil.getVersionCode(this) + ")" + "   " + (MyApplication.isTablet() ? "\nPAD  " : "");
    if (LocaleUtils.isLate()) ((TextView) findViewById(R.id.v_vc)).setText(versionText);

    if (isAgreed(this))
      proceed();
    else
      showAgreeDialog();
  }

  private void proceed() {
    Intent intent = new Intent(this, PrepActivity.class);
    // CLEAR_TOP plus finish() keeps the launcher out of the back stack, so Back from PrepActivity
    // does not come back here.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  public void agreed() {
    prefSet(this, PREF_AGREE, true);
    proceed();
  }

  private void showAgreeDialog() {
    AgreeDialogFragment.newInstance().show(getSupportFragmentManager(), AgreeDialogFragment.TAG);
  }

  public static boolean prefIs(Activity activity, String key) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    return prefs.getBoolean(key, false);
  }

  public static void prefSet(Activity activity, String key, boolean value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    // commit() writes synchronously, so the flag is stored before agreed() starts the next
    // activity.
    editor.commit();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_launcher;
  }

  @Override protected boolean shouldBeFullScreen() {
    return true;
  }

  @Override protected boolean shouldLogin() {
    return false;
  }
}
