package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the card OCR service (not available here; no recognition is done): an HTTP server on
 * 127.0.0.1 that answers POST /idcard and /household_register (form field image, base64) with the fields
 * of the card images a run gives it, as words_result {name: {words: text}}, and an image it does not
 * know with error_code/error_msg. Point the app at it with the system property ocr.service.url=url().
 */
public class OcrServer {
    private final HttpServer server;
    /** "kind:base64 image" -> fields read from it. */
    private final Map<String, Map<String, String>> cards = new HashMap<>();

    public OcrServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/idcard", exchange -> recognize("idcard", exchange));
        server.createContext("/household_register", exchange -> recognize("household_register", exchange));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** kind: "idcard" or "household_register". */
    public synchronized void addCard(String kind, byte[] image, Map<String, String> fields) {
        cards.put(kind + ":" + Base64.getEncoder().encodeToString(image), fields);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void recognize(String kind, HttpExchange exchange) throws IOException {
        try {
            String image = "";
            for (String pair : LeChengCloudServer.read(exchange.getRequestBody()).split("&")) {
                if (pair.startsWith("image=")) {
                    image = URLDecoder.decode(pair.substring(6), "UTF-8");
                }
            }
            Map<String, String> fields = cards.get(kind + ":" + image);
            JSONObject answer = new JSONObject();
            if (fields == null) {
                answer.put("error_code", 216633).put("error_msg", "recognize error");
            } else {
                JSONObject words = new JSONObject();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    words.put(field.getKey(), new JSONObject().put("words", field.getValue()));
                }
                answer.put("words_result_num", fields.size()).put("words_result", words);
            }
            byte[] body = answer.toString().getBytes("UTF-8");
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
}
