/*
 * Drives each measuring screen end to end under Robolectric. open() asks
 * KoPluginImpl.OpenMeasureActivity to launch the screen from a host activity, a device from the
 * stubs package is connected and sends frames, and the test checks the shown reading, grade and
 * the plusCallback script the page receives. setUp points AppConfig at a local JkezServer and
 * binds BluetoothService before any screen opens. Every controller that open() builds is kept in
 * screens so tearDown can destroy it, after which tearDown joins the dial threads collected by
 * RealSleep. backAndSave and assertAnswered expect exactly one script in the page, so each test
 * saves at most once.
 */
package com.ValvoTix.lr.Actvity;

import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.FFF1;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.FFF2;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.FFF4;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.await;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.bluetoothOn;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.connectClassic;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.linkBle;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValvoTix.lr.R;
import com.ValvoTix.lr.ble.BluetoothService;
import com.ralvalix.jkezt.configure.AppConfig;


import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import Plugin.KoPluginImpl;
import Plugin.KoPluginImplTest.Page;
import stubs.devices.BleDevice;
import stubs.devices.ClassicDevice;
import stubs.devices.ESmokeThermometer;
import stubs.devices.FramesBeneCheck;
import stubs.devices.FramesCardioChek;
import stubs.devices.FramesFmdBs;
import stubs.devices.FramesLeFu;
import stubs.devices.FramesRde;
import stubs.devices.FramesSenssun;
import stubs.devices.FramesThermo;
import stubs.jkezt.JkezServer;

