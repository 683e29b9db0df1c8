/*
 * Builds a consent dialog that cannot be cancelled. Its message is a localized template whose two
 * XXX markers are replaced by coloured links to the user agreement and the privacy policy, and
 * each link opens WebActivity. The host must be LauncherActivity: Agree calls its agreed() and
 * dismisses the dialog, while Not agree finishes that activity. Those two buttons are the only way
 * out of the dialog.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.Font;
import com.jalroza.rawanyol.util.server.Api;

public class AgreeDialogFragment extends DialogFragment implements View.OnClickListener {

	public static final String TAG = "AgreeDialogFragment";

	public static AgreeDialogFragment newInstance() {
		Bundle args = new Bundle();
		AgreeDialogFragment fragment = new AgreeDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_agree, null, false);
		Font.get(getActivity()).setFontRecursive((ViewGroup) view);

		// The string needs two XXX markers to give the three pieces used below. With fewer
		// markers, indexing pieces[2] throws.
		String[] pieces = TextUtils.split(getString(R.string.agree_before_use), "XXX");

		String userAgreementText = getString(R.string.user_agreement);
		// The offsets follow the same order in which the pieces are appended below. Example: with
		// pieces "Read ", " and ", "." and link texts of 9 and 7 characters, the agreement span is
		// 5–14 and the privacy span is 19–26.
		int userAgreementTextStartIndex = pieces[0].length();
		int userAgreementTextEndIndex = userAgreementText.length() + userAgreementTextStartIndex;

		String privacyPolicyText = getString(R.string.privacy_policy);
		int privacyPolicyTextStartIndex = pieces[1].length() + userAgreementTextEndIndex;
		int privacyPolicyTextEndIndex = privacyPolicyText.length() + privacyPolicyTextStartIndex;

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder()
				.append(pieces[0]).append(userAgreementText)
				.append(pieces[1]).append(privacyPolicyText)
				.append(pieces[2]);

		spannableStringBuilder.setSpan(new MyClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				showUserAgreement();
			}
		}, userAgreementTextStartIndex, userAgreementTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableStringBuilder.setSpan(new MyClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				showPrivacyPolicy();
			}
		}, privacyPolicyTextStartIndex, privacyPolicyTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView message = view.findViewById(R.id.message);
		message.setText(spannableStringBuilder);
		// Without LinkMovementMethod the ClickableSpans would still be drawn but would not receive
		// taps.
		message.setMovementMethod(LinkMovementMethod.getInstance());

		view.findViewById(R.id.agree).setOnClickListener(this);
		view.findViewById(R.id.not_agree).setOnClickListener(this);

		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("").setView(view).create();
		// Cancelling is turned off on both the AlertDialog and the DialogFragment, so neither an
		// outside tap nor the back key dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		setCancelable(false);

		return dialog;
	}

	/**
	 * Sets only the link colour. Because super is not called, the default link underline is not
	 * applied.
	 */
	abstract class MyClickableSpan extends ClickableSpan {
		@Override
		public void updateDrawState(@NonNull TextPaint tp) {
			tp.setColor(ContextCompat.getColor(getContext(), R.color.blue_color));
		}
	}
	
	/**
	 * The cast fails with ClassCastException if the fragment is shown from any activity other than
	 * LauncherActivity.
	 */
	private LauncherActivity getLauncherActivity() {
		return (LauncherActivity) getActivity();
	}

	public void showPrivacyPolicy() {
		browse(Api.urlPrivacy(), getString(R.string.privacy_policy));
	}

	public void showUserAgreement() {
		browse(Api.urlAgreement(), getString(R.string.user_agreement));
	}

	private void browse(String url, String title) {
		WebActivity.start(getActivity(), url, title);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.not_agree) {
			// Declining finishes the host activity, which also removes the dialog.
			getLauncherActivity().finish();
		} else if (id == R.id.agree) {
			getLauncherActivity().agreed();
			dismiss();
		}
	}
}
