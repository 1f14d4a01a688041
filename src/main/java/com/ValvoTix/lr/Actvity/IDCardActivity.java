/*
 * Lets the user pick a card image, posts it Base64-encoded as a form field to an OCR endpoint
 * chosen by distinguishID, flattens the reply and passes it to KoPluginImplNew.getIDCardInfo
 * before closing. onCreate starts the picker. onActivityResult runs recognize on a worker thread
 * because it does network I/O, then switches back to the UI thread for the hand-off. recognize
 * uses post for the HTTP exchange and turns any exception into an object holding only error_msg,
 * so once an image is picked the plugin receives a non-null JSONObject.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.ValvoTix.lr.Plugin.KoPluginImplNew;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Reads a card with the OCR service: picks the card image, sends it to the service
 * (distinguishID "1" = ID card, "2" = household register), hands the fields it read to
 * KoPluginImplNew.getIDCardInfo and closes. The service's address is its default below; the system
 * property ocr.service.url points it elsewhere.
 */
public class IDCardActivity extends Activity {

    /**
     * Read on each recognize call, so setting the property takes effect for the next image.
     */
    public static final String URL_PROPERTY = "ocr.service.url";
    static final int REQUEST_IMAGE = 1;

    private String distinguishID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or any value other than "1" selects the household register endpoint.
        distinguishID = getIntent().getStringExtra("distinguishID");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result closes the screen without calling the plugin.
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        final Uri image = data.getData();
        // Network access on the main thread throws NetworkOnMainThreadException, so the request
        // runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = recognize(image);
                // The plugin call and finish run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KoPluginImplNew.getIDCardInfo(result);
                        finish();
                    }
                });
            }
        }).start();
    }

    /** The fields the service read (name -> text), or its error_code/error_msg. */
    private JSONObject recognize(Uri image) {
        try {
            InputStream in = getContentResolver().openInputStream(image);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole image is held in memory before encoding.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // NO_WRAP keeps the Base64 text free of line breaks. URL-encoding then protects its
            // '+', '/' and '=' characters, which form decoding would otherwise alter.
            String body = "image=" + URLEncoder.encode(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), "UTF-8");
            String path = "/household_register";
            // Example: with "1", the request goes to the base address + "/idcard" with
            // id_card_side=front appended; otherwise it goes to base + "/household_register" with
            // the image only.
            if ("1".equals(distinguishID)) {
                path = "/idcard";
                body += "&id_card_side=front";
            }
            String base = System.getProperty(URL_PROPERTY, "https://aip.baidubce.com/rest/2.0/ocr/v1");
            JSONObject answer = new JSONObject(post(base + path, body));
            // A reply without words_result is returned unchanged. Otherwise {"k":{"words":"v"}} is
            // flattened to {"k":"v"} for each field.
            JSONObject words = answer.optJSONObject("words_result");
            if (words == null) {
                return answer;
            }
            JSONObject result = new JSONObject();
            for (Iterator<String> keys = words.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, words.getJSONObject(key).optString("words"));
            }
            return result;
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            try {
                // String.valueOf(e) gives the exception class name followed by its message.
                error.put("error_msg", String.valueOf(e));
            } catch (Exception ignored) {
            }
            return error;
        }
    }

    /**
     * Connect timeout is 10 s and read timeout 20 s. An HTTP error status makes getInputStream
     * throw, and recognize turns that into error_msg.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            // Runs even when writing or reading fails, releasing the connection.
            connection.disconnect();
        }
    }
}
