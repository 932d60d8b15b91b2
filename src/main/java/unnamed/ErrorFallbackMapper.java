/*
 * Maps any input to the same failed result, which the handler builds from the stored error code.
 */
package unnamed;

public final class ErrorFallbackMapper implements ErrorMapper {
    public final ErrorHandler handler;
    public final int errorCode;

    public ErrorFallbackMapper(ErrorHandler errorHandler, int errorCode) {
        this.handler = errorHandler;
        this.errorCode = errorCode;
    }

    @Override
    public final FailedResult map(Object obj) {
        return handler.toFailedResult(errorCode);
    }
}
