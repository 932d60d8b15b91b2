package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * Stand-in for the RLZ ping server: a small HTTP server on 127.0.0.1 that answers a ping
 * ({@code GET /tools/pso/ping?...}) from its query, in the line format the app parses:
 * <pre>
 * rlz&lt;AP&gt;: &lt;value&gt;     one line per access point named in the events or rlz parameter
 * events: &lt;events&gt;      the events parameter as sent, when there is one (confirms them)
 * crc32: &lt;hex&gt;          CRC-32 of the lines before it, each with "\n", UTF-8, lower-case hex
 * </pre>
 * The rlz value of an access point is {@code "1" + AP + brand}, e.g. {@code 1C1ABCD} for access
 * point C1 and brand ABCD. Point the app at it with the system property
 * {@code partnersetup.ping.host} = {@code "127.0.0.1:" + port()} (read by the AndroidHttpClient
 * stand-in). {@link #setChecksumTampered} makes it send a wrong crc32, as a corrupted answer would.
 */
public final class RlzPingServer {
    private final HttpServer server;
    private final List<String> queries = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean checksumTampered;

    private RlzPingServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static RlzPingServer start() throws IOException {
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        RlzPingServer pingServer = new RlzPingServer(httpServer);
        httpServer.createContext("/tools/pso/ping", pingServer::answer);
        httpServer.start();
        return pingServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The raw query strings of the pings received, in order. */
    public List<String> queries() {
        synchronized (queries) {
            return new ArrayList<>(queries);
        }
    }

    public void setChecksumTampered(boolean tampered) {
        checksumTampered = tampered;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        queries.add(rawQuery == null ? "" : rawQuery);
        byte[] body = respond(parse(rawQuery)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String respond(Map<String, String> params) {
        String brand = params.getOrDefault("brand", "");
        String events = params.get("events");
        Set<String> accessPoints = new LinkedHashSet<>();
        if (events != null) {
            for (String event : events.split(",")) {
                if (event.length() >= 2) {
                    accessPoints.add(event.substring(0, 2));
                }
            }
        }
        String rlz = params.get("rlz");
        if (rlz != null) {
            for (String entry : rlz.split(",")) {
                int colon = entry.indexOf(':');
                if (colon > 0) {
                    accessPoints.add(entry.substring(0, colon));
                }
            }
        }
        StringBuilder lines = new StringBuilder();
        for (String accessPoint : accessPoints) {
            lines.append("rlz").append(accessPoint).append(": 1").append(accessPoint).append(brand)
                    .append('\n');
        }
        if (events != null) {
            lines.append("events: ").append(events).append('\n');
        }
        CRC32 crc = new CRC32();
        crc.update(lines.toString().getBytes(StandardCharsets.UTF_8));
        long checksum = checksumTampered ? crc.getValue() ^ 1 : crc.getValue();
        return lines.append("crc32: ").append(Long.toHexString(checksum)).append('\n').toString();
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }
}
