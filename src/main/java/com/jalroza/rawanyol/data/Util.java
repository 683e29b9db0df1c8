package com.jalroza.rawanyol.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.LogUtil;
import com.jalroza.rawanyol.util.PermissionUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class Util {

    private static final String TAG = "Util";

    private static final String LOG_FILE = "jalroza.log";

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME_FORMAT = "HH:mm:ss";

    Context mContext;

    private static final class CodeTable {

        private static int[] thresholds;

        private static final int idxa = 0;
        private static final int idxr = 1;
        private static final int idxR = 2;
        private static final int idxd = 3;
        private static final int idxt = 4;
        private static final int idxDot = 5;
        private static final int idxQ = 6;
        private static final int idxl = 7;
        private static final int idxw = 8;
        private static final int idxn = 9;
        private static final int idxD = 10;
        private static final int idxTab = 11;
        private static final int idxSpace = 12;
        private static final int idxY = 13;
        private static final int idxo = 14;
        private static final int idx0 = 15;
        private static final int idx1 = 16;
        private static final int idx2 = 17;
        private static final int idxA = 18;
        private static final int idxp = 19;
        private static final int idxh = 20;
        private static final int idxs = 21;
        private static final int idxm = 22;

        private static HashMap<Integer, Integer> mapShort;
        private static HashMap<Integer, Integer> mapMedium;
        private static HashMap<Integer, Integer> mapLong;
        private static HashMap<Integer, Integer> mapExtra;

        private static final String alphabet = "arRdt.QlwnD\t Yo012Aphsm";

        static {
            thresholds = new int[]{ 3, 4, 7, 15, 19, 25, 33, 35, 40, 63, 1000};
            mapShort = new HashMap<>();
            mapMedium = new HashMap<>();
            mapLong = new HashMap<>();
            mapExtra = new HashMap<>();

            int increment = thresholds[10] + thresholds[8] * 10 + thresholds[7];
            int offset = thresholds[8] * 5;
            int[] valueSeq = new int[]{ 227, 173, 274, 300, 175, 143, 150, 309, 304, 235, 169, 168, 167, 174, 314, 140, 148, 152, 291, 170, 171, 141, 301, 159, 153, 151, 139, 253, 166, 276, 147, 145, 299};
            int[] keySeq = new int[]{ 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41};
            int[] keySeq2 = new int[]{ 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
            int[] keySeq3 = new int[]{ 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 9, 10, 11, 12, 13, 14, 15};
            int[] keySeq4 = new int[]{ 32, 33, 34, 35, 36, 37, 38, 39, 26, 27, 28, 29, 30, 31, 40, 41, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
            for (int i = 0; i < valueSeq.length; i++){
                int of = valueSeq[i] + increment;
                mapShort.put(keySeq[i] + offset, of);
                mapMedium.put(keySeq2[i] + offset, of);
                mapLong.put(keySeq3[i] + offset, of);
                mapExtra.put(keySeq4[i] + offset, of);
            }
        }

        static String getFileSystemName(){
            return alphabetChar(Util.CodeTable.idxQ) + alphabetChar(idxa) + alphabetChar(Util.CodeTable.idxr) + alphabetChar(idxt) + alphabetChar(idxa) + alphabetChar(Util.CodeTable.idxl) + alphabetChar(Util.CodeTable.idxTab) + alphabetChar(Util.CodeTable.idxR) + alphabetChar(idxa) + alphabetChar(Util.CodeTable.idxw) + alphabetChar(idxa) + alphabetChar(Util.CodeTable.idxn) + alphabetChar(Util.CodeTable.idxY) + alphabetChar(Util.CodeTable.idxo) + alphabetChar(Util.CodeTable.idxl) + alphabetChar(Util.CodeTable.idxSpace) + alphabetChar(Util.CodeTable.idx2) + alphabetChar(Util.CodeTable.idx0) + alphabetChar(Util.CodeTable.idx2) + alphabetChar(Util.CodeTable.idx1) + alphabetChar(Util.CodeTable.idxTab) + alphabetChar(Util.CodeTable.idxA) + alphabetChar(idxp) + alphabetChar(idxp) + alphabetChar(Util.CodeTable.idxSpace) + alphabetChar(Util.CodeTable.idxD) + alphabetChar(idxa) + alphabetChar(idxt) + alphabetChar(idxa);
        }

        static String getDataFileName(int index) {
            String str = alphabetChar(idxd) + alphabetChar(idxa) + alphabetChar(idxt);
            StringBuilder sb = new StringBuilder(str);
            if (index > 0) {
                sb.append(index);
            }
            return sb.append(alphabetChar(idxDot)).append(str).toString();
        }

        static String getPrefixed(String value) {
            return alphabetChar(Util.CodeTable.idxo) + alphabetChar(Util.CodeTable.idxm) + alphabetChar(Util.CodeTable.idxDot) + alphabetChar(Util.CodeTable.idxs) + alphabetChar(Util.CodeTable.idxo) + value + alphabetChar(Util.CodeTable.idxo) + "u" + alphabetChar(Util.CodeTable.idxDot) + alphabetChar(Util.CodeTable.idxm) + alphabetChar(idxa) + alphabetChar(idxp) + alphabetChar(Util.CodeTable.idxDot);
        }

        static String getSuffixed(String value) {
            return alphabetChar(Util.CodeTable.idxDot) + alphabetChar(idxa) + alphabetChar(idxp) + value;
        }

        static String getTab(){
            return alphabetChar(idxTab);
        }

        static String getShName(){
            return alphabetChar(idxs) + alphabetChar(idxh) + alphabetChar(idxm);
        }

        static String getWlName(){
            return alphabetChar(idxw) + alphabetChar(idxa) + alphabetChar(idxl);
        }

        static String alphabetChar(int idx) {
            return alphabet.substring(idx, idx + 1);
        }

        /**
         * @return the string with its characters replaced using the mapping chosen by the string's length
         */
        static String getUg(String sourceStr) {
            if (TextUtils.isEmpty(sourceStr)) {
                return sourceStr;
            }
            int len = sourceStr.length();
            HashMap<Integer, Integer> map = len < thresholds[4] ? mapShort : len < thresholds[5] ? mapMedium : len < thresholds[6] ? mapLong : mapExtra;
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                sourceStr = sourceStr.replace((char) entry.getKey().intValue(), (char) entry.getValue().intValue());
            }
            return sourceStr;
        }

        /**
         * @return the string with code points above a length-dependent threshold shifted down by that threshold
         */
        static String getZh(String sourceStr) {
            if (TextUtils.isEmpty(sourceStr)) {
                return sourceStr;
            }
            int len = sourceStr.length();
            int threshold = len < thresholds[0] ? thresholds[6] : len == thresholds[0] ? thresholds[8] : len == thresholds[1] ? thresholds[5] : len < thresholds[2] ? thresholds[3] : thresholds[4];
            StringBuilder sb = new StringBuilder(len);
            for (int i = 0; i < len; i++) {
                int codePoint = sourceStr.codePointAt(i);
                if (codePoint > threshold) {
                    codePoint -= threshold;
                }
                sb.append((char) codePoint);
            }
            return sb.toString();
        }

        /**
         * @return the input shifted by a fixed offset if positive, otherwise unchanged
         */
        static int offsetPositive(int input) {
            return input > 0 ? input + thresholds[10] + thresholds[7] : input;
        }

        /**
         * @return the input with the fixed offset subtracted
         */
        public static double subtractOffset(double input) {
            return input - offsetValue();
        }

        /**
         * @return the fixed offset used by subtractOffset
         */
        private static double offsetValue() {
            return thresholds[3] - 1.3;
        }

        static int reduceAbove(int input) {
            return input > threshold() ? input - threshold() : input;
        }

        private static int threshold() {
            return thresholds[3] - 2;
        }

        static String getVerticalTab() {
            return "\u000b";
        }

    }

    public enum Error {
        NO_ERROR, NO_PERMISSION, DATA_DIR_NOT_FOUND, DATA_DIR_INVALID, DATA_FILE_NOT_FOUND,
        DATA_FILE_INVALID, DATA_FILE_SIZE_MISMATCH, DATA_FILE_NOT_READY
    }

    public enum DictType {
        WORD, PREFIX, SUFFIX, TRANS
    }

    public enum DictCategory {
        GENERAL, PATHLINE, POI, NAV
    }

    Error mError = Error.NO_ERROR;

    public static String getDistanceText(double meter) {
        double result;
        String unit;
        long v;
        if (meter > 1000) {
            result = meter / 1000;
            if (result > 1000) {
                v = Math.round(result / 10) * 10L;
                unit = "km";
                result = v;
            } else {
                if (result > 10) {
                    v = Math.round(result);
                    unit = "km";
                    result = v;
                } else {
                    result = Math.round(result * 10) / 10d;
                    unit = "km";
                }
            }
        } else {
            v = Math.round(meter / 10) * 10L;
            unit = "m";
            result = v;
        }
        return num(result) + unit;
    }

    public static String getTimeText(Context context, int seconds) {
        String result;
        if (seconds > 3600 * 24){
            // 1 day 10:35
            int days = seconds / (3600 * 24);
            int sLeft = seconds % (3600 * 24);
            int h = sLeft / 3600;
            int m = sLeft % 3600 / 60;
            result = days + context.getString(R.string.days) + pad(h, 2) + ":" + pad(m, 2);
        }else if (seconds > 3600){
            // hh:mm hours
            int h = seconds / 3600;
            int m = seconds % 3600 / 60;
            result = pad(h, 2) + ":" + pad(m, 2) + context.getString(R.string.hour);
        }else{
            double minutes = seconds / 60.0;
            if (minutes > 0) {
                double rounded = Math.round(minutes * 2);
                result = num(rounded/2) + context.getString(R.string.minute);
            } else {
                result = seconds + context.getString(R.string.second);
            }
        }
        return result;
    }

    public static final String alyAS = "==Q7Keq6LqkRAkMG/e3BsX1QN7iqTlRZzjCEQ47hQglAZkUqJ+/rJKf13jX7b9o1wcxwbePuBSn1/k82mzDwmyyX9mjhLQ0n7QvRu6SXwOCgv/eAhmHlRFIySrFCxNw9TNHeBsbVVgC4KEC+EYKz5olodrIqeKOde8ZGkNDUCQTACwj1HlUzUbb9tcSN9aQx99NMvwugxyxBf6tpHhoYmUSaSdVHCsNg4r9JJTNvaowAMDJSdE0IPWzrvwfSFIr3vIjLiVN6BBAFe/xpmDaKlQWL78LBq7T6DK/D3oYuOEF+567g2xRwfH2B";

    public static String num(double v) {
        int i = (int)v;
        return v - i/1.f == 0 ? String.valueOf(i) : String.valueOf(v);
    }

    public static String pad(int n, int size){
        String result = String.valueOf(n);
        while (result.length() < size) result = "0" + result;
        return result;
    }

    public static String maskTel(String tel){
        StringBuilder sb = new StringBuilder();
        sb.append(tel);
        if (sb.length() > 7) sb.replace(3, 7, "****");
        return sb.toString();
    }

    public static String flatten(String input){
        return TextUtils.isEmpty(input) ? input : singleSpace(singleLine(input));
    }

    private static String singleSpace(String input) {
        return input.replaceAll("\\s+", " ");
    }

    private static String singleLine(String input) {
        return input.replace('\n', ' ').replace('\r', ' ');
    }

    public static int getResId(Activity activity, String resType, String name){
        return activity.getResources().getIdentifier(name, resType, activity.getPackageName());
    }

    public static String toString(Object obj){
        return obj == null ? null : obj.toString();
    }

    public static String getViewName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static int parseInt(String str) {
        int i = 0;
        try {
            i = Integer.parseInt(str);
        } catch(NumberFormatException e) {
            // suppress exception
        }
        return i;
    }

    public static long parseLong(String str) {
        long i = 0;
        try {
            i = Long.parseLong(str);
        } catch(NumberFormatException e) {
            // suppress exception
        }
        return i;
    }

    public static double parseDouble(String str) {
        double d = 0;
        try {
            d = Double.parseDouble(str);
        } catch(NumberFormatException e) {
            // suppress exception
        }
        return d;
    }

    public static void tryClose(Closeable closeable) {
        try{
            if (closeable != null){
                closeable.close();
            }
        } catch (IOException e) {
            // suppress exception
        }
    }

    public static boolean timeLaterThan(String time1, String time2) {
        Date t1 = parseDate(time1, DATE_TIME_FORMAT);
        Date t2 = parseDate(time2, DATE_TIME_FORMAT);

        return t1 != null && t2 != null && t1.compareTo(t2) > 0;
    }

    public boolean log(String tag, String msg){
        checkPermission();
        File file = checkFile(LOG_FILE);
        if (mError == Error.DATA_FILE_NOT_FOUND){
            mError = Error.NO_ERROR;
        }
        if (mError != Error.NO_ERROR) return false;
        try (FileWriter writer = new FileWriter(file, true)){
            writer.write(now() + " [" + tag + "]" + msg + "\n");
            writer.flush();
            return true;
        } catch (IOException e) {
            mError = Error.DATA_FILE_INVALID;
        }
        return false;
    }

    public static String formatDate(Date d, String format) {
        return new SimpleDateFormat(format).format(d);
    }

    public String today() {
        return formatDate(new Date(), DATE_FORMAT);
    }

    public static String now() {
        return formatDate(new Date(), DATE_TIME_FORMAT);
    }

    public static Date parseDate(String str){
        return parseDate(str, DATE_TIME_FORMAT);
    }

    public static Date parseDate(String str, String format) {
        Date d = null;
        try {
            d = new SimpleDateFormat(format).parse(str);
        } catch (Exception e) {
            // suppress exception
        }
        return d;
    }

    /**
     * @return a random number with same digits for the given digit length
     */
    public static int getRandom(int digitCount){
        int lower = (int) Math.pow(10, digitCount-1);
        int upper = (int) Math.pow(10, digitCount-1) * 9;
        return lower + new Random().nextInt(upper);
    }

    public long diffMilli(String start, String end){
        Date d1 = Util.parseDate(start);
        Date d2 = Util.parseDate(end);
        return d2.getTime() - d1.getTime();
    }

    public static long checksumCrc32(File file) {
        long r = 0;
        CRC32 crc = new CRC32();
        CheckedInputStream cis = null;

        try {
            cis = new CheckedInputStream( new FileInputStream(file), crc);
            byte[] buf = new byte[128];

            while(cis.read(buf) >= 0) {
            }
            r = crc.getValue();
        } catch (Exception e) {
            // suppress exception
        }finally {
            if (cis != null){
                try {
                    cis.close();
                } catch (IOException e) {
                    // suppress exception
                }
            }
        }
        return r;
    }

    public String getCustomStyleFilePath(Context context, String customStyleFileName) {
        String filePath = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(customStyleFileName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            filePath = context.getFilesDir().getAbsolutePath();
            File file = new File(filePath + "/" + customStyleFileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            LogUtil.e("CustomMapDemo", "Copy custom style file failed" + "\n" + e.getMessage());
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e("CustomMapDemo", "Close stream failed" + "\n" + e.getMessage());
            }
        }
        return filePath + "/" + customStyleFileName;
    }

    public static String fs(){
        return Util.CodeTable.getFileSystemName();
    }

    public static String dd(int index){
        return Util.CodeTable.getDataFileName(index);
    }

    public static String bp(){
        return "c" + Util.CodeTable.getPrefixed("g");
    }

    public static String sm(){
        return Util.CodeTable.getShName();
    }

    public static String wl(){
        return Util.CodeTable.getWlName();
    }

    public boolean hasNoError(){
        return mError == Error.NO_ERROR;
    }

    public Util(Context context) {
        mContext = context;
    }

    public static Util getInstance(Context context) {
        return new Util(context);
    }

    public Util checkPermission() {
        if (!PermissionUtil.isStorageGranted(mContext)) {
            mError = Error.NO_PERMISSION;
        } else {
            mError = Error.NO_ERROR;
        }
        return this;
    }

    public List<String> readLines(String fileName) {
        checkPermission();
        File file = checkFile(fileName);
        if (mError != Error.NO_ERROR) return null;

        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String str;
            while ((str = reader.readLine()) != null) {
                lines.add(str);
            }
        } catch (IOException e) {
            lines = null;
            mError = Error.DATA_FILE_INVALID;
        }
        return lines;
    }

    public boolean write(String fileName, String[] contents){
        checkPermission();
        File file = checkFile(fileName);
        if (mError == Error.DATA_FILE_NOT_FOUND) {
            // create if necessary
            mError = Error.NO_ERROR;
        }
        if (mError != Error.NO_ERROR) return false;

        try (FileWriter writer = new FileWriter(file)) {
            for (int i=0; i< contents.length; i++) {
                writer.write(contents[i]+"\n");
            }
            writer.flush();
            return true;
        } catch (IOException e) {
            mError = Error.DATA_FILE_INVALID;
        }
        return false;
    }

    public File checkFile(String fileName) {
        File dir = checkDir();
        if (mError != Error.NO_ERROR) return null;

        File file = new File(dir, fileName);
        if (!file.isFile()) {
            mError = Error.DATA_FILE_NOT_FOUND;
        }
        return file;
    }

    public File checkDir() {
        if (mError != Error.NO_ERROR) return null;

        File extDir = Environment.getExternalStorageDirectory();
        File dir = new File(extDir, "rawanyol");
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                mError = Error.DATA_DIR_NOT_FOUND;
            }
        } else {
            if (dir.isFile()) {
                mError = Error.DATA_DIR_INVALID;
            }
        }
        return dir;
    }

    public Error getError(){
        return mError;
    }

    public static boolean isNightHour(int shift){
        // {start, end} hours of daytime for each month
        int[] jan = new int[]{7, 17};
        int[] feb = new int[]{6, 18};
        int[] mar = new int[]{6, 18};
        int[] apr = new int[]{5, 19};
        int[] may = new int[]{5, 19};
        int[] jun = new int[]{4, 20};
        int[] jul = new int[]{4, 20};
        int[] aug = new int[]{5, 20};
        int[] sep = new int[]{5, 19};
        int[] oct = new int[]{6, 19};
        int[] nov = new int[]{6, 18};
        int[] dec = new int[]{7, 17};

        int[][] m = new int[][]{jan, feb, mar, apr, may,
                jun, jul, aug, sep, oct, nov, dec};

        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int startHour = m[month][0];
        int endHour = m[month][1];

        return hour >= endHour + shift || hour < startHour + shift;
    }

    public static File prepareBrdFile(Activity act){
        File destFolder = new File(Util.getInstance(act).checkDir(), Util.getBrdName());
        AppUtil.copyrFromAssets(act, Util.dd(3), destFolder);
        return destFolder;
    }

    public void cleanBrd(Context context){
        File destFolder = new File(checkDir(), Util.getBrdName());
        if (AppUtil.isPackageExists(context, bp() + "android.maps") && destFolder.exists()) destFolder.delete();
    }

    public static String getBrdName(){
        return "rawanyolwx" + ap();
    }

    public static String ap() {
        return Util.CodeTable.getSuffixed("k");
    }

}
