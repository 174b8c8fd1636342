/*
 * Both methods forward to android.util.Log with the caller's tag, at INFO and ERROR level
 * respectively.
 */
package app.util;

import android.util.Log;

/** The app's log lines. */
public final class AppLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
