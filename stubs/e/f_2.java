// Stand-in for the support library's obfuscated alert-dialog parameters (the fields the app sets), not the library itself.
package e;

import android.content.Context;
import android.content.DialogInterface;

public class f_2 {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public DialogInterface.OnCancelListener k;
    public CharSequence[] m;
    public DialogInterface.OnClickListener o;
    public DialogInterface.OnClickListener positive;

    public f_2(Context a) {
        this.a = a;
    }
}
