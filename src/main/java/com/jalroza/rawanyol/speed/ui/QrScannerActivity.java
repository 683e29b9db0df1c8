/*
 * Host contract for the QR scanner dialog: opening it and receiving decoded text or a failure
 * name.
 */
package com.jalroza.rawanyol.speed.ui;

public interface QrScannerActivity {
    void showQrDialog();

    void onQrOk(String text);

    void onQrFail(String err);
}
