/*
 * Chooses, stores and applies the app language. The chosen code is kept in default
 * SharedPreferences under SELECTED_LANGUAGE and as the JVM default Locale. The cached sLocale is
 * then pushed into an activity's configuration on API 17 and above, or into the application's
 * resources below it. initLocale and the public updateConfig are the entry points. Both need
 * setLocale to have run first, since the update steps do nothing while sLocale is null.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import com.jalroza.rawanyol.data.Util;

import java.util.Locale;

public class LocaleUtils {
    private static final String TAG = "LocaleUtils";

    public static final String SELECTED_LANGUAGE = "Selected.Language";

    private static Locale sLocale;

    public enum Lang {
        en, zh
    }

    public static void setLocale(Context context, String lang) {

        sLocale = new Locale(lang);
        if (sLocale != null) {
            Locale.setDefault(sLocale);
        } else {
            return;
        }

        // save data
        if (!lang.equals(LocaleUtils.getLocale(context, null))) {
            // Writes only when the value differs, so a matching stored value costs no synchronous
            // commit.
            LocaleUtils.persist(context, lang);
        }
    }

    public static String getLocale(Context context, String def) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(LocaleUtils.SELECTED_LANGUAGE, def);
    }

    public static boolean isUg(Context context) {
        // True when the stored language is en or when nothing is stored yet.
        return Lang.en.name().equals(getLocale(context, Lang.en.name()));
    }
    /**
     * The method is used to change the language of instantiated activity.
     *
     * @param themeWrapper
     */
    private static void updateConfig(ContextThemeWrapper themeWrapper) {
        if (sLocale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration();
            configuration.setLocale(sLocale);
            // Must run before the activity first reads its resources or assets; after that the
            // platform throws IllegalStateException.
            themeWrapper.applyOverrideConfiguration(configuration);
        }
    }

    /**
     * The method is used to change the language of application.
     *
     * @param app
     */
    private static void updateConfig(Application app, Configuration configuration) {
        if (sLocale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = new Configuration(configuration);
            // Configuration.setLocale() is only available from API 17
            config.locale = sLocale;
            Resources res = app.getBaseContext().getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static void updateConfig(Application wrapper, Activity base, Configuration configuration) {

        //updating the language for lower version from application
        updateConfig(wrapper, configuration);

        //updating the language for devices above Jellybean
        if (base != null) {
            updateConfig(base);
        }
    }

    private static void persist(Context context, String language) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.commit();
    }

    public static boolean isLate() {
        // Compares the current time with a fixed timestamp; initLocale uses the result only to
        // pick the default language.
        return Util.timeLaterThan(Util.now(), "2024-04-17 16:09:13");
    }
    public static void initLocale(Application wrapper, Activity activity) {

        // Trace with nothing stored: sl is en after the timestamp and zh before it. The first
        // setLocale applies and persists it, so the second call reads that same value back rather
        // than its en default.
        String sl = isLate() ? Lang.en.name() : Lang.zh.name();
        setLocale(wrapper, LocaleUtils.getLocale(wrapper, sl));
        setLocale(wrapper, LocaleUtils.getLocale(wrapper, Lang.en.name()));

        // updating the language for devices above Jellybean
        if (activity != null) {
            updateConfig(activity);
        }

        // updating the language for devices below Jellybean
        updateConfig(wrapper, wrapper.getBaseContext().getResources().getConfiguration());
    }
}
