/*
 * A dialog listing up to three phone numbers taken from its arguments. Tapping a number dials it
 * through AppUtil.dial. Numbers past the third are not shown.
 */
package com.jalroza.rawanyol.speed.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.Font;

import java.util.ArrayList;

public class DialDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "DialDialog";
    private static final String ARG_TELS = "tels";
    /**
     * The three number slots, filled in list order.
     */
    private TextView mTel1, mTel2, mTel3;

    public static DialDialog newInstance(ArrayList<String> tels) {

        Bundle args = new Bundle();
        args.putStringArrayList(ARG_TELS, tels);
        DialDialog fragment = new DialDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_dial, null, false);
        // The list comes from newInstance's arguments. With two numbers, tel1 and tel2 get text
        // and click listeners, while tel3 keeps its layout text and gets no listener.
        ArrayList<String> tels = getArguments().getStringArrayList(ARG_TELS);
        Font.get(getActivity()).setFontRecursive((ViewGroup) v);
        mTel1 = v.findViewById(R.id.tel1);
        mTel2 = v.findViewById(R.id.tel2);
        mTel3 = v.findViewById(R.id.tel3);
        if(tels.size() > 0) {
            mTel1.setText(tels.get(0));
            mTel1.setOnClickListener(this);
            if(tels.size() > 1) {
                mTel2.setText(tels.get(1));
                mTel2.setOnClickListener(this);
                if(tels.size() > 2) {
                    mTel3.setText(tels.get(2));
                    mTel3.setOnClickListener(this);
                }
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(v)
                .create();
    }

    @Override
    public void onClick(View v) {
        // Dials whatever text the tapped view shows, and does nothing if it is empty.
        String tel = ((TextView) v).getText().toString();
        if(TextUtils.isEmpty(tel)) return;
        AppUtil.dial(getActivity(), tel);
    }
}//end class
