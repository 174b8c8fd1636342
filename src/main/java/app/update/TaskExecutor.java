package app.update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's one background executor (daemon threads) for network work off the main thread. */
public final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "task");
        t.setDaemon(true);
        return t;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
