package com.webapp.browser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.webapp.browser.MainActivity;

/**
 * The app's system web view (webview11, webview21), kept with the page that shows it
 */
public class SystemWebView extends WebView {
    public MainActivity page;

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(MainActivity page) {
        this.page = page;
    }
}
