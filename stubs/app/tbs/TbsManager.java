// Stand-in for the X5 core installer's manager and reporter: keeps reports in lists; not the real engine.
package app.tbs;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class TbsManager {
    private static TbsManager instance;
    public final List<Integer> codes = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();

    public static synchronized TbsManager getInstance(Context context) {
        if (instance == null) {
            instance = new TbsManager();
        }
        return instance;
    }

    public synchronized void report(int code, String message) {
        codes.add(code);
        messages.add(message);
    }

    public void reportThrowable(int code, Throwable t) {
        report(code, Log.getStackTraceString(t));
    }

    /** Installs the task's file as core version {@code version} and reports 200 or 207. */
    public static void handleInstall(TbsManager manager, int version, InstallTask task) {
        boolean done = UpdateChecker.install(task.context, task.file, version);
        manager.report(done ? 200 : 207, task.file.getPath());
    }

    public synchronized void cleanup() {
        codes.clear();
        messages.clear();
    }
}
