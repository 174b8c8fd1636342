package app.tbs;

import android.Manifest;
import android.webkit.DownloadListener;

import com.webapp.browser.MainActivity;
import app.support.SupportUtils;
import app.update.TaskExecutor;

/**
 * Download listener of the X5 web view: asks for storage, then downloads off the main thread
 */
public final class DownloadListenerImpl implements DownloadListener {
    public final MainActivity host;
    public String url;

    public DownloadListenerImpl(MainActivity host) {
        this.host = host;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Kept in a field because the permission answer arrives later, in onResult.
        this.url = url;
        SupportUtils.requestPermissionsWithCallback(host, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void onResult(boolean granted) {
        // Copied to a local so the background task downloads this url even if a later download
        // overwrites the field.
        final String u = url;
        // On denial nothing is downloaded and nothing is shown.
        if (granted) {
            TaskExecutor.getInstance().execute(() -> host.handleDownload(host, u));
        }
    }
}
