package com.zenvalin.magazine.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language the app forces (settings appLanguage) instead of the device's. The forced
 * language is kept in the default preferences, so the next start applies it from
 * attachBaseContext, before any resource is read.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "com.zenvalin.magazine.SELECTED_LANGUAGE";

    /**
     * The context to attach: the given one with the kept language applied, or the given one
     * itself when no language was forced.
     */
    public static Context onAttach(Context context) {
        String language = getPersistedLanguage(context);
        if (language == null || language.length() == 0) {
            return context;
        }

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        }

        // Before API 17 there is no configuration context: the resources are updated in place.
        configuration.locale = locale;
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Keeps the language and applies it to the context's resources at once.
     */
    public static void forceLanguage(Context context, String language) {
        persistLanguage(context, language);

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static String getPersistedLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, null);
    }

    private static void persistLanguage(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }
}
