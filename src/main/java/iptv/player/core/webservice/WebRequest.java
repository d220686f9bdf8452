/*
 * Performs blocking HTTP GET and form-encoded POST requests with HttpURLConnection and returns the
 * status code and body of each answer. Both methods set up the connection through open, which
 * applies the timeouts, turns caching off and copies any headers. Both finish through read, which
 * picks the stream by status, reads it whole and disconnects. Status codes of 400 and up come back
 * as a Reply, not as an exception; connection and I/O failures are thrown as IOException.
 */
package iptv.player.core.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/** Plain blocking HTTP requests (run them off the main thread). */
public class WebRequest {

    /**
     * Applies separately to connecting and to each read, so one request can wait longer than 15
     * seconds in all.
     */
    public static final int TIMEOUT_MS = 15000;

    /** Status code and body of an answer. */
    public static class Reply {
        public final int code;
        public final String body;

        public Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    public static Reply get(String address, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = open(address, headers);
        connection.setRequestMethod("GET");
        return read(connection);
    }

    public static Reply postForm(String address, List<StalkerSessionStore.Param> params) throws IOException {
        // The body is encoded before the connection opens, so its exact byte count is known for
        // fixed-length streaming.
        byte[] form = formEncode(params).getBytes("UTF-8");
        HttpURLConnection connection = open(address, null);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Sends that length as Content-Length and streams the body unbuffered; the bytes written
        // must match it exactly.
        connection.setFixedLengthStreamingMode(form.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(form);
        } finally {
            out.close();
        }
        return read(connection);
    }

    public static String formEncode(List<StalkerSessionStore.Param> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (StalkerSessionStore.Param param : params) {
            // The separator goes only between pairs: [a=1, b="x y"] gives a=1&b=x+y, an empty list
            // gives the empty string, and a null value is sent as a=.
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.name, "UTF-8"));
            builder.append('=');
            builder.append(URLEncoder.encode(param.value == null ? "" : param.value, "UTF-8"));
        }
        return builder.toString();
    }

    private static HttpURLConnection open(String address, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static Reply read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // getErrorStream can return null when the answer has no body; the body then stays
            // empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = "";
            if (in != null) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, count);
                    }
                    // Decoded as UTF-8 whatever charset the server names.
                    body = bytes.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            return new Reply(code, body);
        } finally {
            connection.disconnect();
        }
    }
}
