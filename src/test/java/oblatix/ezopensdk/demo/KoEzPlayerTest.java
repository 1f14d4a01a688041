package oblatix.ezopensdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.realplay.EZRealPlayActivity;

import oblatix.ezopensdk.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import Plugin.KoPluginImpl;
import Plugin.KoPluginImplTest.Page;

@RunWith(RobolectricTestRunner.class)
public class KoEzPlayerTest {

    private final KoPluginImpl plugin = new KoPluginImpl();
    private final Page page = new Page("file:///www/index.html");

    @Before
    public void start() {
        plugin.onStart(Robolectric.buildActivity(Activity.class).setup().get(), null, null);
        // The device table is static, so D100 stays registered across tests; adding the same
        // serial again only replaces the entry.
        EZOpenSDK.addDevice("token1", new EZDeviceInfo("D100", Arrays.asList(
                new EZCameraInfo("D100", 1, "door"), new EZCameraInfo("D100", 2, "yard"))));
    }

    private void play(String serial, String cameraNo) throws Exception {
        // The token always matches the registered "token1", so only the serial decides whether the
        // look-up succeeds.
        String json = "{\"CameraID\":\"c\",\"DeviceID\":\"d\",\"DeviceSerial\":\"" + serial + "\",\"ChannelNo\":\"1\","
                + "\"CameraName\":\"n\",\"AppKey\":\"key\",\"AppSecret\":\"s\",\"accessToken\":\"token1\",\"CameraNo\":\"" + cameraNo + "\"}";
        plugin.PlayCameraPluginFunction(page, new JSONArray().put("cb1").put(json));
        // The device look-up runs on AsyncTask's background thread; its answer is posted to the main looper.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            // peek leaves the intent in the queue, so the test can still take it with
            // getNextStartedActivity.
            if (ShadowToast.getLatestToast() != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                return;
            }
        }
    }

    @Test
    public void playOpensLiveViewForCameraNoMinusOne() throws Exception {
        play("D100", "2");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EZRealPlayActivity.class.getName(), started.getComponent().getClassName());
        // CameraNo "2" opens the camera whose number is 2, the second entry in D100's list.
        assertEquals(2, ((EZCameraInfo) started.getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO")).getCameraNo());
    }

    @Test
    public void unknownSerialToastsCameraListFailure() throws Exception {
        play("NOPE", "1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An unknown serial makes getDeviceInfo throw ERROR_DEVICE_NOT_EXIST, and the toast shows
        // the message followed by that code in brackets.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.get_camera_list_fail) + " ("
                + EZOpenSDK.ERROR_DEVICE_NOT_EXIST + ")", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiSettingOpensScanScreen() {
        // Not awaited: the scan screen is started before the call returns.
        plugin.EzWifiSettingFunction(page, new JSONArray().put("cb1").put("{\"AppKey\":\"key\",\"accessToken\":\"token1\"}"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
    }
}
