/*
 * Share picker dialog with WeChat chat and timeline buttons and, for suitable hosts, a
 * share-by-scan button. In onAttach it checks which of its two interfaces the host activity
 * implements. That decides which actions can run and whether the scan button is shown. Each
 * handled click forwards the choice to the host and then dismisses the dialog.
 */
package com.jalroza.rawanyol.speed.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;
import com.jalroza.rawanyol.util.alipay.WxActivity;

public class ShareDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "ShareDialog";
    /**
     * Each host reference stays null when the activity lacks that interface.
     */
    private ShareActivity mShareActivity;
    private ShareByScan mShareByScan;

    public static ShareDialog newInstance() {
        return new ShareDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ShareActivity) {
            mShareActivity = (ShareActivity) context;
        }
        if (context instanceof ShareByScan) {
            mShareByScan = (ShareByScan) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null, false);
        Font.get(getActivity()).setFontRecursive((ViewGroup) view);

        view.findViewById(R.id.to_wx_chat).setOnClickListener(this);
        view.findViewById(R.id.to_wx_timeline).setOnClickListener(this);
        // The scan button is shown only when the host can handle it; otherwise it is hidden.
        if (mShareByScan != null) {
            View scan = view.findViewById(R.id.by_scan);
            scan.setVisibility(View.VISIBLE);
            scan.setOnClickListener(this);
        } else {
            view.findViewById(R.id.by_scan).setVisibility(View.GONE);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();
    }

    @Override
    public void onClick(View v) {
        // Without a ShareActivity host, every click is ignored and the dialog stays open,
        // including the scan button.
        if (mShareActivity == null) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.to_wx_chat) {
            mShareActivity.shareTo(To.WX_CHAT);
        } else if (id == R.id.to_wx_timeline) {
            mShareActivity.shareTo(To.WX_TIMELINE);
        } else if (id == R.id.by_scan) {
            if (mShareByScan != null) {
                mShareByScan.shareByScan();
            }
        }
        // Reached after any click once a ShareActivity host exists, so the dialog closes even for
        // an unknown view id.
        dismiss();
    }

    public enum To {WX_CHAT, WX_TIMELINE}

    /**
     * Extends WxActivity, so a share host must also supply a WxUtil.
     */
    public interface ShareActivity extends WxActivity {
        void shareTo(To to);

        void showShareDialog();
    }

    public interface ShareByScan {
        void shareByScan();
    }
}
