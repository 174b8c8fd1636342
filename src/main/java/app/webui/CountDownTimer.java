package app.webui;

import android.view.View;

import app.util.AppConfig;
import com.webapp.browser.MainActivity;

/**
 * Timers of the main screen: 0 the welcome countdown, 1 the short timer of EventMessage 332341.
 */
public final class CountDownTimer extends android.os.CountDownTimer {
    public final MainActivity host;
    public final int mode;

    public CountDownTimer(MainActivity host, long total, long interval, int mode) {
        super(total, interval);
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mode == 0) host.counterDownLabel.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        MainActivity ma = host;
        if (mode == 0) {
            if (ma.welcomeDiv.getVisibility() == View.VISIBLE
                    && !(AppConfig.requireAgreement && ma.lawLayer.getVisibility() == View.VISIBLE)) ma.showWebsite();
        } else if (ma.currentView != null) {
            ma.updateNavButtons(); // mode 1: refreshes the back and forward buttons once the page has moved on
        }
    }
}
