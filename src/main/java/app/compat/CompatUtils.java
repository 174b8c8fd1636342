/*
 * Two static wrappers: one sets the text direction heuristic on a StaticLayout builder, and the
 * other asks MainActivity for runtime permissions under the fixed request code 100.
 */
package app.compat;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

import com.webapp.browser.MainActivity;

public abstract class CompatUtils {
    public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
    }

    public static void requestPermissions(MainActivity activity, String[] permissions) {
        activity.requestPermissions(permissions, 100);
    }
}
