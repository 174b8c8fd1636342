package app.update;

import android.content.DialogInterface;
import android.webkit.WebView;

import app.tbs.HitResultHolder;
import com.webapp.browser.MainActivity;

/** The update dialog's download button (mode 0), or the image long-press menu (mode 1: X5 hit, 2: WebView hit). */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;
    public final String url;
    public final Object hit;
    public final int mode;

    public PositiveClickListener(MainActivity mainActivity, String url) {
        this.mainActivity = mainActivity;
        this.url = url;
        this.hit = null;
        this.mode = 0;
    }

    public PositiveClickListener(WebLongClickListener owner, Object hit, int mode) {
        this.mainActivity = (MainActivity) owner.activity;
        this.url = null;
        this.hit = hit;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            download(url);
            return;
        }
        String src = (mode == 1 ? ((HitResultHolder) hit).result : (WebView.HitTestResult) hit).getExtra();
        switch (which) {
            case 0: // w48l: download the image
                download(src);
                break;
            case 1: // quo6: open the image in another app
                MainActivity.openInBrowser(mainActivity, src);
                break;
            case 2: // d1u0: show the image in the web view
                mainActivity.loadUrl(src);
                break;
            default: // hx86: cancel
                break;
        }
        dialog.dismiss();
    }

    private void download(String address) {
        TaskExecutor.getInstance().execute(() -> mainActivity.handleDownload(mainActivity, address));
    }
}
