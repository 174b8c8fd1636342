/*
 * Opens a system chooser for a file of any type when the page asks for one, and parks the result
 * callback on the activity so it can be answered once the chosen file comes back.
 */
package app.webui;

import android.content.Intent;

import com.webapp.browser.FileChooserActivity;
import com.webapp.browser.StringDecoder;
import app.tbs.ChooserCallback;
import app.tbs.ChooserResult;

/**
 * 文件选择回调：保存结果回调并打开系统文件选择器
 */
public final class FileChooserCallback extends ChooserCallback {
	public final FileChooserActivity activity;

	public FileChooserCallback(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openChooser(ChooserResult chooserResult) {
        activity.filePathCallback = chooserResult;
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.addCategory(StringDecoder.decode(""));
        intent.setType("*/*");
        // The choice arrives later through the activity's result with request code 0, not from
        // this call.
        activity.startActivityForResult(Intent.createChooser(intent, StringDecoder.decode("")), 0);
    }
}