/**
 * The measuring screens, opened as the page does (OpenMeasureActivity), measuring against device
 * stand-ins and answering the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeasureScreensTest.RealSleep.class)
public class MeasureScreensTest {

    /**
     * RotateView's thread turns the dial with SystemClock.sleep: let it really sleep, as on a device.
     * The sleepers are the dial threads; each ends when its screen closes.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Static and shared by all tests, so tearDown joins and then clears it; it is a concurrent
         * set because dial threads add themselves while the test thread reads it.
         */
        static final Set<Thread> sleepers = ConcurrentHashMap.newKeySet();

        /**
         * Replaces SystemClock.sleep for every caller in these tests.
         */
        @Implementation
        protected static void sleep(long millis) {
            // On the main looper a real sleep would stall the test, so the paused clock's own
            // sleep is used, which moves Robolectric's clock forward instead of blocking.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            // Any other thread is recorded as a dial thread, so tearDown and
            // dialThreadEndsWhenItsScreenCloses can join it.
            sleepers.add(Thread.currentThread());
            try {
                // Blocks for real, so the rotation changes over wall-clock time, which the await
                // checks poll.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the catch cleared, so code running after this
                // call can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }


    /**
     * One plugin per test; onStart in setUp gives it the host activity it launches screens from.
     */
    private final KoPluginImpl plugin = new KoPluginImpl();
    private final Page page = new Page("file:///www/index.html");
    /**
     * The same list object the Page fills with every script the plugin would run in the page; the
     * assertions read it.
     */
    private final List<String> scripts = page.scripts;
    /**
     * Every controller built by open(), in opening order, so tearDown can take each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private Activity host;
    private JkezServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bluetoothOn();
        // Granted up front, so no screen in these tests starts without coarse location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        server = new JkezServer("YOUR_COMPANY_MARK");
        // These two fields now point at the local JkezServer; the port field carries its leading
        // colon, e.g. ":41234" when port() returns 41234.
        AppConfig.serverHost = "127.0.0.1";
        AppConfig.serverPort = ":" + server.port();
        // The system binds the temperature screens to their BluetoothService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.buildService(BluetoothService.class).create().get().onBind(null));
        // A plain Activity acts as host; OpenMeasureActivity starts the screens from it, and
        // open() reads the started intent back from its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onStart(host, null, null);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Screens are closed first so their dial threads can end before they are joined; each join
        // waits at most 1 s, so a thread that never ends delays tearDown without hanging it.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (Thread sleeper : RealSleep.sleepers) {
            sleeper.join(1000);
        }
        // Clearing the static set keeps one test's threads out of the next test's checks.
        RealSleep.sleepers.clear();
        server.stop();
    }

    /** Opens a screen as the page does. */
    private <T extends Activity> T open(Class<T> screen, String DType, String more) throws Exception {
        // The argument is ["cb",{Activity, DType, CType:"1"...}] with more spliced in verbatim
        // before the closing brace, so it must be empty or start with a comma, as in
        // ,"height":"175"; Activity is the class's simple name.
        plugin.OpenMeasureActivity(page, new JSONArray("[\"cb\",{\"Activity\":\"" + screen.getSimpleName()
                + "\",\"DType\":\"" + DType + "\",\"CType\":\"1\"" + more + "}]"));
        // The plugin only asks the host to start the screen, so the screen is built from the
        // intent recorded on the host's shadow and gets the extras the plugin put in it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity());
        screens.add(controller);
        return controller.setup().get();
    }

    /** The SDK's client service discovers the classic device and connects it. */
    static ClassicDevice classic(Activity screen, ClassicDevice device) throws Exception {
        connectClassic(screen, device);
        return device;
    }

    /** The SDK's scan finds the BLE device and the GATT link is set up. */
    static BleDevice ble(BleDevice device) {
        return linkBle(device, 1000);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
     * screen has no view with that id.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Both key-down and key-up are sent, as a real key press does, so a screen that reacts in
     * either phase sees the back key.
     */
    static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Back with a result on screen asks whether to save; 保存 sends the page the screen's JSON and closes. */
    private void backAndSave(Activity screen, String json) {
        // The save layer must be visible before back is pressed; without a result on screen back
        // closes at once, as backBeforeAResultClosesWithoutAsking shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.save_layer).getVisibility());
        back(screen);
        // Here back must not finish the screen; it only raises the save dialog.
        assertFalse(screen.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button is the save choice, and idle(0) runs before the answer is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertAnswered(screen, json);
    }

    private void assertAnswered(Activity screen, String json) {
        assertTrue(screen.isFinishing());
        // Exactly one script, with status 1 and the screen's JSON as the single string in the
        // array; JSONArray.put escapes its quotes, e.g. {"Data":6} becomes ["{\"Data\":6}"].
        assertEquals(asList("plusCallback(\"cb\",1," + new JSONArray().put(json) + ",false);"), scripts);
    }

    @Test
    public void bloodPressureShowsTheReadingAndGradeAndSavesIt() throws Exception {
        JJXueYaActivity screen = open(JJXueYaActivity.class, "1", "");
        classic(screen, new ClassicDevice("BT-BPM 7", "00:00:00:00:00:11")
                .answer("42543A31", FramesRde.bpMeasuring(90), FramesRde.bpResult(130, 85, 72))).serve();
        idle(0);

        // 130/85 with pulse 72 is graded 正常高值; bloodPressureIsGradedByItsRaisedValue covers two
        // other grades.
        assertEquals(asList("130", "85", "72", "正常高值"), asList(text(screen, R.id.Hsystolic),
                text(screen, R.id.Hdiastolic), text(screen, R.id.Hpluse), text(screen, R.id.isstate)));
        // Expected rotation 90 - 120 = -30, the value given to bpMeasuring less 120; it is awaited
        // because the dial turns on its own thread with real sleeps.
        await(() -> screen.findViewById(R.id.img_arrow).getRotation() == 90 - 120); // the dial followed the cuff
        // Awaited because the date line need not be set at the same time as the reading; only a
        // weekday word (星期) has to appear.
        await(() -> text(screen, R.id.textView_DataTime).contains("星期"));
        backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"1\",\"CType\":\"1\",\"systolic\":130,\"diastolic\":85,\"pluse\":72}");
    }

    @Test
    public void glucoseShowsTheReadingAndSavesItWithTheMealState() throws Exception {
        JJXueTangActivity screen = open(JJXueTangActivity.class, "2", "");
        // The meal state is chosen before the reading, and the saved State of 2 matches
        // bt_HbglustateCH2.
        screen.findViewById(R.id.bt_HbglustateCH2).performClick();
        classic(screen, new ClassicDevice("Fmd Blood Sugar", "00:00:00:00:00:12"))
                .send(FramesFmdBs.status(0xAA), FramesFmdBs.result(6.0));
        idle(0);

        // Shown as 6.0 with one decimal but saved as the number 6, as the JSON below shows.
        assertEquals("6.0", text(screen, R.id.Hbglucose));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ImageView_HbglustateCh2).getVisibility());
        backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"2\",\"CType\":\"1\",\"Data\":6,\"State\":2}");
    }

    @Test
    public void weightShowsTheReadingAndItsBmiBandAndSavesIt() throws Exception {
        // The height of 175 reaches the screen through the extra JSON; with 62.5 kg that is a BMI
        // of 62.5 / 1.75² ≈ 20.4, for which jk_pin is expected shown and pp_pin hidden.
        JJTiZhongActivity screen = open(JJTiZhongActivity.class, "3", ",\"height\":\"175\"");
        classic(screen, new ClassicDevice("Fmd Fat Scale", "00:00:00:00:00:13")
                .answer("F10001001EB001AE", FramesLeFu.bodyComposition(62.5, 20.0, 2.5, 45.0, 8, 55.0, 1500))).serve();
        idle(0);

        assertEquals("62.5", text(screen, R.id.Hweight));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jk_pin).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pp_pin).getVisibility());
        // Weight is saved as the string "62.5", unlike the numeric Data of the glucose screen.
        backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"3\",\"CType\":\"1\",\"Data\":\"62.5\"}");
    }

    @Test
    public void bodyFatShowsTheReadingAndSavesAllItsValues() throws Exception {
        JJTzhiActivity screen = open(JJTzhiActivity.class, "8", "");
        ble(new BleDevice("SENSSUN FAT", "00:00:00:00:00:14", FFF1, FFF2)
                .answer("AC02FA000000CCC6", FramesSenssun.result(70.2, 18.5, 55.0, 40.0, 3.0, 7, 1600)));
        idle(600);

        assertEquals(asList("70.2", "18.5"), asList(text(screen, R.id.weight), text(screen, R.id.bodyfat)));
        // Data lists the arguments of FramesSenssun.result in the order 1st, 3rd, 5th, 7th, 6th,
        // 2nd, then three zeros, then the 4th, each followed by a comma, so the string ends with
        // one.
        backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"8\",\"CType\":\"1\",\"Data\":\"70.2,55.0,3.0,1600,7,18.5,0,0,0,40.0,\"}");
    }

    @Test
    public void cholesterolShowsTheReadingAndItsBandAndSavesIt() throws Exception {
        JJXZActivity screen = open(JJXZActivity.class, "6", "");
        ble(new BleDevice("CardioChek Meter", "00:00:00:00:00:15", FFF4))
                .send(FramesCardioChek.printout("mg/dL", "220", "50", "150", "120", "4.4"));
        idle(0);

        // For this printout the screen shows 5.7 with the high-band text, and the dial image must
        // be xz_pg.
        assertEquals(asList("5.7", "测量完成,偏高！"), asList(text(screen, R.id.Hbglucose), text(screen, R.id.textView_State)));
        assertEquals(R.drawable.xz_pg, shadowOf(((ImageView) screen.findViewById(R.id.xz_zp)).getDrawable()).getCreatedFromResId());
        backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"6\",\"CType\":\"1\",\"Data\":5.7}");
    }

    @Test
    public void uricAcidShowsTheReadingAndSavesIt() throws Exception {
        JJNSActivity screen = open(JJNSActivity.class, "5", "");
        ble(new BleDevice("BeneCheck", "00:00:00:00:00:16", "00002a18-0000-1000-8000-00805f9b34fb"))
                .send(FramesBeneCheck.uricAcid(0.42));
        idle(0);

        assertEquals("0.42", text(screen, R.id.Hbglucose));
        // 0.42 is saved as a number with both decimals kept.
        backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"5\",\"CType\":\"1\",\"Data\":0.42}");
    }

    @Test
    public void temperatureScreenCopyShowsTheSdkThermometersReadingAndSavesIt() throws Exception {
        JJTiWenActivity_bf screen = open(JJTiWenActivity_bf.class, "7", "");
        ble(new BleDevice("IR Thermo", "00:00:00:00:00:17", "0000fec8-feba-f1f1-99c0-7e0ce07d0c03"))
                .send(FramesThermo.body(37.6));
        idle(0);

        // 37.6 is graded 低热; so is 37.5 in the E-Smoke tests, while 37.0 is 正常.
        assertEquals(asList("体温:37.6 摄氏度", "低热"), asList(text(screen, R.id.textView_State), text(screen, R.id.isstate)));
        backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"7\",\"CType\":\"1\",\"Data\":37.6}");
    }

    /** The screen's own BLE path: the bound BluetoothService finds the E-Smoke thermometer and subscribes. */
    private <T extends Activity> T eSmoke(Class<T> type, ESmokeThermometer thermometer) throws Exception {
        // idle(0) runs before the thermometer advertises and again after it accepts, so the
        // screen's bound service has had its turn at each step.
        T screen = open(type, "7", "");
        idle(0);
        thermometer.advertise();
        assertTrue(thermometer.accept());
        idle(0);
        // Every E-Smoke test starts from this connected-and-waiting status text.
        assertEquals("连接成功，等待测量", text(screen, R.id.textView_State));
        return screen;
    }

    @Test
    public void eSmokeFahrenheitReadingsAreShownAndSavedInCelsius() throws Exception {
        ESmokeThermometer thermometer = new ESmokeThermometer("00:00:00:00:00:18");
        JJTiWenActivity screen = eSmoke(JJTiWenActivity.class, thermometer);
        // 72.5 °F converts as (72.5 - 32) × 5 / 9 = 22.5 °C; a room reading is only shown, and the
        // save layer stays hidden.
        assertTrue(thermometer.send("Room:72.5F"));
        idle(0);
        assertEquals("室温：22.5℃(72.5°F)", text(screen, R.id.textView_State));
        assertEquals(View.GONE, screen.findViewById(R.id.save_layer).getVisibility());
        assertTrue(thermometer.send("Body:98.6F"));
        idle(0);

        // 98.6 °F gives (98.6 - 32) × 5 / 9 = 37.0 °C, shown with one decimal, graded 正常, with the
        // Fahrenheit value kept in brackets.
        assertEquals(asList("体温：37.0℃(98.6°F)", "正常"), asList(text(screen, R.id.textView_result), text(screen, R.id.isstate)));
        // On this path the visible save layer is tapped directly, with no dialog, and the Celsius
        // string is sent.
        screen.findViewById(R.id.save_layer).performClick();
        assertAnswered(screen, "{\"MsgType\":\"1\",\"DType\":\"7\",\"CType\":\"1\",\"Data\":\"37.0\"}");
    }

    @Test
    public void eSmokeCelsiusReadingIsSavedAsSentFromTheBackDialog() throws Exception {
        ESmokeThermometer thermometer = new ESmokeThermometer("00:00:00:00:00:19");
        JJTiWenActivity screen = eSmoke(JJTiWenActivity.class, thermometer);
        assertTrue(thermometer.send("Body:37.5C"));
        idle(0);

        // A Celsius reading is shown without a bracketed Fahrenheit part.
        assertEquals(asList("体温：37.5℃", "低热"), asList(text(screen, R.id.textView_result), text(screen, R.id.isstate)));
        backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"7\",\"CType\":\"1\",\"Data\":\"37.5\"}");
    }

    @Test
    public void eSmokeLinkLostAfterSubscribingClosesTheScreen() throws Exception {
        ESmokeThermometer thermometer = new ESmokeThermometer("00:00:00:00:00:1A");
        JJTiWenActivity screen = eSmoke(JJTiWenActivity.class, thermometer);
        // Dropping the link after the subscription finishes the screen without answering the page.
        thermometer.drop();
        idle(0);
        assertTrue(screen.isFinishing());
        assertEquals(new ArrayList<String>(), scripts);
    }

    @Test
    public void spo2ScreenOpensAndItsBackImageClosesIt() throws Exception {
        JJXueYangActivity screen = open(JJXueYangActivity.class, "9", "");
        // With no oximeter connected, the value shows a dash.
        assertEquals("-", text(screen, R.id.xy_value));
        screen.findViewById(R.id.top_left_img).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backBeforeAResultClosesWithoutAsking() throws Exception {
        JJXZActivity screen = open(JJXZActivity.class, "6", "");
        // With no result yet, back finishes the screen at once, shows no dialog and sends nothing.
        back(screen);
        assertTrue(screen.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(new ArrayList<String>(), scripts);
    }

    @Test
    public void unknownScreenAnswersThePageWithAnError() throws Exception {
        // Only the Activity key is given; the answer has status 9 and begins with
        // ClassNotFoundException, the name is looked up as a class, and no activity is started.
        plugin.OpenMeasureActivity(page, new JSONArray("[\"cb\",{\"Activity\":\"NoSuchActivity\"}]"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).startsWith("plusCallback(\"cb\",9,\"java.lang.ClassNotFoundException"));
    }

    /**
     * The E-Smoke thermometer measures 99.5 °F (37.5 °C) on a device whose locale writes decimals with a
     * comma; back on the result asks and 保存 sends the Celsius reading.
     */
    private void eSmokeFahrenheitInACommaLocaleIsSavedFromTheBackDialog(Class<? extends Activity> type, int shownIn) throws Exception {
        // The default locale is saved and restored in finally, so GERMANY, which writes 37,5 with
        // a comma, cannot leak into later tests.
        java.util.Locale locale = java.util.Locale.getDefault();
        try {
            java.util.Locale.setDefault(java.util.Locale.GERMANY);
            ESmokeThermometer thermometer = new ESmokeThermometer("00:00:00:00:00:1B");
            Activity screen = eSmoke(type, thermometer);
            // 99.5 °F is (99.5 - 32) × 5 / 9 = 37.5 °C; both the shown text and the saved Data
            // must keep the dot despite the locale.
            assertTrue(thermometer.send("Body:99.5F"));
            idle(0);

            assertEquals(asList("体温：37.5℃(99.5°F)", "低热"), asList(text(screen, shownIn), text(screen, R.id.isstate)));
            backAndSave(screen, "{\"MsgType\":\"1\",\"DType\":\"7\",\"CType\":\"1\",\"Data\":\"37.5\"}");
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /**
     * The two thermometer screens show the result in different views, so the view id is passed
     * along with the class.
     */
    @Test
    public void eSmokeFahrenheitInACommaLocaleIsSavedFromTheBackDialog() throws Exception {
        eSmokeFahrenheitInACommaLocaleIsSavedFromTheBackDialog(JJTiWenActivity.class, R.id.textView_result);
    }

    @Test
    public void eSmokeFahrenheitOnTheScreenCopyInACommaLocaleIsSavedFromTheBackDialog() throws Exception {
        eSmokeFahrenheitInACommaLocaleIsSavedFromTheBackDialog(JJTiWenActivity_bf.class, R.id.textView_State);
    }

    @Test
    public void bloodPressureIsGradedByItsRaisedValue() throws Exception {
        JJXueYaActivity screen = open(JJXueYaActivity.class, "1", "");
        ClassicDevice cuff = classic(screen, new ClassicDevice("BT-BPM 7", "00:00:00:00:00:1C"));
        // At 130/95 the diastolic value alone puts the reading at 一级高血压.
        cuff.send(FramesRde.bpResult(130, 95, 72));
        assertEquals("一级高血压", text(screen, R.id.isstate));
        // At 150/55 only the systolic value is raised, which is graded 单纯收缩期高血压; the second send
        // starts a new measurement on the same link.
        cuff.send(FramesRde.bpMeasuring(90), FramesRde.bpResult(150, 55, 72)); // the next measurement
        assertEquals("单纯收缩期高血压", text(screen, R.id.isstate));
    }

    /** Watches the main thread while a screen opens: it is never put to sleep (TIMED_WAITING). */
    @Test
    public void screenOpensWithoutPuttingTheMainThreadToSleep() throws Exception {
        // The watcher samples the main thread's state every 5 ms while open() runs, so a timed
        // sleep on the main thread shows up as TIMED_WAITING; a sleep shorter than that interval
        // can go unseen.
        Thread main = Thread.currentThread();
        Set<Thread.State> states = ConcurrentHashMap.newKeySet();
        Thread watch = new Thread(() -> {
            try {
                while (true) {
                    states.add(main.getState());
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                // opened
            }
        });
        watch.start();
        try {
            open(JJXZActivity.class, "6", "");
        } finally {
            // interrupt ends the watcher's loop through the InterruptedException from its sleep,
            // and join ensures no sample is added after the check.
            watch.interrupt();
            watch.join();
        }
        assertFalse(states.contains(Thread.State.TIMED_WAITING));
    }

    @Test
    public void dialThreadEndsWhenItsScreenCloses() throws Exception {
        open(JJXueYaActivity.class, "1", "");
        // Waits until the dial thread has slept at least once, so there is a thread to check.
        await(() -> !RealSleep.sleepers.isEmpty());
        // Removed from screens so tearDown does not destroy the screen a second time.
        screens.remove(0).pause().stop().destroy();
        // Each dial thread gets up to 1 s to end after its screen closes, and must then be dead.
        for (Thread dial : RealSleep.sleepers) {
            dial.join(1000);
            assertFalse(dial.isAlive());
        }
    }
}
