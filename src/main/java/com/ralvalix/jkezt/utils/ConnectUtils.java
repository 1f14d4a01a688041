package com.ralvalix.jkezt.utils;

import android.os.Handler;

import com.ralvalix.jkezt.model.ConnectResult;
import com.ralvalix.jkezt.model.XmlParams;
import com.ralvalix.jkezt.nozzle.ResultCallback;
import com.ralvalix.jkezt.nozzle.StringCallback;
import com.ralvalix.jkezt.xml.XmlParser;

import java.io.IOException;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public final class ConnectUtils {
    static String TAG = "ConnectUtils";
    static Handler handler = new ResultHandler();

    public static ConnectResult parseResponse(XmlParams params, String response) throws IOException,
            XmlPullParserException {
        ConnectResult result = new ConnectResult();
        XmlParser parser = new XmlParser(params.getAttrNames());
        parser.setTagNames(params.getTagNames());
        parser.setRootTag(params.getRootTag());
        if (params.getKeyNames() != null)
            parser.setKeyNames(params.getKeyNames());
        String code = parser.parse(response);
        result.setCode(code);
        result.setItems(parser.getItems());
        result.setExtras(parser.getExtras());
        return result;
    }

    // Replaces all matches of the regex, but only when a case-insensitive search finds one
    static String replaceMatches(String regex, String replacement, String input) {
        if (Pattern.compile("(?i)" + regex).matcher(input).find()) {
            return input.replaceAll(regex, replacement);
        }
        return input;
    }

    public static void postRequest(String url, String params, XmlParams xmlParams, ResultCallback callback) {
        new Thread(new PostResultTask(callback, url, params, xmlParams)).start();
    }

    public static void postStringRequest(String url, String params, StringCallback callback) {
        new Thread(new PostStringTask(callback, url, params)).start();
    }
}
