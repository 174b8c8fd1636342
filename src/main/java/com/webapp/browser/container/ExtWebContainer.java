package com.webapp.browser.container;

import android.content.Context;
import android.util.AttributeSet;

import app.tbs.CoreWebView;
import app.tbs.HitResultHolder;
import app.tbs.HitTestSource;

/**
 * The app's X5 web view container: the engine's view, with the hit test of its page
 */
public class ExtWebContainer extends CoreWebView implements HitTestSource {
    public ExtWebContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public HitResultHolder getHitTestResult() {
        return new HitResultHolder(webView.getHitTestResult());
    }
}
