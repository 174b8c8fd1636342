package app.update;

import android.content.DialogInterface;

/** The update dialog's negative button: dismisses it, and leaves the app unless the update is optional. */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final boolean optional;

    public NegativeClickListener(boolean optional) {
        this.optional = optional;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!optional) {
            System.exit(0);
        }
    }
}
