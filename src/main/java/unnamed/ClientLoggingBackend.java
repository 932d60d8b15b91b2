/*
 * Turns log records at WARNING or above into ProtoLogEvent messages and limits repeats of the same
 * message. b builds a compact type-3 entry for each record and keys it by log site and message in
 * a shared LogRateLimiterCache. The first occurrence of a key is converted in full as type 2 and
 * sent at once, while a repeat only raises that entry's counter. Each repeat also resends, with
 * their counts, the entries that a sweep pushed out of the cache. scheduleSend waits on the config
 * provider's enabled future; LogEventFutureCallback and then ClientLoggingCallback carry the event
 * on once the account future resolves.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public final class ClientLoggingBackend extends aql {
  /**
   * One hour in seconds; an entry stays cached this long after its record's timestamp.
   */
  private static final long EXPIRATION_SECONDS = TimeUnit.HOURS.toSeconds(1);
  public static final int DEFAULT_FLAGS = 0;
  public final Context context;
  private final ClientLoggerProvider clientLoggerProvider;
  private final ContextHolder holder;
  /**
   * Shared by every thread logging through this backend; each read and write of it below holds its
   * monitor.
   */
  private final LogRateLimiterCache cache = new LogRateLimiterCache(EXPIRATION_SECONDS);

  public ClientLoggingBackend(final Context context, final ContextHolder holder,
      final ClientLoggerProvider clientLoggerProvider, final String logSource) {
    super(null);
    this.context = context;
    this.holder = holder;
    // The clientLoggerProvider argument is not stored. b casts this field back to
    // LazyClientLoggerProvider, and that cast holds only because of this assignment.
    this.clientLoggerProvider = new LazyClientLoggerProvider(context, logSource);
  }

  /**
   * Creates the holder's ConfigProvider on first use, then asks it whether logging is enabled.
   * That future and a LogEventFutureCallback for this event and account future go to asf.v on
   * auw.INSTANCE, so the event goes further only if the answer is true.
   */
  private final void scheduleSend(final ProtoLogEvent logEvent, final avz future) {
    final ContextHolder holder = this.holder;
    Object clientGcoreConfigProvider = holder.configProvider;
    if (clientGcoreConfigProvider == null) {
      synchronized(holder) {
        // Re-read under the holder's lock, so a thread that lost the race uses the provider the
        // other thread stored instead of creating its own.
        clientGcoreConfigProvider = holder.configProvider;
        if (clientGcoreConfigProvider == null) {
          clientGcoreConfigProvider = new ConfigProvider();
          holder.configProvider = clientGcoreConfigProvider;
        }
      }
    }
    final Context context = holder.context;
    final ConfigProvider configProvider = (ConfigProvider) clientGcoreConfigProvider;
    final avz tychoEnabledFuture =
        configProvider.isEnabled(context, true, true);
    final LogEventFutureCallback loggingListener = new LogEventFutureCallback(this, future, logEvent);
    final avk callback = ajt.d(loggingListener);
    final auw directExecutor = auw.INSTANCE;
    asf.v(tychoEnabledFuture, callback, directExecutor);
  }

  @Override
  public final boolean c(final Level level) {
    // A null level throws NullPointerException here. WARNING is 900 in java.util.logging, so INFO
    // (800) and lower are rejected.
    level.getClass();
    return level.intValue() >= Level.WARNING.intValue();
  }

  @Override
  public final void a(final RuntimeException exception, final api logRecord) {
    // Internal failures go only to the Android log, and the record is dropped.
    Log.e("ClientLoggingBackend", "Internal logging error", exception);
  }

  @Override
  public final void b(final api logRecord) {
    final avz accountFuture;
    final ako accountOpt;
    final String sourceLoggerClass;
    // With no account extra, accountOpt is aka.a; otherwise it wraps asf.p(account).
    // accountOpt.d(asf.p(null)) gives the future later passed to scheduleSend, whose result
    // ClientLoggingCallback casts to the account string.
    final String account = (String) LogRecordConverter.getExtra(logRecord, ExtensionKeys.accountKey);
    if (account == null) {
      accountOpt = aka.a;
    } else {
      accountOpt = ako.h(asf.p(account));
    }
    accountFuture = (avz) accountOpt.d(asf.p(null));
    final ClientLoggerProvider provider = this.clientLoggerProvider;
    final LazyClientLoggerProvider lazyClientLoggerProvider = (LazyClientLoggerProvider) provider;
    final LogRecordConverter converter = lazyClientLoggerProvider.getClientLogger();
    final LoggerConfig config = LogRecordConverter.loggerConfig;
    // k().b is the same string LogRecordConverter writes as the event message, so the cache key
    // pairs the log site with that message. When k() is null, the message part of the key is null.
    if (logRecord.k() != null) {
      sourceLoggerClass = logRecord.k().b;
    } else {
      sourceLoggerClass = null;
    }
    // The cached entry is built as type 3 with the default config, so it carries no throwable,
    // arguments or CEL metadata. logRecord.e() supplies the timestamp that is compared in
    // nanoseconds below.
    final PendingLogEntry logEntry = new PendingLogEntry(converter.toLogEvent(logRecord, 3, config), accountFuture, logRecord.e());
    final LogRateLimiterCache cache = this.cache;
    final aoi logSite = logRecord.f();
    final MessageAndLogSite msgKey = new MessageAndLogSite(logSite, sourceLoggerClass);
    // A repeated message is only counted; the first occurrence is logged in full below.
    newEntry: {
      synchronized (cache) {
        final long deadline = logEntry.timestampNanos;
        // Sweeps when this record's time has reached the earliest known expiry or the map holds
        // 1000 entries. evictionDeadline starts at -1, so the first record always sweeps.
        if (deadline >= cache.evictionDeadline
            || cache.entries.size() >= 1000) {
          final LinkedHashMap<MessageAndLogSite, PendingLogEntry> entryMap = cache.entries;
          final Collection<PendingLogEntry> entries = entryMap.values();
          final long expirationNanos = TimeUnit.SECONDS.toNanos(cache.expirationSeconds);
          final Iterator<PendingLogEntry> iterator = entries.iterator();
          int mapSize = entryMap.size();
          // Walks the entries oldest first, in insertion order. The first entry that is still
          // alive, reached while the map holds at most 1000 entries, stops the walk and becomes
          // the next deadline. Every other visited entry is removed; it is queued for a counted
          // resend if it repeated and the queue has fewer than 1000 entries. Example: an entry
          // stamped at 0 expires at 3.6e12 ns, so a record stamped at 4e12 ns removes it.
          while (iterator.hasNext()) {
            final PendingLogEntry entry = iterator.next();
            final long entryDeadline = entry.timestampNanos + expirationNanos;
            if ((entryDeadline >= deadline) && (mapSize <= 1000)) {
              cache.evictionDeadline = entryDeadline;
              break;
            }
            if (entry.count > 0 && cache.pendingRecords.size() < 1000) {
              cache.pendingRecords.add(entry);
            }
            iterator.remove();
            mapSize--;
          }
        }
        final LinkedHashMap<MessageAndLogSite, PendingLogEntry> entryMap = cache.entries;
        final PendingLogEntry existing = entryMap.get(msgKey);
        if (existing == null) {
          entryMap.put(msgKey, logEntry);
          break newEntry;
        }
        // The repeat is only counted under the lock; this record itself is never sent.
        existing.count += 1L;
      }
      ArrayList<PendingLogEntry> pendingRecords;
      // Swaps in a fresh list under the lock, so the queued entries are sent without holding it.
      synchronized (cache) {
        pendingRecords = cache.pendingRecords;
        cache.pendingRecords = new ArrayList<>();
      }
      final Iterator<PendingLogEntry> it = pendingRecords.iterator();
      while (it.hasNext()) {
        final PendingLogEntry pendingLogEntry = it.next();
        final azp entryBuilder = pendingLogEntry.eventBuilder;
        final long count = pendingLogEntry.count;
        // Writes the repeat count into the stored type-3 event under bit 2 of bitField0, then
        // builds the event and sends it with the entry's own account future.
        if (!entryBuilder.b.A()) {
          entryBuilder.l();
        }
        final ProtoLogEvent countedEvent = (ProtoLogEvent) entryBuilder.b;
        countedEvent.bitField0 |= 2;
        countedEvent.count = count;
        final ProtoLogEvent event = (ProtoLogEvent) entryBuilder.i();
        this.scheduleSend(event, pendingLogEntry.future);
      }
      // A repeat ends here, after sending only the swept entries.
      return;
    }
    final azp protoBuilder;
    final LogRecordConverter converter3 = lazyClientLoggerProvider.getClientLogger();
    final LoggerConfigBuilder configBuilder = LoggerConfig.builder();
    configBuilder.setIncludeCelMetadata(true);
    configBuilder.setIncludeArguments(true);
    configBuilder.setVerboseThrowable(true);
    // First occurrence: rebuilt in full as type 2, with CEL metadata, arguments and the verbose
    // throwable form all enabled.
    protoBuilder = converter3.toLogEvent(logRecord, 2, configBuilder.build());
    final Throwable throwable = (Throwable) LogRecordConverter.getExtra(logRecord, aod.a);
    // Applies only when the level's intValue is Integer.MAX_VALUE, as Level.OFF has, and the
    // throwable is not an aol. Such an event has its throwable replaced by a LightweightException
    // wrapping it, converted with asf.d instead of the verbose form.
    if (logRecord.n().intValue() >= Integer.MAX_VALUE
        && !(throwable instanceof aol)) {
      ClientLogEvent defaultEvent;
      final ClientLogEvent eventInstance = ((ProtoLogEvent) protoBuilder.b).clientEvent;
      if (eventInstance == null) {
        defaultEvent = ClientLogEvent.DEFAULT_INSTANCE;
      } else {
        defaultEvent = eventInstance;
      }
      // eventBuilder comes from defaultEvent.a(5, null) and is given defaultEvent through n(). The
      // throwable (bit 0x400) is set in it, and the rebuilt event then goes back into protoBuilder
      // under bit 32.
      final azp eventBuilder = (azp) defaultEvent.a(5, null);
      eventBuilder.n(defaultEvent);
      final LightweightException except = new LightweightException(throwable);
      final azp throwableProto = asf.d(except);
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      final ClientLogEvent clientEvent = (ClientLogEvent) eventBuilder.b;
      final ThrowableProto builtThrowable = (ThrowableProto) throwableProto.i();
      builtThrowable.getClass();
      clientEvent.throwable = builtThrowable;
      clientEvent.bitField0 |= 0x400;
      final ClientLogEvent eventBuilt = (ClientLogEvent) eventBuilder.i();
      if (!protoBuilder.b.A()) {
        protoBuilder.l();
      }
      final ProtoLogEvent logEvent = (ProtoLogEvent) protoBuilder.b;
      eventBuilt.getClass();
      logEvent.clientEvent = eventBuilt;
      logEvent.bitField0 |= 32;
    }
    this.scheduleSend((ProtoLogEvent) protoBuilder.i(), accountFuture);
  }
}
