/*
 * Logs at ERROR under tag ErrorReporter with the stack trace; null prints as "null".
 */
package app.util;

import android.util.Log;

/**
 * Logs errors.
 */
public final class ErrorReporter {
    public static void report(Throwable t) {
        Log.e("ErrorReporter", String.valueOf(t), t);
    }
}
