// Stand-in for an obfuscated androidx helper: names WebSettings.LayoutAlgorithm's n-th constant, counting from 1.
package androidx.activity;

import android.webkit.WebSettings;

public class f_2 {
    public static String k(int n) {
        return WebSettings.LayoutAlgorithm.values()[n - 1].name();
    }
}
