/*
 * Thin static wrappers that pass the tag and message straight to Log at verbose, debug and info
 * level, with no filtering.
 */
package unnamed;

import android.util.Log;

public class AppLog {

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
