/*
 * Dialog that shows a camera QR scanner and reports one result to a host activity that implements
 * QrScannerActivity. A decoded code goes to onQrOk, and a missing camera or a cancel goes to
 * onQrFail as the Result enum name. Reporting a result also stops the scanner's callbacks and
 * dismisses the dialog.
 */
package com.jalroza.rawanyol.speed.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;

/**
 * 扫二维码对话框
 */
public class QrDialogFragment extends DialogFragment implements QRCodeReaderView.OnQRCodeReadListener {
    public static final String TAG = "QrDialog";
    public static final String EXTRA_TEXT = MyApplication.EXT_ + "qrText";
    private QRCodeReaderView mQRView;
    /**
     * Stays null when the host does not implement QrScannerActivity; results are then dropped, but
     * the dialog still closes.
     */
    private QrScannerActivity mQrScannerActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof QrScannerActivity) {
            mQrScannerActivity = (QrScannerActivity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        @SuppressLint("InflateParams")
        View view = activity.getLayoutInflater().inflate(R.layout.qr, null, false);
        mQRView = view.findViewById(R.id.qr_view);
        mQRView.setOnQRCodeReadListener(this);
        AlertDialog newDialog = new AlertDialog.Builder(activity)
                .setTitle("")
                .setView(view)
                .create();
        // Touching outside or pressing back cancels, which reaches onCancel and reports CANCELED.
        newDialog.setCanceledOnTouchOutside(true);
        newDialog.setCancelable(true);
        return newDialog;
    }

    /**
     * DialogFragment keeps its dialog's cancel listener for itself and calls this instead.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(Result.CANCELED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置对话框尺寸为屏幕的（80%，50%）
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Runs on every resume, so the size follows the current screen. For example, 1080x1920
        // pixels gives an 864x960 dialog.
        getDialog().getWindow().setLayout(dm.widthPixels * 8 / 10,
                dm.heightPixels * 5 / 10);
    }

    private void sendResult(Result result) {
        sendResult(result, null);
    }

    private void sendResult(Result result, String text) {
        if (mQrScannerActivity != null) {
            if (result == Result.OK) {
                mQrScannerActivity.onQrOk(text);
            } else {
                mQrScannerActivity.onQrFail(result.name());
            }
        }
        // Removing the listener before dismissing keeps later reads from the still-running camera
        // from reporting again.
        mQRView.setOnQRCodeReadListener(null);
        dismiss();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        sendResult(Result.OK, text);
    }

    @Override
    public void cameraNotFound() {
        sendResult(Result.NO_CAMERA);
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    enum Result {CANCELED, OK, NO_CAMERA, NO_QR}
}
