// Stand-in for the planning server, sign-in included (the real one cannot be had): a small HTTP server on
// the JDK's com.sun.net.httpserver, JSON through org.json. Users and each employee's doctors come from a
// JSON file (see data.json beside it); plans sent to it are kept in memory and returned. Its date is this
// machine's clock. Protocol: ../shared/DESIGN.md, "Server protocol".
package planserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlanServer {

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> plans = new HashMap<>();

    /** Serves the data file on localhost at the port. */
    public PlanServer(String dataFile, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONObject stored = data.optJSONObject("plans");
        if (stored != null) {
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                plans.put(key, stored.getJSONObject(key));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        boolean post = exchange.getRequestMethod().equals("POST");
        try {
            JSONObject body = post ? new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
            if (post && path.equals("/login")) {
                JSONArray users = data.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("username").equals(body.optString("username")) && user.getString("password").equals(body.optString("password"))) {
                        send(exchange, 200, new JSONObject().put("empid", user.getString("empid")).put("username", user.getString("username"))
                                .put("currentDate", LocalDate.now().toString()).toString());
                        return;
                    }
                }
                send(exchange, 401, "{}");
            } else if (!post && path.equals("/doctors")) {
                JSONArray doctors = data.getJSONObject("doctors").optJSONArray(query.get("empid"));
                send(exchange, 200, (doctors == null ? new JSONArray() : doctors).toString());
            } else if (!post && path.equals("/plan")) {
                JSONObject plan = plans.get(query.get("empid") + "/" + query.get("month"));
                send(exchange, plan == null ? 404 : 200, plan == null ? "{}" : plan.toString());
            } else if (post && path.equals("/plan")) {
                String status = body.getString("status");
                boolean editable = status.equals("Draft") || status.equals("Rejected");
                JSONObject plan = new JSONObject().put("status", status).put("editable", editable ? "1" : "0")
                        .put("events", body.getJSONArray("events"));
                plans.put(body.getString("empid") + "/" + body.getString("month"), plan);
                send(exchange, 200, plan.toString());
            } else {
                send(exchange, 404, "{}");
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "{}");
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }
}
