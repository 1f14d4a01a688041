/*
 * Runs the ECG screen TCL_JKGL_XDActivity from the plugin call BLT_XindianCeliang to a saved
 * answer, with an EcgDevice on the Bluetooth side. openScreenFromPage goes through SDK_WebApp to
 * PandoraEntry as host, opens the screen, and creates, without starting, the ReceiveService it
 * asked for. pickDevice later starts that service with the intent sent when a device is tapped.
 * Readings collect in the static StaticReceive.data_int and the link state in
 * MyBluetoooth.isConnected, so tests read them only after waitFor has let the main looper and the
 * reading thread catch up.
 */
package com.ValvoTix.lr.Actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ValvoTix.InternetUser.kingon0287.SDK_WebApp;
import com.ValvoTix.lr.Ecg.MyBluetoooth;
import com.ValvoTix.lr.Ecg.Service.ReceiveService;
import com.ValvoTix.lr.Ecg.Service.StaticReceive;
import com.ValvoTix.lr.R;

import io.dcloud.PandoraEntry;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import Plugin.KoPluginImpl;
import Plugin.KoPluginImplTest.Page;
import stubs.devices.EcgDevice;

@RunWith(RobolectricTestRunner.class)
public class TCL_JKGL_XDActivityTest {
    private final Page page = new Page("file:///www/index.html");
    private final List<String> scripts = page.scripts;
    private Application app;
    private ActivityController<TCL_JKGL_XDActivity> screenController;
    private TCL_JKGL_XDActivity screen;
    private ServiceController<ReceiveService> service;
    private EcgDevice device;

