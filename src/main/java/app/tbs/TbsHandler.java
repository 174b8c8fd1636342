/*
 * Routes Handler messages by a fixed mode. Mode 0 forwards install and cleanup requests to a
 * TbsManager. Mode 1 runs an UpdateChecker through a staged core install. Every other mode,
 * including the 2 set by the MainActivity constructor, builds the activity's web view. The mode-1
 * install calls StartupTask.setState with stages 0, 1 and 2 as it advances, and a stage count read
 * at the start of each run chooses which of those steps run. Two static UpdateChecker locks make
 * an overlapping request give up rather than run alongside another, and SharedPrefsManager.record
 * codes mark how far each attempt got.
 */
package app.tbs;

import app.res.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import app.browser.BrowserView;
import com.webapp.browser.MainActivity;
import com.webapp.browser.StringDecoder;
import com.webapp.browser.container.ExtWebContainer;
import com.webapp.browser.webview.ExtWebViewAdapter;
import com.webapp.browser.webview.SystemWebView;
import app.reflect.ReflectUtil;
import app.update.WebLongClickListener;
import app.util.AppConfig;
import app.util.AppLog;
import app.util.TimeUtil;
import app.webui.DelayedCheckTask;
import app.webui.DownloadStartListener;
import app.webui.PageWebClient;
import app.webui.UrlInterceptor;
import app.webui.WebViewLongClickListener;

/**
 * The type of target must match mode: TbsManager for 0, UpdateChecker for 1, MainActivity for
 * anything else. A mismatch surfaces as a ClassCastException inside handleMessage.
 */
