package unnamed;

import android.util.Log;

/**
 * Stand-in for one log statement of the logging library: tag, cause and call site are collected,
 * then {@link #log} or {@link #logFormat} writes the line through {@link android.util.Log}.
 */
public final class GooglePartnerLogger {
    private final int priority;
    private String tag;
    private Throwable cause;
    private String site;

    GooglePartnerLogger(String loggerName, int priority) {
        this.priority = priority;
        this.tag = loggerName.substring(loggerName.lastIndexOf('/') + 1);
    }

    /** Sets the tag the line is written under; the key names the tag's metadata slot. */
    public GooglePartnerLogger withSource(Object key, String tag) {
        this.tag = tag;
        return this;
    }

    public GooglePartnerLogger withCause(Throwable cause) {
        this.cause = cause;
        return this;
    }

    public GooglePartnerLogger withLogSite(String className, String method, int line, String file) {
        this.site = className.replace('/', '.') + "." + method + "(" + file + ":" + line + ")";
        return this;
    }

    public void log(String message) {
        String text = site == null ? message : message + " [" + site + "]";
        if (cause != null) {
            text = text + '\n' + Log.getStackTraceString(cause);
        }
        Log.println(priority, tag, text);
    }

    public void logFormat(String format, Object... args) {
        log(String.format(format, args));
    }
}
