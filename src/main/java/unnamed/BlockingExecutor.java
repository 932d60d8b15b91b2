package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The blocking executor the job services hand their work to, off the main thread.
 */
public final class BlockingExecutor {
    private final ExecutorService executor;

    public BlockingExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public final Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
