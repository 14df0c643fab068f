// Stand-in for the app's server, which can't be had here: a small HTTP server that keeps its users
// in memory and answers the app's form posts with {"details":[{...}]}, as ApiInterface expects.
// Start it with: mvn -q compile exec:java   (or in-process: ApiServer.start(port)).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class ApiServer {
    /** The port that the app's ApiClient points at. */
    public static final int DEFAULT_PORT = 8089;

    private static final class User {
        String id, country, mobile, name, network;
        double latitude, longitude;
        Date updated;
        boolean privacy;
    }

    private final List<User> users = new ArrayList<>();
    private final HttpServer http;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Server stand-in listening on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject detail;
        switch (exchange.getRequestURI().getPath()) {
            case "/app/api/v1/registration":
                detail = register(form);
                break;
            case "/app/api/v1/user-location-finder":
                detail = find(form.get("mobile"));
                break;
            case "/app/api/v1/update-user-location":
            case "/app/api/v1/user-location-privacy-check":
            case "/services/profile_update.php":
                detail = update(exchange.getRequestURI().getPath(), form);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject body = new JsonObject();
        body.add("details", details);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject answer(String status, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("status", status);
        detail.addProperty("message", message);
        return detail;
    }

    private JsonObject register(Map<String, String> form) {
        String country = form.get("country"), mobile = form.get("mobile");
        if (country == null || country.isEmpty() || mobile == null || mobile.isEmpty()) {
            return answer("0", "Mobile number and country are required");
        }
        User user = null;
        for (User u : users) {
            if (u.country.equals(country) && u.mobile.equals(mobile)) {
                user = u;
            }
        }
        JsonObject detail;
        if (user == null) {
            user = new User();
            user.id = String.valueOf(users.size() + 1);
            user.country = country;
            user.mobile = mobile;
            users.add(user);
            detail = answer("1", "Registered successfully");
        } else {
            detail = answer("2", "Already registered");
        }
        user.name = form.get("name");
        user.network = form.get("mobile_network");
        detail.addProperty("user_id", user.id);
        return detail;
    }

    private JsonObject find(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile) || (u.country + u.mobile).equals(mobile)) {
                JsonObject detail = answer("1", "User found");
                detail.addProperty("caller_name", u.name);
                detail.addProperty("Network", u.network == null || u.network.isEmpty() ? "null" : u.network);
                String latitude = "0.0", longitude = "0.0", time = "null";
                if (u.updated != null) {
                    latitude = u.privacy ? "0.1" : String.valueOf(u.latitude);
                    longitude = u.privacy ? "0.1" : String.valueOf(u.longitude);
                    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                    time = utc.format(u.updated);
                }
                detail.addProperty("lattitude", latitude);
                detail.addProperty("longitude", longitude);
                detail.addProperty("update_time", time);
                return detail;
            }
        }
        JsonObject detail = answer("0", "User not found");
        detail.addProperty("caller_name", "Unknown");
        detail.addProperty("Network", "null");
        detail.addProperty("lattitude", "0.0");
        detail.addProperty("longitude", "0.0");
        detail.addProperty("update_time", "null");
        return detail;
    }

    private JsonObject update(String path, Map<String, String> form) {
        for (User u : users) {
            if (u.id.equals(form.get("userid"))) {
                if (path.endsWith("update-user-location")) {
                    u.latitude = Double.parseDouble(form.get("latitude"));
                    u.longitude = Double.parseDouble(form.get("longitude"));
                    u.updated = new Date();
                    return answer("1", "Location updated");
                }
                if (path.endsWith("privacy-check")) {
                    u.privacy = "1".equals(form.get("privacy"));
                    JsonObject detail = answer("1", "Privacy updated");
                    detail.addProperty("privacystatus", u.privacy ? "1" : "0");
                    return detail;
                }
                u.name = form.get("updated_name");
                return answer("1", "Profile updated");
            }
        }
        return answer("0", "Unknown user");
    }
}
