// Stand-in for the X5 engine's WebSettings: without an X5 core every call goes to the platform settings; not the real engine.
package app.tbs;

import android.webkit.WebSettings;

public final class WebViewSettings {
    public final boolean usingX5 = false;
    public final WebSettings systemSettings;

    public WebViewSettings(WebSettings systemSettings) {
        this.systemSettings = systemSettings;
    }

    public void resetDefaults() {
        systemSettings.setDisplayZoomControls(false);
    }

    public void applyDefaults() {
        systemSettings.setDatabaseEnabled(true);
    }

    public void applyCompat() {
        systemSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public void setDatabasePath(String path) {
        systemSettings.setDatabasePath(path);
    }

    public void applyFinal() {
        systemSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }
}
