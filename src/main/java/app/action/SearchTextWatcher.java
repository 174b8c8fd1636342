package app.action;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.webapp.browser.MainActivity;

/** Address bar watcher: the QR icon (which loads what the bar holds) shows only while the bar has text. */
public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity mainActivity;
    public final int mode;

    public SearchTextWatcher(MainActivity mainActivity, int mode) {
        this.mainActivity = mainActivity;
        this.mode = mode;
        afterTextChanged(mainActivity.searchText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mainActivity.qrIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
