/*
 * Last step of sending an event, run with the resolved account. It hashes the event's message text
 * as UTF-8 and stores the int result in an extension field of the outgoing record. The event and
 * account then go to the chain built below under the "CLIENT_LOGGING_PROD" source. Failures that
 * reach a only go to the Android log.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class ClientLoggingCallback
    implements avk {
  final ProtoLogEvent logEvent;
  final LogEventFutureCallback parent;

  public ClientLoggingCallback(final LogEventFutureCallback parent,
      final ProtoLogEvent logEvent) {
    this.logEvent = logEvent;
    this.parent = parent;
  }

  @Override
  public final void a(final Throwable throwable) {
    Log.e("ClientLoggingBackend", "Error while logging.", throwable);
  }

  @Override
  public final void b(final Object result) {
    final String account = (String) result;
    CharSequence asString;
    ClientLogEvent clientEvent = this.logEvent.clientEvent;
    if (clientEvent == null) {
      clientEvent = ClientLogEvent.DEFAULT_INSTANCE;
    }
    asString = clientEvent.message;
    final asm hash;
    final Charset utf8Charset = LogRecordConverter.utf8Charset;
    final asn hashFunction = ast.a;
    final Charset charset = utf8Charset;
    // utf8Charset comes from Charset.forName("UTF-8") and equals StandardCharsets.UTF_8, so this
    // branch is taken; the else branch hashes the getBytes output instead.
    if (charset.equals(StandardCharsets.UTF_8)) {
      // Hashes the UTF-8 encoding of the message without allocating the byte array.
      int length = asString.length();
      int index = 0;
      int h1 = 0;
      int byteCount = 0;
      // Fast path: while the next four chars are all ASCII, they form one int with the first char
      // in the lowest byte, mixed in through ast.f and ast.e. A group with any non-ASCII char
      // stops this loop, and the byte-by-byte loop handles the rest.
      while (index + 4 <= length) {
        char c0 = asString.charAt(index);
        char c1 = asString.charAt(index + 1);
        char c2 = asString.charAt(index + 2);
        char c3 = asString.charAt(index + 3);
        if (c0 >= 0x80 || c1 >= 0x80 || c2 >= 0x80 || c3 >= 0x80) {
          break;
        }
        h1 = ast.e(h1, ast.f(((int) c3 << 24) | ((int) c0 | ((int) c1 << 8) | ((int) c2 << 16))));
        byteCount += 4;
        index += 4;
      }
      // buffer collects the encoded bytes little-endian, and shift counts the bits pending in it.
      // shift stays below 32 between chars and one char adds at most 32, so the long never
      // overflows. Example: "é" (U+00E9) adds bytes C3 A9, giving buffer 0xA9C3, shift 16 and
      // byteCount 2.
      long buffer = 0;
      int shift = 0;
      encoded: {
        for (; index < length; index++) {
          char ch = asString.charAt(index);
          if (ch < 0x80) {
            buffer |= (long) ch << shift;
            byteCount += 1;
            shift += 8;
          } else if (ch < 0x800) {
            buffer |= (long) (ch >>> 6 | 0xC0 | (ch & 0x3F | 0x80) << 8) << shift;
            byteCount += 2;
            shift += 16;
          } else if ((ch >= 0xD800) && (ch <= 0xDFFF)) {
            // codePointAt returns the char itself for a lone surrogate. A valid pair gives the
            // supplementary code point, which is encoded as four bytes while index skips the low
            // surrogate.
            final int codePoint = Character.codePointAt(asString, index);
            if (codePoint == ch) {
              // Unpaired surrogate: hash the charset's encoding instead.
              final byte[] bytes = asString.toString().getBytes(charset);
              hash = ((ast) hashFunction).a(bytes);
              break encoded;
            }
            buffer |= ((long) (
                codePoint >>> 18 | 0xF0
                | ((long) ((codePoint >>> 12 & 0x3F) | 0x80) << 8)
                | ((long) ((codePoint >>> 6 & 0x3F) | 0x80) << 16)
                | ((long) ((codePoint & 0x3F) | 0x80) << 24)) << shift);
            byteCount += 4;
            shift += 32;
            index += 1;
          } else {
            buffer |= ((long) (
                ch >>> 12 | 0xE0
                | ((long) ((ch >>> 6 & 0x3F) | 0x80) << 8)
                | ((long) ((ch & 0x3F) | 0x80) << 16)) << shift);
            byteCount += 3;
            shift += 24;
          }
          // Once a full 32-bit word is pending, it is mixed into h1 and the leftover bits move
          // down.
          if (shift >= 32) {
            h1 = ast.e(h1, ast.f((int) buffer));
            buffer >>>= 32;
            shift -= 32;
          }
        }
        // Mixes the at most three pending tail bytes and passes the total byte count to ast.g, so
        // strings of different byte length hash differently even when the padded bits match.
        hash = ast.g(ast.f((int) buffer) ^ h1, byteCount);
      }
    } else {
      final byte[] bytes = asString.toString().getBytes(charset);
      hash = ((ast) hashFunction).a(bytes);
    }
    // This int is written into eventExtension.f below, under bit 0x20.
    final int logSourceId = hash.a();
    final ClientLoggingBackend backend = this.parent.logger;
    final Context context = backend.context;
    final String logSource = "CLIENT_LOGGING_PROD";
    final bj clientEventBuilder = new bj(context, logSource, account);
    final pe logEventStore = pe.a(context, new bdq());
    final ProtoLogEvent eventToStore = this.logEvent;
    y.aa(eventToStore);
    final bg eventBuilder = new bg(clientEventBuilder, eventToStore);
    eventBuilder.m = logEventStore;
    final azr extensionBuilder = eventBuilder.n;
    if (!extensionBuilder.b.A()) {
      extensionBuilder.l();
    }
    final bct eventExtension = (bct) extensionBuilder.b;
    eventExtension.b |= 0x20;
    eventExtension.f = logSourceId;
    final avz writeFuture = ov.f(eventBuilder.b());
    final akj holder = new akj();
    final auw directExecutor = auw.INSTANCE;
    final avz combined = auh.h(writeFuture, holder, directExecutor);
    final ace actionTask = new ace(combined, 5);
    combined.m(actionTask, directExecutor);
    atm.h(combined, Exception.class, ajt.a(new sk(11)), directExecutor);
  }
}
