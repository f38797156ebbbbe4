/*
 * Static debug logging gated by one global flag.
 */
package unnamed;

import android.util.Log;

/**
 * Debug log, written only while enabled is set (App.onCreate sets it).
 */
public class Logger {
    public static boolean enabled = false;
    private static final String TAG = "Logger";

    public static void log(String msg) {
        log(TAG, msg);
    }

    /**
     * String.valueOf turns a null tag or message into "null" before it reaches Log.d.
     */
    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
