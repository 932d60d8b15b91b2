package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Small language-library helpers the app's classes call. */
public final class CollectionUtils {

    private CollectionUtils() {}

    /** The application's component, the entry point the injected receivers call into. */
    public static Object getEntryPoint(Context context) {
        return ((GeneratedComponentManager) context.getApplicationContext()).generatedComponent();
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void checkArgument(boolean expression, String template, Object arg) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(template, arg));
        }
    }

    /** Thrown where a late-initialized field is read before it was set. */
    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    /** Closes the resource at the end of a use block, keeping the block's own failure first. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (cause != null) {
                cause.addSuppressed(e);
            }
        }
    }

    /** The first n elements of the list. */
    public static <T> List<T> take(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }
}
