/*
 * A dialog that names a shared destination, with its sender point above it when there is one, and
 * offers go or no. Each point's name is taken from its ug name, then its zh name, then "lat, lon",
 * and the choice is written back into the ug name. The points must be set with setData before the
 * dialog is built. onSaveInstanceState stores them, and onCreateDialog restores them after
 * recreation.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;

/**
 * Asks whether to go to a shared point. Going is VIP-only, and the outcome goes to the listener
 * given in the constructor. A dialog that the framework recreates keeps its points but has no
 * listener, so its buttons just close it.
 */
public class HandleShareDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "HandleShare";
    private TextView mTitle, mMessage;
    /**
     * Final and set only by the constructor, so it is null for the no-argument path.
     */
    private final ActionButtonListener mActionButtonListener;
    private MapPoint to, from;

    public HandleShareDialogFragment() {
        this(null);
    }

    public HandleShareDialogFragment(ActionButtonListener actionButtonListener) {
        mActionButtonListener = actionButtonListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_handle_share, null, false);
        Font.get(getActivity()).setFontRecursive((ViewGroup) v);
        mTitle = v.findViewById(R.id.title);
        mMessage = v.findViewById(R.id.message);
        // The boolean under "from" records whether a sender point was saved, since it may be null.
        if (savedInstanceState != null) {
            to = MapPoint.get(savedInstanceState, "to");
            from = savedInstanceState.getBoolean("from") ? MapPoint.get(savedInstanceState, "from") : null;
        }
        // setData must run before the dialog is first shown, because updateText reads the
        // destination here.
        updateText();
        v.findViewById(R.id.go_button).setOnClickListener(this);
        v.findViewById(R.id.no_button).setOnClickListener(this);
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(v)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The destination must be set here, because it is written without a null check.
        to.putInto(outState, "to");
        outState.putBoolean("from", from != null);
        if (from != null) {
            from.putInto(outState, "from");
        }
    }

    @Override
    public void onClick(View v) {
        // Non-VIP users get a long toast and the dialog stays open. For VIP users, handleAction
        // runs without a dismiss, so closing is left to the listener.
        if(v.getId() == R.id.go_button) {
            if (! MyApplication.getStatic().isVip()) {
                String msg = getString(R.string.only_for_vip);
                if (getActivity() instanceof BaseCompatActivity) {
                    ((BaseCompatActivity) getActivity()).showToast(msg, Toast.LENGTH_LONG);
                } else {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                }
                return;
            }
            if (mActionButtonListener == null) {
                dismiss();
            } else {
                mActionButtonListener.handleAction();
            }
        } else {
            // The no button closes the dialog unless the listener's cancelAction returns true.
            if(mActionButtonListener == null || ! mActionButtonListener.cancelAction()) {
                dismiss();
            }
        }
    }

    /**
     * Only stores the points, so updateText has to be called again if the dialog already exists.
     */
    public void setData(MapPoint to, MapPoint from) {
        this.to = to;
        this.from = from;
    }

    /**
     * A destination with empty ug and zh names at lat 39.9, lon 116.4 shows "39.9, 116.4". That
     * text is also stored as its ug name for later readers.
     */
    public void updateText() {
        mTitle.setText(R.string.shared_title);
        String prefix = "";
        if(from != null) {
            String fromName = from.getUg().getName();
            if(TextUtils.isEmpty(fromName)) {
                fromName = from.getZh().getName();
            }
            if(TextUtils.isEmpty(fromName)) {
                fromName = from.getLat() + ", " + from.getLon();
            }
            from.getUg().setName(fromName);
            prefix = fromName + "\n";
        }
        String name = to.getUg().getName();
        if(TextUtils.isEmpty(name)) {
            name = to.getZh().getName();
        }
        if(TextUtils.isEmpty(name)) {
            name = to.getLat() + ", " + to.getLon();
        }
        to.getUg().setName(name);
        mMessage.setText(prefix + name);
    }

    /**
     * handleAction handles go; cancelAction returns true to keep the dialog open.
     */
    public interface ActionButtonListener {
        void handleAction();
        boolean cancelAction();
    }
}
