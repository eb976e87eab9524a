package com.galtelor.loaderdozer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's preferences file "OnGOPref". init must run before the first read or
 * write; it may run any number of times.
 */
public class SharedPref {

    private static final String PREF_FILE = "OnGOPref";
    private static SharedPreferences mSharedPref;

    private SharedPref() {
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context's instance is the one every screen and service shares.
            mSharedPref = context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        }
    }

    public static String read(String key, String defValue) {
        if (mSharedPref == null) {
            return defValue;
        }
        return mSharedPref.getString(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        if (mSharedPref == null) {
            return defValue;
        }
        return mSharedPref.getBoolean(key, defValue);
    }

    public static void write(String key, String value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    public static void write(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }
}
