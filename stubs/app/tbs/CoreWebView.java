// Stand-in for the X5 engine's WebView: its calls go to the platform WebView it holds; not the real engine.
package app.tbs;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CoreWebView extends BaseWebViewAdapter {
    public CoreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the extension of the X5 core; there is no X5 core here, so none
    public Object getX5WebViewExtension() {
        return null;
    }

    public WebViewSettings getSettings() {
        return new WebViewSettings(webView.getSettings());
    }

    public void setWebViewClient(UrlFilter filter) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return filter.handleUrl(url);
            }
        });
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void destroy() {
        destroyed = true;
        webView.destroy();
    }
}
