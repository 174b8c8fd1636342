/*
 * Web view callbacks shared by two owners, picked by type: 0 for the main activity, 1 or any other
 * value for a browser view, with owner cast to match. For the main activity it refreshes
 * navigation, runs injected scripts after each page and keeps only whitelisted web links in the
 * view, sending others to the browser or to external apps. For a browser view it drives the
 * loading view and search bar, cancels pages with SSL errors and hands links with other schemes to
 * another app through an intent. Remaining cases fall to the WebViewClient defaults.
 */
package app.webui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.BrowserView;
import com.webapp.browser.MainActivity;
import com.webapp.browser.StringDecoder;
import com.webapp.browser.webview.SystemWebView;
import app.util.AppConfig;

/**
 * WebViewClient，按 type 区分 MainActivity 与 BrowserView 两种用法
 */
public final class PageWebClient extends WebViewClient {
    // type: 0 -> MainActivity, 1 -> BrowserView
    public final int type;
	// owner: 外部所有者对象，根据 type 的不同指向不同的类型
	// - 当 type == 0 时，owner 为 MainActivity 的实例
	// - 当 type == 1 时，owner 为 BrowserView 的实例
	public final Object owner;


    public PageWebClient(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        switch (type) {
            case 0: {
                super.onPageFinished(webView, str);
                MainActivity ma = (MainActivity) owner;
                // Posts message 0 to the activity's delayHandler, to arrive 5 seconds after each
                // finished page.
                ma.delayHandler.sendEmptyMessageDelayed(0, 5000);
                // Navigation buttons are refreshed only on Android 4.1 (API 16) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ma.updateNavButtons();
                }
                // An empty customJs skips evaluation; anything else runs in the page as it is.
                if (!"".equals(AppConfig.customJs)) {
                    ma.systemWebView.evaluateJavascript(AppConfig.customJs, null);
                }
                if (!AppConfig.pageScriptDisabled) {
                    ma.systemWebView.evaluateJavascript(StringDecoder.decode(""), null);
                }
                // This script is assembled from three decoded parts, the middle one included only
                // when useScriptVariant is set, and runs after every finished page regardless of
                // the flags above.
                ma.systemWebView.evaluateJavascript(StringDecoder.decode("") + (AppConfig.useScriptVariant ? StringDecoder.decode("") : "") + StringDecoder.decode(""), null);
                return;
            }
            case 1:
            default: {
                BrowserView v = (BrowserView) owner;
                // The page is ready, so the loading view is hidden and the web view shown in its
                // place.
                v.loadingView.setVisibility(View.GONE);
                ((SystemWebView) v.webView).setVisibility(View.VISIBLE);
                if (v.mainActivity != null) {
                    // The page title replaces the URL that onPageStarted put in the search bar.
                    v.mainActivity.showSearch(webView.getTitle());
                }
                super.onPageFinished(webView, str);
                return;
            }
        }
    }

    @Override
    public void onLoadResource(WebView webView, String str) {
        switch (type) {
            case 0:
                super.onLoadResource(webView, str);
                return;
            case 1:
            default:
                super.onLoadResource(webView, str);
                return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (type) {
            // For a browser view the starting URL goes to the main activity's search bar, and the
            // base class is not called.
            case 1: {
                BrowserView v = (BrowserView) owner;
                if (v.mainActivity != null) {
                    v.mainActivity.showSearch(str);
                }
                return;
            }
            default:
                super.onPageStarted(webView, str, bitmap);
                return;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        switch (type) {
            case 0:
                super.onReceivedError(webView, i, str, str2);
                return;
            case 1:
            default:
                super.onReceivedError(webView, i, str, str2);
                return;
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (type) {
            // A browser view cancels the load on any SSL error, so the page is not shown.
            case 1:
                sslErrorHandler.cancel();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (type) {
            case 1:
                // Routes the request form into the string overload so a browser view applies one
                // rule set on every API level; other types use the base class, whose default
                // passes the URL string to that overload as well.
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning false lets the web view load the URL; true means it was sent elsewhere.
        if (type == 0) {
            MainActivity ma = (MainActivity) owner;
            boolean found = false;
            // Non-web links go to openExternalUri; web links stay in the view when the whitelist
            // is empty.
            if (MainActivity.isWebUrl(ma, str.toLowerCase())) {
                if (AppConfig.urlWhitelist.equals("")) {
                    return false;
                }
                // Example: host m.example.com gives ".m.example.com:", which contains
                // ".example.com:" for the entry example.com; the entry ample.com gives
                // ".ample.com:" and misses, and with port 8080 ".m.example.com:8080:" matches both
                // m.example.com and m.example.com:8080.
                Uri link = Uri.parse(str.toLowerCase());
                // a listed host (or host:port) or one of its subdomains, not the entry anywhere in the link
                String hostPort = "." + link.getHost() + (link.getPort() == -1 ? "" : ":" + link.getPort()) + ":";
                for (String entry : AppConfig.urlWhitelist.split(",")) {
                    if (hostPort.contains("." + entry.toLowerCase() + ":")) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    return false;
                }
                // A web link outside the whitelist opens in the outside browser and is kept out of
                // this view.
                MainActivity.openInBrowser(ma.activity, str);
                return true;
            } else {
                MainActivity.openExternalUri(ma, str);
                return true;
            }
        }
        // 有协议且不属于前三种前缀的地址交给外部应用打开，其余由 WebView 加载
        boolean external = false;
        Uri parse = null;
        boolean startsWith = false;
        try {
            // Links with the first three prefixes, or with no scheme, skip to onUrlLoading and
            // load here; a parse error is swallowed and has the same outcome.
            if (!str.startsWith(StringDecoder.decode("")) && !str.startsWith(StringDecoder.decode("")) && !str.startsWith("ftp")) {
                parse = Uri.parse(str);
                if (!TextUtils.isEmpty(parse.getScheme())) {
                    startsWith = str.startsWith(StringDecoder.decode(""));
                    external = true;
                }
            }
        } catch (Exception e3) {
        }
        if (external) {
            String prefix = StringDecoder.decode("");
            try {
                if (!startsWith && !str.startsWith(StringDecoder.decode("")) && !str.startsWith("") && !str.startsWith(StringDecoder.decode("")) && !str.startsWith(StringDecoder.decode("")) && !str.startsWith(StringDecoder.decode("")) && !str.startsWith(StringDecoder.decode("")) && !str.startsWith(StringDecoder.decode("")) && !str.startsWith(prefix) && !str.startsWith(StringDecoder.decode(""))) {
                    return true;
                }
                // 发送意图
                Intent intent = new Intent(StringDecoder.decode(""), parse);
				// The intent with the parsed link is started from the browser view's context, so
				// another app handles it instead of the web view.
				BrowserView v = (BrowserView) owner;
                v.context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return true; // no app for the link: the web view can't load it either
            }
        }
		BrowserView v = (BrowserView) owner;
		// Tells the browser view a load is going ahead before false lets the web view load it.
		v.onUrlLoading();
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        // Returning null for a browser view lets the web view fetch each resource itself.
        switch (type) {
            case 1:
                return null;
            default:
                return super.shouldInterceptRequest(webView, str);
        }
    }
}
