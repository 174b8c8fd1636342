/*
 * Exercises MainActivity's X5 view path and two smaller screens. The MainActivity test steps the
 * lifecycle by hand so currentView can point at the X5 view before setup runs. It then drives that
 * view's shadow through a file chooser result, URL overriding against urlWhitelist, and download
 * permission handling. FileChooserActivity and WebViewActivity are built from a view intent and
 * checked for the address they load, their chooser results and the JS bridge.
 */
package com.webapp.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.res.R;
import app.tbs.CoreWebView;
import app.util.AppConfig;
import app.webui.WebViewJsBridge;

/** The X5 branches (BrowserView's upload, UrlInterceptor's whitelist, DownloadListenerImpl), FileChooserActivity (cancel) and WebViewActivity. */
public class X5ScreensTest extends AppTestBase {
    @Test
    public void x5BranchSetsUpTheExtViewThatDecidesLinksAndDownloads() throws Exception {
        AppConfig.urlWhitelist = "127.0.0.1:9";
        ActivityController<MainActivity> ac = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = ac.get();
        a.currentView = a.findViewById(R.id.webview1); // the X5 view in use before message 1 sets it up
        ac.start().postCreate(null).resume().visible();
        idle(20);
        // After idling, extWebView must be that same webview1 view, with JavaScript and DOM
        // storage enabled.
        assertSame(a.findViewById(R.id.webview1), a.extWebView);
        WebView w = a.extWebView.webView;
        assertTrue(w.getSettings().getJavaScriptEnabled() && w.getSettings().getDomStorageEnabled());
        List<Uri[]> got = new ArrayList<>();
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, got::add, BrowseTest.params(false));
        Uri f = Uri.parse("content://files/3");
        // Answers the started chooser with one URI, which must reach the page's callback.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(f));
        assertArrayEquals(new Uri[]{f}, got.get(0)); // through the X5 fileCallback
        WebViewClient c = shadowOf(w).getWebViewClient();
        // A whitelisted address stays in the view. Any other host is handed to the browser app set
        // up by BrowseTest.
        assertFalse(c.shouldOverrideUrlLoading(w, "http://127.0.0.1:9/x"));
        BrowseTest.browserApp(a, "http://other.test/");
        assertTrue(c.shouldOverrideUrlLoading(w, "http://other.test/"));
        assertEquals(Uri.parse("http://other.test/"), BrowseTest.chosen(a));
        BrowseTest.browserApp(a, "http://127.0.0.1.other.test/127.0.0.1:9");
        assertTrue(c.shouldOverrideUrlLoading(w, "http://127.0.0.1.other.test/127.0.0.1:9"));
        assertEquals(Uri.parse("http://127.0.0.1.other.test/127.0.0.1:9"), BrowseTest.chosen(a));

        String file = "http://127.0.0.1:9/f.apk";
        // Without the storage permission, a download only requests the permission and shows no
        // toast.
        shadowOf(w).getDownloadListener().onDownloadStart(file, "", "", "", 1);
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        idle(10);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Once the permission is granted, the same download start produces the download toast.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(w).getDownloadListener().onDownloadStart(file, "", "", "", 1);
        await(() -> "lxhd".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fileChooserScreenHandsTheChoiceOrNullOnCancel() {
        String page = "http://127.0.0.1:9/up";
        FileChooserActivity a = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(null, Uri.parse(page))).setup().get();
        WebView w = ((CoreWebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).webView;
        assertEquals(page, shadowOf(w).getLastLoadedUrl());
        WebChromeClient c = shadowOf(w).getWebChromeClient();
        List<Uri[]> got = new ArrayList<>();
        // Null chooser params are accepted.
        c.onShowFileChooser(w, got::add, null);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The chooser is started with request code 0 as an ACTION_CHOOSER intent.
        assertEquals(0, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        Uri f = Uri.parse("content://files/2");
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(f));
        assertArrayEquals(new Uri[]{f}, got.get(0));
        c.onShowFileChooser(w, got::add, null);
        // A cancelled chooser delivers null to the callback.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertNull(got.get(1));
    }

    @Test
    public void webViewScreenAddsTheBridgeAndLoadsTheAddress() {
        String page = "http://127.0.0.1:9/js";
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, new Intent(null, Uri.parse(page))).setup().get();
        WebView w = a.webView.webView;
        // The bridge is registered under the JavaScript name "bridge".
        assertTrue(shadowOf(w).getJavascriptInterface("bridge") instanceof WebViewJsBridge);
        assertTrue(w.getSettings().getJavaScriptEnabled());
        assertEquals(page, shadowOf(w).getLastLoadedUrl());
    }
}
