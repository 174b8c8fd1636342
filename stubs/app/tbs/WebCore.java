// Stand-in for the X5 engine's cookie sync manager: a plain wrapper of the platform CookieManager; not the real engine.
package app.tbs;

import android.content.Context;
import android.webkit.CookieManager;

public final class WebCore {
    public static WebCore instance;
    public final CookieManager cookies = CookieManager.getInstance();

    public static synchronized WebCore setupWebView(Context context) {
        if (instance == null) {
            instance = new WebCore();
        }
        return instance;
    }

    public static synchronized WebCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("setupWebView first");
        }
        return instance;
    }

    // writes the cookies to storage
    public static void markReady() {
        getInstance().cookies.flush();
    }
}
