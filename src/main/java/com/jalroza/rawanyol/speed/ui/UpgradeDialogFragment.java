/*
 * Shows a modal upgrade dialog that gets a new app build and hands it to the host activity to
 * install. The host supplies the release data and the install action through UpdateActivity, and
 * without that host no button is wired. When the activity is created, and again when download is
 * tapped, a valid local APK goes straight to install. Otherwise a patch is used when allowed: a
 * valid patch already on disk is reused, or else it is fetched, and it is applied with
 * Latest.patch. If patching fails, the full APK is fetched instead. Downloads are tagged with this
 * fragment and cancelled on dismiss, and a failure re-enables the download button.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.Font;

import java.io.File;

public class UpgradeDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys read back in onCreateDialog.
     */
    private static final String ARG_IS_PATCH_OK = "isPatchOk";
    private static final String ARG_IS_FULL_APK_OK = "isFullApkOk";

    private boolean mIsPatchOk;
    private boolean mIsFullApkOk;
    private TextView mSize;
    private TextView mBtnDownload;
    private View mDownloaded;
    private ProgressBar mProgressBar;
    private Latest mLatest;
    /**
     * Set only by launchInstaller. Until then, the launcher and please-install buttons do nothing.
     */
    private boolean mIsOkToInstall;
    /**
     * Set in onAttach only when the host implements UpdateActivity, and stays null otherwise.
     */
    private UpdateActivity mUpdateActivity;


    public static UpgradeDialogFragment newInstance(boolean isPatchOk, boolean isFullApkOk) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_PATCH_OK, isPatchOk);
        args.putBoolean(ARG_IS_FULL_APK_OK, isFullApkOk);
        UpgradeDialogFragment fragment = new UpgradeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof UpdateActivity) {
            mUpdateActivity = (UpdateActivity) getActivity();
            // The release data is read once at attach. Every download path and the wiring in
            // onCreateDialog depend on it.
            mLatest = mUpdateActivity.getLatest();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_upgrade, null, false);
        mIsFullApkOk = getArguments().getBoolean(ARG_IS_FULL_APK_OK);
        mIsPatchOk = getArguments().getBoolean(ARG_IS_PATCH_OK);
        Font.get(getActivity()).setFontRecursive((ViewGroup) view);

        mSize = view.findViewById(R.id.size);
        mBtnDownload = view.findViewById(R.id.download);
        mDownloaded = view.findViewById(R.id.downloaded);
        mProgressBar = view.findViewById(R.id.download_progress);

        // Without release data no listener is set, and the version and size keep their layout
        // values.
        if (mLatest != null) {
            view.findViewById(R.id.launcher).setOnClickListener(this);
            view.findViewById(R.id.please_install).setOnClickListener(this);
            view.findViewById(R.id.quit).setOnClickListener(this);
            mBtnDownload.setOnClickListener(this);

            ((TextView) view.findViewById(R.id.vn)).setText(mLatest.vn);
            // A patch size is shown with a leading "+" before the rounded size, while a full build
            // shows the plain rounded size.
            mSize.setText(mIsPatchOk ? "+" + AppUtil.getRoundSizeText(mLatest.patchSize) : AppUtil.getRoundSizeText(mLatest.size));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog d = builder.setTitle("").setView(view).create();
        // Neither outside touches nor the fragment's own cancel handling close the dialog. Back is
        // routed to the activity by the key listener below.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        setCancelable(false);
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press acts once. Returning true consumes the
                // event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // just like back press
                    getActivity().onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });

        return d;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks for a valid local APK as soon as the activity exists, before any click.
        installIfLocalValid();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The downloads are tagged with this fragment and end with the dialog.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download) {
            // The button stays disabled while downloading and is re-enabled only by
            // downloadFailed.
            mBtnDownload.setEnabled(false);
            mBtnDownload.setText(R.string.downloading);
            beginDownload();
        } else if (id == R.id.launcher) {
            if (mIsOkToInstall) {
                launchInstaller();
            }
        } else if (id == R.id.please_install) {
            if (mIsOkToInstall) {
                launchInstaller();
            }
        } else if (id == R.id.quit) {
            FragmentActivity activity = getActivity();
            // Quitting from the login screen calls suicide on it, while any other host just
            // dismisses the dialog.
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).suicide();
            } else {
                dismiss();
            }
        }
    }

    private void toast(String text) {
        if (getActivity() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) getActivity()).showToast(text);
        } else {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private void beginDownload() {
        // A valid local APK skips every download.
        if (installIfLocalValid()) {
            return;
        }

        if (mIsPatchOk) {
            boolean needDownload = true;
            String patchFileName = mLatest.getPatchFileName(getContext());
            File patchFile = mLatest.getFile(patchFileName);
            // A valid patch on disk is applied directly. An invalid one is deleted so the download
            // writes a fresh file.
            if (patchFile.isFile()) {
                if (mLatest.isPatchValid(patchFile)) {
                    needDownload = false;
                    patchDownloaded();
                } else {
                    patchFile.delete();
                }
            }

            if (needDownload) {
                OkGo.<File>get(mLatest.patchUrl)
                        .tag(this)
                        .execute(new FileCallback(mLatest.getDir().getAbsolutePath(), patchFileName) {
                            @Override
                            public void onSuccess(Response<File> response) {
                                patchDownloaded();
                            }

                            @Override
                            public void onError(Response<File> response) {
                                super.onError(response);
                                downloadFailed();
                            }

                            @Override
                            public void downloadProgress(Progress progress) {
                                super.downloadProgress(progress);
                                updateProgress(progress);
                            }
                        });
            }
        } else {
            fullDownload();
        }
    }

    private boolean installIfLocalValid() {
        if (mLatest != null && mLatest.isLocalApkExists() && mLatest.isLocalApkValid()) {
            launchInstaller();
            return true;
        }
        return false;
    }

    private void updateProgress(Progress progress) {
        // Scales the 0-to-1 fraction to a percentage. For example, 0.425 becomes 42.
        mProgressBar.setProgress((int) (progress.fraction * 100));
    }

    private void patchDownloaded() {
        // If the patch fails to apply, the full size is shown and the full APK is downloaded
        // instead.
        if (mLatest.patch(getActivity())) {
            launchInstaller();
        } else {
            if (getActivity() != null) {
                // The size label is updated through runOnUiThread, and only while an activity is
                // attached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSize.setText(AppUtil.getRoundSizeText(mLatest.size));
                    }
                });
            }

            fullDownload();
        }
    }

    private void launchInstaller() {
        // Marks the build ready and shows the finished state even when no host is present.
        mIsOkToInstall = true;
        mProgressBar.setProgress(100);
        mBtnDownload.setText(R.string.downloaded);
        mBtnDownload.setEnabled(false);
        mBtnDownload.setBackgroundResource(R.drawable.key_bg_gray);
        mDownloaded.setVisibility(View.VISIBLE);
        // The host's install action is posted only when both the host and an attached activity
        // exist.
        if (mUpdateActivity != null && getActivity() != null) {
            // what if getActivity() == null ? We just not called launchInstaller
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUpdateActivity.launchInstaller();
                }
            });
        }
    }

    /**
     * A failed download enables the button again for a retry, while the dialog is still shown.
     */
    private void downloadFailed() {
        // Returns early when the fragment is detached, since getString and toast need an activity.
        if (!isAdded()) return;
        mBtnDownload.setText(R.string.download);
        mBtnDownload.setEnabled(true);
        toast(getString(R.string.check_your_network_and_retry));
    }

    private void fullDownload() {
        OkGo.<File>get(mLatest.url)
                .tag(this)
                .execute(new FileCallback(mLatest.getDir().getAbsolutePath(), mLatest.getFileName()) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        launchInstaller();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        downloadFailed();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        updateProgress(progress);
                    }
                });
    }

    /**
     * Contract the host activity implements to provide release data and start installation.
     */
    public interface UpdateActivity {
        void launchInstaller();
        Latest getLatest();
    }

    public static final String TAG = "UpgradeDialogFragment";
}
