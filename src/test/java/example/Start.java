package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ValvoTix.InternetUser.kingon0287.SDK_WebApp;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import Plugin.KoPluginImpl;
import stubs.server.CameraClouds;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, under Robolectric: starts the app as the launcher does, creates the feature, calls
 * onStart with the host activity, then calls the plug-in method named by -Dcall with the JSON array -Dargs
 * (callback id first), as the page's bridge would, and prints what the page receives.
 * mvn -q test -Dtest=Start -Dcall=PluginTestFunction -Dargs='["cb1","a","b","c","d"]'
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        String call = System.getProperty("call", "PluginTestFunction");
        String args = System.getProperty("args", "[\"cb1\",\"a\",\"b\",\"c\",\"d\"]");
        SDK_WebApp launcher = Robolectric.buildActivity(SDK_WebApp.class).setup().get();
        PandoraEntry host = Robolectric.buildActivity(PandoraEntry.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        IWebview page = new IWebview() {
            public String getOriginalUrl() {
                return "file:///www/index.html";
            }

            public void evalJS(String script) {
                System.out.println("page <- " + script);
            }
        };
        SDK.webviews.add(page);
        CameraClouds.startFromSettings();
        KoPluginImpl feature = new KoPluginImpl();
        feature.onStart(host, null, null);

        System.out.println("page -> " + call + args);
        Object returned = KoPluginImpl.class.getMethod(call, IWebview.class, JSONArray.class)
                .invoke(feature, page, new JSONArray(args));
        if (returned != null) System.out.println("returned " + returned);

        Application app = RuntimeEnvironment.getApplication();
        int toasts = 0;
        long end = System.currentTimeMillis() + Long.getLong("wait", 5000);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                System.out.println("screen opened: " + i);
            }
            Thread.sleep(50);
        }
    }
}