public final class TbsHandler
        extends Handler {
    /**
     * Chosen once at construction; it selects the dispatch branch in handleMessage for every
     * message this handler receives.
     */
    public final int mode;
    /**
     * Receiver of the work. It is cast according to mode on each message, so it is never checked
     * against the mode up front.
     */
    public final Object target;

    /**
     * Binds to the given looper, so all message handling for modes 0 and 1 runs on that looper's
     * thread.
     */
    public TbsHandler(Object target, Looper looper, int mode) {
        super(looper);
        this.mode = mode;
        this.target = target;
    }

    /**
     * Dispatches on mode first and msg.what second. Unknown what values in modes 0 and 1 fall
     * through silently. Only the what == 4 branch of mode 1 calls the superclass, and
     * handleWebMessage does so for every non-zero what.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                switch (msg.what) {
                    // Install request. The task travels in msg.obj and an int parameter in arg1;
                    // any other obj type is ignored.
                    case 600:
                        if (msg.obj instanceof InstallTask) {
                            try {
                                InstallTask task = (InstallTask) msg.obj;
                                // Exceptions from the install are printed and swallowed, so one
                                // failing task does not stop the looper from handling later
                                // messages.
                                TbsManager.handleInstall((TbsManager) target, msg.arg1, task);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Cleanup needs no payload; obj and the args are not read.
                    case 601:
                        ((TbsManager) target).cleanup();
                        break;
                }
                break;

            case 1:
                // Mode 1 payloads are Object arrays whose element types depend on what. A wrong
                // array shape throws ClassCastException or ArrayIndexOutOfBoundsException here.
                int msgWhat = msg.what;
                if (msgWhat == 1) {
                    AppLog.info(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    // For what == 1 the array is [Context, path String (may be null), Integer].
                    // The Integer is unboxed, so a null third element throws.
                    Object[] objs = (Object[]) msg.obj;
                    UpdateChecker standby = (UpdateChecker) target;
                    Context ctx = (Context) objs[0];
                    String tbsPath = (String) objs[1];
                    int tbsFileSize = (Integer) objs[2];
                    // Dereferences the checker so a null target fails here, before any state is
                    // recorded.
                    standby.getClass();
                    String errorPrefix = StringDecoder.decode("");
                    String commitErrorPrefix = StringDecoder.decode("");
                    String pathPrefix = StringDecoder.decode("");
                    String installedPrefix = StringDecoder.decode("");
                    String finalStatePrefix = StringDecoder.decode("");
                    String coreVersionPrefix = StringDecoder.decode("");
                    String statePrefix = StringDecoder.decode("");
                    String newVersionPrefix = StringDecoder.decode("");
                    String curCountPrefix = StringDecoder.decode("");
                    String prevCountPrefix = StringDecoder.decode("");
                    // Each checkpoint below records a distinct negative code, so the last recorded
                    // code shows where a run stopped. -501 marks entry.
                    SharedPrefsManager.getInstance(ctx).record(-501);
                    // The exits before the locks are taken return without calling
                    // standby.finish(). Only the locked path and the failed tryLock path reach
                    // finish.
                    if (UpdateChecker.isBlocked(ctx)) {
                        AppLog.info(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                        SharedPrefsManager.getInstance(ctx).record(-502);
                        SdkInit.reporter.report(-502);
                        return;
                    }
                    AppLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(tbsPath).toString());
                    AppLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(tbsFileSize).toString());
                    AppLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(ctx.getApplicationInfo().processName).toString());
                    AppLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(android.os.Process.myPid()).toString());
                    AppLog.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(Thread.currentThread().getName()).toString());
                    // Reads a multi-process preference, default -1, and stops with -503 when it
                    // already equals tbsFileSize. A value of -1 therefore never matches a positive
                    // tbsFileSize.
                    if (ctx.getSharedPreferences(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS).getInt(StringDecoder.decode(""), -1) == tbsFileSize) {
                        AppLog.error(StringDecoder.decode(""),
                                new StringBuilder(StringDecoder.decode("")).append(tbsFileSize)
                                        .append(StringDecoder.decode("")).toString());
                        SharedPrefsManager.getInstance(ctx).record(-503);
                        SdkInit.reporter.report(-503);
                        return;
                    }
                    // When the config is not ready, the report joins the current time and the last
                    // stored time into one description, so both timestamps appear together under
                    // code 210.
                    if (!AppConfig.isReady(ctx)) {
                        long currentTime = TimeUtil.now();
                        long lastTime = SharedPrefsManager.getInstance(ctx).getLastTime();
                        SharedPrefsManager.getInstance(ctx).record(-504);
                        String errDesc = new StringBuilder(StringDecoder.decode("")).append(currentTime).append(StringDecoder.decode("")).append(lastTime).toString();
                        TbsManager.getInstance(ctx).report(210, errDesc);
                        AppLog.info(StringDecoder.decode(""), errDesc);
                        SdkInit.reporter.report(210);
                        return;
                    }
                    // The checker's own precondition. A false result ends the run with -505 before
                    // any lock is taken.
                    if (!standby.canInstall(ctx)) {
                        SharedPrefsManager.getInstance(ctx).record(-505);
                        AppLog.info(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                        SdkInit.reporter.report(-505);
                        return;
                    }
                    int cntPrevCore;
                    int cntCurCore;
                    boolean bNeedCleanPrevious;
                    // tryLock, not lock: a second request arriving while one holds checkLock gives
                    // up at once with -519 instead of queuing behind it.
                    boolean bLocked = UpdateChecker.checkLock.tryLock();
                    AppLog.info(StringDecoder.decode(""),
                            new StringBuilder(StringDecoder.decode("")).append(bLocked).toString());
                    SharedPrefsManager stateMgr = SharedPrefsManager.getInstance(ctx);
                    if (!bLocked) {
                        stateMgr.record(-519);
                        // On this path neither lock was acquired, so the finally block below,
                        // which unlocks both, must not run. That is why the whole install sits in
                        // the else branch.
                        standby.finish();
                    } else {
                        // checkLock is held from here on. installLock is then taken with a
                        // blocking lock, so this run waits only for code that holds installLock
                        // alone.
                        stateMgr.record(-507);
                        ReentrantLock installLock = UpdateChecker.installLock;
                        installLock.lock();
                        // Every return inside this try still passes through the finally below, so
                        // both locks are released and finish() runs on all exits from here.
                        try {
                            StartupTask.getInstance(ctx).getClass();
                            // Two stored counts are read under different keys; values of 0 or less
                            // are treated as absent by the comparison below.
                            cntPrevCore = StartupTask.getInt(StringDecoder.decode(""));
                            StartupTask.getInstance(ctx).getClass();
                            cntCurCore = StartupTask.getInt(StringDecoder.decode(""));
                            AppLog.info(StringDecoder.decode(""),
                                    new StringBuilder(prevCountPrefix).append(cntPrevCore).toString());
                            AppLog.info(StringDecoder.decode(""),
                                    new StringBuilder(curCountPrefix).append(cntCurCore).toString());
                            AppLog.info(StringDecoder.decode(""),
                                    new StringBuilder(newVersionPrefix).append(tbsFileSize).toString());
                            // Clears the core when tbsFileSize exceeds either positive count.
                            // Example: cntCurCore = 100, cntPrevCore = 0, tbsFileSize = 120 gives
                            // true and clearCore runs; cntCurCore = 120 gives false.
                            if (
                                    (cntCurCore > 0 && tbsFileSize > cntCurCore)
                                            || (cntPrevCore > 0 && tbsFileSize > cntPrevCore)) {
                                UpdateChecker.clearCore(ctx);
                            }

                            StartupTask.getInstance(ctx).getClass();
                            // This stage count picks the branch. It is read once and not re-read
                            // after the setState calls below, so a run that starts at stage 0 goes
                            // on through the later stages in the same pass.
                            int state = StartupTask.getCount(StringDecoder.decode(""));
                            int coreVer = UpdateChecker.getCoreVersion(ctx);
                            AppLog.info(StringDecoder.decode(""),
                                    new StringBuilder(statePrefix).append(state).toString());
                            AppLog.info(StringDecoder.decode(""),
                                    new StringBuilder(coreVersionPrefix).append(coreVer).toString());
                            // Stages 0 and 1 turn on bNeedCleanPrevious, which only gates the
                            // retry counters below. Other stages run without those counters.
                            if (
                                    state >= 0 && state < 2
                            ) {
                                AppLog.info(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                                bNeedCleanPrevious = true;
                            } else if (
                                    state == 3 && coreVer >= 0 && (
                                            tbsFileSize > coreVer || tbsFileSize == 88888888)) {
                                // Stage 3 with a newer tbsFileSize, or the value 88888888, clears
                                // the core and resets the local state to -1 so the full install
                                // runs again. Example: coreVer = 50, tbsFileSize = 60 matches;
                                // coreVer = -1 does not.
                                UpdateChecker.clearCore(ctx);
                                AppLog.info(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                                bNeedCleanPrevious = false;
                                state = -1;
                            } else {
                                // Covers stage 2, stage 3 with an equal or older value, and
                                // negative stages; none of these use the retry counters.
                                bNeedCleanPrevious = false;
                            }

                            SharedPrefsManager.getInstance(ctx).record(-508);
                            AppLog.info(StringDecoder.decode(""),
                                    new StringBuilder(finalStatePrefix).append(state).toString());
                            int archiveVersion;
                            // State below 1 means the package has not been installed from a file
                            // yet. That covers stage 0, the -1 reset and any negative stored
                            // value.
                            if (
                                    state < 1
                            ) {
                                AppLog.info(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                                SharedPrefsManager.getInstance(ctx).record(-509);
                                // The flag can only be true here when state is 0. The counter
                                // stops the run once its stored value exceeds 10: reads 0 to 10
                                // continue and store 1 to 11, and a read of 11 deletes the old
                                // core and returns.
                                if (bNeedCleanPrevious) {
                                    StartupTask.getInstance(ctx).getClass();
                                    int deleteTimes = StartupTask.getInt(StringDecoder.decode(""));
                                    if (deleteTimes > 10) {
                                        TbsManager.getInstance(ctx).report(201,
                                                StringDecoder.decode(""));
                                        UpdateChecker.deleteOld(ctx);
                                        SharedPrefsManager.getInstance(ctx).record(-510);
                                        return;
                                    }
                                    StartupTask.getInstance(ctx).getClass();
                                    // Incremented before the install is attempted, so a crash
                                    // partway through still counts as an attempt.
                                    StartupTask.setCount(deleteTimes + 1,
                                            StringDecoder.decode(""));
                                }

                                File coreDir = null;
                                // Resolve the TBS install path: use the arg, or read from properties as fallback
                                String currentPath;
                                // A null path argument means the path must come from StartupTask's
                                // stored properties. When neither yields a path, the run ends with
                                // report 202.
                                if (tbsPath == null) {
                                    StartupTask.getInstance(ctx).getClass();
                                    Properties props = StartupTask.loadProperties();
                                    if (props != null) {
                                        String pathKey = StringDecoder.decode("");
                                        // getProperty returns null for a missing key, so
                                        // currentPath is null in that case as well.
                                        currentPath = props.getProperty(pathKey) != null
                                                ? props.getProperty(pathKey) : null;
                                    } else {
                                        currentPath = null;
                                    }
                                    if (currentPath == null) {
                                        TbsManager.getInstance(ctx).report(202,
                                                StringDecoder.decode(""));
                                        SharedPrefsManager.getInstance(ctx).record(-511);
                                        return;
                                    }
                                } else {
                                    currentPath = tbsPath;
                                }
                                AppLog.info(StringDecoder.decode(""),
                                        pathPrefix + currentPath);
                                // Reads the archive's versionCode without installing it. An
                                // unreadable or non-package file gives a null PackageInfo, which
                                // becomes 0.
                                PackageManager pm = ctx.getPackageManager();
                                PackageInfo pkgInfo = pm
                                        .getPackageArchiveInfo(currentPath, 0);
                                // Zero doubles as "no version", so an archive that really declares
                                // versionCode 0 is rejected the same way as an unreadable file.
                                archiveVersion = pkgInfo != null ? pkgInfo.versionCode : 0;
                                if (
                                        archiveVersion == 0) {
                                    SharedPrefsManager.getInstance(ctx).record(-512);
                                    TbsManager.getInstance(ctx).report(203,
                                            StringDecoder.decode(""));
                                    return;
                                }
                                // The path is stored and stage 0 is set before the install, so a
                                // later run whose tbsPath is null can find this file through the
                                // properties fallback above.
                                StartupTask.getInstance(ctx).getClass();
                                StartupTask.putString(StringDecoder.decode(""),
                                        currentPath);
                                StartupTask.getInstance(ctx).getClass();
                                StartupTask.setState(archiveVersion, 0);
                                SharedPrefsManager.getInstance(ctx).record(-548);
                                // A failed file install reports 207 and returns without moving
                                // past stage 0.
                                boolean bInstallSucc = UpdateChecker.installFromFile(ctx,
                                        new File(currentPath));
                                if (!bInstallSucc) {
                                    TbsManager.getInstance(ctx).report(207,
                                            StringDecoder.decode(""));
                                    return;
                                }
                                // A second retry counter, stored under a getCount key, with a
                                // lower limit: a stored value above 5 gives up.
                                if (bNeedCleanPrevious) {
                                    StartupTask.getInstance(ctx).getClass();
                                    int retryCount = StartupTask.getCount(StringDecoder.decode(""));
                                    // Giving up deletes the old core and two named files in the
                                    // install directory, then sets two boolean flags in
                                    // SharedPrefsManager's data map and persists them with save().
                                    if (retryCount > 5) {
                                        TbsManager.getInstance(ctx).report(223,
                                                StringDecoder.decode(""));
                                        SharedPrefsManager.getInstance(ctx).record(-553);
                                        UpdateChecker.deleteOld(ctx);
                                        // Failure to delete those files is ignored on purpose, so
                                        // the flags are still written and saved.
                                        try {
                                            UpdateChecker.getInstance();
                                            File installDir = UpdateChecker.getInstallDir(ctx);
                                            new File(installDir, StringDecoder.decode("")).delete();
                                            new File(installDir, StringDecoder.decode("")).delete();
                                        } catch (Exception ie) {
                                        }
                                        Map<Object, Object> map = SharedPrefsManager.getInstance(ctx).data;
                                        map.put(StringDecoder.decode(""),
                                                Boolean.TRUE);

                                        SharedPrefsManager.getInstance(ctx).data.put(
                                                StringDecoder.decode(""),
                                                Boolean.TRUE);
                                        SharedPrefsManager.getInstance(ctx).save();
                                        return;
                                    }
                                    StartupTask.getInstance(ctx).getClass();
                                    // After a successful install the counter advances, so repeated
                                    // successful installs that never reach stage 1 still hit the
                                    // limit.
                                    StartupTask.setCount(retryCount + 1,
                                            StringDecoder.decode(""));
                                }

                                AppLog.info(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                                SharedPrefsManager prefsManager;
                                // Reads the static instance under the class lock instead of
                                // calling getInstance(ctx), so this relies on the getInstance
                                // calls above having set it.
                                synchronized (SharedPrefsManager.class) {
                                    prefsManager = SharedPrefsManager.instance;
                                }
                                // Defaults to 0 when the key is absent. The value is passed on in
                                // the bundle below.
                                int tbsFileSizey = prefsManager.prefs
                                        .getInt(StringDecoder.decode(""), 0);
                                // The extra step through SdkInit runs only when a core version is
                                // present. With version 0, or when the first call does not return
                                // Boolean.TRUE, the run goes straight to stage 1.
                                if (UpdateChecker.getCoreVersion(ctx) != 0) {
                                    Object boolObj = SdkInit.invoke(
                                            ctx, StringDecoder.decode(""),
                                            null);
                                    // Anything other than a Boolean result, including null, counts
                                    // as false.
                                    boolean isInstalled = (boolObj != null
                                            && boolObj instanceof Boolean)
                                            ? (Boolean) boolObj : false;
                                    if (isInstalled) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(StringDecoder.decode(""),
                                                tbsFileSizey);
                                        String dirKey;
                                        String absolutePath;
                                        // The directory handed over depends on external storage: a
                                        // sub-folder of the core dir is created when missing. If
                                        // mkdir fails, the internal directory from getDir(ctx, 0)
                                        // is used under the internal key.
                                        if (StorageUtil.hasExternal(ctx)) {
                                            dirKey = StringDecoder.decode("");
                                            File baseDir = SdkInit.getCoreDir(ctx);
                                            File subDir = new File(baseDir, StringDecoder.decode(""));
                                            if (subDir.isDirectory() || subDir.mkdir()) {
                                                coreDir = subDir;
                                                absolutePath = coreDir.getAbsolutePath();
                                            } else { // no core folder there: the internal one, as without external storage
                                                dirKey = StringDecoder.decode("");
                                                absolutePath = UpdateChecker.getDir(ctx, 0).getAbsolutePath();
                                            }
                                        } else {
                                            dirKey = StringDecoder.decode("");
                                            absolutePath = UpdateChecker.getDir(ctx, 0).getAbsolutePath();
                                        }
                                        // Exactly one directory entry is added to the bundle,
                                        // keyed by which location was chosen.
                                        bundle.putString(dirKey, absolutePath);
                                        Object obj = SdkInit.invoke(ctx,
                                                StringDecoder.decode(""),
                                                bundle);
                                        // Maps the reflective result to 1 for success and 0 for
                                        // failure. Boolean true and any Bundle count as success.
                                        // Null, Boolean false, a Throwable or any other object
                                        // count as failure, and only null, false and a Throwable
                                        // report code 222.
                                        int installResult;
                                        if (obj == null) {
                                            AppLog.info(
                                                    StringDecoder.decode(""),
                                                    StringDecoder.decode(""));
                                            TbsManager.getInstance(ctx).report(222,
                                                    StringDecoder.decode(""));
                                            installResult = 0;
                                        } else {
                                            if (obj instanceof Boolean) {
                                                boolean b = (Boolean) obj;
                                                if (!b) {
                                                    AppLog.info(
                                                            StringDecoder.decode(""),
                                                            StringDecoder.decode(""));
                                                    TbsManager.getInstance(ctx).report(222,
                                                            StringDecoder.decode(""));
                                                    installResult = 0;
                                                } else {
                                                    AppLog.info(
                                                            StringDecoder.decode(""),
                                                            StringDecoder.decode(""));
                                                    installResult = 1;
                                                }
                                            } else if (obj instanceof Bundle) {
                                                installResult = 1;
                                            } else {
                                                if (obj instanceof Throwable) {
                                                    Throwable t = (Throwable) obj;
                                                    AppLog.info(
                                                            StringDecoder.decode(""),
                                                            new StringBuilder(errorPrefix).append(Log.getStackTraceString(t)).toString());
                                                    TbsManager.getInstance(ctx).reportThrowable(222, t);
                                                }
                                                installResult = 0;
                                            }
                                        }
                                        // A failure returns here with the stored stage still at 0,
                                        // so the next run repeats the file install.
                                        if (installResult == 0) {
                                            return;
                                        }
                                    }
                                }
                                AppLog.info(StringDecoder.decode(""),
                                        StringDecoder.decode(""));
                                StartupTask.getInstance(ctx).getClass();
                                // Stage 1 is written only after the install and the optional extra
                                // step both succeeded.
                                StartupTask.setState(archiveVersion, 1);
                            } else {
                                // Runs that start at stage 1 or later have no archive version in
                                // hand, so the stage 2 write below stores 0 as the version for
                                // them.
                                archiveVersion = 0;
                            }

                            // Covers runs that just reached stage 1 in this pass as well as runs
                            // that started at stage 1.
                            if (
                                    state < 2) {
                                // Third counter, read with getInt: a stored value above 10 reports
                                // 208, deletes the old core and returns before the readiness
                                // check.
                                if (bNeedCleanPrevious) {
                                    StartupTask.getInstance(ctx).getClass();
                                    int retryCount = StartupTask.getInt(StringDecoder.decode(""));
                                    if (retryCount > 10) {
                                        TbsManager.getInstance(ctx).report(208,
                                                StringDecoder.decode(""));
                                        SharedPrefsManager.getInstance(ctx).record(-514);
                                        UpdateChecker.deleteOld(ctx);
                                        return;
                                    }
                                    StartupTask.getInstance(ctx).getClass();
                                    StartupTask.setCount(retryCount + 1,
                                            StringDecoder.decode(""));
                                }

                                SharedPrefsManager.getInstance(ctx).record(-549);
                                // Only a ready core advances to stage 2. Otherwise the run records
                                // -515 and stays at its current stage for a later attempt.
                                if (standby.checkCoreReady(ctx)) {
                                    StartupTask.getInstance(ctx).getClass();
                                    StartupTask.setState(archiveVersion, 2);
                                    AppLog.info(StringDecoder.decode(""),
                                            StringDecoder.decode(""));
                                    AppLog.info(StringDecoder.decode(""),
                                            installedPrefix + tbsFileSize);
                                    SharedPrefsManager.getInstance(ctx).record(-516);
                                    // Writes two zeros and tbsFileSize into a multi-process
                                    // preference file. A failed commit is recorded as -518 but
                                    // does not undo stage 2.
                                    SharedPreferences sp = ctx.getSharedPreferences(StringDecoder.decode(""), Context.MODE_MULTI_PROCESS);
                                    try {
                                        SharedPreferences.Editor ed = sp.edit();
                                        ed.putInt(StringDecoder.decode(""), 0);
                                        ed.putInt(StringDecoder.decode(""), 0);
                                        ed.putInt(StringDecoder.decode(""), tbsFileSize);
                                        ed.commit();
                                        SharedPrefsManager.getInstance(ctx).record(-517);
                                    } catch (Throwable th8) {
                                        AppLog.error(StringDecoder.decode(""),
                                                new StringBuilder(commitErrorPrefix).append(Log.getStackTraceString(th8)).toString());
                                        SharedPrefsManager.getInstance(ctx).record(-518);
                                    }

                                    // The special value 88888888 also triggers deletion of the
                                    // file at tbsPath once the install is complete.
                                    if (tbsFileSize == 88888888) {
                                        UpdateChecker.deleteFile(tbsPath, ctx);
                                    }

                                    // Both branches report the same status code. The non-activity
                                    // branch first deletes the downloaded file recursively, and
                                    // only when tbsPath is not null.
                                    if (standby.mInstallActivity) {
                                        TbsManager.getInstance(ctx).report(UpdateChecker.getStatusCode(ctx),
                                                StringDecoder.decode(""));
                                    } else {
                                        if (tbsPath != null) {
                                            File fTmpDownload = new File(tbsPath);
                                            AppConfig.deleteRecursive(fTmpDownload, false, false);
                                        }
                                        TbsManager.getInstance(ctx).report(UpdateChecker.getStatusCode(ctx),
                                                StringDecoder.decode(""));
                                    }

                                } else {
                                    SharedPrefsManager.getInstance(ctx).record(-515);
                                }

                            } else {
                                // Stage 2 at entry means the core was already installed. The
                                // leftover download is removed and code 200 reported. Stage 3 that
                                // did not match the reset above does nothing.
                                if (state == 2) {
                                    if (tbsPath != null) {
                                        File fTmpDownload = new File(tbsPath);
                                        AppConfig.deleteRecursive(fTmpDownload, false, false);
                                    }

                                    SdkInit.reporter.report(200);
                                }

                            }

                        } finally {
                            // Both locks are released and the checker finished on every exit path
                            try {
                                // installLock is released before checkLock, the reverse of the
                                // order they were taken. An exception here is printed so that
                                // finish() below still runs.
                                UpdateChecker.installLock.unlock();
                                UpdateChecker.checkLock.unlock();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Runs even when unlocking failed, so the checker is always told
                                // the attempt ended.
                                standby.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                } else if (msgWhat == 2) {
                    AppLog.info(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    // For what == 2 the array is [Context, Context, Integer], passed straight to
                    // the static retry with the checker.
                    Object[] objs = (Object[]) msg.obj;
                    UpdateChecker.retry((UpdateChecker) target, (Context) objs[0], (Context) objs[1], (Integer) objs[2]);
                } else if (msgWhat == 3) {
                    AppLog.info(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    // For what == 3 the array is [Context, Bundle], passed to startInstall on the
                    // checker.
                    Object[] objs = (Object[]) msg.obj;
                    ((UpdateChecker) target).startInstall((Context) objs[0], (Bundle) objs[1]);
                } else if (msgWhat == 4) {
                    AppLog.info(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    // For what == 4 the array is [Context, File, Integer]. This path installs a
                    // downloaded file under a file lock instead of the two in-process locks.
                    Object[] objs = (Object[]) msg.obj;
                    ((UpdateChecker) target)
                            .getClass();
                    Context ctx = (Context) objs[0];
                    File downloadedFile = (File) objs[1];
                    int tbsFileSize = (Integer) objs[2];
                    {
                        // The file lock guards the install across processes, where the static
                        // ReentrantLocks cannot reach.
                        FileOutputStream fos = AppConfig.openLockFile(ctx,
                                StringDecoder.decode(""));
                        // A null lock means another holder has it, and the install is skipped.
                        FileLock lock = AppConfig.lockFile(fos);
                        String tag = StringDecoder.decode("");
                        if (lock != null) {
                            try {
                                AppLog.info(tag,
                                        StringDecoder.decode(""));
                                boolean installed = UpdateChecker.installFromFile(ctx,
                                        downloadedFile);
                                AppLog.info(tag,
                                        new StringBuilder(StringDecoder.decode("")).append(installed).toString());
                                // On success the core is marked installed and jumps straight to
                                // stage 2, skipping stages 0 and 1, using the Integer from the
                                // message as the version.
                                if (installed) {
                                    UpdateChecker.getInstance().getClass();
                                    AppLog.info(tag,
                                            StringDecoder.decode(""));
                                    UpdateChecker.setInstalled(ctx, true);
                                    StartupTask.getInstance(ctx).getClass();
                                    StartupTask.setState(tbsFileSize, 2);
                                }
                            } finally {
                                // Releases the lock and the stream together, even when
                                // installFromFile throws.
                                AppConfig.unlockFile(lock, fos);
                            }
                        } else {
                            AppLog.info(tag,
                                    StringDecoder.decode(""));
                            // With no lock acquired, the stream opened above still goes through
                            // the same release call, with a null lock.
                            AppConfig.unlockFile(null, fos);
                        }

                    }

                    // The superclass handler is called only on this branch of mode 1.
                    super.handleMessage(msg);
                }
                break;

            default:
                // Any mode other than 0 or 1 lands here, and target is cast to MainActivity
                // inside.
                handleWebMessage(msg);
                break;
        }
    }

    /**
     * Uses the no-argument Handler constructor, which binds to the calling thread's Looper and
     * throws if that thread has none. It is therefore created on a thread with a looper, such as
     * the main thread.
     */
    public TbsHandler(MainActivity activity) {
        super();
        mode = 2;
        target = activity;
    }

    // Returns the platform settings only when the wrapper is not backed by the X5 core
    private static WebSettings activeSystemSettings(WebViewSettings settings) {
        // Every platform WebSettings call in the extended branch goes through this check, so with
        // usingX5 true only the wrapper's own methods take effect.
        if (!settings.usingX5) {
            return settings.systemSettings;
        }
        return null;
    }

    /**
     * what == 0 is ignored entirely, without calling the superclass. what == 1 builds the web
     * view, and every non-zero what ends with the superclass call.
     */
    private void handleWebMessage(Message msg) {
        int what = msg.what;
        if (what != 0) {
            if (what == 1) {
                MainActivity activity = (MainActivity) target;
                // The current view's type decides which pair of layout ids and which web view
                // class is set up. The chosen view then replaces currentView.
                boolean isX5 = activity.currentView instanceof ExtWebContainer;
                // Both directory names are resolved once and used for the geolocation and database
                // paths below.
                final String GEOLOCATION_DIR = StringDecoder.decode("");
                final String DATABASES_DIR = StringDecoder.decode("");

                if (isX5) {
                    // One cast result is stored in both currentView and extWebView, so the two
                    // fields refer to the same view from here on.
                    activity.extWebView = ((ExtWebViewAdapter) (activity.currentView = (ViewGroup) activity
                            .findViewById(AppConfig.pullToRefresh ? (R.id.webview2) : R.id.webview1)));
                    activity.currentView.setLayoutParams(
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // The delayed check is posted on a Handler for the current thread, 2000 ms
                    // later, only when long-click handling is enabled.
                    if (!AppConfig.disableLongClick) {
                        activity.currentView.setOnLongClickListener(new WebViewLongClickListener(0));
                        Handler h = new Handler();
                        h.postDelayed(new DelayedCheckTask(activity, h, 0), 2000L);
                    }
                    // The progress bar is initialised before BrowserView is constructed, because
                    // that constructor receives activity.progressBar.
                    activity.initProgressBar();
                    activity.extWebView.setWebViewPage(activity);
                    activity.extWebView.setDownloadListener(new DownloadListenerImpl(activity));
                    new BrowserView(activity, activity.extWebView,
                            activity.progressBar, activity.activity);
                    // Applied after the earlier long-click listener on the same view object.
                    activity.extWebView
                            .setOnLongClickListener(new WebLongClickListener(activity, activity.extWebView, 0));
                    activity.extWebView.setWebViewClient(new UrlInterceptor(0, activity));
                    // The wrapper's own calls (resetDefaults, applyDefaults, applyCompat,
                    // setDatabasePath, applyFinal) are interleaved with the platform setters in
                    // this order, and they run whether or not platform settings are available.
                    WebViewSettings settings = activity.extWebView.getSettings();
                    WebSettings system;
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setAllowFileAccess(true);
                    }
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    }
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setSupportZoom(false);
                    }
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setBuiltInZoomControls(false);
                    }
                    // resetDefaults runs twice, each time followed by setting the wide viewport
                    // again, so that setting is reapplied after each reset.
                    settings.resetDefaults();
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setUseWideViewPort(true);
                    }
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setSupportMultipleWindows(false);
                    }
                    // applyDefaults comes before DOM storage and JavaScript are enabled, so those
                    // two settings are applied after whatever it sets.
                    settings.applyDefaults();
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setDomStorageEnabled(true);
                    }
                    // A Throwable from enabling JavaScript is printed and swallowed, so the rest
                    // of the setup still runs.
                    try {
                        system = activeSystemSettings(settings);
                        if (system != null) {
                            system.setJavaScriptEnabled(true);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setGeolocationEnabled(true);
                    }
                    settings.resetDefaults();
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setUseWideViewPort(true);
                    }
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setLoadWithOverviewMode(true);
                    }
                    settings.applyCompat();
                    // The wrapper's database path uses a directory name decoded here. The platform
                    // path below uses DATABASES_DIR through a reflective call.
                    settings.setDatabasePath(activity.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE).getPath());
                    String databasePath = activity.getDir(DATABASES_DIR, Context.MODE_PRIVATE).getPath();
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        // setter invoked reflectively by name
                        Class[] paramTypes = {String.class};
                        Object[] args = {databasePath};
                        // The setter is looked up by a decoded name with one String parameter and
                        // invoked reflectively on the platform settings. It runs only when those
                        // settings are active.
                        ReflectUtil.invoke(system,
                                StringDecoder.decode(""),
                                paramTypes, args);
                    }
                    String geolocationPath = activity.getDir(GEOLOCATION_DIR, Context.MODE_PRIVATE).getPath();
                    system = activeSystemSettings(settings);
                    if (system != null) {
                        system.setGeolocationDatabasePath(geolocationPath);
                    }
                    // applyFinal is the last wrapper call, made after both storage paths are set.
                    settings.applyFinal();
                    // The page is shown before WebCore is set up and marked ready, unless
                    // AppConfig says to skip it.
                    if (!AppConfig.skipShowWebsite)
                        activity.showWebsite();
                    WebCore.setupWebView(activity);
                    CoreWebView coreView = activity.extWebView;
                    // extWebView was assigned above, so the null check guards only a cast that
                    // yielded null.
                    if (coreView != null) {
                        coreView.getX5WebViewExtension();
                    }
                    // Fetches the WebCore instance before markReady. In the other branch a null
                    // instance throws instead.
                    WebCore.getInstance().getClass();
                    WebCore.markReady();

                } else {
                    // The platform branch stores the chosen view in currentView and systemWebView.
                    // extWebView keeps whatever it held before.
                    activity.systemWebView = ((SystemWebView) (activity.currentView = (ViewGroup) activity
                            .findViewById(AppConfig.pullToRefresh ? (R.id.webview21) : R.id.webview11)));
                    activity.systemWebView.setLayoutParams(
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // Same long-click and 2000 ms delayed check as the extended branch, with flag
                    // 1 passed to the listener and the task.
                    if (!AppConfig.disableLongClick) {
                        activity.systemWebView.setOnLongClickListener(new WebViewLongClickListener(1));
                        Handler h = new Handler();
                        h.postDelayed(new DelayedCheckTask(activity, h, 1), 2000L);
                    }
                    activity.initProgressBar();
                    activity.systemWebView.setWebViewPage(activity);
                    activity.systemWebView.setDownloadListener(new DownloadStartListener(activity));
                    new BrowserView(activity, activity.systemWebView,
                            activity.progressBar, activity.activity);
                    activity.systemWebView
                            .setOnLongClickListener(new WebLongClickListener(activity, activity.systemWebView, 1));
                    activity.systemWebView.setWebViewClient(new PageWebClient(0, activity));
                    // Platform settings are applied directly. The zoom controls and wide viewport
                    // are each set twice, and the list ends with on-demand plugin state.
                    WebSettings settings = activity.systemWebView.getSettings();
                    settings.setAllowFileAccess(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                    settings.setSupportZoom(false);
                    settings.setBuiltInZoomControls(false);
                    settings.setDisplayZoomControls(false);
                    settings.setUseWideViewPort(true);
                    settings.setSupportMultipleWindows(false);
                    settings.setDomStorageEnabled(true);
                    settings.setJavaScriptEnabled(true);
                    settings.setGeolocationEnabled(true);
                    settings.setDisplayZoomControls(false);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setDatabasePath(activity.getDir(DATABASES_DIR, Context.MODE_PRIVATE).getPath());
                    settings.setGeolocationDatabasePath(activity.getDir(GEOLOCATION_DIR, Context.MODE_PRIVATE).getPath());
                    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    if (!AppConfig.skipShowWebsite)
                        activity.showWebsite();
                    // WebCore is set up after the page is shown, matching the extended branch.
                    WebCore.setupWebView(activity);
                    // In this branch extWebView is whatever an earlier message left, possibly
                    // null, hence the check before asking for its extension.
                    CoreWebView coreView = activity.extWebView;
                    if (coreView != null) {
                        coreView.getX5WebViewExtension();
                    }
                    // Reads the static instance under the class lock. A missing instance throws
                    // IllegalStateException here, so markReady runs only once WebCore exists.
                    synchronized (WebCore.class) {
                        if (WebCore.instance == null) {
                            throw new IllegalStateException(StringDecoder.decode(""));
                        }
                    }
                    WebCore.markReady();
                }

            }
            // Reached for every non-zero what, including those other than 1 that skip the setup
            // above.
            super.handleMessage(msg);
        }
    }
}
