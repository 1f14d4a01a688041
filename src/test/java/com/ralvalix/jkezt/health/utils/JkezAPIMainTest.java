/*
 * Robolectric tests that call JkezAPIMain's start-up, account binding, ECG registration,
 * user-info, Bluetooth and debug calls against a local JkezServer. They judge each call by what
 * the server recorded, the "login" preferences, the static AppConfig fields and what the Answers
 * listener received. The @Before method starts a fresh server on a free port and points
 * AppConfig's host, port, user and logging at it, and the @After method stops it. Replies reach
 * the main looper from other threads, so the tests call await, which runs that looper until a
 * condition holds.
 */
package com.ralvalix.jkezt.health.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.ralvalix.jkezt.bluetoothUtil.BluetoothHelper;
import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.model.UserInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.ecg.EcgRegisterServer;
import stubs.jkezt.JkezServer;

/**
 * The SDK's account jobs, called as the measurement screens call them, against the server stand-ins.
 * Conscrypt off: the ECG stand-in speaks TLS through the JDK's own provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class JkezAPIMainTest {

    /**
     * The mark the server is built with; the stranger tests swap in "nobody" and expect the answer
     * "1:合作方不存在".
     */
    static final String COMPANY = "YOUR_COMPANY_MARK";

    /** Keeps what bindAccount / registerEcg answer, as "result:description". */
    static class Answers implements JkezBindListener, JkezRegEcgListener {
        /**
         * Each callback adds one entry in arrival order, and tests compare the whole list, so an
         * extra or missing callback fails them.
         */
        final List<String> got = new ArrayList<String>();

        /**
         * Used by bindAccount: the tests expect result 0 with a null description on success and 1
         * on rejection; the null shows as "0:null" through string concatenation.
         */
        public void onFinish(int result, String description) {
            got.add(result + ":" + description);
        }

        public void onError(String errorMessage) {
            got.add("error:" + errorMessage);
        }

        public void onSuccess(String resultMessage) {
            got.add("ok:" + resultMessage);
        }
    }

    Context context;
    JkezServer server;
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    Answers answers = new Answers();

    @Before
    public void pointTheSdkAtTheStandIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new JkezServer(COMPANY);
        AppConfig.serverHost = "127.0.0.1";
        // The port is kept with its leading colon, for example ":50123"; the tests that move the
        // server later keep the same form.
        AppConfig.serverPort = ":" + server.port();
        // The AppConfig fields are static, so a fresh UserInfo keeps a user id or mobile from an
        // earlier test from meeting the next condition early.
        AppConfig.userConfig = new UserInfo();
        AppConfig.logEnabled = false;
    }

    @After
    public void stopServer() {
        // Frees the port so a later test does not find a listener on it.
        server.stop();
    }

    /** The SDK's replies come to the main looper from its request threads: run it until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; the condition is checked before the first idle, so one that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            // Runs the callbacks that the SDK's threads have queued on the main looper since the
            // last pass.
            ShadowLooper.idleMainLooper();
        }
    }

    SharedPreferences login() {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    void noNetwork() {
        // Clears the active network for the rest of the test, so tests call this only after the
        // steps that still need a connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Valid input by default; tests change single fields to reach one rejection at a time.
     */
    static JkezAPIData account(String account, String pwd) {
        JkezAPIData data = new JkezAPIData();
        data.setAccount(account);
        data.setPwd(pwd);
        data.setCompanymark(COMPANY);
        data.setName("测试");
        data.setSex(1);
        return data;
    }

    void bind(JkezAPIData data) throws InterruptedException {
        // Counts the answers first so the wait ends on the new answer, not on one left by an
        // earlier bind.
        int before = answers.got.size();
        JkezAPIMain.bindAccount(context, data, answers);
        await(() -> answers.got.size() > before);
    }

    @Test
    public void initSdkRegistersTheDeviceAndTheLicenceCheckRefuses() throws Exception {
        // Set true first so the wait below only ends once initSDK has turned it off, not on a
        // false left from before.
        AppConfig.connected = true;
        JkezAPIMain.initSDK(context, COMPANY);
        await(() -> !AppConfig.connected && AppConfig.userConfig.getUserId() != null);

        String userId = AppConfig.userConfig.getUserId();
        assertEquals(userId, login().getString("userid", null));
        // The stored mobile is "19" followed by the user id, so user id "5" gives "195".
        assertEquals("19" + userId, login().getString("mo", null));
        assertEquals("19" + userId, AppConfig.userConfig.getMobile());
        assertTrue(server.requests.contains("checkAppkey"));
    }

    @Test
    public void initSdkKeepsTheSavedUserId() throws Exception {
        // A user id saved before start-up; the assertions show initSDK keeps "77" instead of
        // taking a new one.
        login().edit().putString("userid", "77").commit();
        JkezAPIMain.initSDK(context, COMPANY);
        await(() -> AppConfig.userConfig.getMobile() != null && server.requests.size() == 2);

        assertEquals("77", AppConfig.userConfig.getUserId());
        assertEquals("77", login().getString("userid", null));
    }

    @Test
    public void readingsReachTheServerOnceAUserIsKnown() throws Exception {
        BTBpData bp = new BTBpData();
        bp.setHret(120);
        bp.setLret(80);
        bp.setHeart(72);
        // Sent before any user id exists; the wait for exactly three readings below fails if this
        // one reached the server.
        HealthDataUploader.uploadBpData(context, bp); // no user yet: not sent
        JkezAPIMain.initSDK(context, COMPANY);
        await(() -> AppConfig.userConfig.getUserId() != null && server.requests.size() == 2);

        HealthDataUploader.uploadBpData(context, bp);
        BTCholData chol = new BTCholData();
        chol.setCholResult(5.25f);
        HealthDataUploader.uploadCholData(context, chol);
        BtScaleData scale = new BtScaleData();
        scale.setWeight("62.5");
        HealthDataUploader.uploadEsData(context, scale);
        await(() -> server.readings.size() == 3);

        Map<String, Map<String, String>> sent = new HashMap<String, Map<String, String>>();
        for (JkezServer.Reading reading : server.readings)
            sent.put(reading.path, reading.fields);
        Map<String, String> bpSent = sent.get("uploadbpdate");
        assertEquals(AppConfig.userConfig.getUserId(), bpSent.get("userid"));
        assertEquals(Arrays.asList("120", "80", "72"), Arrays.asList(bpSent.get("pcp"), bpSent.get("pdp"), bpSent.get("pm")));
        // 5.25 arrives as "525" and weight "62.5" as "6250": both are sent times 100, without a
        // decimal point.
        assertEquals("525", sent.get("uploadTcData").get("tc"));
        assertEquals("6250", sent.get("uploadelsdata").get("weight"));
    }

    @Test
    public void bindAccountRejectsEachBadInputWithItsOwnMessage() {
        // No wait follows these calls, so each rejection is answered before bindAccount returns.
        JkezAPIMain.bindAccount(context, null, answers);
        JkezAPIMain.bindAccount(context, account(null, "pw"), answers);
        JkezAPIMain.bindAccount(context, account("", "pw"), answers);
        JkezAPIMain.bindAccount(context, account("13800000000", null), answers);
        JkezAPIMain.bindAccount(context, account("13800000000", ""), answers);
        // Cut only before the last call, whose input is valid, so it is the only one answered with
        // the network message.
        noNetwork();
        JkezAPIMain.bindAccount(context, account("13800000000", "pw"), answers);

        assertEquals(Arrays.asList("1:数据为空", "1:帐号为空", "1:帐号无效", "1:密码为空", "1:密码无效", "1:请先检查网络"),
                answers.got);
        // None of the rejected calls sent a request.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void bindAccountRegistersThenLogsIn() throws Exception {
        bind(account("13800000000", "secret"));
        await(() -> AppConfig.userConfig.getUserId() != null);
        String userId = AppConfig.userConfig.getUserId();
        assertEquals("13800000000", AppConfig.userConfig.getMobile());
        assertEquals(userId, login().getString("userid", null));

        // the same account again: already registered (201), logged in as the same user
        AppConfig.userConfig.setUserId(null);
        bind(account("13800000000", "secret"));
        await(() -> AppConfig.userConfig.getUserId() != null);
        assertEquals(userId, AppConfig.userConfig.getUserId());
        assertEquals(Arrays.asList("0:null", "0:null"), answers.got);
        // Each bind makes a register request and then a login request, even when the account
        // already exists.
        assertEquals(Arrays.asList("coUserRegister", "login", "coUserRegister", "login"), server.requests);
    }

    /** A local port that nothing listens on. */
    private static int deadPort() throws IOException {
        // Port 0 lets the system choose a free port, and the socket closes when the try block
        // ends, so nothing listens on the returned port.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return closed.getLocalPort();
        }
    }

    @Test
    public void bindAccountReportsUnknownPartnerWrongKeyOtherAnswerAndDeadServer() throws Exception {
        JkezAPIData stranger = account("13800000001", "pw");
        stranger.setCompanymark("nobody");
        stranger.setName(null); // a name is optional
        bind(stranger);
        // A valid bind sits between the stranger and the wrong password, so the third answer is
        // the wrong-key case for an account that exists.
        bind(account("13800000000", "secret"));
        await(() -> AppConfig.userConfig.getUserId() != null);
        bind(account("13800000000", "another"));
        // Answers every path with HTTP 200 and a success element whose code is 500; the SDK
        // reports this as "网络错误", the same as an unreachable server.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] reply = "<success code=\"500\"/>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        other.start();
        AppConfig.serverPort = ":" + other.getAddress().getPort();
        try {
            bind(account("13800000000", "secret"));
        } finally {
            other.stop(0);
        }
        AppConfig.serverPort = ":" + deadPort();
        bind(account("13800000000", "secret"));

        assertEquals(Arrays.asList("1:合作方不存在", "0:null", "1:密钥错误", "1:网络错误", "1:网络错误"), answers.got);
    }

    @Test
    public void setUserInfoKeepsTheBodyParametersForTheNextStart() {
        // Sex 1, height 176 and age 30; with no network, initSDK still leaves these in userConfig
        // and sends no request.
        JkezAPIMain.setUserInfo(context, 1, 176, 30);
        noNetwork();
        JkezAPIMain.initSDK(context, COMPANY);

        assertEquals(1, AppConfig.userConfig.getSex());
        assertEquals(176, AppConfig.userConfig.getHeight());
        assertEquals(30, AppConfig.userConfig.getAge());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void registerEcgReachesTheRegistrationService() throws Exception {
        EcgRegisterServer ecg = new EcgRegisterServer(JkezAPIMain.ecgMechanisMumber(),
                JkezAPIMain.ecgMechanismPassword());
        try {
            JkezAPIMain.registerEcg(context, "SN0001", "00:11:22:33:44:55", answers);
            await(() -> !answers.got.isEmpty());
        } finally {
            ecg.stop();
        }
        // The success text is the ECG service's JSON body as it came.
        assertEquals(Arrays.asList("ok:{\"code\":0,\"userID\":\"E1\"}"), answers.got);
        // The service recorded the serial against the MAC address that was passed in.
        assertEquals("00:11:22:33:44:55", ecg.devices.get("SN0001"));
    }

    @Test
    public void registerEcgWithoutServerOrNetworkGivesOnError() throws Exception {
        // The "jkezt.hosts" property maps the ECG host to a local port with no listener, so the
        // request fails with "网络错误".
        System.setProperty("jkezt.hosts", EcgRegisterServer.HOST + "=127.0.0.1:" + deadPort());
        try {
            JkezAPIMain.registerEcg(context, "SN0001", "00:11:22:33:44:55", answers);
            await(() -> !answers.got.isEmpty());
        } finally {
            // Cleared in finally so the mapping does not reach later tests.
            System.clearProperty("jkezt.hosts");
        }
        noNetwork();
        // Not awaited: with no network, onError is called before registerEcg returns.
        JkezAPIMain.registerEcg(context, "SN0001", "00:11:22:33:44:55", answers);
        assertEquals(Arrays.asList("error:网络错误", "error:请检查网络"), answers.got);
    }

    @Test
    public void bluetoothSwitchesAndDebugOutput() throws Exception {
        JkezAPIMain.closeBluetooth();
        // The switches act on the adapter held in BluetoothHelper.adapter, which is the one
        // checked here.
        assertFalse(BluetoothHelper.adapter.isEnabled());
        JkezAPIMain.openBluetooth();
        assertTrue(BluetoothHelper.adapter.isEnabled());

        JkezAPIData stranger = account("13800000001", "pw");
        stranger.setCompanymark("nobody");
        JkezAPIMain.setDebug(false);
        bind(stranger);
        // With debug off, the first bind writes nothing under "RegisterAdapter", so the count of
        // two below comes from the second bind alone.
        assertTrue(ShadowLog.getLogsForTag("RegisterAdapter").isEmpty());
        JkezAPIMain.setDebug(true);
        bind(stranger);
        assertEquals(2, ShadowLog.getLogsForTag("RegisterAdapter").size()); // the address, then "success.."
    }
}
