/*
 * Checks for an app update on a worker thread, no more than once a day unless forced. It reads the
 * whole reply from updateUrl into memory and drops a leading byte-order mark. It then parses the
 * reply as XML and takes the text of the first VersionCode, MustUpdate, VersionMemo and
 * DownloadUrl elements. If the installed versionCode differs from VersionCode, it shows a dialog
 * that cannot be cancelled. That dialog runs on a looper on this same thread, and each of its
 * buttons is an UpdateDialogClickListener that reaches back to the activity through this object.
 */
package app.update;

import app.res.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Background thread to check update.
 */
public final class UpdateChecker implements Runnable {
    /**
     * Used for preferences, package info and the dialog; UpdateDialogClickListener also reads it
     * through its owner field and casts it to MainActivity.
     */
    public final Activity activity;
    /**
     * When true, the once-a-day gate below is skipped.
     */
    public final boolean forceCheck;
    public final String updateUrl;

    public UpdateChecker(Activity activity, String updateUrl, boolean forceCheck) {
        this.forceCheck = forceCheck;
        this.activity = activity;
        this.updateUrl = updateUrl;
    }

    @Override
    public final void run() {
        // The gate compares the stored "hasChecked" string with today's date in the default-locale
        // date format; equal means the check already ran today and nothing happens.
        if (this.forceCheck || !this.activity.getSharedPreferences("CheckVersionFlag", Activity.MODE_PRIVATE).getString("hasChecked", "").equals(DateFormat.getDateInstance().format(new Date()))) {
            String updateContent = "";
            HttpURLConnection connection = null;
            try {
                // The body is gathered in 1024-byte chunks so a reply of any length is read whole
                // before parsing.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                connection = (HttpURLConnection) new URL(this.updateUrl).openConnection();
                InputStream inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                // Decoded with the platform default charset.
                updateContent = outputStream.toString();
                // Removes a U+FEFF byte-order mark so the parser sees the XML declaration or root
                // element first.
                if (updateContent.startsWith("\ufeff")) {
                    updateContent = updateContent.substring(1);
                }
            } catch (Exception ignored) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Any failure while reading leaves the content empty or partial, and a reply without
            // this tag name ends the run here without parsing.
            if (!updateContent.contains("VersionCode")) {
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // no DTD, so no external entities; Android's own parser knows no such feature and reads none
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource();
                inputSource.setCharacterStream(new StringReader(updateContent));
                Document document = builder.parse(inputSource);
                // NodeList.item(0) gives null for a missing tag, so a reply without any one of the
                // four elements throws here and is only printed by the catch below.
                String versionCode = document.getElementsByTagName("VersionCode").item(0).getTextContent().trim();
                // Lower-cased and trimmed so "TRUE" or " true " both match the exact "true" test
                // in UpdateDialogClickListener.
                String mustUpdate = document.getElementsByTagName("MustUpdate").item(0).getTextContent().toLowerCase().trim();
                String versionMemo = document.getElementsByTagName("VersionMemo").item(0).getTextContent().trim();
                String downloadUrl = document.getElementsByTagName("DownloadUrl").item(0).getTextContent().trim();
                // Stays 0 if the package lookup fails, which then differs from any real
                // VersionCode text.
                long nowVersionCode = 0L;
                try {
                    nowVersionCode = this.activity.getApplicationContext().getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionCode;
                } catch (Exception ignored) {
                }
                String nowVersionNum = String.valueOf(nowVersionCode);
                // This is a string comparison and it prompts on any difference, not only a newer
                // version. For example, installed 12 matches "12" but not "012".
                if (!nowVersionNum.equals(versionCode)) {
                    // a looper lets the dialog be shown from this worker thread; it ends when the dialog goes
                    Looper.prepare();
                    Looper looper = Looper.myLooper();
                    AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
                    dialog.setTitle("\u65b0\u7248\u672c\u68c0\u6d4b");
                    dialog.setMessage("\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u672c\u6b21\u66f4\u65b0\u7684\u4e3b\u8981\u5185\u5bb9\u4e3a\uff1a" + versionMemo);
                    // The positive button carries the download URL, and index 0 selects the
                    // download branch in the listener.
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.activity.getString(R.string.e0qu), new UpdateDialogClickListener(this, downloadUrl, 0));
                    // The negative button carries the MustUpdate text, and index 1 selects the
                    // branch that may exit the app.
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.activity.getString(R.string.hx86), new UpdateDialogClickListener(this, mustUpdate, 1));
                    // Without cancel, the dialog can only be closed through its buttons or the key
                    // listener.
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new BackKeyListener());
                    dialog.setOnDismissListener(d -> looper.quit());
                    dialog.show();
                    // Blocks this thread while it handles dialog messages until the dismiss
                    // listener quits the looper, and run returns after that.
                    Looper.loop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
