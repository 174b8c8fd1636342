/*
 * Drives MainActivity's download paths: a download reported by the page's web view, and the
 * download panel that a UrlOpenTask opens for a served file. Results are read from the web view's
 * shadow (last evaluated script), the latest toast, the panel's visibility and info label, and the
 * bytes saved in the app's downloads folder. Local HttpServers supply the bodies. One server holds
 * its response half-way on a latch, so pause, resume and cancel act while a transfer is in
 * progress.
 */
package com.webapp.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.task.UrlOpenTask;
import app.util.AppConfig;
import app.util.AppUtils;

/** A page's download start (enabled, disabled) and the download panel (add, pause, resume, cancel, file name). */
public class DownloadTest extends AppTestBase {
    /**
     * Latch that the /f.bin handler waits on after its first 1000 bytes. It is volatile because
     * server pool threads read it while the test thread replaces it before each download.
     */
    private volatile CountDownLatch gate;

    @Before
    public void noNames() {
        // Resets the static AppUtils.keyValues before every test, so a value left by one test does
        // not carry into the next.
        AppUtils.keyValues = null;
    }

    /**
     * Fires the page web view's download listener as a page link would: an APK address on port 9,
     * an empty content disposition and a length of 9. It returns the shadow so the caller can
     * inspect the activity's response.
     */
    private ShadowWebView pageDownload(MainActivity a) {
        ShadowWebView web = shadowOf(a.systemWebView);
        web.getDownloadListener().onDownloadStart("http://127.0.0.1:9/f.apk", "ua", "", "application/octet-stream", 9);
        return web;
    }

    @Test
    public void downloadStartToastsAndRunsScript() throws Exception {
        ShadowWebView web = pageDownload(start(null, 100));
        // The response arrives asynchronously, so the test polls until some script has been
        // evaluated before asserting.
        await(() -> web.getLastEvaluatedJavascript() != null);
        // The expected script is the download address written twice in a row.
        assertEquals("http://127.0.0.1:9/f.apkhttp://127.0.0.1:9/f.apk", web.getLastEvaluatedJavascript());
        assertEquals("lxhd", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disabledDownloadOnlyToasts() throws Exception {
        AppConfig.downloadEnabled = false;
        MainActivity a = start(null, 100);
        ShadowWebView web = pageDownload(a);
        await(() -> "gx8g".equals(ShadowToast.getTextOfLatestToast()));
        // Idling after the first toast gives any further toast or script time to appear. The test
        // then requires exactly one toast, no script and a hidden panel.
        idle(100);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(web.getLastEvaluatedJavascript());
        assertEquals(View.GONE, a.downloadPanel.getVisibility());
    }

    @Test
    public void panelFetchesUnderFirstStoredName() throws Exception {
        // A 30000-byte body of 7s, compared byte for byte with the saved file at the end.
        byte[] body = new byte[30000];
        Arrays.fill(body, (byte) 7);
        String url = serve("/d/x.bin", "application/octet-stream", body) + "/d/x.bin";
        MainActivity a = start(null, 100);
        // Two names are stored for the same URL, and the file must be saved under the first one,
        // a.apk, not b.apk.
        AppUtils.storeSetting(url, "[attachment; filename=\"a.apk\"]");
        AppUtils.storeSetting(url, "[attachment; filename=\"b.apk\"]");
        // run() is called directly on the test thread. The panel is visible as soon as it returns,
        // and completion is then polled through the label, which shows "Downloaded: " plus the
        // full path.
        new UrlOpenTask(a, a, url, 4).run();
        assertEquals(View.VISIBLE, a.downloadPanel.getVisibility());
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.apk");
        await(() -> a.downloadInfoLabel.getText().toString().equals("Downloaded: " + f.getPath()));
        assertArrayEquals(body, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void pauseResumesAndCancelRemovesPart() throws Exception {
        byte[] body = new byte[2000];
        // Each byte holds its index cut to a byte, so a chunk appended at the wrong offset on
        // resume changes the content.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/f.bin", ex -> {
            // The latch is captured when the request arrives, so replacing gate later does not
            // change which latch this request waits on.
            CountDownLatch g = gate;
            String range = ex.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped from the Range header, so "bytes=1000-" gives 1000. With
            // no header the transfer starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 and a full fetch gets 200. The length is the remaining
            // byte count, so resuming from 1000 gives 1000.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            // A full fetch writes and flushes the first 1000 bytes, then blocks for up to 10 s on
            // the latch before sending the rest from offset 1000.
            if (from == 0) {
                ex.getResponseBody().write(body, 0, 1000);
                ex.getResponseBody().flush();
                try { g.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                from = 1000;
            }
            ex.getResponseBody().write(body, from, body.length - from);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
        MainActivity a = start(null, 100);
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "f.bin");
        gate = new CountDownLatch(1);
        new UrlOpenTask(a, a, url, 4).run();
        // A file length of 1000 means the first half is on disk and the handler is blocked on the
        // latch.
        await(() -> f.length() == 1000);
        a.pauseButton.performClick();
        await(() -> a.downloadInfoLabel.getText().toString().equals("Paused: f.bin"));
        // The add button resumes the download. It must finish while the first request is still
        // held, which in this handler only a ranged request can do.
        a.addButton.performClick();
        await(() -> a.downloadInfoLabel.getText().toString().startsWith("Downloaded"));
        // Releases the first, still-blocked request so its handler thread ends.
        gate.countDown();
        assertArrayEquals(body, Files.readAllBytes(f.toPath()));

        gate = new CountDownLatch(1);
        new UrlOpenTask(a, a, url, 4).run();
        await(() -> f.length() == 1000);
        // Cancelling mid-transfer must delete the partial file and hide the panel.
        a.cancelButton.performClick();
        gate.countDown();
        assertFalse(f.exists());
        assertEquals(View.GONE, a.downloadPanel.getVisibility());
    }
}
