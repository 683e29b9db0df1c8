/*
 * Builds and checks the text for a QR code: type, user id, device id and a time offset joined by
 * backticks, followed by a four-character signature cut from a salted MD5. parse splits the text,
 * rebuilds the object through the constructor so the signature is computed again, and accepts it
 * only if the two signatures match.
 */
package com.jalroza.rawanyol.data;

import com.jalroza.rawanyol.util.CryptoUtils;

public class QrText {
    private static final String SALT = "RY";

    public enum Type {
        LINYE;
    }

    private static final String SEPARATOR = "`";

    private static final int BASE_TIMESTAMP = 1664709137;

    public Type type = Type.LINYE;
    public int rUserId;
    public int rDeviceId;
    public int timestamp;
    public String signature;

    public QrText(int rUserId, int rDeviceId, int timestamp) {
        this.rUserId = rUserId;
        this.rDeviceId = rDeviceId;
        // The constructor takes absolute seconds and stores the offset from BASE_TIMESTAMP. parse
        // adds BASE_TIMESTAMP back before calling it, so a round trip keeps the same offset.
        this.timestamp = timestamp - BASE_TIMESTAMP;
        this.signature = hash();
    }

    private String hash() {
        // Takes characters 9 to 12 of the salt followed by the digest.
        return (SALT + CryptoUtils.md5(getRaw() + SALT)).substring(9, 13);
    }

    private String getRaw() {
        return type.name() + SEPARATOR + rUserId + SEPARATOR + rDeviceId + SEPARATOR + timestamp;
    }

    public String getEncQr() {
        return getRaw() + SEPARATOR + signature;
    }

    public int ago() {
        // Seconds between now and the stored time, both measured from BASE_TIMESTAMP.
        return (int) (System.currentTimeMillis() / 1000) - BASE_TIMESTAMP - timestamp;
    }

    public static QrText parse(String s) {
        String[] parts = s.split(SEPARATOR);
        // A valid text has exactly five parts. parts[0], the type, is not checked against
        // anything.
        if (parts.length != 5) {
            return null;
        }

        QrText qr = new QrText(
                Util.parseInt(parts[1]),
                Util.parseInt(parts[2]),
                Util.parseInt(parts[3]) + BASE_TIMESTAMP
        );

        if (parts[4].equals(qr.signature))
            return qr;

        return null;
    }
}
