// Stand-in for the X5 engine's WebViewClient: decides each navigation of a CoreWebView; not the real engine.
package app.tbs;

public abstract class UrlFilter {
    // true: the page does not load the address
    public abstract boolean handleUrl(String url);
}
