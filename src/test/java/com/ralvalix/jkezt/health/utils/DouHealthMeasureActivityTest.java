/*
 * Tests DouHealthMeasureActivity, where the engine reports each device it finds and the screen
 * decides what to connect by calling startConnect. MeasureScreen subclasses the activity and logs
 * every listener callback in order. It connects only the first device reported, and each test
 * compares its log with the expected sequence. Device behaviour comes from the BleDevice and
 * ClassicDevice helpers and the Frames classes. Bluetooth setup, virtual looper time and waiting
 * come from HealthMeasureActivityTest. With BLE switched off, classicOnly has the engine run
 * classic discovery and connect on its own.
 */
package com.ralvalix.jkezt.health.utils;

import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.FFF1;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.FFF2;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.FFF4;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.await;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.bluetoothOn;
import static com.ralvalix.jkezt.health.utils.HealthMeasureActivityTest.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ralvalix.jkezt.bluetoothUtil.BluetoothClientService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.devices.BleDevice;
import stubs.devices.ClassicDevice;
import stubs.devices.FramesBeneCheck;
import stubs.devices.FramesMbb;
import stubs.devices.FramesPgBp;
import stubs.devices.FramesRde;
import stubs.devices.FramesThermo;

/** The second engine: the caller is told of each device found and connects it with startConnect. */
@RunWith(RobolectricTestRunner.class)
public class DouHealthMeasureActivityTest {

    /** The example: a screen that measures with DouHealthMeasureActivity and connects the first device found. */
    public static class MeasureScreen extends DouHealthMeasureActivity implements HealthMeasureListener {
        /**
         * Every callback appends one entry, so the list records both which events came and in what
         * order.
         */
        final List<String> heard = new ArrayList<String>();
        /**
         * Data of the latest reading, which each test casts to the data class of the kind it
         * measured.
         */
        Object reading;
        /**
         * Set once the first device is connected; a test sets it beforehand to stop the screen
         * from connecting anything itself.
         */
        boolean connecting;

        public void onHealthFindDevice(BluetoothDevice device, HealthMeasureType type) {
            heard.add("found " + device.getName() + " " + type);
            // Only the first device reported is connected; later finds are still logged.
            if (!connecting) {
                connecting = true;
                startConnect(device, type);
            }
        }

        public void onHealthConnected() {
            heard.add("connected");
        }

        public void onHealthDeviceReceiveData(HealthMeasureType type, HealthMeasureState state, Object data) {
            heard.add(type + " " + state);
            reading = data;
        }

        public void onHealthDeviceDisconnect() {
            heard.add("disconnected");
        }

        public void onHealthNotFindDevice() {
            heard.add("not found");
        }
    }

    MeasureScreen screen;

    @Before
    public void setUp() {
        bluetoothOn();
        // setup() takes the activity through its created, started and resumed states, so it is
        // ready for initBluetooth.
        screen = Robolectric.buildActivity(MeasureScreen.class).setup().get();
    }

    /** Measures over BLE: the scan reports the device, the screen connects it, the GATT link is set up. */
    BleDevice ble(HealthMeasureType type, BleDevice device) {
        // The screen is both the measuring activity and its own listener.
        screen.initBluetooth(type, screen);
        device.advertise();
        assertTrue(device.accept());
        // Running due looper tasks lets the GATT setup steps and the connected callback happen
        // before the device sends.
        idle(0);
        return device;
    }

    @Test
    public void bleBloodPressureMeterIsStartedWhenReadyAndReports() {
        // The meter announces that it is ready, and the engine answers that by writing the start
        // command. The meter replies to that command with a live frame and a result frame.
        ble(HealthMeasureType.BTBPTYPE, new BleDevice("Jkez Blood Pre", "00:00:00:00:01:01", FFF4, FFF1)
                .answer("FFFF020204", FramesPgBp.measuring(100), FramesPgBp.result(120, 80, 72)))
                .send(FramesPgBp.ready());
        idle(0);

        // The find is reported as BTBPBLETYPE although BTBPTYPE was asked for, while the readings
        // come back as BTBPTYPE.
        assertEquals(asList("found Jkez Blood Pre BTBPBLETYPE", "connected", "BTBPTYPE MEASURING", "BTBPTYPE NOMAL"),
                screen.heard);
        BTBpData bp = (BTBpData) screen.reading;
        assertEquals(asList(120, 80, 72), asList(bp.getHret(), bp.getLret(), bp.getHeart()));
    }

    @Test
    public void classicBloodPressureMeterIsConnectedOverRfcommAndReports() throws Exception {
        screen.initBluetooth(HealthMeasureType.BTBPTYPE, screen);
        // The SDK's client service is created after initBluetooth, and meter.accept links through
        // it.
        BluetoothClientService service = Robolectric.buildService(BluetoothClientService.class).create().get();
        ClassicDevice meter = new ClassicDevice("BT-BPM 7", "00:00:00:00:01:02")
                .answer("42543A31" /* BT:1 */, FramesRde.bpMeasuring(90), FramesRde.bpResult(120, 80, 72));
        // the meter also advertises over LE: the scan reports it, and startConnect takes RFCOMM for BTBPTYPE
        BleDevice.advertise(meter.device);
        // The RFCOMM link is set up on other threads, so the test waits for both the accept and
        // the connected callback before the meter serves.
        await(() -> meter.accept(service));
        await(() -> screen.heard.contains("connected"));
        assertTrue(meter.serve());
        idle(0);

        assertEquals(asList("found BT-BPM 7 BTBPTYPE", "connected", "BTBPTYPE MEASURING", "BTBPTYPE NOMAL"), screen.heard);
        BTBpData bp = (BTBpData) screen.reading;
        assertEquals(asList(120, 80, 72), asList(bp.getHret(), bp.getLret(), bp.getHeart()));
    }

