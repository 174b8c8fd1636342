/*
 * Loads the page named by the launching intent's data into an X5 web view. JavaScript is enabled
 * first and a WebViewJsBridge is exposed to the page's scripts under the name "bridge".
 */
package com.webapp.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.res.R;
import app.tbs.CoreWebView;
import app.webui.WebViewJsBridge;

/**
 * Screen with an X5 web view whose page talks to the app through WebViewJsBridge
 */
public class WebViewActivity extends Activity {
    public CoreWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (CoreWebView) View.inflate(this, R.layout.activity_web_view, null);
        setContentView(webView);
        // Script access and the bridge are set up before loadUrl, so they are in place from the
        // first page load.
        webView.getSettings().systemSettings.setJavaScriptEnabled(true);
        webView.webView.addJavascriptInterface(new WebViewJsBridge(this), "bridge");
        webView.loadUrl(getIntent().getDataString());
    }
}
