/*
 * Stand-in for the device-info / activation API that the login screen talks to when it has no
 * server URL field or uses activation codes. A small real HTTP server on loopback (127.0.0.1,
 * ephemeral port); the app reaches it through the DeviceInfo settings (api_url, activation_url).
 * POST /device_info (form: client_key, random, ...) answers, for a registered client, the portal
 * server address and an MD5 signature of that address, the client's secret key and the random
 * number it was sent. POST /activation (form: client_key, device_id) answers the activation
 * (key and MAC address) that was issued for that device, or a failure.
 */
package standin.deviceapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceApiServer {

    private final HttpServer server;
    private final String portalUrl;
    private final String separator;
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final Map<String, String[]> activations = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * @param portalUrl the portal server address handed out to registered clients
     * @param separator what the signature puts between its parts
     */
    public DeviceApiServer(String portalUrl, String separator) throws IOException {
        this.portalUrl = portalUrl;
        this.separator = separator;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/device_info", handler(true));
        server.createContext("/activation", handler(false));
        server.start();
    }

    public String deviceInfoUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/device_info";
    }

    public String activationUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/activation";
    }

    /** Registers an app client with its secret key. */
    public void addClient(String clientKey, String secretKey) {
        secrets.put(clientKey, secretKey);
    }

    /** Activates a device of a client for a MAC address; returns the activation key issued. */
    public String activateDevice(String clientKey, String deviceId, String mac) {
        String key = String.valueOf(100000 + random.nextInt(900000));
        activations.put(clientKey + "\n" + deviceId, new String[]{key, mac});
        return key;
    }

    public void stop() {
        server.stop(0);
    }

    private HttpHandler handler(final boolean deviceInfo) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (!"POST".equals(exchange.getRequestMethod())) {
                        send(exchange, 405, "{}");
                        return;
                    }
                    Map<String, String> form = parse(readBody(exchange));
                    send(exchange, 200, deviceInfo ? deviceInfo(form) : activation(form));
                } finally {
                    exchange.close();
                }
            }
        };
    }

    private String deviceInfo(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        String secret = secrets.get(value(form, "client_key"));
        String number = value(form, "random");
        if (secret == null || number.isEmpty()) {
            answer.addProperty("status", "failed");
            answer.addProperty("message", secret == null ? "Unknown client" : "No random number");
            return answer.toString();
        }
        answer.addProperty("status", "success");
        answer.addProperty("server", portalUrl);
        answer.addProperty("hash", md5(portalUrl + separator + secret + separator + number));
        return answer.toString();
    }

    private String activation(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        String[] activation = activations.get(value(form, "client_key") + "\n" + value(form, "device_id"));
        if (activation == null) {
            answer.addProperty("result", "failed");
            answer.addProperty("message", "This device is not activated");
            return answer.toString();
        }
        answer.addProperty("result", "success");
        answer.addProperty("message", "Activated");
        answer.addProperty("key", activation[0]);
        answer.addProperty("mac", activation[1]);
        return answer.toString();
    }

    private static String value(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
