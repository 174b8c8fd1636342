package com.webapp.browser.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.webapp.browser.MainActivity;
import com.webapp.browser.container.ExtWebContainer;

/**
 * The app's X5 web view (webview1, webview2), kept with the page that shows it
 */
public class ExtWebViewAdapter extends ExtWebContainer {
    public MainActivity page;

    public ExtWebViewAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(MainActivity page) {
        this.page = page;
    }
}
