package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's registration back end (its server can't be had): takes the JSON that
 * UserRegistrationTask POSTs to "api-user//" on loopback, keeps it by gcm_regid, prints it and
 * answers with what it stored. Run: java stubs/backend/RegistrationServer.java [port]
 */
public class RegistrationServer {
    private static final Pattern REG_ID = Pattern.compile("\"gcm_regid\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Map<String, String> registrations = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api-user/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = REG_ID.matcher(body);
            int status = 400;
            String answer = "{\"error\":\"no gcm_regid\"}";
            if ("POST".equals(exchange.getRequestMethod()) && m.find()) {
                registrations.put(m.group(1), body);
                System.out.println("registration " + registrations.size() + ": " + body);
                status = 200;
                answer = registrations.get(m.group(1));
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("registration back end on http://localhost:" + port + "/api-user//");
    }
}
