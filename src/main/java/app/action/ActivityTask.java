package app.action;

import android.webkit.WebView;

import com.webapp.browser.MainActivity;
import com.webapp.browser.container.ExtWebContainer;

/** Main-thread task; mode 8 runs the payload as script in the current web view. */
public final class ActivityTask implements Runnable {
    public final MainActivity mainActivity;
    public final int mode;
    public final String payload;

    public ActivityTask(MainActivity mainActivity, int mode, String payload) {
        this.mainActivity = mainActivity;
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (mode == 8) {
            MainActivity ma = mainActivity;
            WebView view = ma.currentView instanceof ExtWebContainer ? ma.extWebView.webView : ma.systemWebView;
            view.evaluateJavascript(payload, null);
        }
    }
}
