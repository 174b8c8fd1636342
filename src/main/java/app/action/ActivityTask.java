package app.action;

import app.webui.ActivityClickListener;
import com.webapp.browser.MainActivity;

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
            ActivityClickListener.current(mainActivity).evaluateJavascript(payload, null);
        }
    }
}
