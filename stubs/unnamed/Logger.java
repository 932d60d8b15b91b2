package unnamed;

import android.util.Log;

/**
 * Stand-in for the logging library the app was built with: a named logger that hands out one log
 * statement per level. Statements write through {@link android.util.Log}.
 */
public final class Logger {
    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    /** Returns the logger of a class, given as its slash-separated name. */
    public static Logger forName(String name) {
        return new Logger(name);
    }

    public GooglePartnerLogger fine() {
        return new GooglePartnerLogger(name, Log.DEBUG);
    }

    public GooglePartnerLogger info() {
        return new GooglePartnerLogger(name, Log.INFO);
    }

    public GooglePartnerLogger warning() {
        return new GooglePartnerLogger(name, Log.WARN);
    }

    public GooglePartnerLogger severe() {
        return new GooglePartnerLogger(name, Log.ERROR);
    }
}
