/*
 * Shows the page named by the launching intent's data in an X5 web view whose chrome client is
 * FileChooserCallback. filePathCallback holds the page's pending file callback until
 * onActivityResult answers it.
 */
package com.webapp.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.res.R;
import app.tbs.ChooserResult;
import app.tbs.CoreWebView;
import app.webui.FileChooserCallback;

/**
 * Screen with an X5 web view whose file inputs open the system chooser
 */
public class FileChooserActivity extends Activity {
    public ChooserResult filePathCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreWebView view = (CoreWebView) View.inflate(this, R.layout.activity_file_chooser, null);
        setContentView(view);
        view.webView.setWebChromeClient(new FileChooserCallback(this));
        view.loadUrl(getIntent().getDataString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with a pending callback is answered. Clearing the callback
        // afterwards gives the page exactly one answer per pick.
        if (requestCode != 0 || filePathCallback == null) {
            return;
        }
        // A cancel, or a result without data, hands the page null rather than an empty array.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
