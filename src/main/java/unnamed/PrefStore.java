/*
 * Wraps one private SharedPreferences file named by NAME, fetched through the app Context on each
 * call. Writes use apply, so they are visible to reads at once, while the disk write finishes in
 * the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The app's one preferences file. getString returns "" for a key that was never written.
 */
public class PrefStore {
    private static final String NAME = "prefs";
    private static final PrefStore instance = new PrefStore();

    public static PrefStore getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Shorthand for getBoolean with false as the default.
     */
    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    /**
     * Alias of putBoolean under the same key space.
     */
    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
