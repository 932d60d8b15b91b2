/*
 * Static helpers that read Android HealthStats into the ...Proto message types and subtract one
 * snapshot from another. They sit alongside helpers for typed intent extras, content-provider
 * queries, background threads, logging and a StatsClient singleton. The HealthStats readers feed
 * buildTimerStat, and subtractTimerStats and subtractHealthStats difference the resulting messages
 * field by field, returning null when the result is empty so callers can drop it. Each direct
 * field write on builder.b first passes an A()/l() check, and each written field also sets a
 * matching bit in b or c that later reads test. The only shared state is the StatsClient held in
 * instance, created once under the class lock.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;
import android.os.health.HealthStats;
import android.os.health.TimerStat;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.logging.Level;

public class StatsUtils 
{
	/**
	 * Holds the single StatsClient; set once by initInstance under the class lock and returned
	 * unchanged afterwards, so the arguments of every later call have no effect.
	 */
	private static volatile StatsClient instance;

	/**
	 * No instance state exists; every member of this class is static.
	 */
	public StatsUtils() {
	}

	public static synchronized StatsClient getInstance(Context context) 
	{
		// A fresh ContextConfig and ModuleList are built on each call, but initInstance discards
		// them once instance exists, so only the first caller's context reaches the StatsClient.
		ContextConfig configuration = new ContextConfig(context, (byte[]) null);
		ModuleList moduleList = new ModuleList(Collections.singletonList(new ContextModule(configuration)));
		RlzHelper rlzHelper = GlobalConfig.a;
		// RlzHelper.c(4) supplies the Executor; both methods lock on the StatsUtils class, so the
		// call into initInstance re-enters the lock already held here rather than blocking.
		return initInstance(moduleList, RlzHelper.c(4));
	}
	
	
	public static int decrementByTwo(int i) {
		// Plain int arithmetic wraps: 5 gives 3, and Integer.MIN_VALUE gives Integer.MAX_VALUE -
		// 1.
		return i - 2;
	}
	
	public static void putTypedExtra(Intent intent, ExtraSpec extra) {
		int extraType;
		// The first switch shifts extra.e up by two, so e values 0 to 16 become types 2 to 18; any
		// other e, such as 17 or -1, maps to 0.
		switch(extra.e) {
			case 0:
				extraType = 2;
				break;
			case 1:
				extraType = 3;
				break;
			case 2:
				extraType = 4;
				break;
			case 3:
				extraType = 5;
				break;
			case 4:
				extraType = 6;
				break;
			case 5:
				extraType = 7;
				break;
			case 6:
				extraType = 8;
				break;
			case 7:
				extraType = 9;
				break;
			case 8:
				extraType = 10;
				break;
			case 9:
				extraType = 11;
				break;
			case 10:
				extraType = 12;
				break;
			case 11:
				extraType = 13;
				break;
			case 12:
				extraType = 14;
				break;
			case 13:
				extraType = 15;
				break;
			case 14:
				extraType = 16;
				break;
			case 15:
				extraType = 17;
				break;
			case 16:
				extraType = 18;
				break;
			default:
				extraType = 0;
		}

		// 0 is remapped to 1, so an unknown e lands in the same throw as case 1 and default; e ==
		// 0 (type 2) fails with its own message. Each successful case writes one extra under the
		// key extra.d and returns.
		switch(extraType != 0 ? extraType : 1) {
			case 1:
			default:
				throw new IllegalArgumentException("Unrecognized extra type");
			case 2:
				throw new IllegalArgumentException("Can't assign unknown extra");
			case 3:
				{
					String value;
					// A scalar is taken from extra.c only when extra.b equals the computed type
					// number; on a mismatch the type's zero value (here the empty string) is
					// written instead of throwing.
					if (extra.b == 3) {
						value = (String)extra.c;
					} else {
						value = "";
					}

					intent.putExtra(extra.d, value);
					return;
				}
			case 4:
				{
					byte value;
					if (extra.b == 4) {
						// The narrowing wraps: an Integer 200 in extra.c becomes the byte -56. A c
						// holding anything other than an Integer throws ClassCastException.
						value = (byte)(int)(Integer)extra.c;
					} else {
						value = 0;
					}

					intent.putExtra(extra.d, value);
					return;
				}
			case 5:
				{
					short value;
					if (extra.b == 5) {
						// Same wrap as the byte case: an Integer 70000 becomes the short 4464
						// (70000 - 65536).
						value = (short)(int)(Integer)extra.c;
					} else {
						value = 0;
					}

					intent.putExtra(extra.d, value);
					return;
				}
			case 6:
				{
					int value;
					if (extra.b == 6) {
						// Unboxing a null c throws NullPointerException even when b matches.
						value = (Integer)extra.c;
					} else {
						value = 0;
					}

					intent.putExtra(extra.d, value);
					return;
				}
			case 7:
				{
					long value;
					// c must hold a Long, because the cast is to Long before unboxing; an Integer
					// there throws ClassCastException.
					if (extra.b == 7) {
						value = (Long)extra.c;
					} else {
						value = 0L;
					}

					intent.putExtra(extra.d, value);
					return;
				}
			case 8:
				{
					float value;
					if (extra.b == 8) {
						value = (Float)extra.c;
					} else {
						value = 0.0F;
					}

					intent.putExtra(extra.d, value);
					return;
				}
			case 9:
				{
					double value;
					// Double extras need a Double in c; a Float there fails the cast.
					if (extra.b == 9) {
						value = (Double)extra.c;
					} else {
						value = 0.0;
					}

					intent.putExtra(extra.d, value);
					return;
				}
			case 10:
				{
					boolean value;
					if (extra.b == 10) {
						value = (Boolean)extra.c;
					} else {
						value = false;
					}

					intent.putExtra(extra.d, value);
					return;
				}
			case 11:
				{
					// Array cases ignore extra.b and copy the whole list, so an empty list writes
					// an empty array rather than a default value.
					String[] values = new String[extra.f.size()];

					for(int index = 0; index < extra.f.size(); ++index) {
						values[index] = (String)extra.f.get(index);
					}

					intent.putExtra(extra.d, values);
					return;
				}
			case 12:
				{
					byte[] values = new byte[extra.g.size()];

					for(int index = 0; index < extra.g.size(); ++index) {
						// Each element from g.e(index) is narrowed with a byte cast, so values
						// outside -128..127 wrap as in the scalar byte case.
						values[index] = (byte)extra.g.e(index);
					}

					intent.putExtra(extra.d, values);
					return;
				}
			case 13:
				{
					short[] values = new short[extra.h.size()];

					for(int index = 0; index < extra.h.size(); ++index) {
						// Elements outside the short range wrap in the same way, e.g. 70000
						// becomes 4464.
						values[index] = (short)extra.h.e(index);
					}

					intent.putExtra(extra.d, values);
					return;
				}
			case 14:
				{
					int[] values = new int[extra.i.size()];

					for(int index = 0; index < extra.i.size(); ++index) {
						values[index] = extra.i.e(index);
					}

					intent.putExtra(extra.d, values);
					return;
				}
			case 15:
				{
					long[] values = new long[extra.j.size()];

					for(int index = 0; index < extra.j.size(); ++index) {
						// This list is read with a(index) rather than e(index), and its long
						// values are copied without narrowing.
						values[index] = extra.j.a(index);
					}

					intent.putExtra(extra.d, values);
					return;
				}
			case 16:
				{
					float[] values = new float[extra.k.size()];

					for(int index = 0; index < extra.k.size(); ++index) {
						// Float and double elements are copied without any narrowing cast.
						values[index] = extra.k.e(index);
					}

					intent.putExtra(extra.d, values);
					return;
				}
			case 17:
				{
					double[] values = new double[extra.l.size()];

					for(int index = 0; index < extra.l.size(); ++index) {
						values[index] = extra.l.e(index);
					}

					intent.putExtra(extra.d, values);
					return;
				}
			case 18:
				{
					boolean[] values = new boolean[extra.m.size()];

					for(int index = 0; index < extra.m.size(); ++index) {
						// Boolean elements are read with f(index).
						values[index] = extra.m.f(index);
					}

					intent.putExtra(extra.d, values);
					return;
				}
		}
	}

	public static Set toSet(OptionalValue optional, ClientLoggerProvider provider) {
		// The provider is consulted only when optional.f() is true; otherwise the shared
		// EmptySets.a is returned and provider.b() is never called.
		if (optional.f()) {
			// provider.b() must return a ValueHolder or this cast throws ClassCastException.
			ValueHolder holder = (ValueHolder)provider.b();
			return new OptionalSet(holder);
		} else {
			return EmptySets.a;
		}
	}
	
	public static synchronized StatsClient initInstance(ModuleList moduleList, Executor executor)
	{
		// The null check and the assignment both run under the class lock, so concurrent first
		// callers create one client; later calls skip construction and ignore their moduleList and
		// executor.
		if (instance == null) {
			Defaults defaults = Defaults.a;
			HashMap map = new HashMap();
			// Each construction fills a new HashMap through MapUtils.putAll(DefaultKeys.a, map)
			// before passing it to the client.
			MapUtils.putAll(DefaultKeys.a, map);
			instance = new StatsClient(executor, moduleList, defaults, map);
		}
		return instance;
	}
	
	public static void logSafely(RuntimeException exception, ExceptionContext context, String functionName)
	{
		ProcessType processType = context.a;
		// Only STARTUP and TELEDOCTOR swallow the exception; any other value of context.a,
		// including null, rethrows the original exception unchanged.
		if (processType != ProcessType.STARTUP && processType != ProcessType.TELEDOCTOR) {
			throw exception;
		} else {
			// Log.e is wrapped so that a RuntimeException from logging itself is dropped and the
			// method still returns normally; the original exception is not rethrown on this path.
			try {
				Log.e("ExceptionUtil", "RuntimeException while safely performing function: " + functionName, exception);
			} catch (RuntimeException ignored) {
			}
		}
	}
	
	public static AsyncResult runAsync(Callable callable)
	{
		// Each call starts a new, unpooled Thread running the future and returns at once; the
		// returned AsyncResult is the same object that thread runs.
		CallableFuture future = new CallableFuture(callable);
		(new Thread(future)).start();
		return future;
	}

	public static boolean hasUriPermission(Context context) {
		Uri uri = ProviderUris.a;
		int uid = context.getApplicationInfo().uid;
		// A uid of -1 returns false without asking. Otherwise checkUriPermission is called with
		// pid 0 and mode flag 1, which is Intent.FLAG_GRANT_READ_URI_PERMISSION. The result must
		// equal 0, PackageManager.PERMISSION_GRANTED.
		return uid != -1 && context.checkUriPermission(ProviderUris.a, 0, uid, 1) == 0;
	}

	public static Map queryToMap(ContentResolver resolver, String[] selectionArgs, MapFactory mapFactory) throws ProviderException {
		// An unstable client means a provider crash shows up as an error here instead of taking
		// this process down; null means no provider answers for ProviderContract.b.
		ContentProviderClient client = resolver.acquireUnstableContentProviderClient(ProviderContract.b);
		if (client == null) {
			throw new ProviderException("Unable to acquire ContentProviderClient");
		} else {
			Map map;
			try {
				// Only selectionArgs is passed; projection, selection and sort order are null, so
				// the provider returns all of its columns and the loop below relies on columns 0
				// and 1.
				Cursor cursor = client.query(ProviderContract.b, (String[])null, (String)null, selectionArgs, (String)null);
				try {
					if (cursor == null) {
						throw new ProviderException("ContentProvider query returned null cursor");
					}
					// mapFactory.a receives the row count before any row is read.
					map = mapFactory.a(cursor.getCount());

					while(cursor.moveToNext()) {
						// Column 0 is the key and column 1 the value; a repeated key keeps the
						// value from the later row under the usual Map.put contract.
						map.put(cursor.getString(0), cursor.getString(1));
					}

					// If moveToNext returns false before the end, isAfterLast stays false and the
					// read is reported as incomplete rather than returning a partial map. For an
					// empty cursor isAfterLast is true, so zero rows give an empty map.
					if (!cursor.isAfterLast()) {
						throw new ProviderException("Cursor read incomplete (ContentProvider dead?)");
					}
				} catch (Throwable error) {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Throwable closeError) {
							error.addSuppressed(closeError);
						}
					}

					throw error;
				}

				// On success the cursor is closed here, before finally releases the client.
				cursor.close();
			} catch (RemoteException remoteException) {
				// A RemoteException from query or close is rewrapped as ProviderException; other
				// exceptions pass through unwrapped.
				throw new ProviderException(remoteException);
			} finally {
				// Runs on every path once the client was acquired, whether the read succeeded or
				// threw.
				client.release();
			}

			return map;
		}
	}
	
	public static long getMeasurementOrZero(HealthStats stats, int key) {
		// Null stats and an absent key both give 0, so callers cannot tell a measured 0 from a
		// missing measurement.
		return stats != null && stats.hasMeasurement(key) ? stats.getMeasurement(key) : 0;
	}

	public static List getTimerList(HealthStats stats, int key) {
		// Timers at key are converted by TimerConverters.a.d; null stats or a missing key give the
		// shared immutable Collections.EMPTY_LIST.
		return (List)(stats != null && stats.hasTimers(key) ? TimerConverters.a.d(stats.getTimers(key)) : Collections.EMPTY_LIST);
	}

	public static Map getStatsMap(HealthStats stats, int key) {
		// The map from getStats is returned as is; otherwise the result is the immutable
		// Collections.EMPTY_MAP, so callers must not add to it.
		return (Map)(stats != null && stats.hasStats(key) ? stats.getStats(key) : Collections.EMPTY_MAP);
	}
	
	public static StringKeyProto buildStringKey(String name) {
		// Starts from the builder of the default StringKeyProto.a; A() decides whether l() runs
		// before the write, and that guard comes before each direct write to builder.b in this
		// class.
		ProtoBuilder builder = StringKeyProto.a.o();
		if (!builder.b.A()) {
			builder.l();
		}

		StringKeyProto result = (StringKeyProto)builder.b;
		// Bit 0x2 of b is set together with d, following the one-bit-per-written-field pattern
		// used throughout.
		result.b |= 2;
		result.d = name;
		return (StringKeyProto)builder.i();
	}
	
	public static TimerStatProto getTimerStat(HealthStats stats, int key) {
		// Null stats or a missing timer give null; otherwise the timer is converted without a
		// name, and buildTimerStat may still return null for a zero timer.
		if (stats != null && stats.hasTimer(key)) {
			TimerStat timer = stats.getTimer(key);
			TimerStatProto timerStat = buildTimerStat((String)null, timer);
			return timerStat;
		} else {
			return null;
		}
	}
	
	public static TimerStatProto subtractTimerStats(TimerStatProto current, TimerStatProto previous) {
		// If either side is null, current is returned untouched: a missing previous yields the
		// full current timer, and a missing current yields null.
		if (current != null && previous != null) {
			int countDelta = current.c - previous.c;
			long timeDelta = current.d - previous.d;
			// Equal snapshots give null, so an unchanged timer is left out of an enclosing
			// message. Current c=5, d=1200 against previous c=3, d=1000 gives c=2, d=200. Current
			// c=1 against c=4 gives c=-3, which is kept because nothing here clamps.
			if (countDelta == 0 && timeDelta == 0L) {
				return null;
			} else {
				ProtoBuilder builder = TimerStatProto.a.o();
				// Only current's name is used: if its 0x4 bit is set, e is copied, with the
				// default StringKeyProto.a in place of a null e; previous's name is ignored.
				if ((current.b & 4) != 0) {
					StringKeyProto name = current.e;
					if (name == null) {
						name = StringKeyProto.a;
					}

					if (!builder.b.A()) {
						builder.l();
					}

					TimerStatProto named = (TimerStatProto)builder.b;
					named.e = name;
					named.b |= 4;
				}

				if (!builder.b.A()) {
					builder.l();
				}

				ProtoMessage message = builder.b;
				TimerStatProto result = (TimerStatProto)message;
				result.b |= 1;
				result.c = countDelta;
				if (!message.A()) {
					builder.l();
				}

				TimerStatProto updated = (TimerStatProto)builder.b;
				updated.b |= 2;
				updated.d = timeDelta;
				// Bits 0x1 and 0x2 are set on every returned delta, even when one of the two
				// deltas is zero.
				current = (TimerStatProto)builder.i();
				return current;
			}
		} else {
			return current;
		}
	}
	
	public static TimerStatProto buildTimerStat(String name, TimerStat timerStat) {
		// Count and time are read from the platform TimerStat and written with bits 0x1 and 0x2;
		// the result is then clamped and, if a name is given, labelled.
		ProtoBuilder builder = TimerStatProto.a.o();
		int count = timerStat.getCount();
		if (!builder.b.A()) {
			builder.l();
		}

		TimerStatProto counted = (TimerStatProto)builder.b;
		counted.b |= 1;
		counted.c = count;
		// Time is stored exactly as read; only the count is clamped below.
		long time = timerStat.getTime();
		if (!builder.b.A()) {
			builder.l();
		}

		ProtoMessage message = builder.b;
		TimerStatProto timed = (TimerStatProto)message;
		timed.b |= 2;
		timed.d = time;
		// A negative count is stored as zero.
		if (timed.c < 0) {
			if (!message.A()) {
				builder.l();
			}

			TimerStatProto clamped = (TimerStatProto)builder.b;
			clamped.b |= 1;
			clamped.c = 0;
		}

		// A null name leaves field e and bit 0x4 unset, which is how getTimerStat builds its
		// timers.
		if (name != null) {
			StringKeyProto key = buildStringKey(name);
			if (!builder.b.A()) {
				builder.l();
			}

			TimerStatProto named = (TimerStatProto)builder.b;
			named.e = key;
			named.b |= 4;
		}

		TimerStatProto built = (TimerStatProto)builder.b;
		// The zero test runs after clamping: count -2 with time 0 is stored as count 0 and returns
		// null, while count 0 with time 5 returns a message.
		if (built.c == 0 && built.d == 0L) {
			return null;
		} else {
			return (TimerStatProto)builder.i();
		}
	}
	
	public static HealthStatsProto subtractHealthStats(HealthStatsProto current, HealthStatsProto previous) {
		// With either input null, current is returned as is; otherwise a new message is built and
		// neither input is modified.
		if (current != null && previous != null) {
			ProtoBuilder builder = HealthStatsProto.a.o();
			// Scalar fields are gated on current's bit only, and previous's field is read whatever
			// its own bit says. A zero delta leaves both field and bit unset: d=500 against d=500
			// drops d, while d=500 against d=200 stores 300 with bit 0x1.
			if ((current.b & 1) != 0) {
				long delta = current.d - previous.d;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 1;
					result.d = delta;
				}
			}

			if ((current.b & 2) != 0) {
				long delta = current.e - previous.e;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 2;
					result.e = delta;
				}
			}

			if ((current.b & 4) != 0) {
				long delta = current.f - previous.f;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 4;
					result.f = delta;
				}
			}

			if ((current.b & 8) != 0) {
				long delta = current.g - previous.g;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 8;
					result.g = delta;
				}
			}

			// Repeated fields are differenced pairwise by converter objects and handed to the
			// builder methods G, H, I, F, E and A; how each pair of lists is combined is up to the
			// converter.
			ListConverter converter = TimerConverters.a;
			builder.G(converter.e(current.h, previous.h));
			builder.H(converter.e(current.i, previous.i));
			builder.I(converter.e(current.j, previous.j));
			builder.F(converter.e(current.k, previous.k));
			builder.E(converter.e(current.l, previous.l));
			builder.A(converter.e(current.m, previous.m));

			TimerStatProto currentR;
			// Timer fields test each side's bit separately. A set bit with a null field becomes
			// the default TimerStatProto.a, so subtractTimerStats sees a zero timer rather than a
			// missing one. An unset bit passes null: the current timer then copies through whole
			// when previous lacks it, and the field is dropped when current lacks it.
			if ((current.b & 0x10) != 0) {
				currentR = current.r;
				if (currentR == null) {
					currentR = TimerStatProto.a;
				}
			} else {
				currentR = null;
			}

			TimerStatProto previousR;
			if ((previous.b & 0x10) != 0) {
				previousR = previous.r;
				if (previousR == null) {
					previousR = TimerStatProto.a;
				}
			} else {
				previousR = null;
			}

			// A null delta, from an unchanged timer or a missing current timer, leaves r and bit
			// 0x10 unset in the result.
			TimerStatProto deltaR = subtractTimerStats(currentR, previousR);
			if (deltaR != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.r = deltaR;
				result.b |= 0x10;
			}

			// Fields s, u and v go through three converters, with u and v using their own list
			// converters instead of TimerConverters.a.
			builder.B(converter.e(current.s, previous.s));
			builder.D(UnitListConverter.a.e(current.u, previous.u));
			builder.C(FloatListConverter.a.e(current.v, previous.v));
			// The scalar rule used for d to g repeats here for w through J, on bits 0x20 to
			// 0x40000 of b.
			if ((current.b & 0x20) != 0) {
				long delta = current.w - previous.w;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x20;
					result.w = delta;
				}
			}

			if ((current.b & 0x40) != 0) {
				long delta = current.x - previous.x;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x40;
					result.x = delta;
				}
			}

			if ((current.b & 0x80) != 0) {
				long delta = current.y - previous.y;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x80;
					result.y = delta;
				}
			}

			if ((current.b & 0x100) != 0) {
				long delta = current.z - previous.z;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x100;
					result.z = delta;
				}
			}

			if ((current.b & 0x200) != 0) {
				long delta = current.A - previous.A;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x200;
					result.A = delta;
				}
			}

			if ((current.b & 0x400) != 0) {
				long delta = current.B - previous.B;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x400;
					result.B = delta;
				}
			}

			if ((current.b & 0x800) != 0) {
				long delta = current.C - previous.C;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x800;
					result.C = delta;
				}
			}

			if ((current.b & 0x1000) != 0) {
				long delta = current.D - previous.D;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x1000;
					result.D = delta;
				}
			}

			if ((current.b & 0x2000) != 0) {
				long delta = current.E - previous.E;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x2000;
					result.E = delta;
				}
			}

			if ((current.b & 0x4000) != 0) {
				long delta = current.F - previous.F;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x4000;
					result.F = delta;
				}
			}

			if ((current.b & 0x8000) != 0) {
				long delta = current.G - previous.G;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x8000;
					result.G = delta;
				}
			}

			if ((current.b & 0x10000) != 0) {
				long delta = current.H - previous.H;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x10000;
					result.H = delta;
				}
			}

			if ((current.b & 0x20000) != 0) {
				long delta = current.I - previous.I;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x20000;
					result.I = delta;
				}
			}

			if ((current.b & 0x40000) != 0) {
				long delta = current.J - previous.J;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x40000;
					result.J = delta;
				}
			}

			TimerStatProto currentK;
			// Timer K follows the same per-side rule as r, on bit 0x80000.
			if ((current.b & 0x80000) != 0) {
				currentK = current.K;
				if (currentK == null) {
					currentK = TimerStatProto.a;
				}
			} else {
				currentK = null;
			}

			TimerStatProto previousK;
			if ((previous.b & 0x80000) != 0) {
				previousK = previous.K;
				if (previousK == null) {
					previousK = TimerStatProto.a;
				}
			} else {
				previousK = null;
			}

			TimerStatProto deltaK = subtractTimerStats(currentK, previousK);
			if (deltaK != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.K = deltaK;
				result.b |= 0x80000;
			}

			// L is the only scalar between the timer runs, on bit 0x100000.
			if ((current.b & 0x100000) != 0) {
				long delta = current.L - previous.L;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.b |= 0x100000;
					result.L = delta;
				}
			}

			TimerStatProto currentM;
			// Timers M through W use the remaining bits of b, from 0x200000 to 0x80000000, each
			// handled like r.
			if ((current.b & 0x200000) != 0) {
				currentM = current.M;
				if (currentM == null) {
					currentM = TimerStatProto.a;
				}
			} else {
				currentM = null;
			}

			TimerStatProto previousM;
			if ((previous.b & 0x200000) != 0) {
				previousM = previous.M;
				if (previousM == null) {
					previousM = TimerStatProto.a;
				}
			} else {
				previousM = null;
			}

			TimerStatProto deltaM = subtractTimerStats(currentM, previousM);
			if (deltaM != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.M = deltaM;
				result.b |= 0x200000;
			}

			TimerStatProto currentN;
			if ((current.b & 0x400000) != 0) {
				currentN = current.N;
				if (currentN == null) {
					currentN = TimerStatProto.a;
				}
			} else {
				currentN = null;
			}

			TimerStatProto previousN;
			if ((previous.b & 0x400000) != 0) {
				previousN = previous.N;
				if (previousN == null) {
					previousN = TimerStatProto.a;
				}
			} else {
				previousN = null;
			}

			TimerStatProto deltaN = subtractTimerStats(currentN, previousN);
			if (deltaN != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.N = deltaN;
				result.b |= 0x400000;
			}

			TimerStatProto currentO;
			if ((current.b & 0x800000) != 0) {
				currentO = current.O;
				if (currentO == null) {
					currentO = TimerStatProto.a;
				}
			} else {
				currentO = null;
			}

			TimerStatProto previousO;
			if ((previous.b & 0x800000) != 0) {
				previousO = previous.O;
				if (previousO == null) {
					previousO = TimerStatProto.a;
				}
			} else {
				previousO = null;
			}

			TimerStatProto deltaO = subtractTimerStats(currentO, previousO);
			if (deltaO != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.O = deltaO;
				result.b |= 0x800000;
			}

			TimerStatProto currentP;
			if ((current.b & 0x1000000) != 0) {
				currentP = current.P;
				if (currentP == null) {
					currentP = TimerStatProto.a;
				}
			} else {
				currentP = null;
			}

			TimerStatProto previousP;
			if ((previous.b & 0x1000000) != 0) {
				previousP = previous.P;
				if (previousP == null) {
					previousP = TimerStatProto.a;
				}
			} else {
				previousP = null;
			}

			TimerStatProto deltaP = subtractTimerStats(currentP, previousP);
			if (deltaP != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.P = deltaP;
				result.b |= 0x1000000;
			}

			TimerStatProto currentQ;
			if ((current.b & 0x2000000) != 0) {
				currentQ = current.Q;
				if (currentQ == null) {
					currentQ = TimerStatProto.a;
				}
			} else {
				currentQ = null;
			}

			TimerStatProto previousQ;
			if ((previous.b & 0x2000000) != 0) {
				previousQ = previous.Q;
				if (previousQ == null) {
					previousQ = TimerStatProto.a;
				}
			} else {
				previousQ = null;
			}

			TimerStatProto deltaQ = subtractTimerStats(currentQ, previousQ);
			if (deltaQ != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.Q = deltaQ;
				result.b |= 0x2000000;
			}

			TimerStatProto currentRTimer;
			if ((current.b & 0x4000000) != 0) {
				currentRTimer = current.R;
				if (currentRTimer == null) {
					currentRTimer = TimerStatProto.a;
				}
			} else {
				currentRTimer = null;
			}

			TimerStatProto previousRTimer;
			if ((previous.b & 0x4000000) != 0) {
				previousRTimer = previous.R;
				if (previousRTimer == null) {
					previousRTimer = TimerStatProto.a;
				}
			} else {
				previousRTimer = null;
			}

			TimerStatProto deltaRTimer = subtractTimerStats(currentRTimer, previousRTimer);
			if (deltaRTimer != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.R = deltaRTimer;
				result.b |= 0x4000000;
			}

			TimerStatProto currentS;
			if ((current.b & 0x8000000) != 0) {
				currentS = current.S;
				if (currentS == null) {
					currentS = TimerStatProto.a;
				}
			} else {
				currentS = null;
			}

			TimerStatProto previousS;
			if ((previous.b & 0x8000000) != 0) {
				previousS = previous.S;
				if (previousS == null) {
					previousS = TimerStatProto.a;
				}
			} else {
				previousS = null;
			}

			TimerStatProto deltaS = subtractTimerStats(currentS, previousS);
			if (deltaS != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.S = deltaS;
				result.b |= 0x8000000;
			}

			TimerStatProto currentT;
			if ((current.b & 0x10000000) != 0) {
				currentT = current.T;
				if (currentT == null) {
					currentT = TimerStatProto.a;
				}
			} else {
				currentT = null;
			}

			TimerStatProto previousT;
			if ((previous.b & 0x10000000) != 0) {
				previousT = previous.T;
				if (previousT == null) {
					previousT = TimerStatProto.a;
				}
			} else {
				previousT = null;
			}

			TimerStatProto deltaT = subtractTimerStats(currentT, previousT);
			if (deltaT != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.T = deltaT;
				result.b |= 0x10000000;
			}

			TimerStatProto currentU;
			if ((current.b & 0x20000000) != 0) {
				currentU = current.U;
				if (currentU == null) {
					currentU = TimerStatProto.a;
				}
			} else {
				currentU = null;
			}

			TimerStatProto previousU;
			if ((previous.b & 0x20000000) != 0) {
				previousU = previous.U;
				if (previousU == null) {
					previousU = TimerStatProto.a;
				}
			} else {
				previousU = null;
			}

			TimerStatProto deltaU = subtractTimerStats(currentU, previousU);
			if (deltaU != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.U = deltaU;
				result.b |= 0x20000000;
			}

			TimerStatProto currentV;
			if ((current.b & 0x40000000) != 0) {
				currentV = current.V;
				if (currentV == null) {
					currentV = TimerStatProto.a;
				}
			} else {
				currentV = null;
			}

			TimerStatProto previousV;
			if ((previous.b & 0x40000000) != 0) {
				previousV = previous.V;
				if (previousV == null) {
					previousV = TimerStatProto.a;
				}
			} else {
				previousV = null;
			}

			TimerStatProto deltaV = subtractTimerStats(currentV, previousV);
			if (deltaV != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.V = deltaV;
				result.b |= 0x40000000;
			}

			TimerStatProto currentW;
			if ((current.b & 0x80000000) != 0) {
				currentW = current.W;
				if (currentW == null) {
					currentW = TimerStatProto.a;
				}
			} else {
				currentW = null;
			}

			TimerStatProto previousW;
			if ((previous.b & 0x80000000) != 0) {
				previousW = previous.W;
				if (previousW == null) {
					previousW = TimerStatProto.a;
				}
			} else {
				previousW = null;
			}

			TimerStatProto deltaW = subtractTimerStats(currentW, previousW);
			if (deltaW != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.W = deltaW;
				result.b |= 0x80000000;
			}

			TimerStatProto currentX;
			// Bits of b are all used, so the later fields take bits of c starting again at 1; X
			// and Y are timers, and Z through an are scalars on bits 0x4 to 0x10000.
			if ((current.c & 1) != 0) {
				currentX = current.X;
				if (currentX == null) {
					currentX = TimerStatProto.a;
				}
			} else {
				currentX = null;
			}

			TimerStatProto previousX;
			if ((previous.c & 1) != 0) {
				previousX = previous.X;
				if (previousX == null) {
					previousX = TimerStatProto.a;
				}
			} else {
				previousX = null;
			}

			TimerStatProto deltaX = subtractTimerStats(currentX, previousX);
			if (deltaX != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.X = deltaX;
				result.c |= 1;
			}

			TimerStatProto currentY;
			if ((current.c & 2) != 0) {
				currentY = current.Y;
				if (currentY == null) {
					currentY = TimerStatProto.a;
				}
			} else {
				currentY = null;
			}

			TimerStatProto previousY;
			if ((previous.c & 2) != 0) {
				previousY = previous.Y;
				if (previousY == null) {
					previousY = TimerStatProto.a;
				}
			} else {
				previousY = null;
			}

			TimerStatProto deltaY = subtractTimerStats(currentY, previousY);
			if (deltaY != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.Y = deltaY;
				result.c |= 2;
			}

			if ((current.c & 4) != 0) {
				long delta = current.Z - previous.Z;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 4;
					result.Z = delta;
				}
			}

			if ((current.c & 8) != 0) {
				long delta = current.aa - previous.aa;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 8;
					result.aa = delta;
				}
			}

			if ((current.c & 0x10) != 0) {
				long delta = current.ab - previous.ab;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x10;
					result.ab = delta;
				}
			}

			if ((current.c & 0x20) != 0) {
				long delta = current.ac - previous.ac;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x20;
					result.ac = delta;
				}
			}

			if ((current.c & 0x40) != 0) {
				long delta = current.ad - previous.ad;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x40;
					result.ad = delta;
				}
			}

			if ((current.c & 0x80) != 0) {
				long delta = current.ae - previous.ae;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x80;
					result.ae = delta;
				}
			}

			if ((current.c & 0x100) != 0) {
				long delta = current.af - previous.af;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x100;
					result.af = delta;
				}
			}

			if ((current.c & 0x200) != 0) {
				long delta = current.ag - previous.ag;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x200;
					result.ag = delta;
				}
			}

			if ((current.c & 0x400) != 0) {
				long delta = current.ah - previous.ah;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x400;
					result.ah = delta;
				}
			}

			if ((current.c & 0x800) != 0) {
				long delta = current.ai - previous.ai;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x800;
					result.ai = delta;
				}
			}

			if ((current.c & 0x1000) != 0) {
				long delta = current.aj - previous.aj;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x1000;
					result.aj = delta;
				}
			}

			if ((current.c & 0x2000) != 0) {
				long delta = current.ak - previous.ak;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x2000;
					result.ak = delta;
				}
			}

			if ((current.c & 0x4000) != 0) {
				long delta = current.al - previous.al;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x4000;
					result.al = delta;
				}
			}

			if ((current.c & 0x8000) != 0) {
				long delta = current.am - previous.am;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x8000;
					result.am = delta;
				}
			}

			if ((current.c & 0x10000) != 0) {
				long delta = current.an - previous.an;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x10000;
					result.an = delta;
				}
			}

			TimerStatProto currentAo;
			// ao is the last timer, on bit 0x20000 of c; ap, aq and ar follow as scalars.
			if ((current.c & 0x20000) != 0) {
				currentAo = current.ao;
				if (currentAo == null) {
					currentAo = TimerStatProto.a;
				}
			} else {
				currentAo = null;
			}

			TimerStatProto previousAo;
			if ((previous.c & 0x20000) != 0) {
				previousAo = previous.ao;
				if (previousAo == null) {
					previousAo = TimerStatProto.a;
				}
			} else {
				previousAo = null;
			}

			TimerStatProto deltaAo = subtractTimerStats(currentAo, previousAo);
			if (deltaAo != null) {
				if (!builder.b.A()) {
					builder.l();
				}

				HealthStatsProto result = (HealthStatsProto)builder.b;
				result.ao = deltaAo;
				result.c |= 0x20000;
			}

			if ((current.c & 0x40000) != 0) {
				long delta = current.ap - previous.ap;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x40000;
					result.ap = delta;
				}
			}

			if ((current.c & 0x80000) != 0) {
				long delta = current.aq - previous.aq;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x80000;
					result.aq = delta;
				}
			}

			if ((current.c & 0x100000) != 0) {
				long delta = current.ar - previous.ar;
				if (delta != 0L) {
					if (!builder.b.A()) {
						builder.l();
					}

					HealthStatsProto result = (HealthStatsProto)builder.b;
					result.c |= 0x100000;
					result.ar = delta;
				}
			}

			// The built delta is dropped when isEmptyHealthStats reports it empty. So a result
			// holding only negative deltas, such as d = -300 with nothing else set, also comes
			// back as null.
			current = (HealthStatsProto)builder.i();
			if (isEmptyHealthStats(current)) {
				return null;
			}
		}

		return current;
	}
	
	public static boolean isEmptyBlob(BlobProto blob) {
		// Null, or both lists c and d empty, counts as empty; a blob with either list non-empty
		// does not.
		return blob != null ? blob.c.size() == 0 && blob.d.size() == 0 : true;
	}
	
	public static boolean isEmptyNetworkStats(NetworkStatsProto stats) {
		// All six counters must be zero or below for the stats to count as empty; a single
		// positive counter, say e = 1, makes them non-empty. Null counts as empty.
		return stats != null ? stats.c <= 0L && stats.d <= 0L && stats.e <= 0L && stats.f <= 0L && stats.g <= 0L && stats.h <= 0L : true;
	}

	public static boolean isEmptyPowerStats(PowerStatsProto stats) {
		// Same rule with two counters: both must be zero or below, and null counts as empty.
		return stats != null ? stats.c <= 0L && stats.d <= 0L : true;
	}

	/**
	 * Treats null as empty and any value of zero or less as empty. A timer field counts as empty
	 * when unset, since subtractHealthStats sets one only for a timer that changed.
	 */
	static boolean isEmptyHealthStats(HealthStatsProto stats) {
		// Lists count by size, so a non-empty list makes the stats non-empty whatever it holds.
		// Timers are tested only by reference, so a timer message with zero or negative values
		// still counts as content.
		return stats != null ? stats.d <= 0L && stats.e <= 0L && stats.f <= 0L && stats.g <= 0L && stats.h.size() == 0 && stats.i.size() == 0 && stats.j.size() == 0 && stats.k.size() == 0 && stats.l.size() == 0 && stats.m.size() == 0 && stats.s.size() == 0 && stats.t.size() == 0 && stats.u.size() == 0 && stats.v.size() == 0 && stats.w <= 0L && stats.x <= 0L && stats.y <= 0L && stats.z <= 0L && stats.A <= 0L && stats.B <= 0L && stats.C <= 0L && stats.D <= 0L && stats.E <= 0L && stats.F <= 0L && stats.G <= 0L && stats.H <= 0L && stats.I <= 0L && stats.J <= 0L && stats.L <= 0L && stats.Z <= 0L && stats.aa <= 0L && stats.ab <= 0L && stats.ac <= 0L && stats.ad <= 0L && stats.ae <= 0L && stats.af <= 0L && stats.ag <= 0L && stats.ah <= 0L && stats.ai <= 0L && stats.aj <= 0L && stats.ak <= 0L && stats.al <= 0L && stats.am <= 0L && stats.an <= 0L && stats.ap <= 0L && stats.aq <= 0L && stats.ar <= 0L && stats.r == null && stats.K == null && stats.M == null && stats.N == null && stats.O == null && stats.P == null && stats.Q == null && stats.R == null && stats.S == null && stats.T == null && stats.U == null && stats.V == null && stats.W == null && stats.X == null && stats.Y == null && stats.ao == null : true;
	}
	
	public static int mapNetworkType(int type) {
		// Input 0 maps to 6, inputs 1 to 5 pass through unchanged, and anything else, such as 7 or
		// -1, maps to 0.
		switch(type) {
			case 0:
				return 6;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			default:
				return 0;
		}
	}
	
	public static void logAsync(Level level, Executor executor, Throwable thrown, String message, Object... args) {
		// The entry is built on the calling thread, but the sink is used only when the executor
		// runs the LogTask. So this may return before anything is logged, and an exception from
		// execute, such as a rejection, reaches the caller.
		LogEntry entry = new LogEntry(level, thrown, message, args, 0);
		int callbackMode = CallbackFactory.a;
		LogSink sink = LogSinks.getLogger();
		// A new Signal is created per call and handed only to this task.
		Signal signal = new Signal();
		executor.execute(new LogTask(signal, sink, entry));
	}
	
	public static void logWithoutThrowable(Level level, Executor executor, String message, Object... args) {
		// Same path as logAsync with no Throwable attached.
		logAsync(level, executor, null, message, args);
	}

	// Retries with the binder caller identity cleared when the first call is denied.
	public static Object callWithClearedIdentity(ThrowingSupplier supplier) {
		try {
			// The first attempt runs under the current caller identity; only a SecurityException
			// leads to a second try, and any other exception propagates at once.
			return supplier.a();
		} catch (SecurityException securityException) {
			long identity = Binder.clearCallingIdentity();

			Object result;
			try {
				// An exception from the retry, even a second SecurityException, propagates to the
				// caller. finally first restores the saved identity, so the thread never keeps the
				// cleared one.
				result = supplier.a();
			} finally {
				Binder.restoreCallingIdentity(identity);
			}

			return result;
		}
	}

	public StatsUtils(byte[] ignored) {
	}
}