    @Test
    public void uricAcidMeterReportsItsReading() {
        ble(HealthMeasureType.BTUATYPE, new BleDevice("BeneCheck", "00:00:00:00:01:03",
                "00002a18-0000-1000-8000-00805f9b34fb")).send(FramesBeneCheck.uricAcid(0.42));
        idle(0);

        assertEquals(asList("found BeneCheck BTUATYPE", "connected", "BTUATYPE NOMAL"), screen.heard);
        assertEquals(0.42f, ((BTUaData) screen.reading).getUaResult(), 0.001f);
    }

    @Test
    public void thermometerReportsTheBodyTemperature() {
        ble(HealthMeasureType.BTTEMPERATURETYPE, new BleDevice("IR Thermo", "00:00:00:00:01:04",
                "0000fec8-feba-f1f1-99c0-7e0ce07d0c03")).send(FramesThermo.body(36.5));
        idle(0);

        assertEquals(asList("found IR Thermo BTTEMPERATURETYPE", "connected", "BTTEMPERATURETYPE NOMAL"), screen.heard);
        assertEquals(36.5f, ((BTTptData) screen.reading).getBody_temperature(), 0.01f);
    }

    /** Measuring again in the same screen keeps to BLE: no classic discovery that ends in "not found". */
    @Test
    public void measuringAgainKeepsToBle() {
        screen.initBluetooth(HealthMeasureType.BTBPTYPE, screen);
        // initBluetooth runs twice here, once directly and once inside ble, as a second
        // measurement in the same screen.
        ble(HealthMeasureType.BTBPTYPE, new BleDevice("Jkez Blood Pre", "00:00:00:00:01:08", FFF4, FFF1));
        idle(10600); // past the classic search's 10 s timeout

        // Only the find and the connect appear; no "not found" arrives after the classic timeout.
        assertEquals(asList("found Jkez Blood Pre BTBPBLETYPE", "connected"), screen.heard);
    }

    /** fff2 is the write characteristic of several meters: each gets only its own start command. */
    @Test
    public void rbpMeterConnectedOverBleGetsOnlyItsOwnModeCommands() {
        screen.connecting = true; // the caller picks BLE for this meter
        screen.initBluetooth(HealthMeasureType.BTBPTYPE, screen);
        BleDevice meter = new BleDevice("RBP-1", "00:00:00:00:01:05", FFF1, FFF2).answer("5A010001", FramesMbb.ready())
                .answer("5A020002", FramesMbb.measuring(100), FramesMbb.result(130, 85, 66));
        meter.advertise();
        // The test connects the meter itself as BTBPBLETYPE, yet the find was reported as
        // BTBPTYPE.
        screen.startConnect(meter.device, HealthMeasureType.BTBPBLETYPE);
        assertTrue(meter.accept());
        idle(3100); // mode 1 goes 3 s after the services are seen

        // Three writes: mode 1, then mode 2 once ready arrives, then a third command after the
        // result. No start command of another fff2 meter is written.
        assertEquals(asList("5A010001", "5A020002", "5A040004"), meter.written);
        assertEquals(asList("found RBP-1 BTBPTYPE", "connected", "BTBPTYPE MEASURING", "BTBPTYPE NOMAL"), screen.heard);
    }

    /** Without BLE the engine runs classic discovery and connects the first matching device itself. */
    @Test
    public void withoutBleDiscoveryConnectsOnlyTheFirstMatchingDevice() throws Exception {
        // classicOnly switches BLE off and returns once discovery is running.
        BluetoothClientService service = classicOnly();
        ClassicDevice first = new ClassicDevice("RBP A", "00:00:00:00:01:06");
        first.advertise(screen);
        // A second matching device is discovered after the first; it never appears in the log
        // because only the first one is connected.
        new ClassicDevice("BT-BPM B", "00:00:00:00:01:07").advertise(screen);
        await(() -> first.accept(service));
        idle(0);

        assertEquals(asList("found RBP A BTBPTYPE", "connected"), screen.heard);
    }

    @Test
    public void withoutBleTheCallerIsToldWhenDiscoveryFindsNothing() {
        classicOnly();
        // Discovery was asked for at 0.5 s, so its 10 s timeout ends at 10.5 s. The clock stands
        // at 1.5 s from classicOnly plus 8.9 s, which is 10.4 s, just short of that.
        idle(8900); // the 10 s timeout runs from the discovery request
        assertEquals(asList(), screen.heard);
        idle(200);
        // Another 0.2 s brings the clock to 10.6 s, past the timeout, and a single "not found"
        // arrives.
        assertEquals(asList("not found"), screen.heard);
    }

    BluetoothClientService classicOnly() {
        // Without the LE feature there is no BLE scan, so the engine uses classic discovery.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // The screen must not connect here, because the engine is the one that connects what
        // discovery finds.
        screen.connecting = true; // the engine connects what discovery finds
        screen.initBluetooth(HealthMeasureType.BTBPTYPE, screen);
        BluetoothClientService service = Robolectric.buildService(BluetoothClientService.class).create().get();
        idle(1500); // discovery is asked for after 0.5 s and started 1 s later
        // A discovering adapter shows that the engine's delayed request took effect.
        assertTrue(BluetoothClientService.bluetoothAdapter.isDiscovering());
        return service;
    }
}
