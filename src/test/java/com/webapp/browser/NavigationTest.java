/*
 * Exercises MainActivity's navigation: typing an address, the QR icon, the back, forward, home,
 * more and exit buttons, the back key with its exit warning or confirmation dialog, EventBus
 * messages, and view intents from other apps. The helpers share the setup. back sends a full key
 * press, loaded reads the last URL handed to the web view's shadow, and history seeds two pages.
 * exits runs code under a SecurityManager that turns System.exit into an exception, so the test
 * process survives and can report that an exit was attempted.
 */
package com.webapp.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.security.Permission;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.res.R;
import app.update.EventMessage;
import app.util.AppConfig;

/** Address bar, bottom bar, back key and exit, EventBus messages, links from other apps. */
public class NavigationTest extends AppTestBase {
    /**
     * Base for every address in these tests. The tests only compare the addresses handed to the
     * web view.
     */
    static final String X = "http://127.0.0.1:9/";

    /** Runs r with System.exit blocked; answers whether r tried to exit. */
    @SuppressWarnings("removal")
    static boolean exits(Runnable r) {
        // Both checkPermission overrides permit everything, so installing the manager blocks
        // nothing else. Only checkExit throws, and its SecurityException is what the catch below
        // reports as an exit.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkPermission(Permission p, Object c) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            r.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // The manager is removed in finally whether r returned or exited. Any other exception
            // still propagates after the removal.
            System.setSecurityManager(null);
        }
    }

    /**
     * Sends down and then up, as a real key press does.
     */
    static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static String loaded(MainActivity a) {
        return shadowOf(a.systemWebView).getLastLoadedUrl();
    }

    /** The site's web view with two pages in its history, the second showing. */
    static ShadowWebView history(MainActivity a) {
        ShadowWebView web = shadowOf(a.systemWebView);
        // After two pushes the second page is current, so back has exactly one step to take.
        web.pushEntryToHistory(X + "1");
        web.pushEntryToHistory(X + "2");
        return web;
    }

    @Test
    public void enterLoadsTypedAddress() {
        MainActivity a = start(null, 100);
        a.searchText.setText(X + "typed");
        // A single ACTION_DOWN of Enter is enough to load the typed text.
        a.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(X + "typed", loaded(a));
    }

    @Test
    public void qrIconShowsWithTextAndLoadsIt() {
        MainActivity a = start(null, 100);
        // The QR icon follows whether the address bar has text: hidden when empty, shown while
        // text is present.
        assertEquals(View.GONE, a.qrIcon.getVisibility());
        a.searchText.setText(X + "qr");
        assertEquals(View.VISIBLE, a.qrIcon.getVisibility());
        a.qrIcon.performClick();
        assertEquals(X + "qr", loaded(a));
        a.searchText.setText("");
        assertEquals(View.GONE, a.qrIcon.getVisibility());
    }

    @Test
    public void bottomBarButtons() {
        MainActivity a = start(null, 100);
        ShadowWebView web = history(a);
        a.backButton.performClick();
        assertEquals(X + "1", a.systemWebView.getUrl());
        // After going back to the first page, the back button is dimmed to alpha 120 and forward
        // is at full 255.
        assertEquals(120, a.backButton.getImageAlpha());
        assertEquals(255, a.forwardButton.getImageAlpha());
        a.forwardButton.performClick();
        assertEquals(X + "2", a.systemWebView.getUrl());
        a.homeButton.performClick();
        assertEquals(a.homeUrl, loaded(a));
        a.moreButton.performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The menu has three items. Item 0 reloads the page and item 2 loads the home URL.
        assertArrayEquals(new CharSequence[] {"e5dg", "dz3s", "npnn"}, menu.getItems());
        menu.clickOnItem(0);
        assertEquals(1, web.getReloadInvocations());
        a.loadUrl(X + "3");
        a.moreButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(a.homeUrl, loaded(a));
        // Back's alpha is set to a marker value of 7. Cancelling the menu recomputes it to 255,
        // since history now allows going back.
        a.backButton.setImageAlpha(7);
        a.moreButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(10);
        assertEquals(255, a.backButton.getImageAlpha());
        // The exit button shows the same warning toast as a first back press and does not finish
        // the activity.
        a.exitButton.performClick();
        assertEquals("oqx8", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backKeyGoesBackThenWarns() {
        MainActivity a = start(null, 100);
        history(a);
        back(a);
        assertEquals(X + "1", a.systemWebView.getUrl());
        // With history available, the first back press only navigates and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        back(a);
        assertEquals("oqx8", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity a = start(null, 100);
        back(a);
        assertEquals(1, ShadowToast.shownToastCount());
        // Moving backPressTime 2100 ms into the past makes the second press count as a fresh first
        // press: another toast and no exit. The third press comes inside the window and exits.
        MainActivity.backPressTime = System.currentTimeMillis() - 2100;
        back(a);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        assertTrue(exits(() -> back(a)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmOnExitAsks() {
        // With confirmOnExit set, back opens a dialog instead of the toast. Cancel closes it and
        // keeps the activity, while sure exits.
        AppConfig.confirmOnExit = true;
        MainActivity a = start(null, 100);
        back(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("iadc", ((TextView) d.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals("lnmj", ((TextView) d.findViewById(R.id.content_text)).getText().toString());
        TextView cancel = d.findViewById(R.id.cancel);
        assertEquals("e0qu", cancel.getText().toString());
        cancel.performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        back(a);
        TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.sure);
        assertEquals("yqj6", sure.getText().toString());
        assertTrue(exits(sure::performClick));
        assertTrue(a.isFinishing());
    }

    @Test
    public void eventMessages() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        idle(100);
        // A message with code 33221 loads the URL it carries.
        EventBus.getDefault().post(new EventMessage(33221, X + "event"));
        assertEquals(X + "event", loaded(a));
        a.backButton.setImageAlpha(7);
        // Code 332341 refreshes the button alphas after a delay. At 1400 ms the marker 7 is
        // unchanged, and by 1600 ms back reads 120 because there is no history.
        EventBus.getDefault().post(new EventMessage(332341, null));
        idle(1400);
        assertEquals(7, a.backButton.getImageAlpha());
        idle(200);
        assertEquals(120, a.backButton.getImageAlpha());
        c.destroy();
        // Destroying the activity must unregister it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(a));
    }

    @Test
    public void linksFromOtherApps() {
        AppConfig.requireAgreement = false;
        // With the agreement step off, a view intent's URL is loaded after the start delay. A
        // later onNewIntent loads its own URL.
        MainActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(X + "launch")), 3100);
        assertEquals(X + "launch", loaded(a));
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(X + "new")));
        assertEquals(X + "new", loaded(a));
    }

    @Test
    public void otherAppLinkEdgeCases() {
        AppConfig.requireAgreement = false;
        // A tel: address and an ACTION_MAIN intent both leave the home URL loaded.
        MainActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:1")), 3100);
        assertEquals(a.homeUrl, loaded(a));
        a.onNewIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals(a.homeUrl, loaded(a));
        // A view intent flagged BROUGHT_TO_FRONT finishes the newly started activity at once.
        Intent front = new Intent(Intent.ACTION_VIEW, Uri.parse(X)).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(start(front, 100).isFinishing());
    }
}
