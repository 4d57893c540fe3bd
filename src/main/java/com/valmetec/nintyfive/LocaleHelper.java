/*
 * Stores the app's language choice in the app_settings preferences and applies it to a context.
 * setLocale(Context) reads the saved code and delegates to setLocale(Context, String). That method
 * also changes the process-wide default Locale and returns a newly configured context for
 * attachBaseContext. Name and code are stored side by side, and two switches convert between the
 * eight supported names and codes, falling back to English.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Utility class to manage app language/locale settings
 */
public class LocaleHelper {

    /**
     * Apply the saved language to a context
     * Call this in attachBaseContext() of each activity
     */
    public static Context setLocale(Context context) {
        String languageCode = getSavedLanguageCode(context);
        return setLocale(context, languageCode);
    }

    /**
     * Set locale by language code
     */
    public static Context setLocale(Context context, String languageCode) {
        // forLanguageTag turns a tag such as "hi" into a Locale; setDefault changes the default
        // for the whole process, not only the returned context.
        Locale locale = Locale.forLanguageTag(languageCode);
        Locale.setDefault(locale);

        // Copies the current configuration so only the locale differs and the original context
        // keeps its resources; the returned context takes effect only where it replaces the
        // original, as in attachBaseContext.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);

        return context.createConfigurationContext(config);
    }

    /**
     * Get saved language name (e.g., "English", "Hindi")
     */
    public static String getSavedLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // Name and code are separate keys that match only when saveLanguage writes them together;
        // the defaults are English and "en".
        return prefs.getString("selected_language", "English");
    }

    /**
     * Get saved language code (e.g., "en", "hi")
     */
    public static String getSavedLanguageCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        return prefs.getString("language_code", "en");
    }

    /**
     * Save language preference
     */
    public static void saveLanguage(Context context, String language, String languageCode) {
        SharedPreferences prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        // Writes both keys in one edit; apply saves in the background.
        prefs.edit()
                .putString("selected_language", language)
                .putString("language_code", languageCode)
                .apply();
    }

    /**
     * Convert language name to language code
     */
    public static String getLanguageCode(String languageName) {
        // Maps the eight known names; any other name gives "en", and a null name throws
        // NullPointerException from the string switch.
        switch (languageName) {
            case "English": return "en";
            case "Hindi": return "hi";
            case "Urdu": return "ur";
            case "Kannada": return "kn";
            case "Tamil": return "ta";
            case "Telugu": return "te";
            case "Marathi": return "mr";
            case "Gujarati": return "gu";
            default: return "en";
        }
    }

    /**
     * Convert language code to language name
     */
    public static String getLanguageName(String languageCode) {
        // Inverse of getLanguageCode over the same eight pairs, falling back to English.
        switch (languageCode) {
            case "en": return "English";
            case "hi": return "Hindi";
            case "ur": return "Urdu";
            case "kn": return "Kannada";
            case "ta": return "Tamil";
            case "te": return "Telugu";
            case "mr": return "Marathi";
            case "gu": return "Gujarati";
            default: return "English";
        }
    }
}
