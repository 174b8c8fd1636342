/*
 * Handles one button of the update dialog: buttonIndex chooses the action, and url holds either
 * the download address or the lower-cased MustUpdate text.
 */
package app.update;

import android.content.DialogInterface;

import com.webapp.browser.MainActivity;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int buttonIndex;
    public final UpdateChecker owner;
    public final String url;

    public UpdateDialogClickListener(UpdateChecker updateChecker, String url, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.owner = updateChecker;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.buttonIndex) {
            case 0:
                ((MainActivity) this.owner.activity).handleDownload(this.owner.activity, this.url);
                return;
            default:
                // Declining exits the process only when the update is marked mandatory with
                // exactly "true"; any other text just closes the dialog.
                if (this.url.equals("true")) {
                    System.exit(0);
                }
                return;
        }
    }
}
