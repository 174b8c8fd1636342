// Stand-in for the X5 core installer's install request (what its handler's message 600 carries); not the real engine.
package app.tbs;

import android.content.Context;

import java.io.File;

public final class InstallTask {
    public final Context context;
    public final File file;

    public InstallTask(Context context, File file) {
        this.context = context;
        this.file = file;
    }
}
