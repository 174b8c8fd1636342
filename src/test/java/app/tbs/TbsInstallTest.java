/*
 * Drives TbsHandler by posting messages to the main looper and running it. It then checks what the
 * X5 core install leaves behind: the last result code in the core_install preferences, the install
 * record from StartupTask.loadProperties, the installed core file, and the codes TbsManager
 * collects. Mode 1 handlers are built on UpdateChecker and mode 0 handlers on TbsManager.
 */
package app.tbs;

import static org.junit.Assert.*;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TbsHandler's X5 core install, mode 1 (messages 1 and 4, blocked and already-installed exits) and mode 0. */
@RunWith(RobolectricTestRunner.class)
public class TbsInstallTest {
    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void fresh() {
        ctx = RuntimeEnvironment.getApplication();
        // SharedPrefsManager's instance is reset before StartupTask.getInstance runs again, so
        // each test starts from its own state.
        SharedPrefsManager.instance = null;
        StartupTask.getInstance(ctx);
        prefs = ctx.getSharedPreferences("core_install", 0);
    }

    /** A copy of the build's resource APK (versionCode 1), named by the test class path's Robolectric config. */
    private File apk() throws Exception {
        Properties p = new Properties();
        // The test config on the class path names the resource APK to copy. A copy is used because
        // a successful install deletes its source file, as the first test checks.
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        File f = new File(ctx.getCacheDir(), "core.tmp");
        Files.copy(Path.of(p.getProperty("android_resource_apk")), f.toPath(), REPLACE_EXISTING);
        return f;
    }

    private void send(int mode, int what, Object obj) {
        new TbsHandler(mode == 0 ? TbsManager.getInstance(ctx) : UpdateChecker.getInstance(), Looper.getMainLooper(), mode)
                .obtainMessage(what, 1, 0, obj).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String record(String key) {
        return StartupTask.loadProperties().getProperty(key);
    }

    @Test
    public void installsDownloadedCoreThenRefusesSameVersion() throws Exception {
        File f = apk();
        send(1, 1, new Object[] {ctx, f.getPath(), 1});
        // The first install of a downloaded file ends with code -517. It records install_state 2
        // and core_version 1, and it moves the file into the install folder as core.apk.
        assertEquals(-517, prefs.getInt("last_code", 0));
        assertEquals("2", record("install_state"));
        assertEquals("1", record("core_version"));
        assertTrue(new File(UpdateChecker.getInstallDir(ctx), "core.apk").isFile());
        assertFalse(f.exists());
        // The same code is also the last one added to TbsManager's list.
        assertEquals(-517, (int) TbsManager.getInstance(ctx).codes.get(TbsManager.getInstance(ctx).codes.size() - 1));
        send(1, 1, new Object[] {ctx, apk().getPath(), 1});
        // A second install at the same version ends with -503 instead.
        assertEquals(-503, prefs.getInt("last_code", 0));
    }

    @Test
    public void blockedWhenInstallFolderUnwritable() throws Exception {
        File dir = UpdateChecker.getInstallDir(ctx);
        dir.delete();
        // The install folder is replaced by a symbolic link to a path that does not exist.
        Files.createSymbolicLink(dir.toPath(), new File(dir, "none").toPath());
        send(1, 1, new Object[] {ctx, apk().getPath(), 1});
        // The handler stops with -502 and writes no install record.
        assertEquals(-502, prefs.getInt("last_code", 0));
        assertNull(record("install_state"));
    }

    @Test
    public void installsGivenFileAndModeZeroReports() throws Exception {
        // Message 4 takes a File object and the version to record, here 5, which is stored as
        // core_version unchanged.
        send(1, 4, new Object[] {ctx, apk(), 5});
        assertTrue(prefs.getBoolean("installed", false));
        assertEquals("2", record("install_state"));
        assertEquals("5", record("core_version"));
        TbsManager m = TbsManager.getInstance(ctx);
        send(0, 600, new InstallTask(ctx, apk()));
        // Mode 0 message 600 with an InstallTask adds code 200 to TbsManager's list.
        assertEquals(200, (int) m.codes.get(m.codes.size() - 1));
        send(0, 601, null);
        // Message 601 empties that list.
        assertTrue(m.codes.isEmpty());
    }
}
