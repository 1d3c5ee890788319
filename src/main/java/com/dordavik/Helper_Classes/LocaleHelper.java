package com.dordavik.Helper_Classes;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app's language under "Language" in the private "user_token" preferences, the key the
 * screens read and write, and applies it to a Context.
 */
public class LocaleHelper {

    /** Wraps the base context of a screen in the saved language. */
    public static Context onAttach(Context context) {
        return updateResources(context, getLanguage(context));
    }

    /** The saved language, "en" when none is saved. */
    public static String getLanguage(Context context) {
        return context.getSharedPreferences("user_token", Context.MODE_PRIVATE).getString("Language", "en");
    }

    /** Saves the language and applies it to the given context. */
    public static Context setLocale(Context context, String language) {
        context.getSharedPreferences("user_token", Context.MODE_PRIVATE).edit().putString("Language", language).apply();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
