/*
 * Reads and writes settings in one private SharedPreferences file, choosing the typed getter or
 * setter from the runtime class of the value passed. The plain getters default to "" and 0. getKey
 * and put handle Integer, Long, Boolean and Float and treat anything else as a String.
 */
package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, all in one file.
 */
public class SpUtils {
    private static final String FILE_NAME = "sp_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStr(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    /**
     * Returns the stored value of defaultValue's type, or defaultValue when unset.
     */
    public static Object getKey(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The default's class picks the getter, so a stored Long must be read with a Long default
        // such as 0L, because an int 0 calls getInt instead.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default reaches this line and is passed to getString as null.
        return sp.getString(key, (String) defaultValue);
    }

    /**
     * Stores value by its type: String, Integer, Long, Boolean or Float.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background and returns at once, and reads in the same
        // process see the new value immediately.
        editor.apply();
    }
}
