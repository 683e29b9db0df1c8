/*
 * Renders multi-line text into a Bitmap, and also converts between dp and px, parses unsigned ints
 * and reads screen size. textToBitmap splits the text on newlines and builds a PaintLine for each
 * line, with a fill paint and a white outline paint. It measures each line, then sizes the bitmap
 * to the widest line and the summed line heights. When a background colour is given, it adds
 * padding and draws a black-bordered rectangle behind the text, with rounded corners from Lollipop
 * on. Each line is drawn twice at the horizontal centre: outline first, fill on top.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /**
     * Created eagerly and returned by getInstance; the class keeps no per-call state, so sharing
     * one instance is harmless.
     */
    private static BitmapUtil sThis = new BitmapUtil();

    public static BitmapUtil getInstance() {
        return sThis;
    }

    /**
     * Passes bgColor 0, which means no background rectangle and no padding.
     */
    public Bitmap textToBitmap(String text, int textSize, int textColor, Context context) {
        return textToBitmap(text, textSize, textColor, context, 0);
    }

    /**
     * 绘制文本到图片
     *
     * @param text    文本
     * @param context Context
     */
    public Bitmap textToBitmap(String text, int textSize, int textColor, Context context, int bgColor) {
        // Null or empty text yields null, not an empty bitmap.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // split drops trailing empty strings, so "a\n\n" gives one line, while an inner empty line
        // still adds its full height. Text made only of newlines gives no lines, so without a
        // background width and height stay 0 and createBitmap throws IllegalArgumentException.
        String[] lines = text.split("\\n");
        final ArrayList<PaintLine> paintLines
                = new ArrayList<>(lines.length);
        int width = 0, height = 0;

        PaintLine p;
        for (String line : lines) {
            p = new PaintLine(line);
            // Each line gets fresh paints. fillMetrics must run after textPaint is set because it
            // reads that paint's ascent, descent and width. The outline's stroke width is not part
            // of the measured size.
            p.textPaint = getTextPaint(textSize, textColor, context);
            p.strokePaint = getStrokePaint(textSize, Color.WHITE, context);
            p.fillMetrics();

            width = Math.max(width, p.width);
            height += p.height;
            paintLines.add(p);
        }

        // Negative spacing in px, converted with px2dp below and scaled by the line's position so
        // lines overlap more the further down they are.
        final float expand = -13;

        int textX;
        int textY = 0;

        // Adds 19 px on each side and 15 px at top and bottom; textY starts at 15 so the first
        // line clears the top padding.
        if (bgColor != 0) {
            width += 38;
            height += 30;
            textY += 15;
        }

        // Pixels that are never drawn stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        if (bgColor != 0) {
            Paint bgFillPaint = new Paint();
            bgFillPaint.setStyle(Paint.Style.FILL);
            bgFillPaint.setColor(bgColor);
            bgFillPaint.setAntiAlias(true);
            Paint bgStrokePaint = new Paint();
            bgStrokePaint.setStyle(Paint.Style.STROKE);
            bgStrokePaint.setStrokeWidth(4);
            bgStrokePaint.setColor(Color.BLACK);
            // The float drawRoundRect overload needs API 21, so older devices get square corners.
            // The 4 px border is centred on the bitmap edge, so half of it is clipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int r = 21;
                canvas.drawRoundRect(0, 0, width, height, r, r, bgFillPaint);
                canvas.drawRoundRect(0, 0, width, height, r, r, bgStrokePaint);
            } else {
                canvas.drawRect(0, 0, width, height, bgFillPaint);
                canvas.drawRect(0, 0, width, height, bgStrokePaint);
            }
        }

        float expand2dp = px2dp(context, expand);
        int i = 0;
        for (PaintLine line : paintLines) {
            // Both paints use CENTER alignment, so x is the middle of the text and every line is
            // centred against the widest one.
            textX = width / 2;
            canvas.drawText(line.text, textX, line.baseline + textY, line.strokePaint);
            canvas.drawText(line.text, textX, line.baseline + textY, line.textPaint);
            textY += line.height + expand2dp * (++i);
        }
        return bitmap;
    }

    /**
     * Holds one line's text, its two paints and the metrics taken from the fill paint.
     */
    static class PaintLine {
        public final String text;
        Paint textPaint;
        Paint strokePaint;
        float baseline;
        int width;
        int height;

        PaintLine(String text) {
            this.text = text;
        }

        public void fillMetrics() {
            // Distance from the top of the line to its baseline; it is positive because it negates
            // the ascent.
            this.baseline = -textPaint.ascent(); // ascent is negative
            this.width = (int) (textPaint.measureText(text) + 0.5f); // round
            // Truncated to an int, while width above is rounded.
            this.height = (int) (baseline + textPaint.descent());
        }
    }

    private Paint getStrokePaint(int textSize, int color, Context context) {
        // Copies the fill settings (typeface, size, centre alignment) so the outline glyphs sit
        // exactly under the fill glyphs.
        Paint strokePaint = getTextPaint(textSize, color, context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(7);
        return strokePaint;
    }

    private Paint getTextPaint(int textSize, int color, Context context) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Font.get(context).typeface());
        // textSize is treated as dp and then shrunk by 1.5; for example, 30 at density 2 gives 60
        // px, then 40 px.
        float textSizePx = dp2px(context, textSize);
        textPaint.setTextSize(textSizePx / 1.5f);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    /**
     * Parses the string as an unsigned 32-bit value, so results above Integer.MAX_VALUE come back
     * as negative ints with the same bits. Null or empty input gives 0.
     */
    public static int parseUnsignedInt(String s, int radix) {
        if (s == null) {
            return 0;
        }
        if (s.length() == 0) {
            return 0;
        }
        int len = s.length();
        if (s.charAt(0) == '-') {
            throw new NumberFormatException(String.format("Illegal leading minus sign "
                    + "on unsigned string %s.", s));
        } else {
            // Up to 5 digits in any radix up to 36 (36^5 = 60466176), or up to 9 decimal digits,
            // always fits in an int.
            if (len <= 5 || // Integer.MAX_VALUE = 2147483647
                    (radix == 10 && len <= 9)) {
                return Integer.parseInt(s, radix);
            } else {
                // For example, "4294967295" parses to 0xFFFFFFFF with the high 32 bits clear and
                // returns -1, while "4294967296" sets bit 32 and is rejected. Long.parseLong
                // itself throws on bad digits.
                long ell = Long.parseLong(s, radix);
                if ((ell & 0xffffffff00000000L) == 0) {
                    return (int) ell;
                } else {
                    throw new NumberFormatException(String.format("String value %s exceeds "
                            + "range of unsigned int.", s));
                }
            }
        }
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dpVal   dp值
     * @return px值
     */
    public static int dp2px(Context context, float dpVal) {
        try {
            // Rounds half up for positive values. If reading resources throws, for example on a
            // null context, the dp value is returned truncated.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpVal * scale + 0.5f);
        } catch (Exception e) {
            return (int) dpVal;
        }
    }

    /**
     * px转dp
     *
     * @param context 上下文
     * @param pxVal   px值
     * @return dp值
     */
    public static int px2dp(Context context, float pxVal) {
        try {
            // Same rounding and fallback as dp2px, but divides by density.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxVal / scale + 0.5f);
        } catch (Exception e) {
            return (int) pxVal;
        }
    }

    /**
     * 获取手机宽度像素
     *
     * @param context 上下文
     * @return 宽度像素
     */
    public static int getPhoneWidthPixels(Context context) {
        // With no WindowManager, the blank DisplayMetrics is returned and the width reads as 0.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;

    }

    /**
     * 获取手机高度像素
     *
     * @param context 上下文
     * @return 高度像素
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;

    }
}
