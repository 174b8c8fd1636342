package app.webui;

import android.os.Handler;

import com.webapp.browser.MainActivity;

/**
 * Runs after the web view's set-up: brings the back/forward buttons in line with the history
 */
public final class DelayedCheckTask implements Runnable {
    public final MainActivity activity;

    public DelayedCheckTask(MainActivity activity, Handler handler, int mode) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateNavButtons();
    }
}
