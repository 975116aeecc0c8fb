/*
 * Stores and reads values in the private "share_data" preferences file, choosing the typed
 * SharedPreferences call from the value's class, or from the default's class when reading.
 * Booleans and Longs keep their type; anything else, Integer included, is stored and read back as
 * a String.
 */
package com.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads values in one SharedPreferences file, by the type of the value or default.
 */
public class SPUtil {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // An Integer 5 is stored as "5", and a null value as the string "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // get right after put sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default reads a String: after put(ctx, k, 5), get(ctx, k, 7) returns "5", not
        // 5. A key stored as a Boolean or Long makes getString throw ClassCastException.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
