/*
 * Keeps the user's chosen language in the private CalafellPreferences store under languageKey, and
 * applies it to the app's Resources configuration. checkAndSetLocale re-applies a saved choice and
 * reports whether one existed. changeLocaleLanguage both saves and applies a code, so it is also
 * where the choice is written. getUserLocale reads the saved code, with en_US when none is stored.
 * getLocale reports only the country of the current configuration.
 */
package cat.calafell.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class LocaleUtil {

    private static final String TAG = "LocaleUtil";

    public boolean checkAndSetLocale(Context context) {

        boolean languageKeyFound = false;

        // Carga de preferencias
        SharedPreferences settings =
                context.getSharedPreferences("CalafellPreferences", Activity.MODE_PRIVATE);

        // Returns false and changes nothing when no language was ever saved, so the configuration
        // keeps the system locale.
        if (settings.contains("languageKey")) {

            Log.d(TAG, "---- Cargando idioma de preferencias... ---");

            // Goes through changeLocaleLanguage, which also writes the same value back to the
            // preferences before applying it.
            changeLocaleLanguage(context, settings.getString("languageKey", "en_US"));
            languageKeyFound = true;

        } else {
            Log.d(TAG, "---- No hay idioma definido en preferencias, usamos default ---");

        }

        return languageKeyFound;
    }

    public void changeLocaleLanguage(Context context, String lang) {

        // Preferencias idioma
        SharedPreferences settings =
                context.getSharedPreferences("CalafellPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("languageKey", lang);
        // commit writes synchronously, so the value is stored before the configuration is changed
        // below.
        editor.commit();

        // Cambio de idioma
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // lang is split at "_" into language and country: "ca_CA" gives language "ca", which the
        // values-ca resources match. A plain code such as "ca" keeps no country.
        String[] parts = lang.split("_");
        conf.locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(lang);
        // Applies the new locale to this Resources object, and later resource lookups through it
        // use that language.
        res.updateConfiguration(conf, dm);

        Log.d(TAG, "---- Selección idioma cambiada a " + lang);
    }

    public String getUserLocale(Context context) {

        String userLocale;
        SharedPreferences settings =
                context.getSharedPreferences("CalafellPreferences", Activity.MODE_PRIVATE);

        // Idioma guardado en preferencias (o el por defecto)
        if (settings.contains("languageKey")) {
            userLocale = settings.getString("languageKey", "en_US");
        } else {
            // en_US is also what changeLocaleLanguage would turn into language "en" and country
            // "US".
            userLocale = "en_US";
        }

        return userLocale;

    }

    public String getLocale(Context context) {

        String localeCountry;

        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale;

        sysLocale = config.locale; // Obtenemos el locale del sistema
        // The result can be "". For example, after changeLocaleLanguage("ca") the locale has no
        // country, while "ca_ES" would give "ES".
        localeCountry = sysLocale.getCountry(); // Obtenemos el país

        Log.d(TAG, "---- Locale del sistema: " + localeCountry);

        return localeCountry;
    }

}
