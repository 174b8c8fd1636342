/*
 * Handles choices in the main screen's dialogs and picks the action by mode. The modes open this
 * package's all-files access settings, request storage write permission, run the page menu's
 * reload, open-elsewhere or home item, or end the app. Mode 1 and any unlisted mode only dismiss
 * the dialog.
 */
package app.webui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.webapp.browser.MainActivity;

/**
 * Click listener of the main screen's dialogs, by mode.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity host;
    public final int mode;

    public DialogClickListener(MainActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity ma = host;
        switch (mode) {
            case 0:
                ma.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + ma.getPackageName())));
                break;
            case 2:
                // The request is made with code 1.
                ma.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                break;
            case 3:
                // which is the chosen item's position: 0 reloads and 1 opens elsewhere, and every
                // other index falls through to home.
                if (which == 0) ActivityClickListener.current(ma).reload(); // reload
                else if (which == 1) MainActivity.openInBrowser(ma, ActivityClickListener.current(ma).getUrl()); // open in another app
                else ma.loadUrl(ma.homeUrl); // home
                break;
            case 4:
                ma.finish();
                // System.exit after finish ends the whole process, not only this activity.
                System.exit(0);
                break;
            default:
                dialog.dismiss();
        }
    }
}
