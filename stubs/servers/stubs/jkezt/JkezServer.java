package stubs.jkezt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the measuring SDK's account server (com.ralvalix.jkezt, AppConfig.serverHost and
 * serverPort, paths /jkezapp/...). Plain HTTP on 127.0.0.1 at a free port; a run points the SDK at it
 * with AppConfig.serverHost = "127.0.0.1" and AppConfig.serverPort = ":" + port().
 * It answers from what it is sent, in the XML the SDK parses ({@code <success code="...">}):
 * autoregister gives a device a user id and login number; coUserRegister keeps the accounts of the
 * partners (company marks) it is given, checks the request's sign, answers 200 for a new account,
 * 201 for the same account again, 601 for an unknown partner and 602 for a bad sign or another
 * password; login answers 200 with the user only for the password registered; the six upload paths
 * record the readings of known users. checkAppkey stands for the licence server: it always refuses (600).
 */
public final class JkezServer {

    /** One request to an upload path, with the form fields sent. */
    public static final class Reading {
        public final String path;
        public final Map<String, String> fields;

        Reading(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    private static final Map<String, String> UPLOAD_TAGS = new HashMap<String, String>();
    static {
        String[] pathsAndTags = { "uploadbpdate", "bpData", "uploadbdsdata", "bdsData", "uploadTcData", "tcData",
                "uploadEtgData", "etgData", "uploadUaData", "uaData", "uploadelsdata", "esData" };
        for (int i = 0; i < pathsAndTags.length; i += 2)
            UPLOAD_TAGS.put(pathsAndTags[i], pathsAndTags[i + 1]);
    }

    /** Every request's path (after /jkezapp/), in order of arrival. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<Reading> readings = Collections.synchronizedList(new ArrayList<Reading>());

    private final HttpServer server;
    private final Set<String> partners;
    private final Map<String, String> passwords = new HashMap<String, String>(); // mobile -> MD5 password
    private final Map<String, String> userIds = new HashMap<String, String>();   // mobile -> user id
    private final Map<String, String> devices = new HashMap<String, String>();   // imei -> login number
    private int lastId = 1000;

    public JkezServer(String... partners) throws IOException {
        this.partners = new HashSet<String>(Arrays.asList(partners));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/jkezapp/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath().substring("/jkezapp/".length());
        requests.add(path);
        String reply = answer(path, fields);
        byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String answer(String path, Map<String, String> in) {
        if (path.equals("checkAppkey"))
            return code("600");
        if (path.equals("autoregister")) {
            String imei = in.get("imei");
            String loginNo = "NO".equals(imei) ? null : devices.get(imei);
            if (loginNo == null) {
                loginNo = "19" + newId();
                devices.put(imei, loginNo);
                userIds.put(loginNo, loginNo.substring(2));
            }
            return code("200", "<info id=\"" + userIds.get(loginNo) + "\" loginno=\"" + loginNo + "\"/>");
        }
        if (path.equals("coUserRegister")) {
            String mobile = in.get("mo");
            if (!partners.contains(in.get("coMark")))
                return code("601");
            String sign = md5(in.get("vs") + in.get("imei") + mobile + in.get("imsi") + in.get("coMark"));
            if (!sign.equals(in.get("sign")))
                return code("602");
            if (passwords.containsKey(mobile))
                return code(passwords.get(mobile).equals(in.get("psd")) ? "201" : "602");
            passwords.put(mobile, in.get("psd"));
            userIds.put(mobile, newId());
            return code("200");
        }
        if (path.equals("login")) {
            String mobile = in.get("mo");
            if (in.get("psd") == null || !in.get("psd").equals(passwords.get(mobile)))
                return code("603");
            return code("200", "<userinfo id=\"" + userIds.get(mobile) + "\" mo=\"" + mobile + "\"/>");
        }
        String tag = UPLOAD_TAGS.get(path);
        if (tag == null)
            return null;
        String userId = in.containsKey("userid") ? in.get("userid") : in.get("id");
        if (!userIds.containsValue(userId))
            return code("603");
        readings.add(new Reading(path, in));
        return code("200", "<" + tag + " createTime=\"" + System.currentTimeMillis() + "\" id=\"" + readings.size()
                + "\"/>");
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    private static String code(String code) {
        return code(code, "");
    }

    private static String code(String code, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<success code=\"" + code + "\">" + content + "</success>";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        return hex("MD5", text).toUpperCase();
    }
}
