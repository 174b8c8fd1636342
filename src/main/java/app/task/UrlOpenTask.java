/*
 * Runnable posted to the main thread that acts only when mode is 4, handing the url to
 * AppUtils.setupDialogButtons with mainActivity; any other mode does nothing when run, and the
 * activity field is not used by run.
 */
package app.task;

import android.app.Activity;

import app.util.AppUtils;
import com.webapp.browser.MainActivity;

/** Main-thread task; mode 4 opens the download panel for the url. */
public final class UrlOpenTask implements Runnable {
    public final MainActivity mainActivity;
    public final Activity activity;
    public final String url;
    public final int mode;

    public UrlOpenTask(MainActivity mainActivity, Activity activity, String url, int mode) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 4) {
            AppUtils.setupDialogButtons(mainActivity, url);
        }
    }
}
