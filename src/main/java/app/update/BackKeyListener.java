package app.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Key listener of the update dialog: the back key is consumed, so the dialog stays. */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
