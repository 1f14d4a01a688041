/*
 * Drives the camera plug-in against a local stub cloud server under Robolectric and checks which
 * screen it opens. Setup registers two channels under one token, points the business layer at the
 * stub through a system property, and starts the plug-in on a freshly built activity. Teardown
 * clears the property and stops the server. The play helper passes the page's JSON argument to the
 * plug-in, then runs the main looper until either an activity start or a toast shows up.
 */
package com.lorreno.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.mediaplay.MediaPlayActivity;


import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import Plugin.KoPluginImpl;
import Plugin.KoPluginImplTest.Page;
import stubs.server.LeChengCloudServer;

@RunWith(RobolectricTestRunner.class)
public class PlagLeChengVideoTest {

    /**
     * JUnit builds a new test instance for each method, so every test gets its own plug-in.
     */
    private final KoPluginImpl plugin = new KoPluginImpl();
    private LeChengCloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = new LeChengCloudServer();
        // Both channels use token1 and the same leading value "0", so the tests can tell them
        // apart only by serial.
        cloud.addChannel("token1", "LC1", "0", "hall");
        cloud.addChannel("token1", "LC2", "0", "gate");
        // Set before the plug-in starts, so the stub's address is already in place for any request
        // it makes.
        System.setProperty(Business.URL_PROPERTY, cloud.url());
        plugin.onStart(Robolectric.buildActivity(Activity.class).setup().get(), null, null);
    }

    @After
    public void stop() {
        // System properties are JVM-wide, so the property is cleared here to keep later tests from
        // reaching the stopped server.
        System.clearProperty(Business.URL_PROPERTY);
        cloud.stop();
    }

    /** Calls the plug-in as the page does and returns the screen it opened (null if none). */
    private Intent play(String serial, String token) throws Exception {
        String json = "{\"APPID\":\"a\",\"APPSecret\":\"s\",\"DeviceSerial\":\"" + serial
                + "\",\"AdminAccount\":\"13800000000\",\"LeChengAccessToken\":\"" + token + "\"}";
        // The first array element is the callback id and the second is the JSON string.
        plugin.PlayLeChengCameraPluginFunction(new Page("file:///www/index.html"), new JSONArray().put("cb1").put(json));
        // Polls for up to 5000 ms in 10 ms steps. Each pass runs the queued main-looper tasks
        // before it checks for a result.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A toast with no started activity returns null, which the error test relies on.
            // Running out of time also returns null.
            if (started != null || ShadowToast.getLatestToast() != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void playOpensChannelOfMatchingDevice() throws Exception {
        Intent started = play("LC2", "token1");
        assertEquals(MediaPlayActivity.class.getName(), started.getComponent().getClassName());
        // The expected UUID joins the channel's leading value and the serial with one backslash,
        // written as "0\\LC2" in Java source.
        assertEquals("0\\LC2", started.getStringExtra("UUID"));
    }

    @Test
    public void noMatchingDeviceOpensFirstChannel() throws Exception {
        // A serial that matches no channel falls back to the first channel added, LC1.
        assertEquals("0\\LC1", play("OTHER", "token1").getStringExtra("UUID"));
    }

    @Test
    public void cloudErrorToastsItsMessage() throws Exception {
        // With the bad token the stub answers with an error, so no screen opens and its message is
        // shown as a toast.
        assertNull(play("LC1", "bad"));
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast());
    }
}
