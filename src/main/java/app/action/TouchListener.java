package app.action;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.webapp.browser.MainActivity;

/** Touch listener: a touch hides the address bar's soft keyboard; the touch goes on to the view. */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;
    public final MainActivity mainActivity;

    public TouchListener(int mode, MainActivity mainActivity) {
        this.mode = mode;
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainActivity.searchText.getWindowToken(), 0);
        return false;
    }
}
