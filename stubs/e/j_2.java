// Stand-in for the support library's obfuscated alert-dialog builder, built on android.app.AlertDialog.
package e;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class j_2 {
    public final f_2 b;

    public j_2(Context context) {
        b = new f_2(context);
    }

    /** Sets the positive button's listener. */
    public j_2 b(DialogInterface.OnClickListener listener) {
        b.positive = listener;
        return this;
    }

    /** Creates the dialog from the parameters. */
    public k_2 a() {
        AlertDialog.Builder builder = new AlertDialog.Builder(b.a).setTitle(b.d).setMessage(b.f).setOnCancelListener(b.k);
        if (b.m != null) builder.setItems(b.m, b.o);
        if (b.i != null) builder.setNegativeButton(b.i, b.j);
        if (b.positive != null) builder.setPositiveButton(android.R.string.ok, b.positive);
        return new k_2(builder.create());
    }
}
