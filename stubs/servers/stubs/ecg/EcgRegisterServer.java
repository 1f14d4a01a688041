/*
 * Starts an HTTPS server on a free loopback port with a newly generated self-signed key, then
 * routes this JVM's HTTPS traffic to it by replacing the default socket factory and setting the
 * jkezt.hosts property; stop() restores both before shutting the server down. Each request body is
 * parsed as form fields and answered by the synchronized answer method. That method checks vCode
 * against the SHA-256 hex of vKey (characters 0-9 and 20-29), then the institution's id and sign,
 * and requires loginName and password. A device name is accepted again only with the same
 * password, and it keeps the user id from its first registration, numbered E1, E2 and so on.
 */
package stubs.ecg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the ECG registration service that EcgRegisterAdapter calls at its fixed address
 * https://api.mhealthyun.com/api/PublicApi/Register. HTTPS on 127.0.0.1 at a free port, with a
 * certificate for 127.0.0.1 made at start by the JDK's keytool. Starting it points this JVM at it
 * without touching that address: the system property "jkezt.hosts" (read by the SDK where it
 * connects) maps the service's host to 127.0.0.1:port, and HTTPS connections trust its certificate;
 * stop() undoes both.
 * It knows one institution (orgID and sign, the SDK's ecgMechanisMumber/ecgMechanismPassword),
 * checks vCode against vKey (SHA-256 hex, digits 0-9 and 20-29), registers each device (loginName,
 * password) once and answers JSON: {"code":0,"userID":"..."} or {"code":1,"message":"..."}.
 */
public final class EcgRegisterServer {

    public static final String HOST = "api.mhealthyun.com";

    /** Registered devices: loginName -> password. */
    public final Map<String, String> devices = new HashMap<String, String>();

    private final String orgId;
    private final String orgSign;
    private final Map<String, String> userIds = new HashMap<String, String>();
    private final HttpsServer server;
    private final SSLSocketFactory previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    public EcgRegisterServer(String orgId, String orgSign) throws Exception {
        this.orgId = orgId;
        this.orgSign = orgSign;
        SSLContext tls = selfSignedContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/PublicApi/Register", this::handle);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("jkezt.hosts", HOST + "=127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        System.clearProperty("jkezt.hosts");
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<String, String>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream stream = exchange.getRequestBody();
        for (int b; (b = stream.read()) >= 0; )
            body.write(b);
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                in.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] reply = answer(in).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private synchronized String answer(Map<String, String> in) {
        String vKey = String.valueOf(in.get("vKey"));
        String digest = sha256(vKey);
        if (!(digest.substring(0, 10) + digest.substring(20, 30)).equals(in.get("vCode")))
            return error("vCode does not match vKey");
        if (!orgId.equals(in.get("orgID")) || !orgSign.equals(in.get("sign")))
            return error("unknown institution");
        String name = in.get("loginName");
        String password = in.get("password");
        if (name == null || name.isEmpty() || password == null)
            return error("loginName and password are required");
        if (devices.containsKey(name) && !devices.get(name).equals(password))
            return error("device registered with another password");
        devices.put(name, password);
        if (!userIds.containsKey(name))
            userIds.put(name, "E" + (userIds.size() + 1));
        return "{\"code\":0,\"userID\":\"" + userIds.get(name) + "\"}";
    }

    private static String error(String message) {
        return "{\"code\":1,\"message\":\"" + message + "\"}";
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A TLS context (JDK's own provider) holding a new self-signed key for 127.0.0.1 and trusting it. */
    private static SSLContext selfSignedContext() throws Exception {
        File store = File.createTempFile("ecg-stand-in", ".p12");
        store.delete();
        char[] password = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "ecg", "-keyalg", "EC", "-validity", "2", "-dname", "CN=" + HOST,
                "-ext", "SAN=ip:127.0.0.1,dns:" + HOST, "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(password)).redirectErrorStream(true).start();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }
}
