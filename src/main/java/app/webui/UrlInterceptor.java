/*
 * Decides for a URL filter whether a link is sent outside the web view (true) or loaded in it
 * (false), with type choosing the main activity's rules (0) or a browser view's rules (any other
 * value). The main activity keeps web links whose host is on AppConfig.urlWhitelist, or all web
 * links when the list is empty, and sends the rest to the browser or to external apps. A browser
 * view loads links with the first three prefixes or no scheme, and passes others with a scheme to
 * another app through an intent.
 */
package app.webui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.browser.BrowserView;
import com.webapp.browser.MainActivity;
import com.webapp.browser.StringDecoder;
import app.tbs.UrlFilter;
import app.util.AppConfig;

/**
 * URL 过滤器
 */
public final class UrlInterceptor extends UrlFilter {

    /* type 决定 handleUrl 的处理方式：
     * - 0: 按 MainActivity 的规则判断 URL
     * - 其他: 按 BrowserView 的规则判断 URL
     */
    public final int type; // 0 -> MainActivity-based filter, otherwise BrowserView-based filter
	// owner: 外部所有者对象，根据 type 的不同指向不同的类型
	// - 当 type == 0 时，owner 为 MainActivity 的实例
	// - 其他情况下，owner 为 BrowserView 的实例
	public final Object owner;


    public UrlInterceptor(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean handleUrl(String uri) {
        switch (type) {
            case 0: {
				MainActivity ma = (MainActivity) this.owner;
                boolean found = false;
                // Lowercasing makes the web check and the host match case-blind; the uri as given
                // is still what gets opened.
                if (MainActivity.isWebUrl(ma, uri.toLowerCase())) {
                    if (!AppConfig.urlWhitelist.equals("")) {
                        // Entry example.com matches host shop.example.com because
                        // ".shop.example.com:" contains ".example.com:", but not host
                        // badexample.com, whose ".badexample.com:" has no dot right before
                        // example.
                        Uri link = Uri.parse(uri.toLowerCase());
                        // a listed host (or host:port) or one of its subdomains, not the entry anywhere in the link
                        String hostPort = "." + link.getHost() + (link.getPort() == -1 ? "" : ":" + link.getPort()) + ":";
                        for (String entry : AppConfig.urlWhitelist.split(",")) {
                            if (hostPort.contains("." + entry.toLowerCase() + ":")) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            // Whitelist miss: the link opens in the outside browser and the filter
                            // reports it handled.
                            MainActivity.openInBrowser(ma.activity, uri);
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                // Anything isWebUrl rejects is passed to openExternalUri.
                MainActivity.openExternalUri(ma, uri);
                return true;
            }
            default: {
                // 有协议且不属于前三种前缀的地址交给外部应用打开，其余由 WebView 加载
                boolean external = false;
                Uri parse = null;
                boolean startsWith = false;
                try {
                    // Parse errors are swallowed, leaving external false, so the link loads in the
                    // web view.
                    if (!uri.startsWith(StringDecoder.decode("")) && !uri.startsWith(StringDecoder.decode("")) && !uri.startsWith("ftp")) {
                        parse = Uri.parse(uri);
                        if (!TextUtils.isEmpty(parse.getScheme())) {
                            startsWith = uri.startsWith(StringDecoder.decode(""));
                            external = true;
                        }
                    }
                } catch (Exception e6) {
                }
                if (external) {
                    String prefix = StringDecoder.decode("");
                    try {
                        if (!startsWith && !uri.startsWith(StringDecoder.decode("")) && !uri.startsWith("") && !uri.startsWith(StringDecoder.decode("")) && !uri.startsWith(StringDecoder.decode("")) && !uri.startsWith(StringDecoder.decode("")) && !uri.startsWith(StringDecoder.decode("")) && !uri.startsWith(StringDecoder.decode("")) && !uri.startsWith(prefix) && !uri.startsWith(StringDecoder.decode(""))) {
                            return true;
                        }
                        // 发送意图
                        Intent intent = new Intent(StringDecoder.decode(""), parse);
						// Started through the browser view's context; if no app takes the intent,
						// the catch below still returns true.
						BrowserView v = (BrowserView) this.owner;
                        v.context.startActivity(intent);
                        return true;
                    } catch (Exception e5) {
                        return true; // no app for the link: the web view can't load it either
                    }
                }
				BrowserView v = (BrowserView) this.owner;
				// onUrlLoading runs only on the path where the web view itself loads the link.
				v.onUrlLoading();
                return false;
            }
        }
    }
}
