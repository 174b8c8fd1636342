package app.webui;

import android.view.View;

/**
 * Long-click listener of the web views (0 X5, 1 system): leaves the press to the view
 */
public final class WebViewLongClickListener implements View.OnLongClickListener {
    public final int mode;

    public WebViewLongClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
