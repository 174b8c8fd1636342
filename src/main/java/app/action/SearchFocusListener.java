/*
 * Focus listener on the address bar that selects its whole text when the bar gains focus; losing
 * focus leaves the text and selection as they are, and mode plays no part.
 */
package app.action;

import android.view.View;

import com.webapp.browser.MainActivity;

/** Address bar focus listener: gaining focus selects the whole address. */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final MainActivity mainActivity;
    public final int mode;

    public SearchFocusListener(MainActivity mainActivity, int mode) {
        this.mainActivity = mainActivity;
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            mainActivity.searchText.selectAll();
        }
    }
}