    @Before
    public void openScreenFromPage() throws Exception {
        SDK_WebApp launcher = Robolectric.buildActivity(SDK_WebApp.class).setup().get();
        // The launcher's first started activity is PandoraEntry, which serves as the plugin's
        // host.
        Activity host = Robolectric.buildActivity(PandoraEntry.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        app = host.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        KoPluginImpl plugin = new KoPluginImpl();
        plugin.onStart(host, null, null);
        // Callback id cb6 with DType 8 and CType 2; the saved answer carries these back.
        plugin.BLT_XindianCeliang(page, new JSONArray("[\"cb6\",{\"DType\":\"8\",\"CType\":\"2\"}]"));

        screenController = Robolectric.buildActivity(TCL_JKGL_XDActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        screen = screenController.get();
        // the system starts the service the screen asked for
        service = Robolectric.buildService(ReceiveService.class, shadowOf(app).getNextStartedService()).create();
        // The device at this address is the one the tests expect to be listed and linked.
        device = new EcgDevice(app, "00:11:22:33:44:55");
    }

    @After
    public void closeScreen() {
        screenController.pause().stop().destroy();
        // The service was built apart from the screen, so it is destroyed separately.
        service.destroy();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s; a last idle runs before the
        // check so work posted at the end is seen.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private String state() {
        return ((TextView) screen.findViewById(R.id.textView_State)).getText().toString();
    }

    /** Start measuring with Bluetooth on: the device list opens, finds the ECG device, and it is tapped. */
    private ConnectActivity pickDevice() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        screen.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult list = shadowOf(screen).getNextStartedActivityForResult();
        // The device list is started for result; the test checks request code 0x100 and a device
        // extra of 3 exactly as sent.
        assertEquals(0x100, list.requestCode);
        assertEquals(3, list.intent.getIntExtra("device", 0));
        ActivityController<ConnectActivity> connect = Robolectric.buildActivity(ConnectActivity.class, list.intent).setup();

        // A second discovered device named Phone must be left out: the list ends with exactly one
        // entry, the ECG device.
        EcgDevice phone = new EcgDevice(app, "66:77:88:99:AA:BB");
        shadowOf(phone.device).setName("Phone");
        phone.answerDiscovery();
        device.answerDiscovery();
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = (ListView) ((ViewGroup) connect.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, devices.getAdapter().getCount());
        // Tapping entry 0 starts the ReceiveService; that intent is handed to the already created
        // service with start id 2.
        devices.performItemClick(null, 0, 0);

        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        return connect.get();
    }

    /** The tapped device is linked and the list returns to the screen. */
    private void link() throws Exception {
        ConnectActivity connect = pickDevice();
        // The device side must report the link before the list is expected to finish with
        // RESULT_OK.
        assertTrue(device.awaitLink());
        waitFor(connect::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        // Pausing and resuming gives the screen an onPause and onResume after the list returns,
        // before its status is read.
        screenController.pause().resume();
    }

    @Test
    public void measuresWithDeviceAndSavesToPage() throws Exception {
        link();
        assertEquals("状态：设备已连接", state());

        // Four samples stream in, and data_int lists them joined by commas.
        device.stream(2048, 2100, 2400, 1900);
        waitFor(() -> StaticReceive.data_int.toString().equals("2048,2100,2400,1900"));
        screen.findViewById(R.id.btn_save).performClick();

        String script = scripts.get(scripts.size() - 1);
        assertTrue(script, script.startsWith("plusCallback(\"cb6\",1,"));
        // The array between the first [ and the last ] is parsed, and its first string holds the
        // answer JSON.
        JSONObject answer = new JSONObject(new JSONArray(script.substring(script.indexOf('['), script.lastIndexOf(']') + 1)).getString(0));
        assertEquals("1", answer.getString("MsgType"));
        assertEquals("8", answer.getString("DType"));
        assertEquals("2", answer.getString("CType"));
        // Data is 0 while the samples travel in Data2.
        assertEquals(0, answer.getInt("Data"));
        assertEquals("2048,2100,2400,1900", answer.getString("Data2"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void frameWithWrongSumIsDroppedAndReadingGoesOn() throws Exception {
        link();
        byte[] bad = EcgDevice.frame(new int[]{3000, 3001}, 0, 2);
        // The last byte is changed so the frame's sum no longer matches.
        bad[bad.length - 1]++;
        device.stream(2000);
        device.send(bad);
        device.send(new byte[]{0x01, (byte) 0xAA});
        device.stream(2001, 2002);
        // Only 2000, 2001 and 2002 may arrive: the bad frame and the two-byte fragment add
        // nothing, and reading continues after them.
        waitFor(() -> StaticReceive.data_int.toString().equals("2000,2001,2002"));
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        screen.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        // With Bluetooth off, start asks with ACTION_REQUEST_DISCOVERABLE, whose result code is
        // the discoverable time in seconds when accepted or RESULT_CANCELED when refused.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.intent.getAction());
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("蓝牙被拒绝开启，无法测量", ShadowToast.getTextOfLatestToast());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        screen.findViewById(R.id.btn_start).performClick();
        ask = shadowOf(screen).getNextStartedActivityForResult();
        // 200 counts as acceptance, so Bluetooth is on and the device list opens next.
        shadowOf(screen).receiveResult(ask.intent, 200, null);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(ConnectActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void refusedLinkKeepsTheListOpen() throws Exception {
        device.refuseLink();
        ConnectActivity connect = pickDevice();
        // A refused link shows the retry toast, leaves the list open and keeps the flag false.
        waitFor(() -> "连接失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(connect.isFinishing());
        assertFalse(MyBluetoooth.isConnected);
    }

    @Test
    public void startWhileLinkedEndsTheLink() throws Exception {
        link();
        // Start while linked ends the link.
        screen.findViewById(R.id.btn_start).performClick();
        // The flag drops on the reading thread before its broadcast reaches the screen: wait for the screen.
        waitFor(() -> !MyBluetoooth.isConnected && "状态：设备未连接".equals(state()));
    }

    @Test
    public void droppedLinkShowsNotConnectedWithToast() throws Exception {
        link();
        device.dropLink();
        // The flag drops on the reading thread before its broadcast reaches the screen: wait for the screen.
        waitFor(() -> !MyBluetoooth.isConnected && "状态：设备未连接".equals(state()));
        // The dropped link also shows the connect_connect_off toast.
        assertEquals(screen.getString(R.string.connect_connect_off), ShadowToast.getTextOfLatestToast());
    }
}
