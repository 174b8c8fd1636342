package app.webui;

import android.content.DialogInterface;

/**
 * OK button of MessageDialog.showErrorDialog: closes the dialog.
 */
public final class StorageUtil implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
