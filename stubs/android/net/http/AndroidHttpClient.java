package android.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Stand-in for the platform's {@code android.net.http.AndroidHttpClient} (removed from the SDK in
 * API 23, absent from android-all). It sends a request over {@link HttpURLConnection} and returns
 * the answer as an Apache httpcore response, which is what the RLZ ping code reads.
 *
 * <p>Setting: the JVM system property {@value #PING_HOST_PROPERTY}, as {@code host:port} (e.g.
 * {@code 127.0.0.1:8123}), sends every request addressed to the ping host the code names
 * ({@value #PING_HOST}) to {@code http://host:port} instead, same path and query. Without it
 * nothing is redirected.
 */
public final class AndroidHttpClient {
    /** The system property that points the ping host at another server. */
    public static final String PING_HOST_PROPERTY = "partnersetup.ping.host";
    /** The host the ping code sends to. */
    static final String PING_HOST = "clients1.google.com";

    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /** Sends the request and reads the whole answer; any status is returned, I/O errors throw. */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        URL url = target(request.getURI());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("User-Agent", userAgent);
            for (Header header : request.getAllHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            BasicHttpResponse response = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, status, connection.getResponseMessage()));
            if (in != null) {
                ByteArrayEntity entity = new ByteArrayEntity(readAll(in));
                entity.setContentType(connection.getContentType());
                response.setEntity(entity);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    /** Nothing is pooled: each request has its own connection. */
    public void close() {}

    private static URL target(URI uri) throws IOException {
        String redirect = System.getProperty(PING_HOST_PROPERTY);
        if (redirect != null && !redirect.isEmpty() && PING_HOST.equalsIgnoreCase(uri.getHost())) {
            String file = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            return new URL("http://" + redirect + file);
        }
        return uri.toURL();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
