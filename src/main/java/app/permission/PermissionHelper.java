/*
 * check returns PERMISSION_GRANTED or PERMISSION_DENIED; answers to request reach the activity's
 * onRequestPermissionsResult with request code 1.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

/** Checks and requests runtime permissions (request code 1). */
public final class PermissionHelper {
    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void request(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
