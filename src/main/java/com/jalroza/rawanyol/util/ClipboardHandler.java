/*
 * Checks the clipboard for a share link that Api.hasShareUrl recognises and, once the share
 * dialog's action is taken, empties the clipboard and closes the dialog. isShare must run first:
 * it reads the first plain-text clip item, skips clips labelled SHARE_LABEL, and stores the
 * numeric s parameter in mShareId. handleAction does nothing unless that id is positive.
 */
package com.jalroza.rawanyol.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.speed.ui.BaseCompatActivity;
import com.jalroza.rawanyol.speed.ui.HandleShareDialogFragment;
import com.jalroza.rawanyol.util.server.Api;
import com.jalroza.rawanyol.util.translator.PatternIndex;

public class ClipboardHandler implements HandleShareDialogFragment.ActionButtonListener {
    private static final String TAG = "ClipboardHandler";
    /**
     * Clips carrying this label are ignored by retrievePrimaryText.
     */
    private static final CharSequence SHARE_LABEL = "RawanYol";
    private final BaseCompatActivity mActivity;
    private final PatternIndex mSharePattern;
    private String mPrimaryText;
    private int mShareId;
    private MapPoint mTo, mFrom;

    public ClipboardHandler(BaseCompatActivity activity) {
        mActivity = activity;
        // Captures the digits of an s parameter that follows ? or & and is itself followed by &.
        // For example, "x?a=1&s=42&b=2" gives "42", but "x?s=42" at the very end does not match.
        mSharePattern = new PatternIndex(".+[\\?&](s=(\\d+)&).*", new int[]{2});
    }

    public boolean isShare() {
        retrievePrimaryText();
        // Reset on every call so an id from an earlier clip cannot make a later check succeed.
        mShareId = 0;
        mTo = mFrom = null;
        if (Api.hasShareUrl(mPrimaryText)) {
            // If the pattern does not match, the callback never runs and mShareId stays 0, so
            // isShare returns false.
            mSharePattern.match(mPrimaryText, groups -> mShareId = Util.parseInt(groups[0]));
        }
        return mShareId > 0;
    }

    private void retrievePrimaryText() {
        mPrimaryText = null;

        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        if (!clipboard.hasPrimaryClip()) {
            return;
        }

        ClipDescription desc = clipboard.getPrimaryClipDescription();

        if (desc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Gets the first item from the clipboard data
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            // Only the first item is read; items without text leave mPrimaryText null.
            if (!TextUtils.equals(clipboard.getPrimaryClip().getDescription().getLabel(), SHARE_LABEL) && item.getText() != null) {
                mPrimaryText = item.getText().toString();
            }
        }
    }

    /**
     * {@link HandleShareDialogFragment.ActionButtonListener}
     */
    @Override
    public void handleAction() {
        // Nothing is done unless isShare() has detected a share link.
        if (mShareId <= 0) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replacing the clip with empty text means the next isShare call finds no link.
        ClipData clipData = ClipData.newPlainText("", "");
        clipboard.setPrimaryClip(clipData);
        closeDialog();
    }

    private void closeDialog() {
        DialogFragment dialogFragment = getDialogFragment();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    private DialogFragment getDialogFragment() {
        // Finds the dialog by the tag "HandleShare", the same tag DeepLinkHandler uses when it
        // shows one.
        return (HandleShareDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("HandleShare");
    }

    /**
     * {@link HandleShareDialogFragment.ActionButtonListener}
     */
    @Override
    public boolean cancelAction() {
        return false;
    }
}
