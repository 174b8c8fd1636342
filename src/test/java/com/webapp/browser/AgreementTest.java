/*
 * Checks MainActivity's consent flow. The agreement layer shows first and holds back the site. Its
 * links open the law and privacy pages in a frame, agreeing stores consent and loads the home
 * page, and disagreeing finishes the activity. Stored consent also survives a simulated restart.
 * The last two tests tie the start-up permission request and Umeng initialisation to consent and
 * to AppConfig switches.
 */
package com.webapp.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.umeng.commonsdk.service.UMGlobalContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import app.res.R;
import app.update.PrefStore;
import app.util.AppConfig;

/** Agreement (consent kept across a restart), startup permissions and Umeng init. */
public class AgreementTest extends AppTestBase {
    static String stored() {
        // Reads the consent entry straight from the preferences file, not from PrefStore's
        // in-memory values. It is null when nothing has been written.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PrefStore.FILE, 0).getString("", null);
    }

    MainActivity agree() {
        MainActivity a = start(null, 100);
        a.findViewById(R.id.tv_agree).performClick();
        return a;
    }

    @Test
    public void agreementPagesThenAgree() {
        MainActivity a = start(null, 100);
        assertEquals(View.VISIBLE, a.lawLayer.getVisibility());
        // While the agreement layer is up, the countdown label stays hidden.
        assertEquals(View.GONE, a.counterDownLabel.getVisibility());
        a.findViewById(R.id.linkLaws).performClick();
        assertEquals(AppConfig.lawUrl, shadowOf(a.agreementWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.websiteFrame.getVisibility());
        a.findViewById(R.id.btnCloseWeb).performClick();
        assertEquals(View.GONE, a.websiteFrame.getVisibility());
        a.findViewById(R.id.linkPrivate).performClick();
        assertEquals(AppConfig.privacyUrl, shadowOf(a.agreementWebView).getLastLoadedUrl());
        // After the welcome time, nothing has loaded in the site view, because the countdown's
        // finish skips showWebsite while the agreement layer is visible.
        idle(4000);
        assertNull(shadowOf(a.systemWebView).getLastLoadedUrl());
        a.findViewById(R.id.tv_agree).performClick();
        assertEquals(View.GONE, a.lawLayer.getVisibility());
        assertEquals(View.VISIBLE, a.websiteDiv.getVisibility());
        // Agreeing shows the site and loads the home URL in the system view.
        assertEquals(a.homeUrl, shadowOf(a.systemWebView).getLastLoadedUrl());
        assertEquals("true", stored());
    }

    @Test
    public void disagreeLeavesAndConsentSurvivesRestart() {
        MainActivity a = start(null, 100);
        a.findViewById(R.id.tv_disagree).performClick();
        assertTrue(a.isFinishing());
        // Disagreeing stores nothing.
        assertNull(stored());
        agree();
        PrefStore.values.clear(); // the process ends; its next start loads the store
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
        // Consent comes back from the store, so the home page loads with no click.
        MainActivity b = start(null, 3100);
        assertFalse(b.isFinishing());
        assertEquals(View.GONE, b.lawLayer.getVisibility());
        assertEquals(b.homeUrl, shadowOf(b.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void permissionsAfterConsentAndUmeng() {
        MainActivity a = start(null, 100);
        assertNull(shadowOf(a).getLastRequestedPermission());
        a.findViewById(R.id.tv_agree).performClick();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // After consent with the default switches, one request with code 1 asks for two
        // permissions. Before consent there was none.
        assertEquals(1, r.requestCode);
        assertEquals(2, r.requestedPermissions.length);
        assertNull(UMGlobalContext.getAppContext());
        // With a Umeng key and three switches on, the next start asks for four permissions and
        // initialises Umeng. Consent is already stored, so the request comes at start.
        AppConfig.umengKey = "key";
        AppConfig.permissionSwitches = "true,true,true";
        MainActivity b = start(null, 100);
        assertEquals(4, shadowOf(b).getLastRequestedPermission().requestedPermissions.length);
        assertNotNull(UMGlobalContext.getAppContext());
    }

    @Test
    public void noPermissionRequestWhenSwitchedOff() {
        agree();
        // A list of only two switches means no start-up request, even with consent stored. Three
        // switches with requestPermissions off also means none.
        AppConfig.permissionSwitches = "true,true";
        assertNull(shadowOf(start(null, 100)).getLastRequestedPermission());
        AppConfig.permissionSwitches = "true,true,true";
        AppConfig.requestPermissions = false;
        assertNull(shadowOf(start(null, 100)).getLastRequestedPermission());
    }
}
