/*
 * Builds, stores and checks a per-install identifier made of a creation time in seconds, the
 * device model, a random UUID string and an int check value. toString() joins the first three
 * parts with '-' and reverses the text, and decryptStr() undoes that. read() and write() keep that
 * string and the check value as two lines of a data file through Util. getUuid() picks the result:
 * a valid caller-supplied Uuid wins and is saved; otherwise a valid stored one is used; otherwise
 * a new one is generated and saved.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.MyApplication;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class Uuid {
    public static final String TAG = Uuid.class.getSimpleName();
    /**
     * Subtracted before writing and added back after reading. The difference must have at least
     * six digits, or the substring calls in cryptTimeToStr throw.
     */
    private static final long TIME_BASE = 1571999015;
    private static final String UUID_FILE = "info.dat";

    public Uuid() {}

    public Uuid(long createTime, String model, String random) {
        this.createTime = createTime;
        this.model = normalizeModel(model);
        this.random = random;
        // hash() reads toString(), so it must run after all three fields are set.
        this.hashCode = hash();
    }

    @NonNull
    public static Uuid generate() {
        return new Uuid(System.currentTimeMillis() / 1000, Build.MODEL,
                UUID.randomUUID().toString());
    }

    /**
     * The check value is set before parsing, so a parsed Uuid keeps the caller's value; a string
     * that fails to parse yields null.
     */
    public static Uuid from(String str, int hashCode) {
        Uuid uuid = new Uuid();
        uuid.hashCode = hashCode;
        if (!uuid.decryptStr(str))
            uuid = null;
        logd("from", uuid);
        return uuid;
    }

    private static void logd(String method, Uuid uuid) {
        String txt = "logd " + method + "\n" +
                (uuid == null ? "null" :
                        (uuid.createTime + "\n" + uuid.model + "\n" + uuid.random + "\n" + uuid.hashCode + "\n"
                                + uuid.toString() + "\n" + "Build.BRAND .MODEL: " + Build.BRAND + " " + Build.MODEL +
                                "\n" + (uuid.isValid() ? "is" : "not") + " valid"));
        com.jalroza.rawanyol.data.Util.getInstance(MyApplication.getStatic()).log(TAG, txt);
    }

    private int hash() {
        // Mixes in the brand as well as the serialized parts, so a copy read on a device of
        // another brand fails isValid().
        return (this.toString() + Build.BRAND).hashCode();
    }

    /*
     * The first line of UUID_FILE is cryptTimeToStr(this.createTime) + "-" + this.model + "-" + this.random,
     * reversed; the second line is "" + this.hashCode.
     * */
    @NonNull
    @Override
    public String toString() {
        // Example: createTime TIME_BASE+123456789, model "Pixel 5" and random "ab-cd" give
        // "123-456-789-Pixel 5-ab-cd", which is then reversed character by character.
        return new StringBuilder(cryptTimeToStr(this.createTime)).append("-").append(this.model).append("-").append(this.random).reverse().toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Uuid uuid = (Uuid) o;
        // Equality also requires the stored check value to match, not just the three parts.
        return hashCode == uuid.hashCode && createTime == uuid.createTime &&
                model.equals(uuid.model) &&
                random.equals(uuid.random);
    }

    @Override
    public int hashCode() {
        // The hashCode field is the stored check value and is distinct from this method's result.
        return Objects.hash(createTime, model, random, hashCode);
    }

    private static String cryptTimeToStr(long time) {
        String a = String.valueOf(cryptTime(time));
        // Example: a difference of 123456789 becomes "123-456-789"; digits past the sixth all go
        // into the last group.
        return new StringBuilder(a.substring(0, 3)).append("-").append(a.substring(3, 6)).append("-").append(a.substring(6)).toString();
    }

    private static long cryptTime(long time) {
        return time - TIME_BASE;
    }

    private static long decryptTime(long time) {
        return time + TIME_BASE;
    }

    private boolean decryptStr(String str) {
        if (str == null)
            return false;
        // Reversing restores the original order. normalizeModel removed any '-' from the model, so
        // only the time groups and the random string produce extra pieces.
        String[] a = new StringBuilder(str).reverse().toString().split("\\-");
        if (a.length > 5) {  // three time parts, the model, then the '-' separated random parts
            try {
                // A non-numeric group throws NumberFormatException, which the catch turns into
                // false. The fields are assigned only after every step succeeds, so a failed parse
                // leaves this object unchanged.
                long createTime = decryptTime(Long.valueOf(new StringBuilder(a[0]).append(a[1]).append(a[2]).toString()));
                String model = a[3];
                String[] _a = new String[a.length - 4];
                System.arraycopy(a, 4, _a, 0, _a.length);
                String random = TextUtils.join("-", _a);
                this.createTime = createTime;
                this.model = model;
                this.random = random;
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public long createTime;
    public String model;
    public String random;
    public int hashCode;
    /**
     * Records why the last read() or write() failed; NO_ERROR otherwise.
     */
    public Util.Error error = Util.Error.NO_ERROR;

    public static Uuid getUuid(Context context, Uuid uuidWx) {
        Uuid uuid = new Uuid();
        // A fresh instance is used so that error starts as NO_ERROR and reflects only this read.
        Uuid readUuid = uuid.read(context);
        logd("local", readUuid);
        if (readUuid == null) {
            if (uuid.error == Util.Error.DATA_FILE_NOT_FOUND) {
                // do nothing
            }
        }
        if (uuidWx != null && uuidWx.isValid()) {
            // Wx is valid: it overrides the local data, whether that is null, invalid or valid.
            if (!uuidWx.equals(readUuid)) {
                // Rewrites the file only when the stored copy is missing or differs.
                uuidWx.write(context);
            }
            return uuidWx;
        }
        if (readUuid != null && readUuid.isValid())
            return readUuid;  // local is accepted
        // Wx is Invalid or null, local is Invalid or null, then generate a new uuid
        Uuid genUuid = Uuid.generate();
        genUuid.write(context);
        return genUuid;
    }

    public Uuid read(Context context) {
        Util util = Util.getInstance(context);
        List<String> lines = util.readLines(UUID_FILE);
        if (lines == null)
            error = util.getError();
        if (error == Util.Error.NO_ERROR) {
            // The file needs at least two lines: the reversed identifier, then the check value.
            // Any further lines are ignored.
            if (lines.size() < 2 || !decryptStr(lines.get(0))) {
                error = Util.Error.DATA_FILE_INVALID;
            } else {
                hashCode = Util.parseInt(lines.get(1));
            }
        }
        // Returns this same object on success; on failure the caller reads error to learn the
        // cause.
        return error == Util.Error.NO_ERROR ? this : null;
    }

    public boolean isValid() {
        // Valid only when the stored model matches the current one and hashing with the current
        // brand reproduces the stored check value.
        return TextUtils.equals(this.model, normalizeModel(Build.MODEL)) && hash() == hashCode;
    }

    private String normalizeModel(String model) {
        return !TextUtils.isEmpty(model) ? model.replace('-', ' ') : model; // '-' is the field separator
    }

    public boolean write(Context context) {
        String[] a = new String[2];
        a[0] = this.toString();
        a[1] = String.valueOf(hashCode);
        Util util = Util.getInstance(context);
        // The line order written here is the order read() expects.
        boolean ok = util.write(UUID_FILE, a);
        this.error = ok ? Util.Error.NO_ERROR : util.getError();
        return ok;
    }
}
