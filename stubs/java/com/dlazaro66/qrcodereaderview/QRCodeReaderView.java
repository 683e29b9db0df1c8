// Stand-in for QRCodeReaderView (com.dlazaro66.qrcodereaderview): a camera view that decodes nothing itself;
// a decoded text handed to deliver() reaches the registered listener.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {
    private OnQRCodeReadListener mListener;

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        mListener = listener;
    }

    /** Hands a decoded text to the listener (if any), as a camera frame with a code would. */
    public void deliver(String text) {
        if (mListener != null) mListener.onQRCodeRead(text, new PointF[0]);
    }
}
