/*
 * Starts screens through KoPluginImpl the way the page does and checks what each one sends back as
 * plusCallback scripts. It covers the consultation countdown in ConversationActivity, the APK
 * download in ClineUpdateActivity, runtime permissions through PermissionsActivity, and a few
 * screens with no plugin call. Each test builds a fresh host activity, gives it to the plugin, and
 * builds the started screen from the intent recorded on the host's shadow. runUntil drives the
 * main looper with real sleeps between idles, so download threads and wall-clock timers can
 * progress.
 */
package com.ValvoTix.lr.Actvity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ValvoTix.lr.Actvity.ClineUpdate.ClineUpdateActivity;
import com.ValvoTix.lr.Actvity.ClineUpdate.Config;
import com.ValvoTix.lr.R;


import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import Plugin.KoPluginImpl;
import Plugin.KoPluginImplTest.Page;
import stubs.server.ApkFileServer;

/** Consultation countdown, self-update, runtime permissions and the plain screens, started as the page does. */
@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {
    private final KoPluginImpl plugin = new KoPluginImpl();
    private final Page page = new Page("file:///www/index.html");
    /**
     * The same list object the Page fills with each script the plugin runs; every assertion on
     * answers reads it.
     */
    private final List<String> scripts = page.scripts;
    private Activity host;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onStart(host, null, null);
    }

    /** Runs the main looper (timer ticks, download messages) until done, 10 s at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Real time passes between idles, so background threads and timers advance; after 10 s the
        // loop stops and the final assert fails.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ActivityController<ConversationActivity> openChat(String args) throws Exception {
        // args is ["cb", title] or ["cb", title, seconds]; the screen is built from the intent the
        // plugin started and is taken through setup.
        plugin.InviteChatsTime(page, new JSONArray(args));
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static String usedTime(int seconds) {
        // Expected answer: status 1 with the used seconds as a JSON string, e.g. usedTime(2) gives
        // plusCallback("cb",1,["{\"UsedTimeSec\":2}"],false);
        return "plusCallback(\"cb\",1,[\"{\\\"UsedTimeSec\\\":" + seconds + "}\"],false);";
    }

    @Test
    public void chatCountsDownAndClosesAtZeroWithTheUsedTime() throws Exception {
        ActivityController<ConversationActivity> chat = openChat("[\"cb\",\"张医生\",2]");
        assertEquals("张医生", ((TextView) chat.get().findViewById(R.id.title)).getText().toString());
        TextView left = chat.get().findViewById(R.id.textView_LeftTime);
        assertEquals(View.VISIBLE, left.getVisibility());
        // With a 2 s limit the screen finishes on its own at zero, and scripts is checked after
        // destroy.
        runUntil(chat.get()::isFinishing);
        assertEquals("剩余咨询时间：0秒", left.getText().toString());
        assertEquals("咨询时间已使用完！", ShadowToast.getTextOfLatestToast());
        chat.pause().stop().destroy();
        assertEquals(Arrays.asList(usedTime(2)), scripts);
    }

    @Test
    public void chatBackClosesEarlyWithTheTimeUsedSoFar() throws Exception {
        ActivityController<ConversationActivity> chat = openChat("[\"cb\",\"张医生\",60]");
        TextView left = chat.get().findViewById(R.id.textView_LeftTime);
        // Once 59 s are left, one second has gone, so the early close reports UsedTimeSec 1.
        runUntil(() -> left.getText().toString().contains("59"));
        chat.get().findViewById(R.id.iv_fanhui).performClick();
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        assertEquals(Arrays.asList(usedTime(1)), scripts);
    }

    @Test
    public void chatWithoutLimitAnswersMinusOne() throws Exception {
        // Without a limit the countdown view is hidden and the used time is reported as -1.
        ActivityController<ConversationActivity> chat = openChat("[\"cb\",\"张医生\"]");
        assertEquals(View.GONE, chat.get().findViewById(R.id.textView_LeftTime).getVisibility());
        chat.pause().stop().destroy();
        assertEquals(Arrays.asList(usedTime(-1)), scripts);
    }

    private ClineUpdateActivity update(String url) throws Exception {
        // Config.ApkFolder is fixed when the class loads: keep the FileProvider's external root on it
        ShadowEnvironment.setExternalStorageDirectory(new File(Config.dir_externalStorage).toPath());
        plugin.ApkUpdate(page, new JSONArray().put("cb").put(url));
        ClineUpdateActivity activity = Robolectric.buildActivity(ClineUpdateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The screen finishes itself whether the download succeeds or fails, so this returns in
        // both cases.
        runUntil(activity::isFinishing);
        return activity;
    }

    @Test
    public void updateDownloadsWithProgressAndHandsThePackageToTheInstaller() throws Exception {
        ApkFileServer server = new ApkFileServer();
        // 10000 bytes all of value 7, so the file contents and the progress can be compared
        // exactly.
        byte[] apk = new byte[10000];
        Arrays.fill(apk, (byte) 7);
        server.put("app-2.apk", apk);
        ClineUpdateActivity activity = update(server.url("app-2.apk"));
        server.stop();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("在线升级", shadowOf(dialog).getTitle());
        // Max and progress both equal the byte count, so the dialog reached full progress.
        assertEquals(apk.length, dialog.getMax());
        assertEquals(apk.length, dialog.getProgress());
        // The installer gets the package through the FileProvider's content URI, and the file at
        // ApkFolder/yl.apk must match the bytes served.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.ValvoTix.InternetUser.kingon0287.fileprovider/apk/yl.apk", install.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(Config.ApkFolder, "yl.apk").toPath()));
    }

    @Test
    public void updateFromABadAddressOrIntoAnUnwritableFileEndsInTheMessage() throws Exception {
        ApkFileServer server = new ApkFileServer();
        server.put("app-2.apk", new byte[100]);
        String failed = RuntimeEnvironment.getApplication().getString(R.string.update_failed);

        // A path the server does not hold ends with nothing installed and the update_failed toast.
        ClineUpdateActivity activity = update(server.url("missing.apk"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // reset clears the last toast so each case is judged by its own message.
        ShadowToast.reset();
        File blocker = new File(Config.ApkFolder, "yl.apk/x");
        assertTrue(blocker.mkdirs()); // a folder that can't be deleted where the package must be written
        activity = update(server.url("app-2.apk"));
        server.stop();
        // Removed again so later tests can write yl.apk.
        deleteTree(blocker.getParentFile());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        activity = update("http://127.0.0.1:99999/app-2.apk"); // a port out of range fails outside the I/O errors
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCutOffMidwayEndsInTheMessageAndLeavesNoPartialPackage() throws Exception {
        // A raw loopback socket with backlog 1, so the response can be cut off partway through the
        // body.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getInputStream().read(new byte[1024]);
                    // The chunked header declares a chunk of 0x2710 = 10000 bytes, but only 100
                    // bytes follow before the socket closes.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2710\r\n".getBytes());
                    client.getOutputStream().write(new byte[100]);
                } catch (IOException e) {
                }
            }).start();
            ClineUpdateActivity activity = update("http://127.0.0.1:" + server.getLocalPort() + "/app-2.apk");
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        // The partly written package must not remain.
        assertFalse(new File(Config.ApkFolder, "yl.apk").exists());
    }

    /**
     * Deletes depth-first; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }

    @Test
    public void grantedPermissionsAnswerThePageAtOnce() throws Exception {
        // Camera is already granted, so the plugin answers at once with status 1 and starts no
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        plugin.GetPermission(page, new JSONArray("[\"cb\",\"android.permission.CAMERA\"]"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(Arrays.asList("plusCallback(\"cb\",1,[\"{\\\"android.permission.CAMERA\\\":true}\"],false);"), scripts);
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerGoesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        // One granted and one missing permission; nothing is answered until the request completes.
        plugin.GetPermission(page, new JSONArray().put("cb").put(asked[0]).put(asked[1]));
        assertTrue(scripts.isEmpty());
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The request covers every permission passed in, including the camera, which is already
        // granted.
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // the user allows the camera and refuses the location
        activity.onRequestPermissionsResult(0, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        // Status 9 because one permission was refused, yet the map still lists each permission
        // with its own result.
        assertEquals(Arrays.asList("plusCallback(\"cb\",9,[\"{\\\"android.permission.CAMERA\\\":true,"
                + "\\\"android.permission.ACCESS_FINE_LOCATION\\\":false}\"],false);"), scripts);
    }

    @Test
    public void plainScreensOpenWithTheirLayoutsAndClose() {
        // Built without an intent, unlike the screens the plugin starts.
        JJXueYangActivity spo2 = Robolectric.buildActivity(JJXueYangActivity.class).setup().get();
        assertTrue(spo2.findViewById(R.id.xy_value) instanceof TextView);
        spo2.findViewById(R.id.top_left_img).performClick();
        assertTrue(spo2.isFinishing());
        // Both screens must finish on the platform back action.
        for (Class<? extends Activity> screen : Arrays.asList(test.class, RongyunActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
