/*
 * One shared executor for background work.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    /**
     * Five threads at most; further tasks wait in the executor's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
