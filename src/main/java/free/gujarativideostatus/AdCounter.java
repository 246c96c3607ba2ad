package free.gujarativideostatus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad values kept across starts in their own SharedPreferences file. init must run first; the
 * Application does it in onCreate.
 */
public class AdCounter {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("AdCounter", Context.MODE_PRIVATE);
    }

    /**
     * 1 until a value is stored, so the first ad takes the Google path.
     */
    public static int getValue(AdKey key) {
        return prefs.getInt(key.name(), 1);
    }

    public static void setValue(AdKey key, int value) {
        prefs.edit().putInt(key.name(), value).apply();
    }
}
