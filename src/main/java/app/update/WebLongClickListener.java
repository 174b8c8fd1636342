/*
 * Handles long presses on a web view container and offers a four-item menu when the press lands on
 * an image. If checkStoragePermission reports false, it returns false so the view's default
 * long-press handling goes on. For image hits it consumes the press, and it shows the menu only
 * when AppConfig.longPressMenuEnabled is set. Mode 0 reads a cached result from a HitTestSource,
 * and any other mode asks a plain WebView. In both cases a PositiveClickListener gets the result
 * together with a tag that says which kind it holds.
 */
package app.update;

import app.res.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.webapp.browser.MainActivity;
import app.support.SupportUtils;
import app.tbs.HitResultHolder;
import app.tbs.HitTestSource;
import app.util.AppConfig;

public final class WebLongClickListener implements View.OnLongClickListener {
    /**
     * 0 selects the HitTestSource path; every other value takes the WebView path.
     */
    public final int mode;
    public final Activity activity;
    /**
     * Must implement HitTestSource in mode 0 and be a WebView otherwise, or the casts below throw.
     */
    public final ViewGroup container;

    public WebLongClickListener(MainActivity mainActivity, ViewGroup container, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.container = container;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.activity;
                if (!mainActivity.checkStoragePermission()) {
                    return false;
                } else {
                    HitTestSource tbsWebView = (HitTestSource) this.container;
                    HitResultHolder hitResultHolder = tbsWebView.getHitTestResult();
                    WebView.HitTestResult lastResult = hitResultHolder.result;
                    // A null cached result counts as UNKNOWN_TYPE, so no menu is shown and the
                    // press is not consumed.
                    int lastType = lastResult != null ? lastResult.getType() : WebView.HitTestResult.UNKNOWN_TYPE;
                    // Accepts both a bare image and an image inside a link.
                    if (lastType == WebView.HitTestResult.IMAGE_TYPE || lastType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        if (!AppConfig.longPressMenuEnabled) {
                            // Returning true consumes the press, so nothing else reacts, even
                            // though no menu appears.
                            return true;
                        } else {
                            SupportUtils.requestStoragePermissions(mainActivity);
                            String[] items = new String[]{mainActivity.getString(R.string.w48l), mainActivity.getString(R.string.quo6), mainActivity.getString(R.string.d1u0), mainActivity.getString(R.string.hx86)};
                            // Tag 1 tells PositiveClickListener that it holds a HitResultHolder
                            // rather than a HitTestResult.
                            DialogInterface.OnClickListener itemClick = new PositiveClickListener(this, hitResultHolder, 1);
                            // Item 0 is preselected; tapping any item calls itemClick with that
                            // item's index.
                            AlertDialog alertDialog = (new AlertDialog.Builder(mainActivity)).setSingleChoiceItems(items, 0, itemClick).create();
                            alertDialog.setCancelable(true);
                            alertDialog.setTitle(mainActivity.getString(R.string.iadc));
                            alertDialog.show();
                            return true;
                        }
                    }

                    return false;
                }
            }
            default: {
                MainActivity mainActivity = (MainActivity) this.activity;
                if (!mainActivity.checkStoragePermission()) {
                    return false;
                } else {
                    WebView webView = (WebView) this.container;
                    // Reads the result straight from the WebView at press time instead of from a
                    // cached holder.
                    WebView.HitTestResult result = webView.getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        if (!AppConfig.longPressMenuEnabled) {
                            return true;
                        } else {
                            SupportUtils.requestStoragePermissions(mainActivity);
                            String[] items = new String[]{mainActivity.getString(R.string.w48l), mainActivity.getString(R.string.quo6), mainActivity.getString(R.string.d1u0), mainActivity.getString(R.string.hx86)};
                            // Tag 2 marks the argument as a WebView.HitTestResult.
                            DialogInterface.OnClickListener itemClick = new PositiveClickListener(this, result, 2);
                            AlertDialog alertDialog = (new AlertDialog.Builder(mainActivity)).setSingleChoiceItems(items, 0, itemClick).create();
                            alertDialog.setCancelable(true);
                            alertDialog.setTitle(mainActivity.getString(R.string.iadc));
                            alertDialog.show();
                            return true;
                        }
                    }

                    // Non-image hits are left to the view's own long-press handling.
                    return false;
                }
            }
        }
    }
}
