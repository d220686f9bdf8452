/*
 * Stand-in for the portal (middleware) server that the login screen signs in to by MAC address.
 * A small real HTTP server on loopback (127.0.0.1, ephemeral port); the app reaches it through
 * the server URL setting. GET /portal.php?type=stb&action=handshake with the cookie "mac=..."
 * issues a random token and remembers it for that MAC; action=get_profile with
 * "Authorization: Bearer <token>" answers the account of that MAC, only for a token it issued
 * to the same MAC.
 */
package standin.portal;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PortalServer {

    private final HttpServer server;
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final SecureRandom random = new SecureRandom();

    public PortalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/portal.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** The server URL to give the app. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers an account for a MAC address; returns its id. */
    public String addAccount(String mac, String login, String accountData) {
        String id = String.valueOf(nextId.getAndIncrement());
        accounts.put(normalize(mac), new String[]{id, login, accountData});
        return id;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery(), "&");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String mac = normalize(parse(cookie == null ? null : cookie.replace(" ", ""), ";").get("mac"));
        if (!"GET".equals(exchange.getRequestMethod()) || !"stb".equals(query.get("type"))) {
            send(exchange, 400, error("Bad request"));
            return;
        }
        String action = query.get("action");
        if ("handshake".equals(action)) {
            if (mac.isEmpty()) {
                send(exchange, 400, error("No MAC address"));
                return;
            }
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02X", b & 0xFF));
            }
            tokens.put(token.toString(), mac);
            JsonObject js = new JsonObject();
            js.addProperty("token", token.toString());
            send(exchange, 200, wrap(js));
        } else if ("get_profile".equals(action)) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring("Bearer ".length()).trim() : "";
            if (mac.isEmpty() || !mac.equals(tokens.get(token))) {
                send(exchange, 401, error("Authorization failed"));
                return;
            }
            String[] account = accounts.get(mac);
            if (account == null) {
                send(exchange, 200, error("Account not found"));
                return;
            }
            JsonObject js = new JsonObject();
            js.addProperty("id", account[0]);
            js.addProperty("login", account[1]);
            js.addProperty("account_data", account[2]);
            send(exchange, 200, wrap(js));
        } else {
            send(exchange, 404, error("Unknown action"));
        }
    }

    private static String normalize(String mac) {
        return mac == null ? "" : mac.trim().toUpperCase(Locale.ROOT);
    }

    private static Map<String, String> parse(String text, String separator) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text == null) {
            return values;
        }
        for (String pair : text.split(separator)) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String error(String message) {
        JsonObject js = new JsonObject();
        js.addProperty("error", message);
        return wrap(js);
    }

    private static String wrap(JsonObject js) {
        JsonObject root = new JsonObject();
        root.add("js", js);
        return root.toString();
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
