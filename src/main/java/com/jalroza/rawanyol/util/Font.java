/*
 * Applies a typeface loaded from the app's assets to a single TextView or to every TextView inside
 * a view tree, optionally also setting the text colour. A shared instance comes from get. The
 * public helpers fall back to the current default font, which setDefaultFont changes for later
 * calls only. Every path ends in setFontAndColor, which reloads the typeface from assets on each
 * call.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class Font {
    public static final String ALKATIP_TOR_TOM = "ALKATIPTorTom.ttf";
    public static final String ALKATIPUI = "ALKATIPUI.ttf";
    /**
     * Sentinel meaning the text colour is left unchanged, so a colour whose int value is -100 can
     * never be applied.
     */
    private static final int COLOR_NULL = -100;
    private static Font sThis;

    private String mDefaultFont =  ALKATIPUI;
    private final Context mContext;

    public Font(Context context) {
        // Holding the application context keeps the shared instance from holding on to an
        // activity.
        mContext = context.getApplicationContext();
    }

    public Typeface typeface() {
        return typeface(mDefaultFont);
    }

    private Typeface typeface(String fontName) {
        return Typeface.createFromAsset(mContext.getAssets(), fontName);
    }

    public String getDefaultFont() {
        return mDefaultFont;
    }

    public void setDefaultFont(String defaultFont) {
        this.mDefaultFont = defaultFont;
    }

    public static Font get(Context context) {
        if (sThis == null) {
            sThis = new Font(context);
        }

        return sThis;
    }

    public void setFont(TextView textView) {
        setFont(textView, mDefaultFont);
    }

    public void setFontRecursive(ViewGroup viewTree) {
        setFontRecursive(viewTree, mDefaultFont);
    }

    public void setFontAndColor(Toolbar viewTree, int color) {
        setFontAndColorRecursive(viewTree, mDefaultFont, color);
    }

    public void setFont(TextView textView, String fontName) {
        setFontAndColor(textView, fontName, COLOR_NULL);
    }

    private void setFontRecursive(ViewGroup viewTree, String fontName) {
        setFontAndColorRecursive(viewTree,fontName, COLOR_NULL);
    }

    private void setFontAndColorRecursive(ViewGroup viewTree, String fontName, int color) {

        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);

            // ViewGroups are descended into before the TextView check, so TextViews nested at any
            // depth, such as a Toolbar's title, are reached.
            if (child instanceof ViewGroup) {
                setFontAndColorRecursive((ViewGroup) child, fontName, color);
            } else if (child instanceof TextView) {
                setFontAndColor((TextView) child, fontName, color);
            }
        }
    }



    private void setFontAndColor(TextView textView, String fontName, int color) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(typeface(fontName));
        if (color != COLOR_NULL) {
            textView.setTextColor(color);
        }
    }

    public static void setFontRecursive(Activity activity) {
        // Starts from the root of the window's view tree, so views outside the content area are
        // included too.
        ViewGroup viewTree = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
        Font.get(activity).setFontRecursive(viewTree);
    }

    public static void setFontRecursive(Fragment fragment) {
        // Requires the fragment's view to exist; getView is null before it is created or after it
        // is destroyed.
        ViewGroup viewTree = (ViewGroup) fragment.getView();
        Font.get(fragment.getContext()).setFontRecursive(viewTree);
    }

}
