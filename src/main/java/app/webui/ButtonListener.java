/*
 * Passes a MessageDialog button press to the dialog's cancel or confirm listener, with the
 * matching DialogInterface button constant. It then dismisses the dialog, even when no listener
 * was set.
 */
package app.webui;

import android.content.DialogInterface;
import android.view.View;

/**
 * MessageDialog's buttons: 0 cancel, 1 confirm; the dialog closes after.
 */
public final class ButtonListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final int mode;

    public ButtonListener(MessageDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        DialogInterface.OnClickListener l = mode == 0 ? dialog.cancelListener : dialog.confirmListener;
        if (l != null) l.onClick(dialog, mode == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
