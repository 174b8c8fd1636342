// Stand-in for the X5 SDK's entry point: no core is loaded here, so calls into it answer as a missing core does; not the real engine.
package app.tbs;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SdkInit {
    public static boolean enabled = true;
    public static final Reporter reporter = new Reporter();

    /** Runs a core method; without a core there is none to run. */
    public static Object invoke(Context context, String method, Bundle args) {
        return null;
    }

    public static File getCoreDir(Context context) {
        return context.getExternalFilesDir("core");
    }

    /** Receives install results. */
    public static final class Reporter {
        public final List<Integer> codes = new ArrayList<>();

        public synchronized void report(int code) {
            codes.add(code);
        }
    }
}
