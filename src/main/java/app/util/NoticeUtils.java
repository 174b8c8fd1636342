package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

import app.info.VersionInfo;
import com.webapp.browser.MainActivity;
import com.webapp.browser.StringDecoder;

/**
 * The notice dialog and its reminder time.
 */
public final class NoticeUtils {
    /** Shows the notice and keeps the next reminder time, {@code times} hours from now. */
    public static void showNotice(MainActivity activity, String message, String times) {
        long next = System.currentTimeMillis() + Long.parseLong(times.trim()) * DateUtils.HOUR_IN_MILLIS;
        activity.getPreferences(Context.MODE_PRIVATE).edit().putString(StringDecoder.decode(""), new Date(next).toGMTString()).apply();
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** The code of the notice: the app's version. */
    public static String getCode(MainActivity activity) {
        return String.valueOf(VersionInfo.versionCode);
    }
}
