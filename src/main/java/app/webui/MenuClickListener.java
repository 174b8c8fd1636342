package app.webui;

import android.content.DialogInterface;

import com.webapp.browser.MainActivity;

/**
 * Cancel listener of the more-menu: refreshes the back and forward buttons.
 */
public final class MenuClickListener implements DialogInterface.OnCancelListener {
    public final MainActivity host;

    public MenuClickListener(MainActivity host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.updateNavButtons();
    }
}
