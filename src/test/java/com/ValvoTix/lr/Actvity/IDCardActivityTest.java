/*
 * Robolectric tests of the card-reading path: a plug-in call starts IDCardActivity, which sends
 * the chosen image to a local OCR server and returns what that server read to the page. Before
 * each test the server is started with one registered card and its address goes into the system
 * property that IDCardActivity reads; the property is cleared and the server stopped afterwards.
 */
package com.ValvoTix.lr.Actvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Plugin.KoPluginImpl;
import Plugin.KoPluginImplTest.Page;
import stubs.server.OcrServer;

@RunWith(RobolectricTestRunner.class)
public class IDCardActivityTest {

    private final KoPluginImpl plugin = new KoPluginImpl();
    private final Page page = new Page("file:///www/index.html");
    private final List<String> scripts = page.scripts;
    private Activity host;
    private OcrServer ocr;
    /**
     * The same bytes are registered with the server and written as the picked image, so the upload
     * matches the registered card.
     */
    private final byte[] card = {1, 2, 3, 4};

    @Before
    public void start() throws Exception {
        ocr = new OcrServer();
        // Registered only for the "idcard" kind, so a request of any other kind gets the service's
        // error.
        ocr.addCard("idcard", card, Collections.singletonMap("姓名", "张三"));
        System.setProperty(IDCardActivity.URL_PROPERTY, ocr.url());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onStart(host, null, null);
    }

    @After
    public void stop() {
        // Cleared so later tests do not send requests to a server that has stopped.
        System.clearProperty(IDCardActivity.URL_PROPERTY);
        ocr.stop();
    }

    /** Opens the screen the plug-in started, picks the image and returns the answer the page got. */
    private JSONObject read(String distinguishID) throws Exception {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(IDCardActivity.class.getName(), started.getComponent().getClassName());
        // "1" for the ID card call and "2" for the seniors card call, as the two tests pass.
        assertEquals(distinguishID, started.getStringExtra("distinguishID"));
        IDCardActivity screen = Robolectric.buildActivity(IDCardActivity.class, started).setup().get();
        File image = File.createTempFile("card", ".jpg");
        Files.write(image.toPath(), card);
        // Answers the picker the screen opened with RESULT_OK and the file's URI, as a gallery
        // would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The reply arrives asynchronously, so the main looper is idled every 10 ms until a script
        // appears or 5000 ms pass; after a timeout, scripts.get(0) below fails the test.
        for (long end = System.currentTimeMillis() + 5000; scripts.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        String script = scripts.get(0);
        assertTrue(script, script.startsWith("plusCallback(\"cb1\",1,"));
        // Takes the JSON object from the first '{' to the last '}' of the plusCallback script.
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
    }

    @Test
    public void idCardAnswersFieldsTheServiceRead() throws Exception {
        plugin.BaiduOCR_IDCard(page, new JSONArray().put("cb1"));
        // The field the server was given for the card comes back unchanged.
        assertEquals("张三", read("1").getString("姓名"));
    }

    @Test
    public void householdRegisterUnknownToServiceAnswersItsError() throws Exception {
        plugin.BaiduOCR_SeniorsCard(page, new JSONArray().put("cb1"));
        // The service's error code is passed through to the page as the answer, under error_code.
        assertEquals(216633, read("2").getInt("error_code"));
    }
}
