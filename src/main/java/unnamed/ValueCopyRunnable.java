/*
 * Copies the source holder's value into the handler's holder and passes that holder to the
 * callback.
 */
package unnamed;

public final class ValueCopyRunnable implements Runnable {
    public final ErrorHandler handler;
    public final ValueHolder source;
    public final TaskCallback callback;

    public ValueCopyRunnable(ErrorHandler errorHandler, ValueHolder valueHolder, TaskCallback taskCallback) {
        this.handler = errorHandler;
        this.source = valueHolder;
        this.callback = taskCallback;
    }

    @Override
    public final void run() {
        TaskCallback taskCallback = callback;
        ValueHolder source = this.source;
        Object copy;
        // If copying throws, the error is dropped and the callback receives the unchanged source
        // holder instead.
        try {
            copy = ValueCopier.copy(source);
        } catch (Throwable th) {
            taskCallback.complete(source);
            return;
        }
        ValueHolder mappingResult = handler.holder;
        mappingResult.set(copy);
        taskCallback.complete(mappingResult);
    }
}
