// Stand-in for the support library's obfuscated permission helper, over the platform's permission calls.
package o;

import android.app.Activity;
import android.content.Context;

public class f_2 {
    /** Checks a permission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** Requests permissions with request code 1. */
    public static void b(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
