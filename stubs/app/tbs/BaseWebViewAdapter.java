// Stand-in for the X5 engine's web view shell: a plain FrameLayout holding a platform WebView; not the real engine.
package app.tbs;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class BaseWebViewAdapter extends FrameLayout {
    public final WebView webView;
    public boolean destroyed;

    public BaseWebViewAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // long presses land on the inner view
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        webView.setOnLongClickListener(l);
    }
}
