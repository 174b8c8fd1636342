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
        if (mode == 0) {
            MainActivity ma3 = host;
            boolean force = this.force;
            if (!AppConfig.requireAgreement || force) {
                ma3.lawLayer.setVisibility(View.GONE);
                ma3.showWebsite();
            }
        } else {
            MainActivity ma = host;
            boolean force2 = this.force;
            if (!AppConfig.requireAgreement || force2) {
                ma.lawLayer.setVisibility(View.GONE);
                ma.showWebsite();
            }
        }
    }
}
