/*
 * A custom dialog with a tips line, an HTML body and cancel and confirm buttons, sized to the
 * dialog_width dimension and wrapped in height. Callers set the public text and listener fields
 * after construction and then call show; onCreate, run when the dialog is first shown, reads those
 * fields to build the view. Setup failures are reported through showErrorDialog instead of thrown,
 * and show and dismiss quietly skip states where the window can't be shown or removed.
 */
package app.webui;

import app.res.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public final class MessageDialog extends Dialog {
    public final Context context;
    /**
     * Replaced in both constructors by the dialog_width pixel size and WRAP_CONTENT; 0 and 300
     * stay only if reading the dimension throws first.
     */
    public int width = 0;
    public int height = 300;
    public CharSequence message = null;
    public String content = null;
    public String confirmText = null;
    public String cancelText = null;
    public DialogInterface.OnClickListener confirmListener = null;
    public DialogInterface.OnClickListener cancelListener = null;
    /**
     * Builds a dialog that neither an outside touch nor the back key can close, so the user has to
     * use its buttons.
     */
    public MessageDialog(Context context) {
        super(context, R.style.message_dialog);
        this.context = context;
        try {
            Window window = getWindow();
            int width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
            this.width = width;
            // WRAP_CONTENT overrides the initial 300 so the content decides the height; the same
            // pair is written to the window attributes below.
            this.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            // Any setup failure shows an error alert, leaving the dialog with whatever size was
            // set before the failure.
            showErrorDialog(context, e.getLocalizedMessage());
        }
    }
    /**
     * Same setup as the other constructor, except that touching outside or pressing back closes
     * the dialog.
     */
    public MessageDialog(Context context, int param) {
        super(context, R.style.message_dialog);
        this.context = context;
        try {
            Window window = getWindow();
            int width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
            this.width = width;
            this.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } catch (Exception e) {
            showErrorDialog(context, e.getLocalizedMessage());
        }
    }
    public static void showErrorDialog(Context context, String message) {
        // A null context cannot build an AlertDialog, so the error is dropped without a message.
        if (context == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.dialog_title)).setMessage(message).setIcon(R.drawable.dialog_icon).setPositiveButton(context.getString(R.string.dialog_ok), new StorageUtil()).create();
        // Gives the alert the system alert window type, so it is not tied to one activity's
        // window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    @Override
    public final void dismiss() {
        // Exceptions from the base dismiss, such as the window no longer being attached, are
        // dropped so closing does not crash the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
    
    @Override
    public final void onCreate(Bundle bundle) {
        View view = View.inflate(this.context, R.layout.message_dialog, null);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        TextView tipsView = (TextView) view.findViewById(R.id.tv_tips);
        TextView sureView = (TextView) view.findViewById(R.id.sure);
        ((TextView) view.findViewById(R.id.content_text)).setText(Html.fromHtml(this.content));
        tipsView.setText(this.message);
        cancelView.setOnClickListener(new ButtonListener(this, 0));
        sureView.setOnClickListener(new ButtonListener(this, 1));
        cancelView.setText(this.cancelText);
        sureView.setText(this.confirmText);
        // Uses the width and height fixed in the constructor, so the view spans dialog_width and
        // wraps its content.
        addContentView(view, new ViewGroup.LayoutParams(this.width, this.height));
    }
    
    @Override
    public final void show() {
        // Assumes the context is an Activity; showing a dialog on a finishing or destroyed
        // activity fails with a bad window token, so show returns without doing anything then.
        Activity activity = (Activity) this.context;
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }
}
