/*
 * Exposes four methods to page JavaScript, each calling getX5WebViewExtension on the host
 * activity's web view and returning nothing to the page.
 */
package app.webui;

import android.webkit.JavascriptInterface;

import com.webapp.browser.WebViewActivity;

/**
 * JS Bridge
 */
public final class WebViewJsBridge {
    public final WebViewActivity host;

    public WebViewJsBridge(WebViewActivity host) {
        this.host = host;
    }

    /**
     * JavascriptInterface is what makes a method callable from page script on Android 4.2 and
     * later.
     */
    @JavascriptInterface
    public void onCustomButtonClicked() {
        host.webView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        host.webView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        host.webView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        host.webView.getX5WebViewExtension();
    }
}
