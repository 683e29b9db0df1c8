/*
 * Converts a latitude/longitude pair to a short text and back. Each coordinate is stored as a
 * signed whole number of millionths of a degree relative to a fixed base point, written in base 62
 * with digits 0-9, A-Z, a-z, and the two parts are joined by "_". Either the text or the numbers
 * are given at construction and the other side is derived. The number constructor encodes at once,
 * while the getters recompute lazily when a field is still zero or empty.
 */
package com.jalroza.rawanyol.util;

import android.text.TextUtils;

public class ShortLatLon {
    public static final String PATTERN_LAT_LON = "[0-9a-zA-Z_-]+";
    private static final double BASE_LAT = 34.544996, BASE_LON = 73.641368;
    private static final int BASE = 62;
    private static final String SEPARATOR = "_";
    private static final String TAG = "ShortLatLon";
    private double mLat;
    private double mLon;
    private String mShortString;

    /**
     * An empty string, or one that does not split into exactly two parts, leaves all fields unset,
     * so isEmpty returns true and getLat and getLon return 0.
     */
    public ShortLatLon(String shortString) {
        String[] parts = getParts(shortString);
        if (parts == null) return;
        populate(shortString, parts);
    }

    public ShortLatLon(double lat, double lon) {
        mLat = lat;
        mLon = lon;
        encode();
    }

    private void populate(String shortString, String[] parts) {
        mShortString = shortString;
        mLat = normalizeLat(decode(parts[0]));
        mLon = normalizeLon(decode(parts[1]));
    }

    private double normalizeLon(int offset) {
        return BASE_LON + offset / 1e6;
    }

    private double normalizeLat(int offset) {
        return BASE_LAT + offset / 1e6;
    }

    public double getLat() {
        // A zero field is treated as not yet decoded and triggers a parse of the stored text; with
        // no valid text it stays 0.
        if (mLat == 0) {
            parse();
        }
        return mLat;
    }

    public double getLon() {
        if (mLon == 0) {
            parse();
        }
        return mLon;
    }

    private void parse() {
        String[] parts = getParts(mShortString);
        if (parts == null) return;
        mLat = normalizeLat(decode(parts[0]));
        mLon = normalizeLon(decode(parts[1]));
    }

    public String getShortString() {
        if (TextUtils.isEmpty(mShortString)) {
            encode();
        }
        return mShortString;
    }

    private void encode() {
        mShortString = encode(deNormalizeLat(mLat)) + SEPARATOR + encode(deNormalizeLon(mLon));
    }

    /**
     * Example: offset 1000 gives remainder 8, then 16, so "8" and "G" are appended and the reverse
     * yields "G8". For -1000 the "-" is appended last and the reverse puts it first, giving "-G8".
     * The do-while makes 0 encode as "0".
     */
    private String encode(int offset) {
        StringBuilder builder = new StringBuilder();
        String prefix = "";
        if (offset < 0) {
            prefix = "-";
            offset = -offset;
        }
        do {
            int mod = offset % BASE;
            offset = (offset - mod) / BASE;
            builder = builder.append(encodeDigit(mod));
        } while (offset > 0);
        return builder.append(prefix).reverse().toString();
    }

    private int decode(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        int sign = 1;
        if (str.startsWith("-")) {
            sign = -1;
            str = str.substring(1);
        }
        int sum = 0;
        // Digits come most significant first, as encode writes them.
        for (int i = 0; i < str.length(); i++) {
            // The compound assignment casts the double product back to int; for example, "G8" sums
            // 16*62 + 8 = 1000.
            sum += decodeChar(str.charAt(i)) * Math.pow(BASE, str.length() - 1 - i);
        }
        return sign * sum;
    }

    private String[] getParts(String shortString) {
        if (TextUtils.isEmpty(shortString)) return null;
        // split drops trailing empty strings, so "G8_" yields one part and is rejected.
        String[] parts = shortString.split(SEPARATOR);
        if (parts.length != 2) return null;
        return parts;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mShortString);
    }

    @Override
    public String toString() {
        // Shows the fields as stored, without triggering the lazy parse or encode.
        return "{" + mShortString + " " + mLat + "," + mLon + "}";
    }

    private int deNormalizeLat(double lat) {
        // Rounds to the nearest 1e-6 degrees.
        return (int) Math.round((lat - BASE_LAT) * 1e6);
    }
    private int deNormalizeLon(double lon) {
        return (int) Math.round((lon - BASE_LON) * 1e6);
    }

    /**
     * Expects only 0-9, A-Z or a-z; decode strips the sign before calling this.
     */
    private int decodeChar(int c) {
        // 0-9 A-Z a-z -> 0-61
        if (c <= '9') return c - '0';
        if (c <= 'Z') return c + 10 - 'A';
        return c + 10 + 26 - 'a';
    }

    private char encodeDigit(int n) {
        // 0-9 A-Z a-z -> 0-61
        if (n < 10) return (char) ('0' + n);
        if (n < 36) return (char) ('A' + n - 10);
        return (char) ('a' + n - 36);
    }
}
