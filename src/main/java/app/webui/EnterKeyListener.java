package app.webui;

import android.view.KeyEvent;
import android.view.View;

import com.webapp.browser.MainActivity;

/**
 * 按键监听器：按下回车时加载输入框中的地址
 */
public final class EnterKeyListener implements View.OnKeyListener {

	public final MainActivity host;

	public EnterKeyListener(MainActivity host) {
        this.host = host;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        MainActivity ma = host;
        if (i != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        ma.loadUrl(ma.searchText.getText().toString());
        return false;
    }
}
