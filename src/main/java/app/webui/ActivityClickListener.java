/*
 * Routes clicks from the main screen's buttons to MainActivity and picks the action by the mode
 * fixed at construction. The actions are hiding the agreement page frame, cancelling or pausing
 * the active download, back and forward, the menu, home, exit, loading the search text, and the
 * two consent buttons. History moves go to the web view that current picks, so they act on the
 * page that is showing.
 */
package app.webui;

import android.view.View;
import android.webkit.WebView;

import app.action.ActionClickListener;
import app.update.PrefStore;
import app.util.AppConfig;
import com.webapp.browser.MainActivity;
import com.webapp.browser.StringDecoder;
import com.webapp.browser.container.ExtWebContainer;

/**
 * Click listener of the main screen's buttons, by mode.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final MainActivity host;
    public final int mode;

    public ActivityClickListener(MainActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    /** The web view that shows the site. */
    public static WebView current(MainActivity ma) {
        // The X5 engine's view is used when the screen shows the ExtWebContainer, and the system
        // view otherwise. DialogClickListener calls this too, so its reload and open-elsewhere act
        // on the same page as these buttons.
        return ma.currentView instanceof ExtWebContainer ? ma.extWebView.webView : ma.systemWebView;
    }

    @Override
    public void onClick(View view) {
        MainActivity ma = host;
        ActionClickListener download = ActionClickListener.active;
        switch (mode) {
            case 0:
                ma.websiteFrame.setVisibility(View.GONE);
                break;
            case 1:
                // With no download running, this button just closes the download panel.
                if (download != null) download.cancel();
                else ma.downloadPanel.setVisibility(View.GONE);
                break;
            case 2:
                if (download != null) download.pause();
                break;
            case 3:
                // updateNavButtons runs after each history move so the back and forward icons
                // match the new position.
                current(ma).goBack();
                ma.updateNavButtons();
                break;
            case 4:
                current(ma).goForward();
                ma.updateNavButtons();
                break;
            case 5:
                ma.showMenuDialog();
                break;
            case 6:
                ma.loadUrl(ma.homeUrl);
                break;
            case 7:
                ma.confirmExit();
                break;
            case 8:
                ma.loadUrl(ma.searchText.getText().toString());
                break;
            case 9:
                ma.finish();
                break;
            case 10:
                // Consent is stored first, so the next start skips the agreement layer. The
                // permission request and the site come only after it.
                PrefStore.put(ma, StringDecoder.decode(""), "true");
                ma.lawLayer.setVisibility(View.GONE);
                ma.requestStartupPermissions();
                ma.showWebsite();
                break;
            default:
                // Mode 11 loads the law page and any other mode that reaches here loads the
                // privacy page, in the frame that mode 0 hides again.
                ma.agreementWebView.loadUrl(mode == 11 ? AppConfig.lawUrl : AppConfig.privacyUrl);
                ma.websiteFrame.setVisibility(View.VISIBLE);
        }
    }
}
