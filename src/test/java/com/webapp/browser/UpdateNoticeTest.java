/*
 * Covers the update dialog configured in AppConfig, the UpdateChecker that fetches a version XML,
 * and the notice dialog with its reminder. Local HttpServers from serve provide the XML. The
 * checker shows its dialog on a looper of its own thread, so tests poll with await and quit that
 * looper at the end. The notice test reads and rewrites the activity preference stored under the
 * empty key to move the next reminder time.
 */
package com.webapp.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.update.UpdateChecker;
import app.util.AppConfig;

/** Update dialog and update check (same, newer, malformed XML, XML with a DTD), notice and its reminder. */
public class UpdateNoticeTest extends AppTestBase {
    /**
     * Builds the version XML with the given VersionCode. The other fields are fixed, and an
     * offered update's message ends with the memo.
     */
    static byte[] xml(String code) {
        return ("<v><VersionCode>" + code + "</VersionCode><MustUpdate>false</MustUpdate><VersionMemo>memo</VersionMemo>"
                + "<DownloadUrl>http://127.0.0.1:9/a.apk</DownloadUrl></v>").getBytes();
    }

    @Test
    public void updateDialogDownloadsOrCloses() throws Exception {
        AppConfig.showUpdateDialog = true;
        AppConfig.updateMessage = "msg";
        MainActivity a = start(null, 100);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("iadc", shadowOf(d).getTitle().toString());
        assertEquals("msg", shadowOf(d).getMessage().toString());
        assertEquals("hx86", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button starts the download, which shows up as the toast. The negative
        // button then closes the dialog and leaves the activity running.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "lxhd".equals(ShadowToast.getTextOfLatestToast()));
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void mandatoryUpdateRefusedLeaves() {
        AppConfig.showUpdateDialog = true;
        // When the update is mandatory, refusing it exits the app. idle(10) runs inside exits so
        // that posted work also runs under the blocking manager.
        AppConfig.updateOptional = false;
        start(null, 100);
        assertTrue(NavigationTest.exits(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle(10);
        }));
    }

    @Test
    public void checkUpdateOffersNewerVersion() throws Exception {
        AppConfig.checkUpdate = true;
        AppConfig.updateCheckUrls = serve("/v.xml", "text/xml", xml("2")) + "/v.xml";
        start(null, 100);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // shown on the checker's own looper thread
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The test waits until the button is attached to a handler, whose looper is the checker
        // thread's looper.
        await(() -> d.getButton(AlertDialog.BUTTON_POSITIVE).getHandler() != null);
        assertTrue(shadowOf(d).getMessage().toString().endsWith("memo"));
        assertEquals("hx86", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        android.os.Looper looper = d.getButton(AlertDialog.BUTTON_POSITIVE).getHandler().getLooper();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "lxhd".equals(ShadowToast.getTextOfLatestToast()));
        // Quitting that looper lets the checker's thread end.
        looper.quitSafely();
    }

    @Test
    public void sameOrMalformedVersionOffersNothing() throws Exception {
        MainActivity a = start(null, 100);
        // serve replaces the server field, so the first two servers are kept in locals and stopped
        // at the end.
        String same = serve("/", "text/xml", xml("1"));
        HttpServer first = server;
        String malformed = serve("/", "text/xml", "<v><VersionCode>2</v".getBytes());
        HttpServer second = server;
        File secret = File.createTempFile("memo", ".txt");
        // The temporary file contains 2. If the external entity were read, VersionCode would
        // become 2 and an update would be offered, so the final null dialog check covers that
        // case.
        Files.write(secret.toPath(), "2".getBytes());
        String entity = serve("/", "text/xml", new String(xml("&s;")) // a DTD's external entity stays unread
                .replace("<v>", "<!DOCTYPE v [<!ENTITY s SYSTEM \"" + secret.toURI() + "\">]><v>").getBytes());
        // Four sources: the same version, malformed XML, XML with a DTD, and an unreachable port
        // 9.
        for (String url : new String[] {same, malformed, entity, "http://127.0.0.1:9/"}) {
            Thread t = new Thread(new UpdateChecker(a, url, true)); // a dialog would keep the thread in its loop
            t.start();
            // Each checker thread must end within 5 s. A shown dialog would keep the thread
            // looping and fail the check.
            t.join(5000);
            assertFalse(url, t.isAlive());
        }
        first.stop(0);
        second.stop(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noticeShowsThenReminds() {
        AppConfig.noticeEnabled = true;
        AppConfig.noticeMessage = "hello";
        AppConfig.noticeTimes = "2";
        MainActivity a = start(null, 100);
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        long next = new Date(a.getPreferences(0).getString("", "")).getTime() - System.currentTimeMillis();
        // The stored next reminder time must lie more than 7100000 ms and at most 7200000 ms (two
        // hours) ahead.
        assertTrue(next > 7100000 && next <= 7200000);
        // Storing the epoch as the reminder time makes the reminder due on the next start. Its
        // message differs from the notice, and its negative button shows the notice again.
        a.getPreferences(0).edit().putString("", new Date(0).toGMTString()).commit();
        start(null, 100);
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals("hello", shadowOf(reminder).getMessage().toString());
        reminder.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
