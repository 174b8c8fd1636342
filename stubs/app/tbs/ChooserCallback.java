// Stand-in for the X5 engine's WebChromeClient with its file chooser hook: a platform WebChromeClient; not the real engine.
package app.tbs;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public abstract class ChooserCallback extends WebChromeClient {
    public abstract void openChooser(ChooserResult result);

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        openChooser(callback::onReceiveValue);
        return true;
    }
}
