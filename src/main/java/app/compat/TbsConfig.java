/*
 * Immutable holder of five values, each set once by the constructor; the class has no behaviour of
 * its own.
 */
package app.compat;

import android.net.Uri;

/** One row of a verified provider's answer. */
public final class TbsConfig {
    public final Uri uri;
    public final int index;
    public final int value;
    public final boolean flag;
    public final int code;

    public TbsConfig(Uri uri, int index, int value, boolean flag, int code) {
        this.uri = uri;
        this.index = index;
        this.value = value;
        this.flag = flag;
        this.code = code;
    }
}
