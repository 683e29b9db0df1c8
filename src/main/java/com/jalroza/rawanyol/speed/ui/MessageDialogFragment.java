/*
 * Shows a one-line message dialog fed by the host screen's Marquee: the text comes from the
 * marquee's getMessage, given the new-message string, and tapping it opens the marquee's link or
 * the feedback screen. The host must be a MapActivity, because onAttach casts it to read the
 * marquee that onCreateDialog later uses.
 */
package com.jalroza.rawanyol.speed.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;
import com.jalroza.rawanyol.util.server.Marquee;

public class MessageDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "MessageDialogFragment";

    public static MessageDialogFragment newInstance() {
        Bundle args = new Bundle();
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mMarquee = ((MapActivity) getActivity()).getMarquee();
    }

    private TextView mMessage;
    private Marquee mMarquee;

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null, false);
        Font.get(getActivity()).setFontRecursive((ViewGroup) view);
        mMessage = view.findViewById(R.id.message);
        mMessage.setText(mMarquee.getMessage(getString(R.string.you_have_new_message)));
        mMessage.setOnClickListener(this);
        mMessage.setSelected(true);//to enable scrolling text
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();
        // The dialog can be dismissed by tapping outside or pressing back.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        setCancelable(true);
        return alertDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message) {
            // A link takes priority over new replies; with neither, the tap only closes the
            // dialog.
            if (mMarquee.hasUrl()) {
                WebActivity.start(getActivity(), mMarquee.url, "RawanYol");
            } else if (mMarquee.newReplies > 0) {
                FeedbackActivity.start(getActivity());
            }
            dismiss();
        }

    }
}
