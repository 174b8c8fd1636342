package app.task;

import android.app.Activity;
import android.widget.Toast;

/** Shows a message as a toast (run on the UI thread). */
public final class ActivityMessageTask implements Runnable {
    public final Activity activity;
    public final String message;
    public final int duration;

    public ActivityMessageTask(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, duration).show();
    }
}
