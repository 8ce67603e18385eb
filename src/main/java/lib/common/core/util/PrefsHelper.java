/*
 * Each method reaches the app's default SharedPreferences through the application context, so
 * passing an Activity does not tie the preferences to it. Each save writes one key with apply(),
 * which updates the in-memory values at once and writes to disk in the background, so a get
 * straight afterwards sees the new value. The getters return the given default when the key is
 * absent.
 */
package lib.common.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Reads and writes values in the app's default shared preferences. */
public class PrefsHelper {

    private static SharedPreferences prefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
    }

    public static void save(String key, boolean value, Context c) {
        prefs(c).edit().putBoolean(key, value).apply();
    }

    public static void save(String key, String value, Context c) {
        prefs(c).edit().putString(key, value).apply();
    }

    /**
     * The overload is picked by the argument's Java type: save(k, 5, c) stores an int and save(k,
     * 5L, c) a long, and reading a key back with the other type's getter throws
     * ClassCastException.
     */
    public static void save(String key, long value, Context c) {
        prefs(c).edit().putLong(key, value).apply();
    }

    public static void save(String key, int value, Context c) {
        prefs(c).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, Context c, boolean def) {
        return prefs(c).getBoolean(key, def);
    }

    public static String getString(String key, Context c, String def) {
        return prefs(c).getString(key, def);
    }

    public static int getInt(String key, Context c, int def) {
        return prefs(c).getInt(key, def);
    }

    public static long getLong(String key, Context c, long def) {
        return prefs(c).getLong(key, def);
    }

    public static boolean contains(String key, Context c) {
        return prefs(c).contains(key);
    }
}
