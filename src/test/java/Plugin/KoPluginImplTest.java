/*
 * Robolectric tests of the KoPluginImpl plug-in and of the MyApplication bridge it installs.
 * Before each test, the launcher activity is started and the intent it fires opens the host
 * PandoraEntry; the plug-in's onStart then runs against that host. Calls from the page are
 * answered through the evalJS scripts Page collects, or by return value for the sync functions.
 * SDK.webviews is static and shared, so it is emptied after each test.
 */
package Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import com.ValvoTix.InternetUser.kingon0287.SDK_WebApp;
import com.ValvoTix.lr.MyApplication;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class KoPluginImplTest {

    /** The calling page: keeps the scripts the plug-in hands it. */
    public static class Page implements IWebview {
        /**
         * Returned by getOriginalUrl; the unread-count test relies on it to pick which pages get
         * the script.
         */
        final String url;
        /**
         * Public so other test classes can read the callback scripts the plug-in sent to this
         * page.
         */
        public final List<String> scripts = new ArrayList<String>();

        public Page(String url) {
            this.url = url;
        }

        @Override
        public String getOriginalUrl() {
            return url;
        }

        @Override
        public void evalJS(String script) {
            scripts.add(script);
        }
    }

    private final KoPluginImpl plugin = new KoPluginImpl();
    private final Page page = new Page("file:///www/index.html");
    private Activity host;

    @Before
    public void startHost() {
        // As the launcher does: SDK_WebApp starts the host's PandoraEntry, whose start calls the feature's onStart.
        SDK_WebApp launcher = Robolectric.buildActivity(SDK_WebApp.class).setup().get();
        // The intent the launcher fired during setup; starting PandoraEntry with it reproduces the
        // real launch path.
        Intent entry = shadowOf(launcher).getNextStartedActivity();
        host = Robolectric.buildActivity(PandoraEntry.class, entry).setup().get();
        // The last two arguments are passed as null, so the test only holds if onStart does not
        // need them.
        plugin.onStart(host, null, null);
    }

    @After
    public void closePages() {
        // The list is static, so pages added in one test would otherwise receive scripts in later
        // tests.
        SDK.webviews.clear();
    }

    @Test
    public void startRecordsHostAndInstallsBridge() {
        assertEquals(host, MyApplication.getSDK_WebApp());
        assertEquals(host.getApplication(), MyApplication.getDCloudApplication());
        assertTrue(MyApplication.getDCloudApplication() instanceof MyApplication);
    }

    /** Records what the app asks of WebView debugging. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because the shadowed method is static; it stays null until the app calls it.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void webContentsDebuggingOnlyInADebuggableBuild() {
        // Expects that starting the host, with the build not debuggable, already switched
        // debugging off.
        assertEquals(Boolean.FALSE, RecordingWebView.debugging);
        host.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Rerunning onCreate after setting FLAG_DEBUGGABLE shows that the flag alone turns
        // debugging on.
        MyApplication.onCreate(host.getApplication(), host);
        assertEquals(Boolean.TRUE, RecordingWebView.debugging);
    }

    @Test
    public void pluginTestFunctionAnswersArgumentsOneToFour() {
        plugin.PluginTestFunction(page, new JSONArray().put("cb1").put("a").put("b"));
        // The callback id comes first, then 1 for success; the two missing arguments are filled
        // with empty strings, making four items.
        assertEquals("plusCallback(\"cb1\",1,[\"a\",\"b\",\"\",\"\"],false);", page.scripts.get(0));
    }

    @Test
    public void arrayArguJoinsFourItemsElseAnswersTheError() {
        plugin.PluginTestFunctionArrayArgu(page, new JSONArray().put("cb2").put("[\"a\",\"b\",\"c\",\"d\"]"));
        plugin.PluginTestFunctionArrayArgu(page, new JSONArray().put("cb3").put("[\"a\",\"b\"]"));
        // Four items are joined with "-", giving "a-b-c-d".
        assertEquals("plusCallback(\"cb2\",1,\"a-b-c-d\",false);", page.scripts.get(0));
        // Only two items fail with a JSONException, and the error text is returned with status 9
        // instead of 1.
        assertTrue(page.scripts.get(1).startsWith("plusCallback(\"cb3\",9,\"org.json.JSONException"));
    }

    @Test
    public void syncFunctionsReturnWrappedValues() {
        // The same filling as the async call, but returned as a JSON string: "a", "b" and two
        // empties give "a-b--".
        assertEquals("\"a-b--\"", plugin.PluginTestFunctionSync(page, new JSONArray().put("a").put("b")));
        String json = plugin.PluginTestFunctionSyncArrayArgu(page, new JSONArray().put(new JSONArray().put("1").put("2").put("3").put("4")));
        assertEquals("{\"RetArgu1\":\"1\",\"RetArgu2\":\"2\",\"RetArgu3\":\"3\",\"RetArgu4\":\"4\"}", json);
        // An array of fewer than four items returns the JSON literal null instead of an object.
        assertEquals("null", plugin.PluginTestFunctionSyncArrayArgu(page, new JSONArray().put(new JSONArray().put("1"))));
    }

    @Test
    public void testShowsNativeToast() {
        plugin.Test(page, new JSONArray().put("cb4"));
        assertEquals("这是原生代码的消息！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goToWeChatAppHandsRequestToWeChatSdk() {
        // WeChat is not installed here: the SDK declines the request without failing the call.
        plugin.GoToWeChatApp(page, new JSONArray().put("cb5").put("{\"appPrimaryID\":\"gh_123456\"}"));
        // With no app to take the request, nothing is sent back to the page and the call does not
        // throw.
        assertTrue(page.scripts.isEmpty());
    }

    @Test
    public void openBrowserShowsChooserOrToast() {
        KoPluginImpl.openBrowser(host, "http://127.0.0.1/page");
        // With no activity able to view the address, nothing is started and a toast is shown
        // instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://127.0.0.1/page"));
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers one browser for the VIEW intent, so the second call can resolve it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(view, browser);
        KoPluginImpl.openBrowser(host, "http://127.0.0.1/page");
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // The address is not opened directly; a chooser wraps the VIEW intent, and that intent is
        // checked next.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://127.0.0.1/page", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void unreadCountReachesIndexPagesOnly() {
        Page other = new Page("file:///www/other.html");
        Page zqgy = new Page("file:///www/index_zqgy.html");
        SDK.webviews.add(page);
        SDK.webviews.add(other);
        SDK.webviews.add(zqgy);
        ((MyApplication) MyApplication.getDCloudApplication()).getTotalUnreadCount1("{\"n\":3}");
        // Index pages get the count as a SetPhoneCallTime call with the JSON passed through
        // unchanged.
        assertEquals("javascript:SetPhoneCallTime('{\"n\":3}')", page.scripts.get(0));
        assertEquals("javascript:SetPhoneCallTime('{\"n\":3}')", zqgy.scripts.get(0));
        // A page not matching the index pages gets nothing.
        assertTrue(other.scripts.isEmpty());
    }
}
