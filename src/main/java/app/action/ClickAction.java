/*
 * Runnable with two jobs chosen by mode: mode 10 passes the url to the listener's host
 * handleDownload, and any other mode shows text as a long toast. owner is an Object holding either
 * a Context or a DownloadStartListener, and run casts it according to mode, so the constructor
 * used must match the mode.
 */
package app.action;

import android.content.Context;
import android.widget.Toast;

import app.webui.DownloadStartListener;
import com.webapp.browser.MainActivity;

/** Mode 14: shows a text as a toast (UI thread); mode 10: hands a page's download to the host (background). */
public final class ClickAction implements Runnable {
    public final Object owner;
    public final String text;
    public final int mode;

    public ClickAction(Context context, String text, int mode) {
        this.owner = context;
        this.text = text;
        this.mode = mode;
    }

    public ClickAction(DownloadStartListener owner, int mode, String url) {
        this.owner = owner;
        this.text = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 10) {
            MainActivity host = ((DownloadStartListener) owner).host;
            host.handleDownload(host, text);
        } else {
            Toast.makeText((Context) owner, text, Toast.LENGTH_LONG).show();
        }
    }
}
