/*
 * Encodes and decodes a tagged field layout in Android Parcels. Each field starts with an int
 * header holding a 16-bit id and either a 16-bit size or a marker saying the size is in the next
 * int; writers back-patch variable sizes, and readers use sizes to bound or skip fields. Alongside
 * sit argument and state checks, a lenient %s formatter, collection helpers, a 64-bit byte-array
 * hash and int code mappings. Other methods keep managed apps and a hiding run count in
 * SharedPreferences under a class-wide lock, read Gservices settings, record install events, build
 * ping URIs per brand code and schedule jobs. Reading an object goes readHeaderEnd, one read per
 * field header, then checkNoOverread; writing mirrors it with beginObjectHeader and
 * endVariableHeader.
 */
package unnamed;

import android.app.UiModeManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gsf.Gservices;
import com.google.android.partnersetup.AppHidingJobService;
import com.google.android.partnersetup.ClientIdJobService;
import com.google.android.partnersetup.InstalledAppJobService;
import com.google.android.partnersetup.PhenotypeJobService;
import com.google.android.partnersetup.RlzPing;
import com.google.android.partnersetup.RlzPingBroadcastReceiver;
import com.google.android.partnersetup.RlzProtocol;
import com.google.common.io.BaseEncoding;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static methods and no fields, so the state each method works on comes in through its
 * arguments: the Parcel position, the SharedPreferences, the ContentResolver or the Context.
 */
