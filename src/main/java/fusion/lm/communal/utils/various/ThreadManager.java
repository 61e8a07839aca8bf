/*
 * Holds one cached thread pool for the whole process, made eagerly when the class loads, so every
 * caller of getInstance shares the same workers.
 */
package fusion.lm.communal.utils.various;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The fusion layer's worker threads: one shared pool for server calls.
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Unlike submit, an exception thrown by the runnable here reaches the worker thread's
     * uncaught-exception handler rather than being kept in a Future.
     */
    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return threadPool.submit(runnable);
    }
}
