package app.update;

import android.content.DialogInterface;

import com.webapp.browser.MainActivity;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int buttonIndex;
    public final UpdateChecker owner;
    public final String url;

    public UpdateDialogClickListener(UpdateChecker updateChecker, String url, int i) {
        this.buttonIndex = i;
        this.owner = updateChecker;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.buttonIndex) {
            case 0:
                UpdateChecker updateChecker = this.owner;
                ((MainActivity) updateChecker.activity).handleDownload(updateChecker.activity, this.url);
                return;
            default:
                if (this.url.equals("true")) {
                    System.exit(0);
                }
                return;
        }
    }
}
