package unnamed;

import java.util.EnumMap;
import java.util.concurrent.Executors;

/**
 * The application's component: the entry points the receivers call and the bindings the
 * application and the job services read. The generated graph it was built from, with its metrics,
 * crash-report and log-upload bindings, is kept in AppComponentGraph, out of the build.
 */
public final class AppComponent implements
        VisibilityCallback, Reloadable, Listener, Task, Callback, RlzRefreshable, ComponentHolder {
    /**
     * The runner the application takes at start. The graph's startup stages only install the
     * maker's metrics and log upload, so the map is empty and no stage runs.
     */
    public LazyProvider processInitializerRunnerProvider;
    /** The blocking executor the job services submit their work to. */
    public LazyProvider blockingExecutorProvider;
    /** The client-id metrics executor createClientIdSettings() wraps. */
    LazyProvider metricsExecutorProvider;

    public AppComponent() {
        // Each binding is one object for the component's lifetime, as the graph scoped them.
        ProcessInitializerRunner runner =
                new ProcessInitializerRunner(true, new EnumMap<>(InitializerKey.class));
        processInitializerRunnerProvider = () -> runner;
        BlockingExecutor blockingExecutor = new BlockingExecutor(Executors.newCachedThreadPool());
        blockingExecutorProvider = () -> blockingExecutor;
        ClientIdMetricsExecutor metricsExecutor = new ClientIdMetricsExecutor();
        metricsExecutorProvider = () -> metricsExecutor;
    }

    /**
     * This method and the other interface methods with empty bodies (dispatch, reload, onEvent,
     * execute, refresh) do nothing. Calling them through any implemented interface has no effect.
     */
    @Override
    public final void onDone() {
    }

    @Override
    public final void dispatch() {
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void onEvent() {
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void refresh() {
    }

    public final ClientIdSettings createClientIdSettings() {
        // Each call builds a new ClientIdSettings from the value metricsExecutorProvider returns at
        // that moment.
        return new ClientIdSettings((ClientIdMetricsExecutor) metricsExecutorProvider.get());
    }
}
