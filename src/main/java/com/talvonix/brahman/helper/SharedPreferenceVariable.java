/*
 * Reads and writes string values in one private SharedPreferences file, opened by PREF_NAME on
 * each call; writes use commit, so they are stored before the call returns.
 */
package com.talvonix.brahman.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, all strings in one SharedPreferences file. A missing key reads as "".
 */
public class SharedPreferenceVariable {

    /**
     * Every stored value, the token included, lives under this file name, so changing it leaves
     * earlier values unread.
     */
    private static final String PREF_NAME = "RathoreSamaaj";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String loadSavedPreferences(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void deletePreferenceData(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static void ClearSharePref(Context context) {
        prefs(context).edit().clear().commit();
    }
}
