/*
 * Locale.US keeps number formatting, such as the decimal point, the same on every device locale.
 */
package app.text;

import java.util.Locale;

/** Formats log messages. */
public final class StringFormatter {
    public static String format(String message, Object... args) {
        return String.format(Locale.US, message, args);
    }
}
