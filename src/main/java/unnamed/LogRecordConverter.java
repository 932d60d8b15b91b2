/*
 * Converts log records into ProtoLogEvent builders. toLogEvent builds the ClientLogEvent along one
 * path for records marked with ThreadKeys.NATIVE_LOG and another for all others. buildEvent then
 * wraps that event with the shared LogRequest and the type, plus the arguments for type 2. Type 2
 * is the full form: only it adds the throwable, argument lists and CEL metadata, each further
 * gated by a LoggerConfig flag. The ClientInfo is built once statically and the LogRequest once
 * per instance, and both are reused by every event.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.logging.Level;

public final class LogRecordConverter {
  public static final Charset utf8Charset;
  private static final ClientInfo clientInfo;
  private final LogRequest logRequest;
  public static final LoggerConfig loggerConfig;

  static {
    // In this class every write into a builder's b follows the A()/l() check, and the write goes
    // through a fresh read of b after that check. Each field assignment also sets its own bit in
    // bitField0. Here ClientInfo gets zero id, type and version under bits 1, 2 and 4.
    final azp infoBuilder = ClientInfo.DEFAULT_INSTANCE.o();
    if (!infoBuilder.b.A()) {
      infoBuilder.l();
    }
    ClientInfo info = (ClientInfo) infoBuilder.b;
    info.bitField0 |= 1;
    info.clientId = 0L;
    if (!infoBuilder.b.A()) {
      infoBuilder.l();
    }
    info = (ClientInfo) infoBuilder.b;
    info.bitField0 |= 2;
    info.clientType = 0;
    if (!infoBuilder.b.A()) {
      infoBuilder.l();
    }
    info = (ClientInfo) infoBuilder.b;
    info.bitField0 |= 4;
    info.clientVersion = 0;
    clientInfo = (ClientInfo) infoBuilder.i();
    utf8Charset = Charset.forName("UTF-8");
    loggerConfig = LoggerConfig.builder().build();
  }

  public LogRecordConverter(final String packageName, final String loggerName) {
    final azp sourceInfoBuilder = LogSourceInfo.DEFAULT_INSTANCE.o();
    if (!sourceInfoBuilder.b.A()) {
      sourceInfoBuilder.l();
    }
    LogSourceInfo sourceInfo = (LogSourceInfo) sourceInfoBuilder.b;
    // A null package name throws NullPointerException here. A null loggerName only leaves bit 2
    // unset.
    packageName.getClass();
    sourceInfo.bitField0 |= 1;
    sourceInfo.packageName = packageName;
    if (loggerName != null) {
      if (!sourceInfoBuilder.b.A()) {
        sourceInfoBuilder.l();
      }
      sourceInfo = (LogSourceInfo) sourceInfoBuilder.b;
      sourceInfo.bitField0 |= 2;
      sourceInfo.loggerName = loggerName;
    }
    // The request holds the source info (bit 1) and a ProtocolInfo with version 0 (bit 2). It is
    // built once per converter and attached to every event.
    final azp requestBuilder = LogRequest.DEFAULT_INSTANCE.o();
    if (!requestBuilder.b.A()) {
      requestBuilder.l();
    }
    LogRequest request = (LogRequest) requestBuilder.b;
    final LogSourceInfo builtSourceInfo = (LogSourceInfo) sourceInfoBuilder.i();
    builtSourceInfo.getClass();
    request.sourceInfo = builtSourceInfo;
    request.bitField0 |= 1;
    final azp protocolBuilder = ProtocolInfo.DEFAULT_INSTANCE.o();
    if (!protocolBuilder.b.A()) {
      protocolBuilder.l();
    }
    final ProtocolInfo protocolInfo = (ProtocolInfo) protocolBuilder.b;
    protocolInfo.version = 0;
    protocolInfo.bitField0 |= 1;
    if (!requestBuilder.b.A()) {
      requestBuilder.l();
    }
    request = (LogRequest) requestBuilder.b;
    final ProtocolInfo builtProtocolInfo = (ProtocolInfo) protocolBuilder.i();
    builtProtocolInfo.getClass();
    request.protocolInfo = builtProtocolInfo;
    request.bitField0 |= 2;
    this.logRequest = (LogRequest) requestBuilder.i();
  }

  /**
   * Wraps clientEvent in a ProtoLogEvent builder and returns it unbuilt, so callers can still set
   * fields. eventType stores type - 1, so type 2 becomes 1 and type 3 becomes 2. Only type 2 reads
   * args.
   */
  private final azp buildEvent(final ClientLogEvent clientEvent, final int type, final LoggerConfig loggerConfig, final Object... args) {
    final azp eventBuilder = ProtoLogEvent.DEFAULT_INSTANCE.o();
    if (!eventBuilder.b.A()) {
      eventBuilder.l();
    }
    ProtoLogEvent event = (ProtoLogEvent) eventBuilder.b;
    event.eventType = type - 1;
    event.bitField0 |= 1;
    final LogRequest logRequest = this.logRequest;
    if (!eventBuilder.b.A()) {
      eventBuilder.l();
    }
    event = (ProtoLogEvent) eventBuilder.b;
    logRequest.getClass();
    event.logRequest = logRequest;
    event.bitField0 |= 0x10;
    if (!eventBuilder.b.A()) {
      eventBuilder.l();
    }
    event = (ProtoLogEvent) eventBuilder.b;
    clientEvent.getClass();
    event.clientEvent = clientEvent;
    event.bitField0 |= 0x20;
    if (type == 2) {
      // Arguments become two parallel lists. A null arg becomes "null", a NamedValue its value(),
      // and any other arg aka.a. For each that passes f(), the position goes into indices and the
      // value into values in the same step. Example: for args (null, x, named), if only x fails
      // f(), indices hold 0 and 2.
      if (loggerConfig.includeArguments) {
        final azp argBuilder = ArgumentList.DEFAULT_INSTANCE.o();
        for (int i = 0; i < args.length; i++) {
          final ako representation;
          final Object arg = args[i];
          if (arg == null) {
            representation = ako.h("null");
          } else if (arg instanceof NamedValue) {
            representation = ako.h(((NamedValue) arg).value());
          } else {
            representation = aka.a;
          }
          if (representation.f()) {
            if (!argBuilder.b.A()) {
              argBuilder.l();
            }
            ArgumentList argumentList = (ArgumentList) argBuilder.b;
            final bab indices = argumentList.indices;
            if (!indices.c()) {
              argumentList.indices = azu.r(indices);
            }
            argumentList.indices.g(i);
            final Object value = representation.b();
            if (!argBuilder.b.A()) {
              argBuilder.l();
            }
            argumentList = (ArgumentList) argBuilder.b;
            final baf values = argumentList.values;
            if (!values.c()) {
              argumentList.values = azu.t(values);
            }
            argumentList.values.add(value);
          }
        }
        // The list is attached under bit 0x100 only when at least one index was recorded.
        if (((ArgumentList) argBuilder.b).indices.size() > 0) {
          final ArgumentList argumentList = (ArgumentList) argBuilder.i();
          if (!eventBuilder.b.A()) {
            eventBuilder.l();
          }
          final ProtoLogEvent argEvent = (ProtoLogEvent) eventBuilder.b;
          argumentList.getClass();
          argEvent.argumentList = argumentList;
          argEvent.bitField0 |= 0x100;
        }
      }
      // Runs for type 2 whatever includeArguments says. A UserDataHolder arg passes unless
      // MetadataKind.NEW_COLLECTION_USER_DATA is null. Any other non-null arg passes only when its
      // class carries LogEventExtension with a type other than NEW_COLLECTION_USER_DATA. Each arg
      // that passes becomes an ArgumentEntry holding its position and toString().
      for (int i = 0; i < args.length; i++) {
        final Object arg = args[i];
        if (arg == null) {
          continue;
        }
        if (arg instanceof UserDataHolder) {
          if (MetadataKind.NEW_COLLECTION_USER_DATA == null) {
            continue;
          }
        } else {
          final LogEventExtension metadata = arg.getClass().getAnnotation(LogEventExtension.class);
          if (metadata == null || metadata.type() == MetadataKind.NEW_COLLECTION_USER_DATA) {
            continue;
          }
        }
        final azp entryBuilder = ArgumentEntry.DEFAULT_INSTANCE.o();
        if (!entryBuilder.b.A()) {
          entryBuilder.l();
        }
        ArgumentEntry entry = (ArgumentEntry) entryBuilder.b;
        entry.bitField0 |= 1;
        entry.index = i;
        final String value = arg.toString();
        if (!entryBuilder.b.A()) {
          entryBuilder.l();
        }
        entry = (ArgumentEntry) entryBuilder.b;
        value.getClass();
        entry.bitField0 |= 2;
        entry.value = value;
        final ArgumentEntry argumentEntry = (ArgumentEntry) entryBuilder.i();
        if (!eventBuilder.b.A()) {
          eventBuilder.l();
        }
        final ProtoLogEvent entryEvent = (ProtoLogEvent) eventBuilder.b;
        argumentEntry.getClass();
        final baf entries = entryEvent.argumentEntries;
        if (!entries.c()) {
          entryEvent.argumentEntries = azu.t(entries);
        }
        entryEvent.argumentEntries.add(argumentEntry);
      }
    }
    return eventBuilder;
  }

  /**
   * Reads one extra from the record by aoq key. It serves the account, throwable and CEL metadata
   * keys.
   */
  public static Object getExtra(final api logRecord, final aoq category) {
    return logRecord.j().d(category);
  }

  public final azp toLogEvent(final api logRecord, final int type,
      final LoggerConfig config) {
    final ClientLogEvent clientEvent;
    // Native records take their thread name from the NATIVE_THREAD_NAME extra, or "Unknown native
    // thread" if it is absent. They record the file name only when the log site has one, and they
    // never carry a throwable.
    if (logRecord.j().d(ThreadKeys.NATIVE_LOG) != null) {
      final azp eventBuilder = ClientLogEvent.DEFAULT_INSTANCE.o();
      final ClientInfo info = LogRecordConverter.clientInfo;
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      ClientLogEvent event = (ClientLogEvent) eventBuilder.b;
      info.getClass();
      event.clientInfo = info;
      event.bitField0 |= 1;
      final int level = logRecord.n().intValue();
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      event.bitField0 |= 4;
      event.level = level;
      final String className = logRecord.f().b();
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      className.getClass();
      event.bitField0 |= 8;
      event.className = className;
      final String methodName = logRecord.f().d();
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      methodName.getClass();
      event.bitField0 |= 0x10;
      event.methodName = methodName;
      final int lineNumber = logRecord.f().a();
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      event.bitField0 |= 0x20;
      event.lineNumber = lineNumber;
      final String fileName = logRecord.f().c();
      if (fileName != null) {
        if (!eventBuilder.b.A()) {
          eventBuilder.l();
        }
        event = (ClientLogEvent) eventBuilder.b;
        event.bitField0 |= 0x40;
        event.fileName = fileName;
      }
      final String threadName = (String) logRecord.j().d(ThreadKeys.NATIVE_THREAD_NAME);
      if (threadName != null) {
        if (!eventBuilder.b.A()) {
          eventBuilder.l();
        }
        event = (ClientLogEvent) eventBuilder.b;
        event.bitField0 |= 2;
        event.threadName = threadName;
      } else {
        if (!eventBuilder.b.A()) {
          eventBuilder.l();
        }
        event = (ClientLogEvent) eventBuilder.b;
        event.bitField0 |= 2;
        event.threadName = "Unknown native thread";
      }
      final aqk causeInfo = logRecord.k();
      if (causeInfo != null) {
        if (!eventBuilder.b.A()) {
          eventBuilder.l();
        }
        final String message = causeInfo.b;
        event = (ClientLogEvent) eventBuilder.b;
        event.bitField0 |= 0x100;
        event.message = message;
      } else {
        // Without k(), the message is l().toString().
        final String message = logRecord.l().toString();
        if (!eventBuilder.b.A()) {
          eventBuilder.l();
        }
        event = (ClientLogEvent) eventBuilder.b;
        message.getClass();
        event.bitField0 |= 0x100;
        event.message = message;
      }
      clientEvent = (ClientLogEvent) eventBuilder.i();
    } else {
      // The message comes from k().b if present; otherwise it is l() itself when a String, the
      // class name of l() when it is some other object, or "null" when l() is null.
      final String causeName;
      final aqk causeInfoObj = logRecord.k();
      if (causeInfoObj != null) {
        causeName = causeInfoObj.b;
      } else {
        final Object cause = logRecord.l();
        if (cause instanceof String) {
          causeName = (String) cause;
        } else if (cause != null) {
          causeName = cause.getClass().getName();
        } else {
          causeName = "null";
        }
      }
      final Throwable throwable;
      // Only type 2 looks up the throwable, so type-3 entries from the backend's cache never carry
      // one.
      if (type == 2) {
        throwable = (Throwable) getExtra(logRecord, aod.a);
      } else {
        throwable = null;
      }
      final aoi logSite = logRecord.f();
      final Level level = logRecord.n();
      final String logSiteClassName = logSite.b();
      final String logSiteMethodName = logSite.d();
      final int logSiteLineNumber = logSite.a();
      final azp eventBuilder = ClientLogEvent.DEFAULT_INSTANCE.o();
      final ClientInfo info = LogRecordConverter.clientInfo;
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      ClientLogEvent event = (ClientLogEvent) eventBuilder.b;
      info.getClass();
      event.clientInfo = info;
      event.bitField0 |= 1;
      // Records the thread that calls toLogEvent, not one stored in the record.
      final String threadName = Thread.currentThread().getName();
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      threadName.getClass();
      event.bitField0 |= 2;
      event.threadName = threadName;
      final int levelValue = level.intValue();
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      event.bitField0 |= 4;
      event.level = levelValue;
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      logSiteClassName.getClass();
      event.bitField0 |= 8;
      event.className = logSiteClassName;
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      logSiteMethodName.getClass();
      event.bitField0 |= 0x10;
      event.methodName = logSiteMethodName;
      if (!eventBuilder.b.A()) {
        eventBuilder.l();
      }
      event = (ClientLogEvent) eventBuilder.b;
      event.bitField0 |= 0x20;
      event.lineNumber = logSiteLineNumber;
      if (causeName != null) {
        if (!eventBuilder.b.A()) {
          eventBuilder.l();
        }
        event = (ClientLogEvent) eventBuilder.b;
        event.bitField0 |= 0x100;
        event.message = causeName;
      }
      if (throwable != null) {
        final azp throwableBuilder;
        // verboseThrowable selects asf.b(throwable, false) over asf.d. ClientLoggingBackend sets
        // it only for its full type-2 conversion.
        if (config.verboseThrowable) {
          throwableBuilder = asf.b(throwable, false);
        } else {
          throwableBuilder = asf.d(throwable);
        }
        if (!eventBuilder.b.A()) {
          eventBuilder.l();
        }
        event = (ClientLogEvent) eventBuilder.b;
        final ThrowableProto throwableProto = (ThrowableProto) throwableBuilder.i();
        throwableProto.getClass();
        event.throwable = throwableProto;
        event.bitField0 |= 0x400;
      }
      clientEvent = (ClientLogEvent) eventBuilder.i();
    }
    final azp builder;
    // The record's x() arguments are passed only when k() is present. Otherwise buildEvent gets an
    // empty array and adds no arguments or entries.
    if (logRecord.k() != null) {
      builder = buildEvent(clientEvent, type, config, logRecord.x());
    } else {
      builder = buildEvent(clientEvent, type, config);
    }
    if (type == 2) {
      // CEL metadata (bit 4) is added only for type 2, with includeCelMetadata set and the extra
      // present.
      if (config.includeCelMetadata) {
        final CelMetadata celMetadata = (CelMetadata) getExtra(logRecord, ExtensionKeys.celMetadataKey);
        if (celMetadata != null) {
          if (!builder.b.A()) {
            builder.l();
          }
          final ProtoLogEvent event = (ProtoLogEvent) builder.b;
          event.celMetadata = celMetadata;
          event.bitField0 |= 4;
        }
      }
    }
    return builder;
  }
}
