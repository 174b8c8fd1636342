/*
 * Downloads url into a file in the app's download folder and can resume it with an HTTP Range
 * request. onClick starts fetch on the shared background executor with a run id, and pause and
 * cancel bump that id so a running fetch sees it is stale at its next check and stops. The byte
 * count done and the flags are shared with the UI thread under the object's lock, and done is the
 * offset a later click resumes from. Progress and results reach the panel label through the
 * activity's main-thread handler.
 */
package app.action;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.update.TaskExecutor;
import app.util.AppUtils;
import com.webapp.browser.MainActivity;

/** The download panel's add button: fetches url into the app's download folder; pause and cancel act on it. */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The listener whose onClick ran last; it is set on every click, even one ignored because a
     * transfer is running.
     */
    public static ActionClickListener active;
    public final MainActivity mainActivity;
    public final String url;
    public final int mode;
    public final File file;
    /**
     * Generation counter: each start, pause and cancel increments it, and a fetch acts only while
     * its id still equals run.
     */
    private int run;
    /**
     * Bytes in the file so far and the offset a resumed fetch asks for; it is reset to 0 only when
     * a finished download is started again.
     */
    private long done;
    private boolean busy;
    private boolean finished;

    public ActionClickListener(MainActivity mainActivity, String url, int mode) {
        this.mainActivity = mainActivity;
        this.url = url;
        this.mode = mode;
        File dir = mainActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Object name = AppUtils.keyValues == null ? null : AppUtils.keyValues.get(url);
        if (name == null) {
            name = Uri.parse(url).getLastPathSegment();
        }
        file = new File(dir != null ? dir : mainActivity.getFilesDir(), name != null ? name.toString() : "download");
    }

    @Override
    public synchronized void onClick(View view) {
        active = this;
        // A click during a transfer only updates active and starts no second fetch.
        if (busy) {
            return;
        }
        // Clicking after a finished download starts over from zero, and the file is then opened
        // without append, so it is overwritten.
        if (finished) {
            finished = false;
            done = 0;
        }
        busy = true;
        int id = ++run;
        TaskExecutor.getInstance().execute(() -> fetch(id));
    }

    /** Stops the transfer and keeps the partial file; the add button resumes it. */
    public synchronized void pause() {
        busy = false;
        // done is kept, so the next click sends Range from where this run stopped.
        run++;
        show("Paused: " + file.getName());
    }

    /** Stops the transfer, deletes the partial file and hides the panel. */
    public synchronized void cancel() {
        busy = false;
        run++;
        // A completed file survives cancel; only a partial one is deleted.
        if (!finished) {
            file.delete();
        }
        mainActivity.downloadPanel.setVisibility(View.GONE);
    }

    private void fetch(int id) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long from;
            synchronized (this) {
                from = done;
            }
            if (from > 0) {
                conn.setRequestProperty("Range", "bytes=" + from + "-");
            }
            // A server that ignores Range answers 200 with the whole body, so the download
            // restarts at 0 and the file is overwritten.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                from = 0;
            }
            long size = conn.getContentLengthLong();
            // On a 206 response the length is the remaining bytes; resuming at 400 with 600 left
            // gives total 1000, and -1 means unknown.
            long total = size < 0 ? -1 : from + size;
            InputStream in = conn.getInputStream();
            OutputStream out;
            synchronized (this) {
                // Checked before the file is opened, so a run paused or cancelled meanwhile
                // neither creates nor truncates the file.
                if (id != run) {
                    in.close();
                    return;
                }
                done = from;
                out = new FileOutputStream(file, from > 0);
            }
            byte[] buf = new byte[8192];
            String last = "";
            try {
                for (int n; (n = in.read(buf)) != -1; ) {
                    // Each chunk is written under the lock, so once pause or cancel has bumped
                    // run, this task writes no further bytes.
                    synchronized (this) {
                        if (id != run) {
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        // For example, done 512000 of total 1024000 gives "50%"; with no total,
                        // 3000 bytes gives "2 KB" (done >> 10).
                        String text = file.getName() + ": " + (total > 0 ? done * 100 / total + "%" : (done >> 10) + " KB");
                        // Posting only on change limits updates to each new percent or KB value
                        // rather than one per 8 KB chunk.
                        if (!text.equals(last)) {
                            show(last = text);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            synchronized (this) {
                if (id == run) {
                    busy = false;
                    finished = true;
                    show("Downloaded: " + file.getPath());
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                // Failures of stale runs stay silent; clearing busy lets a click retry from done.
                if (id == run) {
                    busy = false;
                    show("Download failed: " + e.getMessage());
                }
            }
        }
    }

    private void show(String text) {
        mainActivity.mainHandler.post(() -> mainActivity.downloadInfoLabel.setText(text));
    }
}
