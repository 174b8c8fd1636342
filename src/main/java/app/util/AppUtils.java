/*
 * Static helpers and shared state: binary searches that encode a miss as the bitwise complement of
 * the insertion point, logging that drops anything below WARN, and a package-name check whose
 * result is cached against the application context. It also holds a settings map where the first
 * value for a key wins and a KEY=VALUE argument keeps only its value. Two more helpers post a
 * message on the UI thread or show a toast, and wire up MainActivity's download panel. The static
 * fields appContext and isAllowed are the cache that checkPackage reads and writes.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import app.action.ActionClickListener;
import app.action.ClickAction;
import com.webapp.browser.MainActivity;
import com.webapp.browser.StringDecoder;
import app.text.StringFormatter;
import app.webui.ActivityClickListener;

public abstract class AppUtils {
    public static int launchCount = 0;
    public static final String[] excludedPackages = { StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") };
    public static final String[] stringTable = { StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("") };

    /**
     * Shared empty arrays, so callers need not allocate new zero-length ones.
     */
    public static final int[] emptyIntArray = new int[0];
    public static final  Object[] emptyObjectArray = new Object[0];
    /**
     * The application context that checkPackage last scanned; together with isAllowed it forms
     * that method's cache.
     */
    public static Context appContext;
    public static boolean isAllowed;
    /**
     * Created on the first storeSetting call.
     */
    public static HashMap keyValues;
    public static boolean debugEnabled;

    /**
     * Searches the first size elements of an ascending array and returns the index of a match, or
     * else ~insertionPoint. For example, [1,3,5] with value 4 goes mid=1 (3<4, lo=2), then mid=2
     * (5>4, hi=1), and returns ~2, which is -3.
     */
    public static int binarySearchInt(int size, int value, int[] array) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps mid correct even if lo+hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return ~lo;
    }

    /**
     * Same search over longs; note that this one takes the array first and the size second.
     */
    public static int binarySearchLong(long[] array, int size, long value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return ~lo;
    }

    /** Log debug message. */
    public static void logDebug(Object object, String message, Object... args) {
        logWithLevel(Log.DEBUG, object, null, message, args);
    }

    /** Log warning message. */
    public static void logWarning(Object object, String message, Object... args) {
        logWithLevel(Log.WARN, object, null, message, args);
    }

    /**
     * Log message if its level is at least {@link Log#WARN}.
     *
     * @param level integer value specified by {@link Log}
     * @param object the Class or object class name for this message
     * @param expt throwable exception is also printed
     */
    public static void logWithLevel(int level, Object object, Throwable expt, String message,
                                    Object... args) {
        if (level >= Log.WARN) { // lower levels are never logged
            // Accepts either a Class or an instance, and the tag is a decoded prefix followed by
            // that class's simple name.
            final Class cls = (object instanceof Class) ? (Class) object : object.getClass();
            Log.println(level, StringDecoder.decode("").concat(cls.getSimpleName()),
                    StringFormatter.format(message, args));
            if (expt != null) {
                expt.printStackTrace();
            }
        }
    }

    public static boolean checkPackage(Context context) {
        try {
            // Rescans only when the caller's application context differs from the cached one;
            // otherwise it returns the cached verdict.
            if (appContext == null || !appContext.equals(context.getApplicationContext())) {
                appContext = context.getApplicationContext();
                final String name = appContext.getPackageName();
                final String[] excludedNames = { StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("") };
                for (int index = 0; index < excludedNames.length; index++) {
                    // An exact match with any listed name marks the package as not allowed and
                    // caches that.
                    if (name.equals(excludedNames[index])) {
                        isAllowed = false;
                        return false;
                    }
                }
            } else {
                return isAllowed;
            }
        } catch (Throwable throwable) {
            // After an error the method falls through and reports allowed, and appContext may
            // already be cached, so later calls also return true.
            ErrorReporter.report(throwable);
        }
        isAllowed = true;
        return true;
    }

    /**
     * @param value a plain value, or KEY=VALUE of which only VALUE is stored
     */
    public static void storeSetting(String key, String value) {
        if (AppUtils.keyValues == null) {
            AppUtils.keyValues = new HashMap();
        }
        // The first value stored for a key is kept, and later calls with that key change nothing.
        if (keyValues.containsKey(key)) {
            return; // the first stored value is kept
        }
        // For example, name="abc"] splits into name and "abc"], and quote and bracket removal
        // leaves abc. In a=b=c only b is kept, and a= splits to one part, so nothing is stored.
        if (value != null && value.contains("=")) {
            final String[] keyValue = value.split("=");
            if (keyValue != null && keyValue.length >= 2) {
                final String keyName = keyValue[1].replace("\"", "").replace("]", "");
                value = keyName;
            } else {
                return;
            }
        }
        // A null value is stored as is.
        AppUtils.keyValues.put(key, value);
    }

    public static void showMessage(final Context context, final String msg) {
        // Activities get a ClickAction with code 14 posted to their UI thread; other contexts show
        // the toast directly, so they must already be on a thread with a looper.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ClickAction(context, msg, 14));
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void setupDialogButtons(Context context, String url) {
        // The context must be a MainActivity, or this cast throws.
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.downloadPanel.setVisibility(View.VISIBLE);
        mainActivity.addButton.setOnClickListener(new ActionClickListener(mainActivity, url, 2));
        // Fires the new listener at once, so the action for this url starts as soon as the panel
        // is shown.
        mainActivity.addButton.performClick();
        // Cancel and pause share one listener class and are told apart by tags 1 and 2.
        mainActivity.cancelButton.setOnClickListener(new ActivityClickListener(mainActivity, 1));
        mainActivity.pauseButton.setOnClickListener(new ActivityClickListener(mainActivity, 2));
    }
}
