/*
 * Shows a dialog whose support button opens the VIP card page through MeActivity.gotoVipCard and
 * then closes it. showFor looks the dialog up by TAG, so repeated calls do not stack copies.
 */
package com.jalroza.rawanyol.speed.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;

public class PayDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "PayDialogFragment";

    public static PayDialogFragment newInstance() {
        Bundle args = new Bundle();
        PayDialogFragment dialog = new PayDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Reuses a fragment already registered under TAG instead of creating a new one; one that is
     * still added is already showing, so it is left as it is.
     */
    public static void showFor(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PayDialogFragment dialog = (PayDialogFragment) fragmentManager.findFragmentByTag(TAG);
        // A fragment that is found but not added is shown again rather than replaced.
        if (dialog == null) {
            dialog = newInstance();
        } else if (dialog.isAdded()) {
            return;
        }
        dialog.show(fragmentManager, TAG);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pay, null, false);
        Font.get(getActivity()).setFontRecursive((ViewGroup) view);

        // Only the support view gets a listener. No cancel settings are changed here, so the
        // DialogFragment defaults apply.
        view.findViewById(R.id.support).setOnClickListener(this);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();
        return alertDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.support) {
            // The dialog is dismissed after the page starts, so it is gone when the user comes
            // back.
            MeActivity.gotoVipCard(getActivity());
            dismiss();
        }

    }
}
