// Stand-in for the X5 core installer's storage check; not the real engine.
package app.tbs;

import android.content.Context;

public final class StorageUtil {
    public static boolean hasExternal(Context context) {
        return context.getExternalFilesDir(null) != null;
    }
}
