/*
 * Serves a JSON device list on a free loopback port. The request's params.token selects the
 * devices added by addChannel, which are kept in insertion order with their channel arrays, and an
 * unknown token gives code TK1002. The reply echoes the request's id, and a body that fails to
 * parse gets status 400 with no body.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the LeCheng open API cloud (not available here): an HTTP server on 127.0.0.1 that answers
 * POST /openapi/deviceList with the devices and channels a run gives it for a user token, and an
 * unknown token with an error code. Point the app at it with the system property lecheng.openapi.url=url().
 */
public class LeChengCloudServer {
    private final HttpServer server;
    /** token -> device id -> channels (channelId, channelName). */
    private final Map<String, Map<String, JSONArray>> accounts = new LinkedHashMap<>();

    public LeChengCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openapi/deviceList", this::deviceList);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addChannel(String token, String deviceId, String channelId, String channelName) throws Exception {
        Map<String, JSONArray> devices = accounts.computeIfAbsent(token, t -> new LinkedHashMap<>());
        devices.computeIfAbsent(deviceId, d -> new JSONArray())
                .put(new JSONObject().put("channelId", channelId).put("channelName", channelName));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void deviceList(HttpExchange exchange) throws IOException {
        JSONObject result = new JSONObject();
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            Map<String, JSONArray> devices = accounts.get(request.getJSONObject("params").optString("token"));
            if (devices == null) {
                result.put("code", "TK1002").put("msg", "token invalid");
            } else {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONArray> device : devices.entrySet()) {
                    list.put(new JSONObject().put("deviceId", device.getKey()).put("channels", device.getValue()));
                }
                result.put("code", "0").put("msg", "ok").put("data", new JSONObject().put("devices", list));
            }
            byte[] body = new JSONObject().put("result", result).put("id", request.opt("id")).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
