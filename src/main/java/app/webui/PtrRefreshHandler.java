/*
 * Lets the pull-to-refresh frame reload the web view it wraps. A pull is accepted only while that
 * view is scrolled to the top, and the reload and the header's release both start at once.
 */
package app.webui;

import android.view.View;
import android.webkit.WebView;

import com.webapp.browser.MainActivity;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull to refresh: reloads the web view of the frame (0 the X5 one, 1 the system one).
 */
public final class PtrRefreshHandler implements PtrHandler {
    public final MainActivity host;
    public final PtrClassicFrameLayout frame;
    public final int mode;

    public PtrRefreshHandler(MainActivity host, PtrClassicFrameLayout frame, int mode) {
        this.host = host;
        this.frame = frame;
        this.mode = mode;
    }

    /**
     * Mode 0 reads the X5 view and any other mode reads the system view. The view is looked up on
     * each call, not cached.
     */
    WebView web() {
        return mode == 0 ? host.extWebView.webView : host.systemWebView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout f, View content, View header) {
        return web().getScrollY() == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout f) {
        web().reload();
        // The header is released straight after the reload starts, not when the page finishes.
        frame.refreshComplete();
    }
}
