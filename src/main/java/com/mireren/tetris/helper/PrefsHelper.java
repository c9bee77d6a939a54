/*
 * Reads values from SharedPreferences. getPref chooses the typed getter from the runtime type of
 * the default value, while getBooleanPref reads a different preference file, so keys stored in one
 * file are not visible to the other method.
 */
package com.mireren.tetris.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
    private static String prefsName = "kssdk_demo";
    
    public static Object getPref(Context context, String key, Object defValue)
    {
        SharedPreferences pref = context.getSharedPreferences("share_data",
                Activity.MODE_PRIVATE);
        if (defValue instanceof String)
        {
            return pref.getString(key, (String) defValue);
        }
        if (defValue instanceof Integer)
        {
            return pref.getInt(key, (Integer) defValue);
        }
        if (defValue instanceof Boolean)
        {
            return pref.getBoolean(key, (Boolean) defValue);
        }
        if (defValue instanceof Float)
        {
            return pref.getFloat(key, (Float) defValue);
        }
        if (defValue instanceof Long)
        {
            return pref.getLong(key, (Long) defValue);
        }
        // Reached when defValue is null or of an unsupported type such as Double; no lookup is
        // made.
        return null;
    }
    
    public static boolean getBooleanPref(Context context, String key,
            boolean defValue)
    {
        SharedPreferences pref = context.getSharedPreferences(prefsName,
                Activity.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }
}
