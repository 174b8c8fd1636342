// Stand-in for the support library's obfuscated alert dialog, wrapping android.app.AlertDialog.
package e;

import android.app.AlertDialog;

public class k_2 {
    public final AlertDialog dialog;

    public k_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** Dismisses the dialog. */
    public void h() {
        dialog.dismiss();
    }
}
