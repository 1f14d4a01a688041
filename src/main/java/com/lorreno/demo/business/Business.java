/*
 * Fetches the channel list for the user's token from the open API and hands it to an Android
 * Handler. getInstance gives one shared client, and init and setToken store the values that later
 * calls read, so both must come before getChannelList. getChannelList runs request on a new
 * thread; request signs, posts and parses one JSON call, using md5 to make the signature. The
 * reply is then flattened into ChannelInfo objects inside a RetObject.
 */
package com.lorreno.demo.business;

import android.os.Handler;

import com.lorreno.demo.business.entity.ChannelInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Client of the LeCheng open API: signs each request with the app's id and secret and asks for the
 * device channel list of the user's token. The address is https://&lt;host given to init&gt;; the system
 * property lecheng.openapi.url (e.g. http://127.0.0.1:8080) points it elsewhere.
 */
public class Business {

    public static final String URL_PROPERTY = "lecheng.openapi.url";

    private static Business instance;

    private String mAppId;
    private String mAppSecret;
    private String mHost;
    private String mToken;

    /** The answer handed to the Handler: resp on success (msg.what 0), else the code and message. */
    public static class RetObject {
        /**
         * Stays 0 on success; every failure path sets -1, which getChannelList turns into message
         * what 1.
         */
        public int mErrorCode;
        public String mMsg;
        /**
         * Set only on success, and then holds a List of ChannelInfo with one entry per channel
         * across all devices.
         */
        public Object resp;
    }

    public static synchronized Business getInstance() {
        if (instance == null) {
            instance = new Business();
        }
        return instance;
    }

    public void init(String appId, String appSecret, String host) {
        mAppId = appId;
        mAppSecret = appSecret;
        mHost = host;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /** Fetches the channel list off the calling thread and sends the answer to handler. */
    public void getChannelList(final Handler handler) {
        // Read once here, so a setToken made while the request is running does not change it.
        final String token = mToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RetObject ret = new RetObject();
                try {
                    JSONObject params = new JSONObject().put("token", token).put("queryRange", "1-100");
                    JSONObject result = request("deviceList", params).getJSONObject("result");
                    ret.mMsg = result.optString("msg");
                    // Only code "0" counts as success; any other code leaves resp null and keeps
                    // the server's msg for the caller.
                    if ("0".equals(result.optString("code"))) {
                        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
                        JSONArray devices = result.getJSONObject("data").optJSONArray("devices");
                        // A device with two channels adds two entries with the same deviceId. A
                        // missing devices or channels array adds nothing, but a missing deviceId
                        // or channelId throws and fails the whole call.
                        for (int i = 0; devices != null && i < devices.length(); i++) {
                            JSONObject device = devices.getJSONObject(i);
                            JSONArray list = device.optJSONArray("channels");
                            for (int j = 0; list != null && j < list.length(); j++) {
                                JSONObject channel = list.getJSONObject(j);
                                channels.add(new ChannelInfo(device.getString("deviceId"),
                                        channel.getString("channelId"), channel.optString("channelName")));
                            }
                        }
                        ret.resp = channels;
                    } else {
                        ret.mErrorCode = -1;
                    }
                } catch (Exception e) {
                    ret.mErrorCode = -1;
                    // Network errors, non-success HTTP statuses thrown by getInputStream, and JSON
                    // errors all end here, with the exception's text as the message.
                    ret.mMsg = String.valueOf(e);
                }
                // sendToTarget delivers on the Handler's own thread, so callers handle the answer
                // there rather than on this worker.
                handler.obtainMessage(ret.mErrorCode == 0 ? 0 : 1, ret).sendToTarget();
            }
        }).start();
    }

    private JSONObject request(String method, JSONObject params) throws Exception {
        // Seconds since the epoch; the same time and nonce go both into the system block and into
        // the signed text.
        long time = System.currentTimeMillis() / 1000;
        String nonce = UUID.randomUUID().toString();
        // The sign is the MD5 hex of "time:<t>,nonce:<n>,appSecret:<secret>", so the body carries
        // the appId and sign but not the secret itself.
        JSONObject system = new JSONObject().put("ver", "1.0").put("appId", mAppId).put("time", time)
                .put("nonce", nonce).put("sign", md5("time:" + time + ",nonce:" + nonce + ",appSecret:" + mAppSecret));
        byte[] body = new JSONObject().put("system", system).put("params", params).put("id", nonce)
                .toString().getBytes("UTF-8");
        String base = System.getProperty(URL_PROPERTY, "https://" + mHost);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/openapi/" + method).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // Masking keeps each byte in 0..255 so it prints as exactly two digits, giving 32 hex
            // characters for the 16-byte digest.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
