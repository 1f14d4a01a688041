/*
 * Starts HTTP POST requests on new threads and brings their outcomes back through one shared
 * Handler, which calls the given callback. postRequest parses the reply into a ConnectResult for a
 * ResultCallback, while postStringRequest hands the cleaned text to a StringCallback. The helpers
 * below clean reply text and map hosts for the worker tasks.
 */
package com.ralvalix.jkezt.utils;

import android.os.Handler;

import com.ralvalix.jkezt.model.ConnectResult;
import com.ralvalix.jkezt.model.XmlParams;
import com.ralvalix.jkezt.nozzle.ResultCallback;
import com.ralvalix.jkezt.nozzle.StringCallback;
import com.ralvalix.jkezt.xml.XmlParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public final class ConnectUtils {
    static String TAG = "ConnectUtils";
    /**
     * Created when ConnectUtils is first loaded, so it is bound to that thread's Looper and every
     * callback runs there; loading the class first on a thread without a Looper fails.
     */
    static Handler handler = new ResultHandler();

    /** What a reply's code tells the listeners. */
    public enum CONNECTSTATE { CONNECT_200, CONNECT_201, CONNECT_600, CONNECT_601, CONNECT_602, CONNECT_ERROR }

    public static ConnectResult parseResponse(XmlParams params, String response) throws IOException,
            XmlPullParserException {
        ConnectResult result = new ConnectResult();
        // Items and extras are read only after parse has run.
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
        // Example: with regex \t, the input a, tab, b gives ab; an input with no match is returned
        // as the same object.
        if (Pattern.compile("(?i)" + regex).matcher(input).find()) {
            return input.replaceAll(regex, replacement);
        }
        return input;
    }

    public static void postRequest(String url, String params, XmlParams xmlParams, ResultCallback callback) {
        // One new thread per call, with no pool or limit, and the method returns at once.
        new Thread(new PostResultTask(callback, url, params, xmlParams)).start();
    }

    /**
     * The address with its host replaced as the system property "jkezt.hosts" maps it
     * ("host=otherhost:port,..."), so that a run can point a fixed address at this machine.
     */
    static URL mapHost(String address) throws MalformedURLException {
        URL url = new URL(address);
        // With the property unset, the list holds one empty entry that has no '=' and matches
        // nothing, so the address comes back unchanged. Example: the pair a=b:9 turns a URL with
        // host a into one with host and port b:9, and getFile keeps path and query. The first
        // matching pair wins.
        for (String pair : System.getProperty("jkezt.hosts", "").split(",")) {
            String[] hostAndTarget = pair.split("=");
            if (hostAndTarget.length == 2 && hostAndTarget[0].equalsIgnoreCase(url.getHost()))
                return new URL(url.getProtocol() + "://" + hostAndTarget[1] + url.getFile());
        }
        return url;
    }

    public static void postStringRequest(String url, String params, StringCallback callback) {
        new Thread(new PostStringTask(callback, url, params)).start();
    }
}
