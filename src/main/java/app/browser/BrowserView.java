/*
 * WebChromeClient that registers itself in its constructor, on the inner WebView of an X5 adapter
 * or on the plain WebView. Load progress drives the progress bar, and each page title replaces the
 * address bar text. A file input stores the page's callback on MainActivity and starts a camera or
 * chooser activity for result. Full-screen video adds the custom view over the window decor and
 * forces landscape until onHideCustomView reverses it.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.webapp.browser.MainActivity;
import com.webapp.browser.MainApplication;
import app.tbs.BaseWebViewAdapter;
import app.tbs.ChooserResult;
import app.util.AppConfig;

/**
 * Chrome client joined to a web view (system or X5): progress, title, file input and full-screen video
 */
public final class BrowserView extends WebChromeClient {
    public final Context context;
    public final View webView;
    public final ProgressBar loadingView;
    public final MainActivity mainActivity;
    public View customView;
    public CustomViewCallback customCallback;

    public BrowserView(Context context, View webView, ProgressBar progressBar, MainActivity mainActivity) {
        this.context = context;
        this.webView = webView;
        this.loadingView = progressBar;
        this.mainActivity = mainActivity;
        (webView instanceof BaseWebViewAdapter ? ((BaseWebViewAdapter) webView).webView : (WebView) webView).setWebChromeClient(this);
    }

    // a page starts loading in the view
    public void onUrlLoading() {
        // Shows the bar as soon as loading starts, before any progress events; onProgressChanged
        // hides it at 100.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        loadingView.setProgress(progress);
        loadingView.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mainActivity.searchText.setText(title);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (webView instanceof BaseWebViewAdapter) {
            // The X5 view needs a ChooserResult; the method reference wraps the same callback, so
            // both paths deliver to the page.
            mainActivity.fileCallback = (ChooserResult) callback::onReceiveValue;
        } else {
            mainActivity.uploadCallback = callback;
        }
        if (params.isCaptureEnabled()) {
            // An empty MediaStore image row gives a Uri for the camera to write to; pendingUri
            // keeps it for request code 11's result.
            mainActivity.pendingUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            mainActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mainActivity.pendingUri), 11);
        } else {
            mainActivity.startActivityForResult(Intent.createChooser(params.createIntent(), null), 10000);
        }
        // Returning true means the app has taken the callback and will answer it.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        customCallback = callback;
        ((ViewGroup) mainActivity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mainActivity.setFullscreen(true);
        MainApplication.videoFullscreen = true;
    }

    @Override
    public void onHideCustomView() {
        // Guards against a hide with no custom view shown, or a second hide.
        if (customView == null) {
            return;
        }
        ((ViewGroup) mainActivity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        customCallback.onCustomViewHidden();
        // Orientation returns to what AppConfig.portrait says, not to the orientation in use
        // before full screen.
        mainActivity.setRequestedOrientation(AppConfig.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mainActivity.setFullscreen(false);
        MainApplication.videoFullscreen = false;
    }
}
