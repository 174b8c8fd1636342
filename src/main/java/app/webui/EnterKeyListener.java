/*
 * Loads the text typed in the host's search field as an address when Enter goes down.
 */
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
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the down event of Enter acts, so one key press, which also sends an up event, loads
        // the address once.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        host.loadUrl(host.searchText.getText().toString());
        // Returns false even after loading, leaving the event unconsumed for the view's other key
        // handling.
        return false;
    }
}
