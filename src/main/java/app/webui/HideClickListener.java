/*
 * Closes the legal notice layer on the main activity and shows the website when clicked, unless an
 * agreement is still required and the click was not forced.
 */
package app.webui;

import android.view.View;

import com.webapp.browser.MainActivity;
import app.util.AppConfig;

/**
 * 点击监听器：隐藏 lawLayer 并显示网站
 */
public final class HideClickListener implements View.OnClickListener {
    public final MainActivity host;
    public final boolean force;
    public final int mode;

	public HideClickListener(MainActivity host, boolean force, int mode) {
        this.mode = mode;
        this.host = host;
        this.force = force;
    }

    @Override
    public void onClick(View view) {
        // Both values of mode lead to the same test and the same two steps.
        if (mode == 0) {
            // With AppConfig.requireAgreement set and force false, the click does nothing and the
            // layer stays up.
            if (!AppConfig.requireAgreement || force) {
                host.lawLayer.setVisibility(View.GONE);
                host.showWebsite();
            }
        } else {
            if (!AppConfig.requireAgreement || force) {
                host.lawLayer.setVisibility(View.GONE);
                host.showWebsite();
            }
        }
    }
}