public class ParcelCodec {
    /**
     * Reads the header at the start of its parcelable object.
     *
     * @return The ending position of the object.
     */
    public static int readHeaderEnd(Parcel parcel) {
        // The first int is the object header; its size is taken before the id is checked, so a
        // long-form header also consumes the extra size int that follows it.
        int header = parcel.readInt();
        int fieldSize = readFieldSize(parcel, header);
        int fieldId = getFieldId(header);

        int start = parcel.dataPosition();
        // 20293 is the id beginObjectHeader writes, so any other id means the parcel does not
        // start with an object in this layout.
        if (fieldId != 20293) {
            throw new ParcelException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }

        // end < start catches int overflow from a huge size, and end > dataSize catches a size
        // running past the parcel. Example: start 8, size 40, dataSize 60 gives end 48, which
        // passes.
        int end = start + fieldSize;
        if (end < start || end > parcel.dataSize()) {
            throw new ParcelException(
                    "Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    public static long readLongValue(Parcel parcel, int header) {
        // Fixed-width fields must declare exactly 8 bytes; a header declaring 4 throws instead of
        // reading a long across the next field.
        checkFieldSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static Bundle readBundleField(Parcel parcel, int header) {
        int fieldSize = readFieldSize(parcel, header);
        int pos = parcel.dataPosition();
        // The position is captured before the zero-size check so the read below can be bounded; a
        // zero size yields null without touching the body.
        if (fieldSize == 0) {
            return null;
        }
        Bundle res = parcel.readBundle();
        // Seeking to pos + size skips any bytes of the field that readBundle did not consume, so
        // the next field header is read from the right place; the other variable-size readers
        // below follow the same pattern.
        parcel.setDataPosition(pos + fieldSize);
        return res;
    }

    public static IBinder readBinderField(Parcel parcel, int header) {
        int fieldSize = readFieldSize(parcel, header);
        int pos = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        IBinder res = parcel.readStrongBinder();
        parcel.setDataPosition(pos + fieldSize);
        return res;
    }

    public static Parcelable readParcelableField(Parcel parcel, int header, Parcelable.Creator creator) {
        int fieldSize = readFieldSize(parcel, header);
        int pos = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        // The creator reads the body directly with no presence int in front, matching
        // writeParcelableField, which writes the parcelable's bytes straight after the header.
        Parcelable res = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(pos + fieldSize);
        return res;
    }


    public static String readStringField(Parcel parcel, int header) {
        int fieldSize = readFieldSize(parcel, header);
        int pos = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        String res = parcel.readString();
        parcel.setDataPosition(pos + fieldSize);
        return res;
    }

    public static ArrayList readStringListField(Parcel parcel, int header) {
        int fieldSize = readFieldSize(parcel, header);
        int pos = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        ArrayList res = parcel.createStringArrayList();
        parcel.setDataPosition(pos + fieldSize);
        return res;
    }

    public static ArrayList readTypedListField(Parcel parcel, int header, Parcelable.Creator creator) {
        int fieldSize = readFieldSize(parcel, header);
        int pos = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        // The body is a count followed, per item, by an int that is 0 for null, the layout
        // writeTypedListField produces; decoding is handed to Parcel with the given creator.
        ArrayList res = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(pos + fieldSize);
        return res;
    }

    public static void checkNoOverread(Parcel parcel, int end) {
        // Called with the end from readHeaderEnd after all fields are read; a position short of
        // end or beyond it throws.
        if (parcel.dataPosition() != end) {
            throw new ParcelException("Overread allowed size end=" + end, parcel);
        }
    }

    /**
     * Used by the fixed-width readers; a mismatch throws with the size in decimal and hex, for
     * example "Expected size 4 got 8 (0x8)".
     */
    public static void checkFieldSize(Parcel parcel, int field, int expectedSize) {
        int size = readFieldSize(parcel, field);
        if (size != expectedSize) {
            throw new ParcelException(
                    "Expected size " + expectedSize + " got " + size + " (0x" + Integer.toHexString(size) + ")",
                    parcel);
        }
    }

    public static void skipField(Parcel parcel, int field) {
        // Lets a reader pass over field ids it does not handle; works for both header forms
        // because readFieldSize consumes the size int when one is present.
        int size = readFieldSize(parcel, field);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static boolean readBooleanField(Parcel parcel, int field) {
        checkFieldSize(parcel, field, 4);
        // Any nonzero int reads as true, while writeBooleanField writes only 1 or 0.
        return parcel.readInt() != 0;
    }

    public static byte[] readByteArrayField(Parcel parcel, int field) {
        int fieldSize = readFieldSize(parcel, field);
        int position = parcel.dataPosition();

        if (fieldSize == 0) {
            return null;
        }
        byte[] byteArray = parcel.createByteArray();
        parcel.setDataPosition(position + fieldSize);
        return byteArray;
    }

    public static int[] readIntArrayField(Parcel parcel, int field) {
        int fieldSize = readFieldSize(parcel, field);
        int position = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        int[] array = parcel.createIntArray();
        parcel.setDataPosition(position + fieldSize);
        return array;
    }

    public static Object[] readTypedArrayField(Parcel parcel, int field, Parcelable.Creator creator) {
        int fieldSize = readFieldSize(parcel, field);
        int position = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        Object[] array = parcel.createTypedArray(creator);
        parcel.setDataPosition(position + fieldSize);
        return array;
    }

    public static String[] readStringArrayField(Parcel parcel, int field) {
        int fieldSize = readFieldSize(parcel, field);
        int position = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        String[] array = parcel.createStringArray();
        parcel.setDataPosition(position + fieldSize);
        return array;
    }

    public static byte[][] readByteArrayArrayField(Parcel parcel, int field) {
        int fieldSize = readFieldSize(parcel, field);
        int position = parcel.dataPosition();

        if (fieldSize == 0) {
            return null;
        }
        // Layout matches writeByteArrayArrayField: a count int, then that many byte arrays each
        // read with createByteArray.
        byte[][] byteArray2d = new byte[parcel.readInt()][];
        for (int i = 0; i < byteArray2d.length; i++) {
            byteArray2d[i] = parcel.createByteArray();
        }
        parcel.setDataPosition(position + fieldSize);
        return byteArray2d;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The message object is cast, not converted with toString, so it must be a String or null.
     */
    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException((String) errorMessage);
        }
    }

    public static void checkOnHandlerThread(Handler handler) {
        // Compares the calling thread's Looper with the handler's; a thread with no Looper shows
        // "null current looper" in the message instead of a thread name.
        Looper looper = Looper.myLooper();
        if (looper != handler.getLooper()) {
            throw new IllegalStateException(
                    "Must be called on " + handler.getLooper().getThread().getName() + " thread" + ", but got " + (looper != null ? looper.getThread().getName() : "null current looper") + ".");
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException((String) errorMessage);
        }
    }

    public static void checkNonEmptyString(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
    }

    public static void checkNotNullWithMessage(Object reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException((String) errorMessage);
        }
    }

    public static String formatListToString(List toStringFriendlyList, Object object) {
        // Produces for example "Foo{id=3, name=x}" for a Foo with two entries from addNamedValue;
        // an empty list gives "Foo{}". Elements are cast to String, so the list must hold only
        // strings.
        StringBuilder ret = new StringBuilder(100);
        ret.append(object.getClass().getSimpleName());
        ret.append('{');
        int size = toStringFriendlyList.size();
        for (int i = 0; i < size; i++) {
            ret.append((String) toStringFriendlyList.get(i));
            if (i < size - 1) {
                ret.append(", ");
            }
        }
        ret.append('}');
        return ret.toString();
    }

    public static void addNamedValue(String key, Object value, List toStringFriendlyList) {
        // The pair is stored already rendered by string concatenation, so a null value appears as
        // "key=null".
        toStringFriendlyList.add(key + "=" + value);
    }

    public static Handler createHandler(Looper looper) {
        // From API level P the platform builds an asynchronous Handler directly, whose messages
        // are not held back by synchronization barriers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        }

        // Before P the three-argument constructor is reached by reflection with a null callback
        // and true for async; on access, instantiation or lookup failure the code logs and falls
        // through to a plain, non-asynchronous Handler at the end.
        try {
            Constructor<Handler> constructor =
                    Handler.class.getDeclaredConstructor(
                            Looper.class, Handler.Callback.class, boolean.class);
            return constructor.newInstance(looper, null, true);
        } catch (IllegalAccessException e) {
            // fall back to a plain Handler
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
        } catch (InstantiationException e) {
            // fall back to a plain Handler
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
        } catch (NoSuchMethodException e) {
            // fall back to a plain Handler
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
        } catch (InvocationTargetException e) {
            // A failure thrown inside the constructor is unwrapped so callers see the original
            // RuntimeException or Error; a checked cause is wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
        return new Handler(looper);
    }

    public static synchronized void incrementHidingRunCount(SharedPreferences preferences, ContentResolver resolver) {
        // Class-wide synchronization makes the read and the write one step, so two concurrent
        // increments through these methods add 2, not 1.
        int oldTimes = getHidingRunCount(preferences);
        setHidingRunCount(oldTimes + 1, preferences);
    }

    public static synchronized void addManagedApp(String appName, SharedPreferences preferences, ContentResolver resolver) {
        // getManagedApps returns a fresh copy, which is modified here and written back whole;
        // commit stores it before the method returns.
        Set<String> apps = getManagedApps(preferences);
        apps.add(appName);
        preferences.edit().putStringSet("managed_apps", apps).commit();
    }

    public static synchronized void addAllManagedApps(Set<String> appsToAdd, SharedPreferences preferences, ContentResolver resolver) {
        // getClass() throws NullPointerException on a null set before the preferences are read or
        // written.
        appsToAdd.getClass();
        Set<String> apps = getManagedApps(preferences);
        apps.addAll(appsToAdd);
        preferences.edit().putStringSet("managed_apps", apps).commit();
    }

    public static int getGmsDisableLockCount(ContentResolver resolver) {

        // Falls back to 4 when Gservices holds no value for the key.
        return Gservices.getInt(resolver, "gms_disable:lock_count", 4);
    }

    public static String getDeviceCountry(ContentResolver cr) {
        // Null when the key has no value.
        return Gservices.getString(cr, "device_country", null);
    }

    public static Map<String, String> getSettingsByPrefix(String prefix, ContentResolver resolver) {
        return Gservices.getStringsByPrefix(resolver, prefix);
    }

    public static synchronized int getHidingRunCount(SharedPreferences preferences) {
        // Starts at 0 when never set; incrementHidingRunCount raises it by one per call.
        return preferences.getInt("hiding_run_count", 0);
    }

    public static synchronized String getHomeCountry(SharedPreferences preferences) {
        return preferences.getString("home_country", null);
    }

    /**
     * A missing key yields a new empty LinkedHashSet, so callers always get a set, in insertion
     * order when newly created. The stored set is copied: the preferences must not be handed back
     * the set they hold, or a commit of it sees no change and is not written.
     */
    public static synchronized Set<String> getManagedApps(SharedPreferences preferences) {
        Set<String> prefApps = preferences.getStringSet("managed_apps", null);

        return prefApps == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(prefApps);
    }

    public static synchronized void setHidingRunCount(int hidingRunCount, SharedPreferences preferences) {
        preferences.edit().putInt("hiding_run_count", hidingRunCount).commit();
    }

    public static synchronized void setHomeCountry(String homeCountry, SharedPreferences preferences) {
        preferences.edit().putString("home_country", homeCountry).commit();
    }

    public static void scheduleAppHidingJob(Context context) {
        AppHidingJobService.logger
                .info()
                .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                .withLogSite("com/google/android/partnersetup/AppHidingJobService$Companion", "scheduleAppHidingJob", 57, "AppHidingJobService.kt")
                .log("Scheduling AppHidingJobService");
        // The int argument is passed to scheduleJob per service: 12288 here, 8192 for
        // ClientIdJobService.
        ServiceLifecycleHelper.scheduleJob(context, AppHidingJobService.class, 12288);
    }

    /**
     * An install event is inserted only when no apps row exists for the normalized name.
     * scheduleEventPing runs only after an insert. A null cursor does nothing.
     */
    public static void addInstallEventIfNecessary(
            ContentResolver contentResolver,
            String accessPoint,
            RlzPing.PingScheduler pingScheduler) {
        // getClass() null-checks both arguments before any logging or query.
        accessPoint.getClass();
        pingScheduler.getClass();
        RlzPingBroadcastReceiver.logger
                .info()
                .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
                .withLogSite("com/google/android/partnersetup/RlzPingBroadcastReceiver$Companion", "addInstallEventIfNecessary", 281, "RlzPingBroadcastReceiver.kt")
                .logFormat("Checking if install event necessary for %s", accessPoint);
        // The normalized name is used both for the apps lookup and for the inserted event, so both
        // use the same spelling.
        String normalizedName = TextNormalizer.normalizeAppName(accessPoint);
        Cursor cursor =
                contentResolver.query(
                        RlzProtocol.Apps.CONTENT_URI,
                        new String[]{"_id"},
                        "app_name=?",
                        new String[]{normalizedName},
                        null);
        if (cursor != null) {
            try {
                // Only a zero row count inserts an event of type "I" with status 0 and then
                // schedules the ping; an existing apps row leaves everything unchanged.
                if (cursor.getCount() == 0) {
                    RlzPingBroadcastReceiver.logger
                            .info()
                            .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
                            .withLogSite("com/google/android/partnersetup/RlzPingBroadcastReceiver$Companion", "addApplicationInstallEvent", 263, "RlzPingBroadcastReceiver.kt")
                            .logFormat("Adding application install for %s", normalizedName);
                    ContentValues event = new ContentValues();
                    event.put("ap", normalizedName);
                    event.put("event_type", "I");
                    event.put("status", Integer.valueOf(0));
                    contentResolver.insert(RlzEventsContract.CONTENT_URI, event);
                    pingScheduler.scheduleEventPing();
                }
            } catch (Throwable th) {
                // On the failure path the throwable is rethrown unchanged, and the finally closes
                // the cursor, passing that throwable to closeFinally.
                try {
                    throw th;
                } finally {
                    CollectionUtils.closeFinally(cursor, th);
                }
            }
            // Closes the cursor on the success path, reached only when the try finished without
            // throwing.
            CollectionUtils.closeFinally(cursor, null);
        }
    }

    /**
     * Assembles 4 bytes low byte first: bytes 01 02 03 04 give 0x04030201. Masking with 0xFF stops
     * negative bytes from sign-extending into the higher bits.
     */
    private static int readLittleEndianInt(byte[] buffer, int pos) {
        int value = (buffer[pos] & 0xFF) | ((buffer[pos + 1] & 0xFF) << 8);
        value |= ((buffer[pos + 2] & 0xFF) << 16) | ((buffer[pos + 3] & 0xFF) << 24);
        return value;
    }

    /**
     * Mixes three longs by xor and multiply with c, folding the top 17 bits down with >>> 47,
     * twice; hashBytes uses it to fold intermediate values into its result.
     */
    private static long hashCombine64(long a, long b, long c) {
        a = (a ^ b) * c;
        a ^= (a >>> 47);
        b = (a ^ b) * c;
        b ^= (b >>> 47);
        b *= c;
        return b;
    }

    private static long readLittleEndianLong(byte[] buffer, int pos) {
        // Reads the 8 bytes starting at pos in little-endian order; fewer than 8 bytes after pos
        // makes wrap throw IndexOutOfBoundsException.
        ByteBuffer buf = ByteBuffer.wrap(buffer, pos, 8);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        return buf.getLong();
    }

    private static long shiftMix64(long value) {
        return value ^ (value >>> 47);
    }

    /**
     * Reads four longs from offset to offset + 31 and writes two mixed values into output[0] and
     * output[1]; hashBytes keeps its running state in these two-element arrays.
     */
    private static void weakHashStep(byte[] msg, int offset, long b, long c, long[] output) {
        long a = b + readLittleEndianLong(msg, offset);
        long d = readLittleEndianLong(msg, offset + 8);
        long e = readLittleEndianLong(msg, offset + 16);
        long f = readLittleEndianLong(msg, offset + 24);
        long sum = d + a + e;
        long mixed = Long.rotateRight(c + a + f, 21) + Long.rotateRight(sum, 44);

        output[0] = sum + f;
        output[1] = mixed + a;
    }

    /**
     * Writes an int placeholder, the parcelable, then back-patches the placeholder with the byte
     * count written and returns to the end. Example: an item writing 12 bytes leaves 12 in the
     * prefix.
     */
    private static void writeNestedParcelable(Parcel parcel, Parcelable value, int flags) {
        int headerPos = parcel.dataPosition();
        parcel.writeInt(1);
        int dataPos = parcel.dataPosition();
        value.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(headerPos);
        parcel.writeInt(end - dataPos);
        parcel.setDataPosition(end);
    }

    public static ArrayList newArrayListWithCapacity(int initialArraySize) {
        checkNonNegative(initialArraySize, "initialArraySize");
        return new ArrayList(initialArraySize);
    }

    public static void addAllFromIterator(Collection arrayList, Iterator it) {
        arrayList.getClass();
        it.getClass();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
    }

    /**
     * Returns the next element of {@code iterator}, or {@code null} if it has none.
     */
    public static Object getNextOrNull(Iterator iterator) {
        return iterator.hasNext() ? iterator.next() : null;
    }

    public static Object getLastElement(Iterable iterable) {

        // The argument is cast to List, so only List instances are accepted; an empty list throws
        // NoSuchElementException.
        if (((List) iterable).isEmpty()) {
            throw new NoSuchElementException();
        }

        return ((List) iterable).get(((List) iterable).size() - 1);
    }

    public static Object getOnlyElement(Iterable iterable) {
        Iterator it = iterable.iterator();
        // An empty iterable makes next() throw NoSuchElementException; more than one element
        // throws IllegalArgumentException below.
        Object first = it.next();
        if (!it.hasNext()) {
            return first;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("expected one element but was: <");
        sb.append(first);
        // At most five elements are printed, then ", ..." if more remain: elements 1 to 6 give
        // "expected one element but was: <1, 2, 3, 4, 5, ...>".
        for (int i = 0; i < 4 && it.hasNext(); i++) {
            sb.append(", ");
            sb.append(it.next());
        }
        if (it.hasNext()) {
            sb.append(", ...");
        }
        sb.append('>');
        throw new IllegalArgumentException(sb.toString());
    }

    public static int smearHash(int hash) {
        // Multiplies, rotates left by 15 and multiplies again, spreading differences in the low
        // bits into the high bits; the products are computed in long and truncated to int.
        return (int) (461845907L * Integer.rotateLeft((int) (hash * -862048943L), 15));
    }

    public static void checkEntryNotNull(Object key, Object value) {
        // The message names the null half and shows the other, for example "null value in entry:
        // k=null".
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + String.valueOf(value));
        }

        if (value == null) {
            throw new NullPointerException(
                    "null value in entry: " + key + "=null");
        }
    }

    public static void checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }

    public static String formatMessage(String template, Object... args) {
        int placeholderStart = 0;
        // Each argument is replaced in args by its string form, so the caller's array is changed;
        // a toString that throws is logged and shown as "<Class@hexhash threw ExceptionClass>".
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String argString;
            if (arg == null) {
                argString = "null";
            } else {
                try {
                    argString = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                    "Exception during lenientFormat for " + objectToString, e);
                    argString = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = argString;
        }

        int builderLength = template.length();
        // Capacity allows 16 extra characters per argument beyond the template length.
        StringBuilder builder = new StringBuilder(builderLength + (args.length * 16));
        int argIndex = 0;
        while (argIndex < args.length) {
            // Placeholders are filled left to right; when none remain the rest of the template is
            // appended as is, so ("%s-%s", "a") gives "a-%s".
            int placeholderIndex = template.indexOf("%s", placeholderStart);
            if (placeholderIndex == -1) {
                break;
            }
            builder.append(template, placeholderStart, placeholderIndex);
            builder.append(args[argIndex]);
            placeholderStart = placeholderIndex + 2;
            argIndex++;
        }
        builder.append(template, placeholderStart, template.length());
        // Arguments with no placeholder are listed at the end in brackets: ("x=%s", 1, 2, 3) gives
        // "x=1 [2, 3]".
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            for (int i2 = argIndex + 1; i2 < args.length; i2++) {
                builder.append(", ");
                builder.append(args[i2]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    public static boolean matchesAllTags(
            String[] tags, RlzPreferences rlzPreferences) {
        tags.getClass();
        rlzPreferences.getClass();
        // Every tag must normalize to the same string as the whitelist; the first mismatch returns
        // false, and an empty tags array returns true.
        String normalizedWhitelist = TextNormalizer.normalizeAppName(rlzPreferences.getApWhitelist());
        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            String normalizedTag = TextNormalizer.normalizeAppName(tag);
            if (!CollectionUtils.equal(normalizedWhitelist, normalizedTag)) {
                return false;
            }
        }
        return true;
    }

    public static String sha256Hex(String string) {
        MessageDigest sha256Digest;
        try {
            // A runtime without SHA-256 yields null instead of throwing.
            sha256Digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            return null;
        }
        sha256Digest.getClass();
        // The bytes come from TextEncoding.DEFAULT_CHARSET, so the hash depends on that encoding
        // of the string.
        byte[] bytes = string.getBytes(TextEncoding.DEFAULT_CHARSET);
        bytes.getClass();
        sha256Digest.update(bytes);
        byte[] digest = sha256Digest.digest();
        digest.getClass();
        // base16 renders the 32-byte digest as 64 uppercase hex characters.
        return BaseEncoding.base16().encode(digest);
    }

    public static List buildPingUris(
            List pendingApplicationEvents,
            List pendingRecords,
            String clientId,
            String acaId,
            RlzPreferences rlzPreferences) {
        List rlzPingUris = new ArrayList();
        // Without a client id nothing is built and the empty list is returned.
        if (!TextUtils.isEmpty(clientId)) {

            // Maps each brand code to a Pair of (events, records); each distinct brand code
            // becomes one URI.
            Map rlzRecordMap = new HashMap();

            // Events may be null; records are iterated directly, so pendingRecords must be
            // non-null.
            if (pendingApplicationEvents != null) {

                for (RlzEvent applicationEvent : (List<RlzEvent>) pendingApplicationEvents) {
                    String brandCode =
                            rlzPreferences.getBrandCodeForAp(applicationEvent.accessPoint);

                    Pair rlzRecords =
                            (Pair) rlzRecordMap.get(brandCode);

                    if (rlzRecords == null) {
                        rlzRecords = new Pair(new ArrayList(), new ArrayList());
                        rlzRecordMap.put(brandCode, rlzRecords);
                    }

                    ((List) rlzRecords.first).add(applicationEvent);
                }
            }

            for (RlzRecord pendingRecord : (List<RlzRecord>) pendingRecords) {
                String brandCode = rlzPreferences.getBrandCodeForAp(pendingRecord.accessPoint);
                Pair rlzRecords = (Pair) rlzRecordMap.get(brandCode);
                if (rlzRecords == null) {
                    rlzRecords = new Pair(new ArrayList(), new ArrayList());
                    rlzRecordMap.put(brandCode, rlzRecords);
                }
                ((List) rlzRecords.second).add(pendingRecord);
            }

            // HashMap iteration order is unspecified, so the order of URIs across brands is too.
            for (String brandCode : (Set<String>) rlzRecordMap.keySet()) {

                Uri.Builder builder = new Uri.Builder().scheme("https").authority("clients1.google.com").path("/tools/pso/ping").appendQueryParameter("rep", "3").appendQueryParameter("as", "android").appendQueryParameter("id", clientId);
                Locale defaultLocale = Locale.getDefault();
                defaultLocale.getClass();
                String defaultLanguage = defaultLocale.getLanguage();
                defaultLanguage.getClass();
                int length = defaultLanguage.length();
                // Only a 2-character language, or 5 characters with '-' at index 2, is kept;
                // anything else, such as a 3-letter code like "fil", is sent as "__".
                if (length != 2 && (length != 5 || defaultLanguage.charAt(2) != '-')) {
                    defaultLanguage = "__";
                } else {
                    String country = defaultLocale.getCountry();
                    country.getClass();
                    String lowerCountry = country.toLowerCase(Locale.ROOT);
                    // zh and pt are refined by country: zh with cn becomes "zh-CN", pt with br
                    // becomes "pt-BR"; any other country leaves the bare language.
                    if (CollectionUtils.equal(defaultLanguage, "zh")) {
                        if (CollectionUtils.equal(lowerCountry, "cn")) {
                            defaultLanguage = "zh-CN";
                        } else if (CollectionUtils.equal(lowerCountry, "tw")) {
                            defaultLanguage = "zh-TW";
                        }
                    } else if (CollectionUtils.equal(defaultLanguage, "pt")) {
                        if (CollectionUtils.equal(lowerCountry, "br")) {
                            defaultLanguage = "pt-BR";
                        } else if (CollectionUtils.equal(lowerCountry, "pt")) {
                            defaultLanguage = "pt-PT";
                        }
                    }
                }
                // hl, acap and brand are added for every brand group; events and rlz only when
                // that group has entries.
                builder =
                        builder
                                .appendQueryParameter("hl", defaultLanguage)
                                .appendQueryParameter("acap", acaId)
                                .appendQueryParameter("brand", brandCode);

                Pair rlzRecords = (Pair) rlzRecordMap.get(brandCode);
                rlzRecords.getClass();
                List applicationEvents = (List) rlzRecords.first;
                applicationEvents.getClass();
                if (!applicationEvents.isEmpty()) {
                    StringBuilder builder2 = new StringBuilder();
                    boolean firstEvent = true;
                    for (RlzEvent applicationEvent : (List<RlzEvent>) applicationEvents) {
                        if (!firstEvent) {
                            builder2.append(",");
                        }
                        // Each event is its access point followed directly by its type,
                        // comma-joined: events "A" and "B" of type "I" give "AI,BI".
                        builder2.append(applicationEvent.accessPoint.concat(applicationEvent.eventType));
                        firstEvent = false;
                    }
                    builder = builder.appendQueryParameter("events", builder2.toString());
                }
                rlzRecords = (Pair) rlzRecordMap.get(brandCode);
                rlzRecords.getClass();
                List rlzs = (List) rlzRecords.second;
                rlzs.getClass();
                if (!rlzs.isEmpty()) {
                    StringBuilder builder2 = new StringBuilder();
                    boolean firstRlz = true;
                    for (RlzRecord rlzRecord : (List<RlzRecord>) rlzs) {
                        if (!firstRlz) {
                            builder2.append(",");
                        }
                        // Each record renders as accessPoint:rlzString, for example "A:x,B:y".
                        builder2.append(rlzRecord.accessPoint + ":" + rlzRecord.rlzString);
                        firstRlz = false;
                    }
                    builder = builder.appendQueryParameter("rlz", builder2.toString());
                }
                String brand = Build.BRAND;
                brand.getClass();
                String device = Build.DEVICE;
                device.getClass();
                String product = Build.PRODUCT;
                product.getClass();
                // Build brand, device and product each have their runs of characters other than
                // letters and digits collapsed to '_', are joined with ".", and lowercased.
                builder = builder.appendQueryParameter("csd", RlzPing.generateCustomDimensionValue(brand, device, product));
                Uri buildUri = builder.build();
                buildUri.getClass();
                rlzPingUris.add(buildUri);
            }
        }
        return rlzPingUris;
    }

    public static void scheduleCommitFlagSnapshot(Context context) {
        PhenotypeJobService.logger
                .info()
                .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                .withLogSite("com/google/android/partnersetup/PhenotypeUtils", "commitToFlagSnapshot", 48, "PhenotypeUtils.kt")
                .log("PhenotypeUtils.commitToFlagSnapshot");
        // Passes reason 2 through to schedulePhenotypeJob.
        schedulePhenotypeJob(context, 2);
    }

    public static void schedulePhenotypeJob(Context context, int reason) {
        ServiceLifecycleHelper.scheduleJob(context, PhenotypeJobService.class, reason);
    }

    public static void schedulePeriodicPackageCheck(Context context) {
        // Looks the service up by the literal "uimode" name and casts the result to UiModeManager.
        Object modeService = context.getSystemService("uimode");
        modeService.getClass();
        // Television devices default to threeHoursMillis and all others to oneHourMillis; a
        // Gservices value for the poll interval overrides either.
        long defaultTime = ((UiModeManager) modeService).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION ? InstalledAppJobService.threeHoursMillis : InstalledAppJobService.oneHourMillis;
        long intervalMs = Gservices.getLong(context.getContentResolver(), "google_partner:installed_app_poll_interval", defaultTime);
        // The log shows the local wall-clock time the check is expected to run, now plus the
        // interval.
        InstalledAppJobService.logger
                .info()
                .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                .withLogSite("com/google/android/partnersetup/InstalledAppJobService$Companion", "schedulePeriodicPackageCheckAlarm", 175, "InstalledAppJobService.kt")
                .logFormat("Scheduling periodic installed app check for %s", LocalDateTime.now(ZoneId.systemDefault()).plus(intervalMs, ChronoUnit.MILLIS));
        ComponentName serviceComponent =
                new ComponentName(context.getApplicationContext(), InstalledAppJobService.class);
        // Job id 4096 with latency equal to deadline runs once, about intervalMs from now, not
        // periodically; scheduling again under the same id replaces any pending job with it.
        JobInfo.Builder builder = new JobInfo.Builder(4096, serviceComponent);
        builder.setMinimumLatency(intervalMs);
        builder.setOverrideDeadline(intervalMs);
        context.getSystemService(JobScheduler.class).schedule(builder.build());
    }

    /**
     * The package check job is one-shot (its latency equals its deadline), so each run arms the
     * next one.
     */
    public static void onChangedAppsProcessed(InstalledAppJobService service) {
        schedulePeriodicPackageCheck(service);
    }

    public static void scheduleClientIdJob(Context context) {
        ClientIdJobService.logger
                .info()
                .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                .withLogSite("com/google/android/partnersetup/ClientIdJobService$Companion", "scheduleClientIdJob", 57, "ClientIdJobService.kt")
                .log("Scheduling ClientIdJobService");
        ServiceLifecycleHelper.scheduleJob(context, ClientIdJobService.class, 8192);
    }

    /**
     * Produces a 64-bit hash by length band: 0, 1 to 3, 4 to 7, 8 to 16, 17 to 32, 33 to 64, and
     * over 64 bytes. Each band reads fixed positions measured from both ends, so no read runs past
     * the data.
     */
    public static long hashBytes(byte[] data) {
        int len = data.length;

        if (len <= 32) {
            if (len <= 16) {
                // 8 to 16 bytes read the first and last 8 bytes, which overlap when len < 16; mul
                // includes len, so the length enters the mix.
                if (len >= 8) {
                    long mul = -7286425919675154353L + (len * 2);
                    long a = readLittleEndianLong(data, 0) + -7286425919675154353L;
                    long b = readLittleEndianLong(data, len - 8);
                    return hashCombine64(Long.rotateRight(b, 37) * mul + a, (Long.rotateRight(a, 25) + b) * mul, mul);
                }
                // 4 to 7 bytes read 4-byte words at the start and the end, overlapping when len <
                // 8: for len 5 they cover bytes 0 to 3 and 1 to 4.
                if (len >= 4) {
                    long mul = -7286425919675154353L + (len * 2);
                    long a = readLittleEndianInt(data, 0) & 0xffffffffL;
                    return hashCombine64((a << 3) + len, readLittleEndianInt(data, len - 4) & 0xffffffffL, mul);
                }
                // 1 to 3 bytes use the first, middle and last byte: for len 2 those are data[0],
                // data[1] and data[1].
                if (len > 0) {
                    byte a = data[0];
                    byte b = data[len >> 1];
                    byte c = data[len - 1];
                    int y = (a & 0xFF) + ((b & 0xFF) << 8);
                    int z = len + ((c & 0xFF) << 2);
                    return shiftMix64(y * -7286425919675154353L ^ z * -4348849565147123417L) * -7286425919675154353L;
                }
                // An empty array returns the constant unchanged.
                return -7286425919675154353L;
            }

            // 17 to 32 bytes read words at 0, 8, len - 16 and len - 8, which together cover every
            // byte.
            long mul = -7286425919675154353L + (len * 2);
            long a = readLittleEndianLong(data, 0) * -5435081209227447693L;
            long b = readLittleEndianLong(data, 8);
            long c = readLittleEndianLong(data, len - 8) * mul;
            long d = readLittleEndianLong(data, len - 16) * -7286425919675154353L;
            return hashCombine64(Long.rotateRight(a + b, 43) + Long.rotateRight(c, 30) + d, a + Long.rotateRight(b + -7286425919675154353L, 18) + c, mul);
        }
        // 33 to 64 bytes add words at 16, 24, len - 32 and len - 24; since len - 32 is at most 32,
        // the eight words span the whole array.
        if (len <= 64) {
            long mul = -7286425919675154353L + (len * 2);
            long a = readLittleEndianLong(data, 0) * -7286425919675154353L;
            long b = readLittleEndianLong(data, 8);
            long c = readLittleEndianLong(data, len - 8) * mul;
            long d = readLittleEndianLong(data, len - 16) * -7286425919675154353L;
            long e = Long.rotateRight(a + b, 43) + Long.rotateRight(c, 30) + d;
            long f = a + Long.rotateRight(b + -7286425919675154353L, 18) + c;
            long g = readLittleEndianLong(data, 16) * mul;
            long h = readLittleEndianLong(data, 24);
            long i = (e + readLittleEndianLong(data, len - 32)) * mul;
            long j = hashCombine64(e, f, mul) + readLittleEndianLong(data, len - 24);
            return hashCombine64(Long.rotateRight(g + h, 43) + Long.rotateRight(i, 30) + j * mul, g + Long.rotateRight(h + a, 18) + i, mul);
        }

        // Inputs over 64 bytes are consumed in 64-byte chunks, then the last 64 bytes are mixed in.
        long[] v = new long[2];
        long[] w = new long[2];
        // x, y and z seed the state; v and w hold the running pairs that weakHashStep rewrites
        // each block.
        long x = readLittleEndianLong(data, 0) + 95310865018149119L;
        long z = shiftMix64(-7956866745689871395L) * -7286425919675154353L;
        long y = 2480279821605975764L;
        int start = 0;
        while (true) {
            int last = len - 1;
            // chunksEnd is the start of the final, possibly full, 64-byte block: len 100 gives
            // last 99 and chunksEnd 64, and len 128 also gives 64, since its final block is 64 to
            // 127.
            int chunksEnd = (last >> 6) * 64;
            long newX = Long.rotateRight(x + y + v[0] + readLittleEndianLong(data, start + 8), 37) * -5435081209227447693L;
            long newY = Long.rotateRight(y + v[1] + readLittleEndianLong(data, start + 48), 42) * -5435081209227447693L;
            newX ^= w[1];
            long yAddend = readLittleEndianLong(data, start + 40) + v[0];
            x = Long.rotateRight(z + w[0], 33) * -5435081209227447693L;
            weakHashStep(data, start, v[1] * -5435081209227447693L, newX + w[0], v);
            long wSeed = x + w[1];
            long fetched = readLittleEndianLong(data, start + 16);
            y = newY + yAddend;
            weakHashStep(data, start + 32, wSeed, fetched + y, w);
            // The loop relies on len > 64, which makes chunksEnd a positive multiple of 64 that
            // start reaches exactly.
            start += 64;
            if (start == chunksEnd) {
                // tail is the last byte's offset in its block, so lastPos is len - 1 and the final
                // steps read the last 64 bytes; for len 100 that is bytes 36 to 99, overlapping
                // bytes already hashed.
                int tail = last & 0x3f;
                int lastPos = chunksEnd + tail;
                long mulSeed = newX & 0xffL;
                // The final multiplier takes the low byte of newX, doubled, plus a constant, so it
                // varies with the data.
                long mul = mulSeed + mulSeed + -5435081209227447693L;
                long w0 = w[0] + tail;
                long v0 = v[0] + w0;
                v[0] = v0;
                w[0] = w0 + v0;
                long finalX = Long.rotateRight(x + y + v0 + readLittleEndianLong(data, lastPos - 55), 37) * mul;
                long finalY = Long.rotateRight(y + v[1] + readLittleEndianLong(data, lastPos - 15), 42) * mul;
                long wMix = w[1] * 9L;
                long finalYAddend = v[0] * 9L + readLittleEndianLong(data, lastPos - 23);
                long finalZ = Long.rotateRight(newX + w[0], 33) * mul;
                long vSeed = v[1] * mul;
                long currentW0 = w[0];
                finalX ^= wMix;
                weakHashStep(data, lastPos - 63, vSeed, finalX + currentW0, v);
                long finalWSeed = w[1] + finalZ;
                long finalFetched = readLittleEndianLong(data, lastPos - 47);
                long yTotal = finalY + finalYAddend;
                weakHashStep(data, lastPos - 31, finalWSeed, finalFetched + yTotal, w);
                // The v and w pairs, yTotal, finalX and finalZ are folded together by three
                // hashCombine64 calls.
                long vHash = hashCombine64(v[0], w[0], mul);
                long wHash = hashCombine64(v[1], w[1], mul);
                return hashCombine64(vHash + shiftMix64(yTotal) * -4348849565147123417L + finalX, wHash + finalZ, mul);
            }
            // newX carries into the next block as z.
            z = newX;
        }
    }

    /**
     * Maps 0 to 3 onto 2 to 5 and every other value to 0; for example 1 gives 3.
     */
    public static int mapEnumToCodeForward(int enumValue) {
        switch (enumValue) {
            case 3:
                return 5;
            case 2:
                return 4;
            case 1:
                return 3;
            case 0:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Undoes the shift by 2: 5 gives 3 and 2 gives 0; code 1 throws.
     */
    public static int toEnumNumber(int code) {
        if (code == 1) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return code - 2;
    }

    /**
     * Maps 0 to 5 onto 2 to 7 and anything else to 0; for example 4 gives 6.
     */
    public static int mapCodeToEnum(int code) {
        switch (code) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * The object header is a long-form field with id 20293, which readHeaderEnd checks for; the
     * returned position goes to endVariableHeader once all fields are written.
     */
    public static int beginObjectHeader(Parcel out) {
        return beginVariableHeader(out, 20293);
    }

    public static int beginVariableHeader(Parcel out, int id) {
        // All-ones top 16 bits mark the long form, in which readFieldSize reads the size from the
        // next int; 0 holds its place. Example: id 2 writes 0xFFFF0002, then 0.
        out.writeInt(id | 0xFFFF0000);
        out.writeInt(0);
        // The returned position is the first byte of the field body, just after the placeholder.
        return out.dataPosition();
    }

    public static void endVariableHeader(Parcel out, int start) {
        // Back-patches the size at start - 4, where beginVariableHeader left its placeholder, then
        // restores the position so writing continues after the body. Example: start 16, end 40
        // writes 24 at offset 12.
        int end = out.dataPosition();
        int size = end - start;
        out.setDataPosition(start - 4);
        out.writeInt(size);
        out.setDataPosition(end);
    }

    public static void writeBooleanField(Parcel out, int id, boolean value) {
        writeFieldHeader(out, id, 4);
        out.writeInt(value ? 1 : 0);
    }

    public static void writeFieldHeader(Parcel out, int id, int size) {
        // Short form puts the id in the low 16 bits and the size in the high 16, so id 5 with size
        // 8 gives 0x00080005; a size of 0xFFFF would read back as the long form.
        out.writeInt(id | (size << 16));
    }

    public static void writeIntField(Parcel out, int id, int value) {
        writeFieldHeader(out, id, 4);
        out.writeInt(value);
    }

    public static void writeLongField(Parcel out, int id, long value) {
        writeFieldHeader(out, id, 8);
        out.writeLong(value);
    }

    public static void writeBundleField(Parcel out, int id, Bundle bundle) {
        // A null bundle writes no field at all, so a reader finds the field absent rather than
        // null; the other variable-size writers below do the same.
        if (bundle == null) {
            return;
        }
        int start = beginVariableHeader(out, id);
        out.writeBundle(bundle);
        endVariableHeader(out, start);
    }


    public static void writeByteArrayField(Parcel out, int id, byte[] data) {
        if (data == null) {
            return;
        }
        int start = beginVariableHeader(out, id);
        out.writeByteArray(data);
        endVariableHeader(out, start);
    }

    public static void writeByteArrayArrayField(Parcel out, int id, byte[][] values) {
        if (values == null) {
            return;
        }
        int start = beginVariableHeader(out, id);

        // Count first, then each array, the layout readByteArrayArrayField expects.
        out.writeInt(values.length);
        for (byte[] value : values) {
            out.writeByteArray(value);
        }
        endVariableHeader(out, start);
    }

    public static void writeBinderField(Parcel out, int id, IBinder value) {
        if (value == null) {
            return;
        }
        int start = beginVariableHeader(out, id);
        out.writeStrongBinder(value);
        endVariableHeader(out, start);
    }


    public static void writeIntArrayField(Parcel out, int id, int[] values) {
        if (values == null) {
            return;
        }
        int start = beginVariableHeader(out, id);
        out.writeIntArray(values);
        endVariableHeader(out, start);
    }

    public static void writeParcelableField(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int start = beginVariableHeader(parcel, id);
        // Unlike the typed list and array writers, no presence or length int goes before the body.
        parcelable.writeToParcel(parcel, flags);
        endVariableHeader(parcel, start);
    }

    public static void writeStringField(Parcel parcel, int id, String str) {
        if (str == null) {
            return;
        }
        int start = beginVariableHeader(parcel, id);
        parcel.writeString(str);
        endVariableHeader(parcel, start);
    }

    public static void writeStringArrayField(Parcel parcel, int id, String[] strArr) {
        if (strArr == null) {
            return;
        }
        int start = beginVariableHeader(parcel, id);
        parcel.writeStringArray(strArr);
        endVariableHeader(parcel, start);
    }

    public static void writeStringListField(Parcel out, int id, List strings) {
        if (strings == null) {
            return;
        }
        int start = beginVariableHeader(out, id);
        out.writeStringList(strings);
        endVariableHeader(out, start);
    }

    public static void writeTypedArrayField(
            Parcel out, int id, Parcelable[] items, int parcelableFlags) {
        if (items == null) {
            return;
        }
        int start = beginVariableHeader(out, id);

        // Count, then per item either 0 for null or a length-prefixed body from
        // writeNestedParcelable.
        out.writeInt(items.length);
        for (Parcelable item : items) {
            if (item == null) {
                out.writeInt(0);
            } else {
                writeNestedParcelable(out, item, parcelableFlags);
            }
        }
        endVariableHeader(out, start);
    }

    public static void writeTypedListField(Parcel out, int id, List items) {
        if (items == null) {
            return;
        }
        int start = beginVariableHeader(out, id);

        int size = items.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = (Parcelable) items.get(i);
            if (item == null) {
                out.writeInt(0);
            } else {
                // List items are written with flags 0, where writeTypedArrayField takes the flags
                // as a parameter.
                writeNestedParcelable(out, item,/*parcelableFlags=*/0);
            }
        }
        endVariableHeader(out, start);
    }

    public static int getFieldId(int header) {
        // Keeps the low 16 bits: 0xFFFF0002 gives 2, and 0x00080005 gives 5.
        return '\uffff' & header;
    }

    /**
     * Reads fields written by writeIntField; the declared size must be exactly 4.
     */
    public static int readIntField(Parcel parcel, int field) {
        checkFieldSize(parcel, field, 4);
        return parcel.readInt();
    }

    public static int readFieldSize(Parcel parcel, int header) {
        // -65536 is 0xFFFF0000: all-ones high bits mean the long form, so the size is the next int
        // and the position moves past it. Otherwise the size is the high 16 bits, so 0x00080005
        // gives 8 without reading anything.
        if ((header & -65536) != -65536) {
            return (header >> 16) & 65535;
        }
        return parcel.readInt();
    }
}
