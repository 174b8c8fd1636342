/*
 * Runs MainActivity with the agreement turned off and checks browsing through Robolectric shadows.
 * It covers the system web view's settings and how the screen follows a page load, and
 * pull-to-refresh reloading the framed view. It also covers the whitelist and scheme rules that
 * decide which links leave for another app, and uploads answered with a picked file, a captured
 * file or null. The last tests cover the image long-press menu behind the all-files check and
 * full-screen video hiding the bars until back.
 */
package com.webapp.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import app.res.R;
import app.util.AppConfig;
import com.webapp.browser.webview.SystemWebView;

/** Browse, pull to refresh, links (whitelist, schemes), uploads (cancel), image long press, video. */
public class BrowseTest extends AppTestBase {
    /** Records every script the web views evaluate. */
    @Implements(WebView.class)
    public static class JsLog extends ShadowWebView {
        /**
         * Static, so the shadow instances and the test share one list. It outlives each test,
         * which is why the test using it clears it first.
         */
        static final List<String> js = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String s, ValueCallback<String> c) {
            // The script is recorded and then passed on to ShadowWebView, so its normal handling
            // still runs.
            js.add(s);
            super.evaluateJavascript(s, c);
        }
    }

    private MainActivity site(long millis) {
        // With the agreement off, the started activity goes straight to the site with no click.
        AppConfig.requireAgreement = false;
        return start(null, millis);
    }

    /** Lets an app named "b" take the link, as the package manager of a phone with a browser would. */
    static void browserApp(Activity a, String url) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "b";
        ri.activityInfo.name = "b.B";
        // Registers an app for an intent carrying this link, so the package manager reports
        // something able to open it.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("", Uri.parse(url)), ri);
    }

    /** The link handed to another app through the chooser, or null when none started. */
    static Uri chosen(Activity a) {
        // Takes the next started activity off the shadow's queue, so each call consumes one
        // intent.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // The link sits in the chooser's wrapped target intent, not in the chooser intent itself.
        return ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
    }

    /**
     * Bare chooser params: open mode, any type, and capture switched by the argument. The upload
     * test shows capture changes the request code and how an empty result is answered.
     */
    static WebChromeClient.FileChooserParams params(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }

    @Test
    @Config(shadows = JsLog.class)
    public void browseSetsUpTheSystemViewAndFollowsThePage() {
        JsLog.js.clear();
        // Set before the start, so the page-load handling has a script to evaluate.
        AppConfig.customJs = "window.a=1";
        MainActivity a = site(20);
        SystemWebView w = a.systemWebView;
        // Without pull-to-refresh, the system view in use is webview11.
        assertSame(a.findViewById(R.id.webview11), w);
        WebSettings s = w.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.getDomStorageEnabled() && s.getLoadWithOverviewMode());
        assertEquals(WebSettings.LayoutAlgorithm.NARROW_COLUMNS, s.getLayoutAlgorithm());
        assertFalse(s.supportZoom());
        // Firing the shadow's successful load callbacks drives the app's WebViewClient through a
        // whole page load.
        shadowOf(w).performSuccessfulPageLoadClientCallbacks();
        idle(3100);
        String home = shadowOf(w).getLastLoadedUrl();
        // After the load, the progress bar sits at 100 and is hidden, the search box shows the
        // loaded URL, and back is dimmed to alpha 120 with no history.
        assertEquals(100, a.progressBar.getProgress());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(home, a.searchText.getText().toString());
        assertEquals(120, a.backButton.getImageAlpha());
        assertTrue(JsLog.js.contains("window.a=1"));
        // Two history entries give the view a back step. After the home click and a short idle,
        // back is at full alpha 255 and forward stays at 120.
        shadowOf(w).pushEntryToHistory(home);
        shadowOf(w).pushEntryToHistory(home);
        a.homeButton.performClick();
        idle(10);
        assertEquals(255, a.backButton.getImageAlpha());
        assertEquals(120, a.forwardButton.getImageAlpha());
    }

    @Test
    public void pullToRefreshReloadsTheFramedView() {
        // With pull-to-refresh on, the view in use is webview21 inside the refresh frame, and
        // webview11 is hidden.
        AppConfig.pullToRefresh = true;
        MainActivity a = site(20);
        View frame = a.findViewById(R.id.fragment_rotate_header_with_text_view_frame1);
        assertSame(a.findViewById(R.id.webview21), a.systemWebView);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.webview11).getVisibility());
        long t = SystemClock.uptimeMillis();
        // A down at y 10, then moves in 40-pixel steps to 400, pulls the header while the view is
        // at the top.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // The reload happens once, straight from onRefreshBegin, before the header's animation
        // runs.
        assertEquals(1, shadowOf(a.systemWebView).getReloadInvocations());
        for (int i = 0; i < 150; i++) { // frames: the header's scroller re-posts itself until its time is up
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // refreshComplete was already called in onRefreshBegin, so once the animation has played
        // the frame reports no refresh in progress.
        assertFalse(((in.srain.cube.views.ptr.PtrFrameLayout) frame).isRefreshing());
    }

    @Test
    public void linkOutsideTheWhitelistGoesToAnotherApp() {
        AppConfig.urlWhitelist = "127.0.0.1:9";
        MainActivity a = site(20);
        WebView w = a.systemWebView;
        browserApp(a, "http://other.test/p");
        // true keeps the web view from loading the link itself. The app starts a chooser carrying
        // the link instead.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://other.test/p"));
        assertEquals(Uri.parse("http://other.test/p"), chosen(a));
    }

    /** Rules: a listed host (any case, any list entry, subdomains) stays, a listed name elsewhere in a link doesn't;
     *  an empty list keeps all; a tel: link counts as web (the hidden prefixes are empty). */
    @Test
    public void whitelistAndSchemeRules() {
        AppConfig.urlWhitelist = "x.test,127.0.0.1:9";
        MainActivity a = site(20);
        WebView w = a.systemWebView;
        android.webkit.WebViewClient c = shadowOf(w).getWebViewClient();
        assertFalse(c.shouldOverrideUrlLoading(w, "HTTP://127.0.0.1:9/B"));
        assertFalse(c.shouldOverrideUrlLoading(w, "http://www.x.test/"));
        browserApp(a, "http://other.test/?x.test");
        assertTrue(c.shouldOverrideUrlLoading(w, "http://other.test/?x.test"));
        assertEquals(Uri.parse("http://other.test/?x.test"), chosen(a));
        AppConfig.urlWhitelist = "";
        assertFalse(c.shouldOverrideUrlLoading(w, "http://other.test/"));
        assertFalse(c.shouldOverrideUrlLoading(w, "tel:123"));
        // None of the links kept in the web view started anything. The one chooser started here
        // was already taken by chosen().
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void uploadHandsChosenFilesToThePageAndNullOnCancel() {
        MainActivity a = site(20);
        WebView w = a.systemWebView;
        WebChromeClient client = shadowOf(w).getWebChromeClient();
        List<Uri[]> got = new ArrayList<>();
        // The client claims the request by returning true. With capture off, it starts a chooser
        // for result with code 10000.
        assertTrue(client.onShowFileChooser(w, got::add, params(false)));
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10000, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        Uri file = Uri.parse("content://files/1");
        // The picked URI reaches the page's callback as a one-element array.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, got.get(0));
        client.onShowFileChooser(w, got::add, params(true));
        r = shadowOf(a).getNextStartedActivityForResult();
        // With capture on, the request code is 11. A result without data hands back the activity's
        // pendingUri, which stays set afterwards.
        assertEquals(11, r.requestCode);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{a.pendingUri}, got.get(1));
        assertNotNull(a.pendingUri);
        client.onShowFileChooser(w, got::add, params(false));
        r = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled pick still answers the callback, with null, so three answers arrive for
        // three requests.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }

    @Test
    public void longPressOnImageAsksForStorageThenOffersTheMenu() {
        MainActivity a = site(20);
        SystemWebView w = a.systemWebView;
        String img = "http://127.0.0.1:9/i.png";
        ShadowEnvironment.addExternalDir("sdcard");
        // The hit test reports an image at img, and an external storage directory is added to the
        // shadow environment.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        View.OnLongClickListener press = shadowOf(w).getOnLongClickListener();
        // Sets the all-files access app op for this package, which the long press checks before
        // offering the menu.
        IntConsumer allFiles = m -> shadowOf(a.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, a.getApplicationInfo().uid, a.getPackageName(), m);
        allFiles.accept(AppOpsManager.MODE_ERRORED);
        // Without all-files access, the press is not consumed and a dialog with the expected
        // message shows instead of the menu.
        assertFalse(press.onLongClick(w));
        assertEquals("lkh2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        allFiles.accept(AppOpsManager.MODE_ALLOWED);
        // With access allowed, the press is consumed and opens a four-item menu.
        assertTrue(press.onLongClick(w));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, shadowOf(menu).getItems().length);
        assertEquals("d1u0", shadowOf(menu).getItems()[2].toString());
        // The third item loads the image's URL in the web view and closes the menu.
        shadowOf(menu).clickOnItem(2);
        assertEquals(img, shadowOf(w).getLastLoadedUrl());
        assertFalse(menu.isShowing());
    }

    @Test
    public void fullScreenVideoHidesTheBarsUntilBack() {
        MainActivity a = site(20);
        View video = new View(a);
        // Showing a custom view sets the app-wide full-screen flag, hides the search and
        // navigation bars, and adds FLAG_FULLSCREEN to the window.
        shadowOf(a.systemWebView).getWebChromeClient().onShowCustomView(video, () -> { });
        assertTrue(MainApplication.videoFullscreen);
        assertEquals(View.GONE, a.findViewById(R.id.topSearchBar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottomNavigateBar).getVisibility());
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // One back key press leaves full screen and restores both bars and the window flags.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(MainApplication.videoFullscreen);
        assertEquals(View.VISIBLE, a.findViewById(R.id.topSearchBar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomNavigateBar).getVisibility());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
