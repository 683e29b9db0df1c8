/*
 * Hashes strings with MessageDigest and writes bytes as lowercase hex. md5 and hashString encode
 * the input as UTF-8, digest it and format the result with convertByteArrayToHexString. hex gives
 * the same two-digits-per-byte output using String.format.
 */
package com.jalroza.rawanyol.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {
    public static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (byte a : array) {
            // %02x formats a negative byte as unsigned, so -1 becomes "ff" and 10 becomes "0a".
            sb.append(String.format("%02x", a));
        }
        return sb.toString();
    }

    /**
     * Hash algorithms
     */
    public enum HashAlgorithm {
        /**
         * Message-Digest Algorithm
         */
        MD5("MD5"),
        SHA1("SHA1"),
        SHA256("SHA-256");

        private final String mName;

        HashAlgorithm(String s) {
            mName = s;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * 字符串的 MD5 值
     */
    public static String md5(String str) {
        String result = null;
        try {
            // The exception is swallowed, leaving null; a null str throws NullPointerException
            // inside hashString.
            result = hashString(str, HashAlgorithm.MD5.getName());
        } catch (NoSuchAlgorithmException ignored) {
        }
        return result;
    }

    public static String hashString(String plainText, String type) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(type);
        byte[] hash = md.digest(plainText.getBytes(StandardCharsets.UTF_8));
        return convertByteArrayToHexString(hash);
    }

    public static String convertByteArrayToHexString(byte[] arrayBytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < arrayBytes.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps a leading zero; for
            // example, 0x0a becomes "10a" and then "0a".
            stringBuffer.append(Integer.toString((arrayBytes[i] & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return stringBuffer.toString();
    }
}
