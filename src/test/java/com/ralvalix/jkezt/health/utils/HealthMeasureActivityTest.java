/*
 * Exercises HealthMeasureActivity end to end for each kind of measurement. A test calls
 * initBluetooth with a type and a listener, and then a scripted classic or BLE device is found,
 * linked and made to send frames. The listener logs every callback in order to heard and keeps the
 * latest data in last. Each test checks that log, the commands the device received and the fields
 * of the reading. Time is virtual: idle moves the main looper forward by set amounts so delayed
 * steps fire, while await spins in real time for work done on the classic link's own threads. The
 * static helpers are shared with DouHealthMeasureActivityTest.
 */
package com.ralvalix.jkezt.health.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ralvalix.jkezt.bluetoothUtil.BluetoothClientService;
import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.model.UserInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.devices.BleDevice;
import stubs.devices.ClassicDevice;
import stubs.devices.FramesBeneCheck;
import stubs.devices.FramesCardioChek;
import stubs.devices.FramesFmdBs;
import stubs.devices.FramesKeNuo;
import stubs.devices.FramesLeFu;
import stubs.devices.FramesMbb;
import stubs.devices.FramesPgBp;
import stubs.devices.FramesRde;
import stubs.devices.FramesSenssun;
import stubs.devices.FramesSinocare;
import stubs.devices.FramesThermo;
import stubs.jkezt.JkezServer;

