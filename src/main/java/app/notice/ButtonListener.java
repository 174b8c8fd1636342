/*
 * Each press reopens the notice through NoticeUtils.showNotice, which also stores a new reminder
 * time, so every press moves the next reminder to times hours from that moment; times must parse
 * as a whole number or showNotice throws.
 */
package app.notice;

import android.content.DialogInterface;

import app.util.NoticeUtils;
import com.webapp.browser.MainActivity;

/**
 * Button of the notice reminder: shows the notice again.
 */
public final class ButtonListener implements DialogInterface.OnClickListener {
    public final MainActivity host;
    public final String message;
    public final String times;

    public ButtonListener(MainActivity host, String message, String times) {
        this.host = host;
        this.message = message;
        this.times = times;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NoticeUtils.showNotice(host, message, times);
    }
}
