/*
 * Dialog that cannot be cancelled and has a single button; clicking it calls retry() on the host
 * activity and closes. The host must implement RetryActivity, or the cast in onClick throws.
 */
package com.jalroza.rawanyol.speed.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;

public class RetryDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "RetryDialogFragment";

    public static RetryDialogFragment newInstance() {
        Bundle args = new Bundle();
        RetryDialogFragment fragment = new RetryDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        @SuppressLint("InflateParams")
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_retry, null, false);
        Font.get(getActivity()).setFontRecursive((ViewGroup) view);
        view.findViewById(R.id.go_button).setOnClickListener(this);
        AlertDialog newDialog = new AlertDialog.Builder(activity)
                .setTitle("")
                .setView(view)
                .create();
        // The fragment's own flag is set too, because DialogFragment applies its cancelable state
        // to the dialog; with all three set, only the button closes it.
        newDialog.setCanceledOnTouchOutside(false);
        newDialog.setCancelable(false);
        setCancelable(false);
        return newDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_button) {
            ((RetryActivity) getActivity()).retry();
            dismiss();
        }
    }

    public interface RetryActivity {
        void retry();
    }
}
