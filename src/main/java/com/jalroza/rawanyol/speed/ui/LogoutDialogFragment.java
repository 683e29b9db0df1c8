/*
 * Confirms logout in a small dialog. No dismisses it, while Logout ends the session, clears the
 * launch agreement and hands off to MapActivity.startToKill.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;
import com.jalroza.rawanyol.util.Login;

public class LogoutDialogFragment extends DialogFragment implements View.OnClickListener {
	public static final String TAG = "LogoutDialogFragment";

	/**
	 * The arguments bundle is empty; the fragment carries no state of its own.
	 */
	public static LogoutDialogFragment newInstance() {
		Bundle args = new Bundle();
		LogoutDialogFragment fragment = new LogoutDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Fonts are applied recursively to the inflated layout before it becomes the dialog's
		// view.
		View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_logout, null, false);
		Font.get(getActivity()).setFontRecursive((ViewGroup) content);

		content.findViewById(R.id.logout).setOnClickListener(this);
		content.findViewById(R.id.no).setOnClickListener(this);

		return new AlertDialog.Builder(getActivity())
				.setTitle("")
				.setView(content)
				.create();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.no) {
			dismiss();
		} else if (id == R.id.logout) {
			logout();
		}
	}

	/**
	 * Clearing the agreement flag means the next launch shows the agreement dialog again before
	 * anything else.
	 */
	private void logout() {
		Login.getInstance().logout(MyApplication.getStatic());
		LauncherActivity.unAgree(getActivity());
		MapActivity.startToKill(getActivity());
	}
}
