package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the DCloud host's script bridge: a callback becomes one script line handed to the page's
 * evalJS, naming the callback id, the status, the message (as JSON) and whether the callback stays.
 */
public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    public static void execCallback(IWebview webview, String callbackId, JSONArray message, int status, boolean keepCallback) {
        callback(webview, callbackId, String.valueOf(message), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        callback(webview, callbackId, String.valueOf(message), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        callback(webview, callbackId, message == null ? "null" : JSONObject.quote(message), status, keepCallback);
    }

    /**
     * A value the page evaluates: the text quoted as a string literal, or as it is (JSON) when not escaped.
     */
    public static String wrapJsVar(String value, boolean escape) {
        return escape ? JSONObject.quote(value) : value;
    }

    private static void callback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        webview.evalJS("plusCallback(" + JSONObject.quote(callbackId) + "," + status + "," + message + "," + keepCallback + ");");
    }
}
