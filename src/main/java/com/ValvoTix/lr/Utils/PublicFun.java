package com.ValvoTix.lr.Utils;

import android.content.Context;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PublicFun {

    /**
     * 当前时间，如 2026-12-17 11:20
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Encodes the characters a URL may not hold as they are (Chinese file names, spaces), leaving the
     * scheme, host, separators and existing escapes alone, so the result still parses as a URL.
     */
    public static String urlencode(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > 0x7f || c == ' ') {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
