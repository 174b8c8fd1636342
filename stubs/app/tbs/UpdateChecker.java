// Stand-in for the X5 core installer: copies a core file into an app folder and records the install in plain files and preferences; not the real engine.
package app.tbs;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.locks.ReentrantLock;

import app.util.AppConfig;

public final class UpdateChecker {
    public static final ReentrantLock checkLock = new ReentrantLock();
    public static final ReentrantLock installLock = new ReentrantLock();
    private static UpdateChecker instance;
    public boolean mInstallActivity;
    private FileOutputStream lockStream;
    private FileLock lock;

    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /** Numbered core folders; 0 is the install folder. */
    public static File getDir(Context context, int index) {
        return context.getDir("core" + index, Context.MODE_PRIVATE);
    }

    public static File getInstallDir(Context context) {
        return getDir(context, 0);
    }

    private static File coreFile(Context context) {
        return new File(getInstallDir(context), "core.apk");
    }

    /** Blocked when the install folder cannot be written. */
    public static boolean isBlocked(Context context) {
        return !getInstallDir(context).canWrite();
    }

    /** The version the install recorded, 0 when no core file is installed. */
    public static int getCoreVersion(Context context) {
        StartupTask.getInstance(context);
        return coreFile(context).isFile() ? StartupTask.getInt("core_version") : 0;
    }

    public static boolean installFromFile(Context context, File file) {
        try {
            Files.copy(file.toPath(), coreFile(context).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    static boolean install(Context context, File file, int version) {
        if (!installFromFile(context, file)) {
            return false;
        }
        setInstalled(context, true);
        StartupTask.getInstance(context);
        StartupTask.setState(version, 2);
        return true;
    }

    public static void setInstalled(Context context, boolean installed) {
        SharedPrefsManager prefs = SharedPrefsManager.getInstance(context);
        prefs.data.put("installed", installed);
        prefs.save();
    }

    public static void clearCore(Context context) {
        AppConfig.deleteRecursive(getInstallDir(context), true, false);
        setInstalled(context, false);
    }

    /** Clears the core and its install record. */
    public static void deleteOld(Context context) {
        clearCore(context);
        StartupTask.getInstance(context);
        StartupTask.setState(0, -1);
    }

    public static void deleteFile(String path, Context context) {
        new File(path).delete();
    }

    /** Installs the core another app context holds. */
    public static void retry(UpdateChecker checker, Context context, Context host, Integer version) {
        install(context, coreFile(host), version);
    }

    /** The last install code recorded. */
    public static int getStatusCode(Context context) {
        return SharedPrefsManager.getInstance(context).prefs.getInt("last_code", 0);
    }

    /** Takes the install file lock for this checker; false when another holds it. */
    public boolean canInstall(Context context) {
        FileOutputStream out = AppConfig.openLockFile(context, "install");
        FileLock held = AppConfig.lockFile(out);
        if (held == null) {
            AppConfig.unlockFile(null, out);
            return false;
        }
        lockStream = out;
        lock = held;
        return true;
    }

    public void finish() {
        AppConfig.unlockFile(lock, lockStream);
        lock = null;
        lockStream = null;
    }

    /** Installs the file at args "path" as core version args "version". */
    public void startInstall(Context context, Bundle args) {
        install(context, new File(args.getString("path")), args.getInt("version"));
    }

    /** Ready when the installed core file is a readable package. */
    public boolean checkCoreReady(Context context) {
        return context.getPackageManager().getPackageArchiveInfo(coreFile(context).getPath(), 0) != null;
    }
}
