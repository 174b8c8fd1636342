// Stand-in for the X5 engine's HitTestResult: holds the platform result; not the real engine.
package app.tbs;

import android.webkit.WebView;

public final class HitResultHolder {
    public final WebView.HitTestResult result;

    public HitResultHolder(WebView.HitTestResult result) {
        this.result = result;
    }
}
