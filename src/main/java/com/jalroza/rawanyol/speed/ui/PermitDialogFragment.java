/*
 * Shows a permission prompt with a message, an optional animated image and OK/No buttons, and
 * reports the choice to a Consumer<Boolean> that the caller sets after showFor returns. The
 * message, image resource and tip-only flag travel in the arguments Bundle and are read back in
 * onCreate, so they survive recreation; the listener is a plain field and does not. A click never
 * dismisses the dialog: callers such as MeActivity dismiss it inside their listener, and onDismiss
 * drops the listener.
 */
package com.jalroza.rawanyol.speed.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;

public class PermitDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "PermitDialogFragment";

    private static final String PARAM_MSG = "msg";
    private static final String PARAM_GIF_RES = "gifRes";
    private static final String PARAM_TIP_ONLY = "tipOnly";

    private String mMsg;
    private int mGifRes;

    /**
     * The two-argument form always builds a full prompt with both buttons, since tipOnly is false.
     */
    public static PermitDialogFragment newInstance(String msg, int gifRes) {
        return newInstance(msg, gifRes, false);
    }

    public static PermitDialogFragment newInstance(String msg, int gifRes, boolean tipOnly) {
        Bundle args = new Bundle();
        args.putString(PARAM_MSG, msg);
        args.putInt(PARAM_GIF_RES, gifRes);
        args.putBoolean(PARAM_TIP_ONLY, tipOnly);
        PermitDialogFragment dialog = new PermitDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * True gives a tip with only an OK button; false gives a yes/no choice that cannot be
     * cancelled.
     */
    private boolean mTipOnly;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults (null message, resource 0, tipOnly
        // false), so the image is hidden and both buttons show.
        if (bundle != null) {
            mMsg = bundle.getString(PARAM_MSG);
            mGifRes = bundle.getInt(PARAM_GIF_RES);
            mTipOnly = bundle.getBoolean(PARAM_TIP_ONLY);
        }
    }

    /**
     * Shows the dialog at once and returns the instance so the caller can attach the click
     * listener; unlike PayDialogFragment.showFor, this does not look for an existing copy.
     */
    public static PermitDialogFragment showFor(AppCompatActivity activity, String msg, int gifRes) {
        PermitDialogFragment dialog = newInstance(msg, gifRes);
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    public static PermitDialogFragment showFor(AppCompatActivity activity, int gifRes) {
        // Uses the do_as_instructed string as the message.
        return showFor(activity, activity.getString(R.string.do_as_instructed), gifRes);
    }

    public static PermitDialogFragment showFor(AppCompatActivity activity, String msg, int gifRes, boolean tipOnly) {
        PermitDialogFragment dialog = newInstance(msg, gifRes, tipOnly);
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    private View mNo;

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_permit, null, false);
        Font.get(getActivity()).setFontRecursive((ViewGroup) view);

        TextView ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        mNo = view.findViewById(R.id.no);
        mNo.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.msg)).setText(mMsg);

        ImageView gif = view.findViewById(R.id.gif);
        // A resource of 0 means no image, so the view is removed from the layout; otherwise Glide
        // loads the resource into it.
        if (mGifRes != 0) {
            Glide.with(getActivity()).load(mGifRes).into(gif);
        } else {
            gif.setVisibility(View.GONE);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();

        // Tip-only mode hides No and gives OK a weight of 0 with wrap_content width, so it sizes
        // to its text instead of filling the row by weight, and the dialog stays cancelable. A
        // choice prompt turns off back and outside taps on both the dialog and the fragment, so
        // the two buttons are the only ways out.
        if (mTipOnly) {
            mNo.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ok.getLayoutParams();
            layoutParams.weight = 0;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ok.setLayoutParams(layoutParams);
        } else {
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            setCancelable(false);
        }

        return alertDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK reports true and No reports false. Nothing is reported when no listener is set, as
        // after recreation or after dismissal.
        if (id == R.id.ok) {
            if (mClickListener != null) {
                mClickListener.accept(true);
            }

        } else if (id == R.id.no) {
            if (mClickListener != null) {
                mClickListener.accept(false);
            }
        }

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Clearing the field releases the caller's lambda, which in MeActivity captures the
        // activity and this dialog.
        mClickListener = null;
    }

    private Consumer<Boolean> mClickListener;

    /**
     * Set it after showFor; a later call replaces the earlier listener.
     */
    public void setClickListener(Consumer<Boolean> clickListener) {
        this.mClickListener = clickListener;
    }
}
