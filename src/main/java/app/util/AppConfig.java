package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

/**
 * The app's settings. Addresses point at this machine; tests and builds may set any field.
 */
public final class AppConfig {
    // screen
    public static boolean portrait = true;
    public static boolean fullScreen = false;
    public static boolean allowScreenshot = true;
    public static String statusBarColor = "#3F51B5";
    public static boolean showSearchBar = true;
    public static boolean showNavigationBar = true;
    public static boolean pullToRefresh = false;

    // welcome and agreement
    public static boolean showWelcome = true;
    public static boolean showCountdown = true;
    public static boolean requireAgreement = true;
    // the welcome screen shows the site when it ends; with showWelcome off, set this off too
    public static boolean skipShowWebsite = true;
    public static String lawUrl = "http://127.0.0.1:8080/law.html";
    public static String privacyUrl = "http://127.0.0.1:8080/privacy.html";

    // site
    public static String homeUrl = "http://127.0.0.1:8080/";
    public static String urlWhitelist = "";
    public static String customJs = "";
    public static boolean pageScriptDisabled = false;
    public static boolean useScriptVariant = false;
    public static boolean disableLongClick = false;
    public static boolean longPressMenuEnabled = true;
    public static boolean downloadEnabled = true;
    public static boolean backKeyNavigates = true;
    public static boolean confirmOnExit = false;

    // update
    public static boolean showUpdateDialog = false;
    public static String updateMessage = "";
    public static String updateUrl = "http://127.0.0.1:8080/app.apk";
    public static boolean updateOptional = true;
    public static boolean checkUpdate = false;
    public static String updateCheckUrls = "http://127.0.0.1:8080/version.xml";
    public static boolean md5Check = false;

    // notice
    public static boolean noticeEnabled = false;
    public static String noticeMessage = "";
    public static String noticeTimes = "1";

    // services and permissions
    public static String umengKey = "";
    public static boolean requestPermissions = true;
    public static String permissionSwitches = "true,false,false";

    /** Ready when the app's files folder has at least 5 MB free. */
    public static boolean isReady(Context context) {
        return context.getFilesDir().getUsableSpace() >= 5L << 20;
    }

    /** Deletes file and what it holds; keepRoot keeps file itself, keepDirs deletes files only. */
    public static void deleteRecursive(File file, boolean keepRoot, boolean keepDirs) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child, false, keepDirs);
            }
        }
        if (!keepRoot && !(keepDirs && file.isDirectory())) {
            file.delete();
        }
    }

    /** Opens the lock file name + ".lock" in the app's files folder, or null. */
    public static FileOutputStream openLockFile(Context context, String name) {
        try {
            return new FileOutputStream(new File(context.getFilesDir(), name + ".lock"));
        } catch (IOException e) {
            return null;
        }
    }

    /** A lock on the file, or null when it is held elsewhere. */
    public static FileLock lockFile(FileOutputStream out) {
        try {
            return out.getChannel().tryLock();
        } catch (Exception e) {
            return null;
        }
    }

    public static void unlockFile(FileLock lock, FileOutputStream out) {
        try {
            if (lock != null) {
                lock.release();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