/** Each kind of measurement, started with initBluetooth as a measurement screen does, against device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HealthMeasureActivityTest {

    /**
     * UUIDs of characteristics that several meters share; the tests pass them to BleDevice in
     * differing orders.
     */
    public static final String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb", FFF2 = "0000fff2-0000-1000-8000-00805f9b34fb",
            FFF4 = "0000fff4-0000-1000-8000-00805f9b34fb";

    /**
     * One entry per callback, in the order it arrived. Tests assert the whole list, so an extra or
     * a missing event fails them.
     */
    final List<String> heard = new ArrayList<String>();
    /**
     * Data of the latest reading, which each test casts to the kind it expects.
     */
    Object last;
    final HealthMeasureListener listener = new HealthMeasureListener() {
        public void onHealthConnected() {
            heard.add("connected");
        }

        public void onHealthDeviceDisconnect() {
            heard.add("disconnected");
        }

        public void onHealthDeviceReceiveData(HealthMeasureType type, HealthMeasureState state, Object data) {
            heard.add(type + " " + state);
            last = data;
        }

        public void onHealthFindDevice(BluetoothDevice device, HealthMeasureType type) {
            heard.add("found " + device.getName());
        }

        public void onHealthNotFindDevice() {
            heard.add("not found");
        }
    };
    HealthMeasureActivity screen;
    /**
     * Kept in a field so a reconnect test can hand the same client service to accept again.
     */
    BluetoothClientService service;

    /** A phone with Bluetooth (and BLE) on, its rights granted, and no user. */
    public static void bluetoothOn() {
        // Both the scan and connect rights are granted, so that neither the scan nor the link is
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppConfig.userConfig = new UserInfo(); // no user: nothing is uploaded
    }

    @Before
    public void setUp() {
        bluetoothOn();
        screen = Robolectric.buildActivity(HealthMeasureActivity.class).setup().get();
    }

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The classic link runs on its own threads: run the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is five seconds of wall-clock time, not looper time, because the awaited work
        // runs on real threads.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2);
            // Each pass runs whatever the other threads have posted to the main looper, such as
            // listener callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The SDK's client service starts and discovers (after 2.5 s, then 1 s); nothing is found yet. */
    public static BluetoothClientService discover() {
        BluetoothClientService service = Robolectric.buildService(BluetoothClientService.class).create().get();
        // 3500 ms covers the 2.5 s start delay plus the further 1 s before discovery begins.
        idle(3500);
        return service;
    }

    /** Once a measurement has started: the client service discovers the classic device and connects it. */
    public static BluetoothClientService connectClassic(Context context, ClassicDevice device) throws Exception {
        BluetoothClientService service = discover();
        assertTrue(BluetoothClientService.bluetoothAdapter.isDiscovering());
        device.advertise(context);
        // accept is retried until the service has opened the RFCOMM link, which happens off the
        // main thread.
        await(() -> device.accept(service));
        idle(0);
        return service;
    }

    /** Once a measurement has started: the scan finds the BLE device and the GATT link is set up. */
    public static BleDevice linkBle(BleDevice device, long scanAfter) {
        // scanAfter is the looper time that passes before the device advertises. It is 1000 ms in
        // most tests and 14000 ms in the glucose and any-kind ones.
        idle(scanAfter);
        device.advertise();
        // accept links the device over GATT; the test fails if no connection was made.
        assertTrue(device.accept());
        idle(200); // notifications are switched on 100 ms after the services are seen
        return device;
    }

    /** Measures over classic Bluetooth. */
    ClassicDevice classic(HealthMeasureType type, ClassicDevice device) throws Exception {
        screen.initBluetooth(type, listener);
        service = connectClassic(screen, device);
        return device;
    }

    /** Measures over BLE. */
    BleDevice ble(HealthMeasureType type, BleDevice device, long scanAfter) {
        screen.initBluetooth(type, listener);
        return linkBle(device, scanAfter);
    }

    @Test
    public void classicBloodPressureMeterStartsOnRequestAndReports() throws Exception {
        // The meter answers only that hex request, and it answers with a live frame and then a
        // result frame.
        ClassicDevice meter = classic(HealthMeasureType.BTBPTYPE, new ClassicDevice("BT-BPM 7", "00:00:00:00:00:01")
                .answer("42543A31" /* BT:1 */, FramesRde.bpMeasuring(90), FramesRde.bpResult(120, 80, 72)));
        // The request is written when the link comes up; serve has the meter take it and reply
        // with its frames.
        assertTrue(meter.serve());
        idle(0);

        assertEquals(asList("found BT-BPM 7", "connected", "BTBPTYPE MEASURING", "BTBPTYPE NOMAL"), heard);
        BTBpData bp = (BTBpData) last;
        assertEquals(asList(120, 80, 72), asList(bp.getHret(), bp.getLret(), bp.getHeart()));
    }

    @Test
    public void bleBloodPressureMeterIsDrivenByModesAndTheReadingIsUploadedForAKnownUser() throws Exception {
        // JkezServer runs locally, and AppConfig is pointed at its port so that both the binding
        // and the uploads reach it.
        JkezServer server = new JkezServer("MARK");
        try {
            AppConfig.serverHost = "127.0.0.1";
            AppConfig.serverPort = ":" + server.port();
            JkezAPIData account = new JkezAPIData();
            account.setAccount("13800000000");
            account.setPwd("pw");
            account.setCompanymark("MARK");
            // bindAccount finishes off the main thread. The user id appearing in AppConfig shows
            // that the bind completed, and a known user is what lets the reading be uploaded.
            JkezAPIMain.bindAccount(screen, account, null);
            await(() -> AppConfig.userConfig.getUserId() != null);

            // BTBPBLETYPE is asked for, yet the readings are reported as BTBPTYPE.
            BleDevice meter = ble(HealthMeasureType.BTBPBLETYPE, new BleDevice("RBP-1", "00:00:00:00:00:02", FFF1, FFF2)
                    .answer("5A010001", FramesMbb.ready())
                    .answer("5A020002", FramesMbb.measuring(100), FramesMbb.result(130, 85, 66)), 1000);
            idle(3100); // mode 1 goes 3 s after the services are seen

            // Mode 1 is answered with ready and mode 2 with a live frame and a result; the third
            // command follows the result.
            assertEquals(asList("5A010001", "5A020002", "5A040004"), meter.written);
            assertEquals(asList("found RBP-1", "connected", "BTBPTYPE MEASURING", "BTBPTYPE NOMAL"), heard);
            // The upload also runs off the main thread, so its arrival is awaited.
            await(() -> server.readings.size() == 1);
            JkezServer.Reading reading = server.readings.get(0);
            assertEquals("uploadbpdate", reading.path);
            // The three result values 130, 85 and 66 are sent as pcp, pdp and pm, together with
            // the bound user's id.
            assertEquals(asList("130", "85", "66", AppConfig.userConfig.getUserId()), asList(reading.fields.get("pcp"),
                    reading.fields.get("pdp"), reading.fields.get("pm"), reading.fields.get("userid")));
        } finally {
            // Stopped even when an assertion fails, so the server does not outlive the test.
            server.stop();
        }
    }

    @Test
    public void bleFmdBloodPressureMeterIsStartedWhenReadyAndQueriedAgainAfterAnError() {
        // greet sends ready as soon as the link is up, so the start command is written without a
        // query first.
        BleDevice meter = ble(HealthMeasureType.BTBPBLETYPE, new BleDevice("Fmd Blood Pre", "00:00:00:00:00:0B", FFF4, FFF1)
                .greet(FramesPgBp.ready())
                .answer("FFFF020204", FramesPgBp.measuring(60), FramesPgBp.error(1))
                .answer("FFFF020103", FramesPgBp.ready()), 1000);
        idle(4000); // after an error the meter is queried again 4 s later

        // Start, then the query four seconds after the error, then start again once the query is
        // answered with ready.
        assertEquals(asList("FFFF020204", "FFFF020103", "FFFF020204"), meter.written);
        // The second start meets the same scripted error, so MEASURING and ERROR repeat.
        assertEquals(asList("found Fmd Blood Pre", "connected", "BTBPTYPE MEASURING", "BTBPTYPE ERROR",
                "BTBPTYPE MEASURING", "BTBPTYPE ERROR"), heard);
        // last is the error reading, so its text is checked rather than a result.
        assertEquals("气袋没绑好", ((BTBpData) last).getErrtext());
    }

    @Test
    public void eBloodPressureMeterIsRearmedOnItsWriteCharacteristicAfterAResult() {
        // The second characteristic is the write characteristic this meter is rearmed on.
        BleDevice meter = ble(HealthMeasureType.BTBPBLETYPE, new BleDevice("eBlood-Pressure", "00:00:00:00:00:10", FFF4,
                "0000fff3-0000-1000-8000-00805f9b34fb"), 1000);
        // A live frame and then a result frame; no command is written before them.
        meter.send(new byte[] {0x20, 100}, new byte[] {0x1C, 0, 120, 0, 80, 0, 0, 0, 72});
        idle(0);

        // Exactly one write, and it is made after the result.
        assertEquals(asList("FFFD0203"), meter.written);
        assertEquals(asList("found eBlood-Pressure", "connected", "BTBPTYPE MEASURING", "BTBPTYPE NOMAL"), heard);
    }

    @Test
    public void classicGlucoseMeterPromptsThenReports() throws Exception {
        ClassicDevice meter = classic(HealthMeasureType.BTBSTYPE, new ClassicDevice("Fmd Blood Sugar", "00:00:00:00:00:03"));
        // Two status frames, each reported as MEASURING, and then the result.
        meter.send(FramesFmdBs.status(0xAA), FramesFmdBs.status(0xBB), FramesFmdBs.result(6.0));
        idle(0);

        assertEquals(asList("found Fmd Blood Sugar", "connected", "BTBSTYPE MEASURING", "BTBSTYPE MEASURING",
                "BTBSTYPE NOMAL"), heard);
        assertEquals(6.0f, ((BTBsData) last).getBsResult(), 0.01f);
    }

    @Test
    public void glucoseMeasuringFallsBackToBleWhenDiscoveryFindsNothing() {
        // 14000 ms lets classic discovery end with nothing found, after which the measurement
        // scans over BLE.
        BleDevice meter = ble(HealthMeasureType.BTBSTYPE,
                new BleDevice("Sinocare", "00:00:00:00:00:04", "0000ffe1-0000-1000-8000-00805f9b34fb"), 14000);
        // An error frame between the strip and the result is reported as ERROR, and the
        // measurement still goes on to the result.
        meter.send(FramesSinocare.stripInserted(), FramesSinocare.error(1), FramesSinocare.result(5.6));
        idle(0);

        assertEquals(asList("found Sinocare", "connected", "BTBSTYPE MEASURING", "BTBSTYPE ERROR", "BTBSTYPE NOMAL"),
                heard);
        assertEquals(5.6f, ((BTBsData) last).getBsResult(), 0.01f);
    }

    @Test
    public void classicSinocareMeterReachesTheListener() throws Exception {
        // The same Sinocare frames reach the listener over the classic link as well.
        classic(HealthMeasureType.BTBSTYPE, new ClassicDevice("Sinocare", "00:00:00:00:00:0D"))
                .send(FramesSinocare.stripInserted(), FramesSinocare.result(7.2));
        idle(0);

        assertEquals(asList("found Sinocare", "connected", "BTBSTYPE MEASURING", "BTBSTYPE NOMAL"), heard);
        assertEquals(7.2f, ((BTBsData) last).getBsResult(), 0.01f);
    }

    @Test
    public void classicCarenovoMeterReportsThroughItsAnalyzer() throws Exception {
        ClassicDevice meter = classic(HealthMeasureType.BTBSTYPE, new ClassicDevice("Carenovo", "00:00:00:00:00:11"));
        meter.send(FramesKeNuo.measuring());
        meter.send(FramesKeNuo.result(6.0)); // three chunks: the first two are partial frames (type 2)
        idle(0);

        // One MEASURING for the measuring frame and two for the partial chunks, then NOMAL.
        assertEquals(asList("found Carenovo", "connected", "BTBSTYPE MEASURING", "BTBSTYPE MEASURING",
                "BTBSTYPE MEASURING", "BTBSTYPE NOMAL"), heard);
        assertEquals(6.0f, ((BTBsData) last).getBsResult(), 0.01f);
    }

    @Test
    public void bleCarenovoMeterReportsThroughItsAnalyzer() {
        BleDevice meter = ble(HealthMeasureType.BTBSTYPE,
                new BleDevice("Carenovo", "00:00:00:00:00:12", "0000ffe1-0000-1000-8000-00805f9b34fb"), 14000);
        meter.send(FramesKeNuo.measuring());
        meter.send(FramesKeNuo.result(5.4));
        idle(0);

        // Over BLE the same frames give the same three MEASURING entries.
        assertEquals(asList("found Carenovo", "connected", "BTBSTYPE MEASURING", "BTBSTYPE MEASURING",
                "BTBSTYPE MEASURING", "BTBSTYPE NOMAL"), heard);
        assertEquals(5.4f, ((BTBsData) last).getBsResult(), 0.01f);
    }

    @Test
    public void finltopGlucoseMeterIsHeardOnItsOwnCharacteristic() {
        // The device offers only the ff61 characteristic, so the reading is heard only if the
        // engine listens on it.
        ble(HealthMeasureType.BTBSTYPE, new BleDevice("finltop", "00:00:00:00:00:0C",
                "0000ff61-0000-1000-8000-00805f9b34fb"), 14000).send(new byte[] {0x51, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0x38});
        idle(0);

        assertEquals(asList("found finltop", "connected", "BTBSTYPE NOMAL"), heard);
        assertEquals(5.6f, ((BTBsData) last).getBsResult(), 0.01f);
    }

    @Test
    public void classicFatScaleGetsTheUserDataAndReportsTheBody() throws Exception {
        // Sex, age and height are set before measuring, because the command the scale has to
        // receive is built from this user data.
        AppConfig.userConfig.setSex(1);
        AppConfig.userConfig.setAge(30);
        AppConfig.userConfig.setHeight(176);
        classic(HealthMeasureType.BTWEIGHTTYPE, new ClassicDevice("Fmd Fat Scale", "00:00:00:00:00:05")
                .answer("F10001001EB001AE", FramesLeFu.bodyComposition(62.5, 20.0, 2.5, 45.0, 8, 55.0, 1500)))
                .serve();
        idle(0);

        assertEquals(asList("found Fmd Fat Scale", "connected", "BTWEIGHTTYPE NOMAL"), heard);
        BtScaleData body = (BtScaleData) last;
        // BtScaleData keeps its values as strings.
        assertEquals(asList("62.5", "20.0", "1500"), asList(body.getWeight(), body.getBodyfat(), body.getBmr()));
    }

    @Test
    public void bleFatScaleIsStartedAndReportsOnlyTheFinalFrame() {
        BleDevice scale = ble(HealthMeasureType.BTSCALETYPE, new BleDevice("SENSSUN FAT", "00:00:00:00:00:06", FFF1, FFF2)
                .answer("AC02FA000000CCC6", FramesSenssun.result(70.2, 18.5, 55.0, 40.0, 3.0, 7, 1600)), 1000);
        // A live weight frame sent before the start command produces no report.
        scale.send(FramesSenssun.liveWeight(70.0));
        idle(400); // the start command goes 500 ms after the services are seen

        // 400 ms here plus the 200 ms in linkBle makes 600 ms, past the 500 ms start delay, so the
        // command has been written once.
        assertEquals(asList("AC02FA000000CCC6"), scale.written);
        assertEquals(asList("found SENSSUN FAT", "connected", "BTSCALETYPE NOMAL"), heard);
        assertEquals("70.2", ((BtScaleData) last).getWeight());
    }

    @Test
    public void bleSwanScaleIsStartedWithTheScaleCommandAndReports() {
        BleDevice scale = ble(HealthMeasureType.BTSCALETYPE, new BleDevice("SWAN", "00:00:00:00:00:0B",
                "0000ffb2-0000-1000-8000-00805f9b34fb", "0000ffb1-0000-1000-8000-00805f9b34fb")
                .answer("AC02FA000000CCC6", FramesSenssun.result(64.8, 20.0, 55.0, 40.0, 3.0, 7, 1500)), 1000);
        idle(2000); // the start command goes 2 s after the services are seen

        // Only the first write is checked.
        assertEquals("AC02FA000000CCC6", scale.written.get(0));
        // Measured as BTSCALETYPE, this scale's reading is reported as BTWEIGHTTYPE.
        assertEquals(asList("found SWAN", "connected", "BTWEIGHTTYPE NOMAL"), heard);
        assertEquals("64.8", ((BtScaleData) last).getWeight());
    }

    @Test
    public void thermometerReportsErrorsAndTheBodyTemperature() {
        BleDevice thermometer = ble(HealthMeasureType.BTTEMPERATURETYPE,
                new BleDevice("IR Thermo", "00:00:00:00:00:07", "0000fec8-feba-f1f1-99c0-7e0ce07d0c03"), 1000);
        // The error frame is reported as ERROR and the body frame that follows as NOMAL.
        thermometer.send(FramesThermo.error(false, 'a', 'o'), FramesThermo.body(36.5));
        idle(0);

        assertEquals(asList("found IR Thermo", "connected", "BTTEMPERATURETYPE ERROR", "BTTEMPERATURETYPE NOMAL"), heard);
        assertEquals(36.5f, ((BTTptData) last).getBody_temperature(), 0.01f);
    }

    /** Measuring again in the same screen scans over BLE anew, with one scan timeout pending at a time. */
    @Test
    public void measuringAgainScansOverBleAgain() {
        // The first measurement's scan starts, and no device appears during it.
        screen.initBluetooth(HealthMeasureType.BTTEMPERATURETYPE, listener);
        idle(1000); // the first scan and its 20 s timeout
        // ble calls initBluetooth again and waits 20.5 s before advertising, so the second scan is
        // the one that finds the device.
        BleDevice thermometer = ble(HealthMeasureType.BTTEMPERATURETYPE,
                new BleDevice("IR Thermo", "00:00:00:00:00:13", "0000fec8-feba-f1f1-99c0-7e0ce07d0c03"), 20500);
        idle(600); // past the second scan's timeout: the find cancelled it and nothing scans
        // An empty list of scan callbacks shows that no scan is left running after the find
        // stopped it.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // A third measurement must scan again and find the same thermometer. That gives the second
        // "found", with no connect because the link is not accepted.
        screen.initBluetooth(HealthMeasureType.BTTEMPERATURETYPE, listener);
        idle(1000);
        thermometer.advertise();
        assertEquals(asList("found IR Thermo", "connected", "found IR Thermo"), heard);
    }

    @Test
    public void classicDiscoveryThatFoundOnlyANamelessDeviceSaysNothingWasFound() {
        screen.initBluetooth(HealthMeasureType.BTBSTYPE, listener);
        service = discover();
        // A device with a null name is discovered but cannot be matched to any meter.
        new ClassicDevice(null, "00:00:00:00:00:14").advertise(screen);
        // Discovery is cancelled and its finished broadcast sent by hand, so that it ends at once.
        BluetoothClientService.bluetoothAdapter.cancelDiscovery();
        screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle(0);

        // The outcome is a broadcast with the action ACTION_NOT_FOUND_DEVICE, looked for among all
        // the broadcasts sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "ACTION_NOT_FOUND_DEVICE".equals(sent.getAction())));
    }

    @Test
    public void lostBleLinkIsReportedAndTheDeviceReconnected() {
        BleDevice thermometer = ble(HealthMeasureType.BTTEMPERATURETYPE,
                new BleDevice("IR Thermo", "00:00:00:00:00:08", "0000fec8-feba-f1f1-99c0-7e0ce07d0c03"), 1000);
        // drop breaks the GATT link, which the listener hears as disconnected.
        thermometer.drop();
        idle(100); // the reconnect goes 100 ms after the loss
        // The reconnect has to be accepted again, and notifications need another 200 ms before the
        // next reading can be heard.
        assertTrue(thermometer.accept());
        idle(200);
        thermometer.send(FramesThermo.body(37.0));
        idle(0);

        assertEquals(asList("found IR Thermo", "connected", "disconnected", "connected", "BTTEMPERATURETYPE NOMAL"),
                heard);
    }

    @Test
    public void lostClassicLinkIsReportedAndConnectedAgain() throws Exception {
        ClassicDevice meter = classic(HealthMeasureType.BTBPTYPE, new ClassicDevice("BT-BPM 9", "00:00:00:00:00:0E"));
        assertTrue(meter.serve());
        // After the drop the engine opens a new RFCOMM link, which is awaited off the main thread.
        meter.drop();
        await(() -> meter.accept(service));
        idle(0);
        meter.serve();

        assertEquals(asList("found BT-BPM 9", "connected", "disconnected", "connected"), heard);
        assertEquals(asList("42543A31", "42543A31"), meter.written); // the request goes again on the new link
    }

    @Test
    public void uricAcidMeterReportsItsReading() {
        ble(HealthMeasureType.BTUATYPE, new BleDevice("BeneCheck", "00:00:00:00:00:09",
                "00002a18-0000-1000-8000-00805f9b34fb"), 1000).send(FramesBeneCheck.uricAcid(0.42));
        idle(0);

        assertEquals(asList("found BeneCheck", "connected", "BTUATYPE NOMAL"), heard);
        assertEquals(0.42f, ((BTUaData) last).getUaResult(), 0.001f);
    }

    @Test
    public void anyKindMeasuringReportsTheKindTheMeterSent() {
        // BTALLTYPE takes whatever kind the meter sends, so a cholesterol frame is reported as
        // BTCHOLTYPE with BTCholData.
        ble(HealthMeasureType.BTALLTYPE, new BleDevice("BeneCheck", "00:00:00:00:00:0F",
                "00002a18-0000-1000-8000-00805f9b34fb"), 14000).send(FramesBeneCheck.cholesterol(5.18));
        idle(0);

        assertEquals(asList("found BeneCheck", "connected", "BTCHOLTYPE NOMAL"), heard);
        assertEquals(5.18f, ((BTCholData) last).getCholResult(), 0.01f);
    }

    @Test
    public void cholesterolMeterPrintoutIsReportedOnceComplete() {
        ble(HealthMeasureType.BTCHOLTYPE, new BleDevice("CardioChek Meter", "00:00:00:00:00:0A", FFF4), 1000)
                .send(FramesCardioChek.printout("mg/dL", "200", "50", "150", "120", "4.0"));
        idle(0);

        // The reading is reported once, only after the whole printout has arrived.
        assertEquals(asList("found CardioChek Meter", "connected", "BTCHOLTYPE NOMAL"), heard);
        BTCholData chol = (BTCholData) last;
        // 200 mg/dL comes back as 5.18 within 0.01, which shows the value is converted to mmol/L.
        assertEquals(5.18f, chol.getCholResult(), 0.01f);
        // The 4.0 field is kept as it was printed.
        assertEquals(4.0f, chol.getTcHdlResult(), 0.01f);
    }
}
