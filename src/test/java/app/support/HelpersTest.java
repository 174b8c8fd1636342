/*
 * Exercises the app's shared helpers against a started MainActivity: the error dialog's text,
 * title and closing, permission requests and checks, toasts and Base64 file writing. A second test
 * pins the range and parsing rules of SupportUtils.getLongProperty through a system property that
 * is cleared whatever the outcome.
 */
package app.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.compat.CompatUtils;
import app.util.AppUtils;
import app.webui.MessageDialog;
import com.webapp.browser.AppTestBase;
import com.webapp.browser.MainActivity;

/** The public helpers as callers use them; SupportUtils.getLongProperty's range and malformed input. */
public class HelpersTest extends AppTestBase {
    @Test
    public void helpersActOnTheActivity() throws Exception {
        MainActivity a = start(null, 100);
        MessageDialog.showErrorDialog(a, "boom");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("boom", shadowOf(d).getMessage().toString());
        assertEquals("Notice", shadowOf(d).getTitle().toString());
        // The OK button closes the dialog once the main looper has run.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(d.isShowing());

        CompatUtils.requestPermissions(a, new String[] {Manifest.permission.CAMERA});
        // CompatUtils.requestPermissions uses request code 100.
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(SupportUtils.checkPermissions(a, new String[] {Manifest.permission.CAMERA}));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An empty name in the list does not fail the check once the real permission is granted.
        // One ungranted permission makes the whole check false, in whatever position it sits.
        assertTrue(SupportUtils.checkPermissions(a, new String[] {"", Manifest.permission.CAMERA}));
        assertFalse(SupportUtils.checkPermissions(a, new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}));

        SupportUtils.showOnUiThread(a, "one");
        assertEquals("one", ShadowToast.getTextOfLatestToast());
        AppUtils.showMessage(a, "two");
        assertEquals("two", ShadowToast.getTextOfLatestToast());

        File f = new File(a.getFilesDir(), "b64");
        SupportUtils.writeBase64ToFile(Base64.encodeToString("hello".getBytes(), Base64.DEFAULT), f.getPath());
        assertEquals("hello", new String(Files.readAllBytes(f.toPath())));
    }

    @Test
    public void longPropertyRangeAndMalformed() {
        String k = "t3.prop";
        try {
            assertEquals(7, SupportUtils.getLongProperty(k, 7, 1, 10));
            System.setProperty(k, "+10");
            // A leading plus sign is accepted, and the upper bound itself counts as in range.
            assertEquals(10, SupportUtils.getLongProperty(k, 7, 1, 10));
            System.setProperty(k, "-9223372036854775808");
            // The smallest long parses when the lower bound reaches it.
            assertEquals(Long.MIN_VALUE, SupportUtils.getLongProperty(k, 0, Long.MIN_VALUE, 0));
            // Each of these must throw IllegalStateException: above or below the range, empty, a
            // bare sign, trailing letters, no digits, and one past Long.MAX_VALUE.
            for (String bad : new String[] {"11", "0", "", "-", "1x", "ab", "9223372036854775808"}) {
                System.setProperty(k, bad);
                try {
                    SupportUtils.getLongProperty(k, 7, 1, 10);
                    fail(bad);
                } catch (IllegalStateException expected) {
                }
            }
        } finally {
            // Clearing in finally keeps a failed assertion from leaving the property set for later
            // tests.
            System.clearProperty(k);
        }
    }
}
