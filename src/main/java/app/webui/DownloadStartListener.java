/*
 * Forwards each download the web view starts as a ClickAction built from this listener, the code
 * 10 and the URL, queued on the shared TaskExecutor; the other download details are dropped.
 */
package app.webui;

import android.webkit.DownloadListener;

import app.action.ClickAction;
import com.webapp.browser.MainActivity;
import app.update.TaskExecutor;

/**
 * 下载监听器
 */
public final class DownloadStartListener implements DownloadListener {

	public final MainActivity host;

	public DownloadStartListener(MainActivity host) {
        this.host = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        TaskExecutor.getInstance().execute(new ClickAction(this, 10, url));
    }
}
