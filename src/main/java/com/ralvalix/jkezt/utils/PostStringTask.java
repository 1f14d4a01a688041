/*
 * Runs one form-encoded POST on a worker thread and sends the reply text, with tabs and line
 * breaks removed, to ConnectUtils.handler. The host may be swapped through ConnectUtils.mapHost
 * before connecting. Message code 4 carries the text, and codes 5 and 6 carry an exception;
 * ResultHandler gives the StringCallback null for both.
 */
package com.ralvalix.jkezt.utils;

import android.os.Message;

import com.ralvalix.jkezt.nozzle.StringCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class PostStringTask implements Runnable {


    private final String url;
    private final String params;
    private final StringCallback callback;

    PostStringTask(StringCallback callback, String url, String params) {
        this.callback = callback;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // mapHost returns the address unchanged unless the jkezt.hosts property names its
            // host.
            URL url = ConnectUtils.mapHost(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.connect();

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so any text in params must already
            // be URL-encoded or plain ASCII.
            out.writeBytes(params);
            out.flush();
            out.close();

            InputStream in = connection.getInputStream();
            // The reply is decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();

            String str;
            while (true) {
                str = reader.readLine();
                if (str != null)
                    builder.append(str);
                else {
                    break;
                }
            }
            reader.close();
            // strip line breaks and tabs from the response
            String content = ConnectUtils.replaceMatches("(\r\n|\r|\n|\n\r|\t)", "", builder.toString());
            Logger.log(ConnectUtils.TAG, content);
            try {
                Message message = new Message();
                message.what = 4;
                message.obj = new MessagePayload(content, callback);
                ConnectUtils.handler.sendMessage(message);
            } catch (Exception e1) {
                Message message = new Message();
                message.what = 5;
                message.obj = new MessagePayload(e1, callback);
                ConnectUtils.handler.sendMessage(message);
            }
        } catch (Exception e2) {
            // Failures to connect, send or read end here as code 6, including a status of 400 or
            // above, which makes getInputStream throw.
            Message message = new Message();
            message.what = 6;
            message.obj = new MessagePayload(e2, callback);
            ConnectUtils.handler.sendMessage(message);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
