/*
 * Runs initEvrelio from a bare Robolectric activity against the stub server and checks the code
 * each path ends with. A device start followed by a version check ends with 2. A forced update
 * ends with 4 and opens a download intent. Lost connectivity ends with 1 and the network-error
 * message, and a refused device start ends with 5 and the server's message. The published version
 * is withdrawn in both setUp and tearDown, so each test starts with no published version.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.EvrelioTestSupport.await;
import static com.evrelio.android.sdk.EvrelioTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.renrelix.android.fw2.utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.EvrelioRoutes;
import stubserver.StubServer;

/** Job: Evrelio.initEvrelio reports the device start, checks the version and ends with a code. */
@RunWith(RobolectricTestRunner.class)
public class EvrelioInitTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own empty
     * Codes.
     */
    private final EvrelioTestSupport.Codes init = new EvrelioTestSupport.Codes();
    private Activity game;

    @Before
    public void setUp() {
        EvrelioTestSupport.reset();
        EvrelioRoutes.withdrawVersion();
        // setup() takes the activity through create, start and resume, so it can stand in as the
        // game's activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EvrelioTestSupport.tearDown();
        EvrelioRoutes.withdrawVersion();
    }

    @Test
    public void initReportsDeviceStartAndVersionCheckThenCode2() throws Exception {
        int before = StubServer.requests.size();
        Evrelio.getInstance().initEvrelio(game, init);
        await(() -> !init.codes.isEmpty());

        assertEquals(Integer.valueOf(2), init.codes.get(0));
        StubServer.Request start = lastCall(before, "/Push/PushStartDevice");
        StubServer.Request update = lastCall(before, "/Version/Update");
        assertNotNull(start);
        // The version check must appear later than the device start in the recorded request list.
        assertTrue(StubServer.requests.indexOf(update) > StubServer.requests.indexOf(start));
        // the version check carries the app's config (META-INF/AppConfig) and the menus were stored
        assertTrue(update.headers.get("Deviceinfo").contains("AppVer=1"));
        assertTrue(PreferencesHelper.getInstance().getString("MAIN_MENU_INFO").contains("Message"));
        assertTrue(PreferencesHelper.getInstance().getLong("MEMU_UPDATE", 0) != 0);
    }

    @Test
    public void forcedUpdateEndsWithCode4AndOpensTheDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Publishes a version that the stub server offers as a forced update, with a title, a text
        // and a download link.
        EvrelioRoutes.publishVersion(2, true, "新版本", "请更新到最新版本", "https://api.sdkhost.example/app.apk");
        Evrelio.getInstance().initEvrelio(game, init);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, so only its positive button moves init on.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !init.codes.isEmpty());
        assertEquals(Integer.valueOf(4), init.codes.get(0));

        // The download activity may start after the code has been reported, so the test waits for
        // it before checking the ACTION_VIEW intent and its link.
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Intent download = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://api.sdkhost.example/app.apk", download.getDataString());
    }

    @Test
    public void networkLostBeforeTheVersionCheckEndsWithCode1AndItsMessage() throws Exception {
        int before = StubServer.requests.size();
        Evrelio.getInstance().initEvrelio(game, init);
        // the device start has reached the server; the network goes before its answer is handled
        EvrelioTestSupport.awaitCall(before, "/Push/PushStartDevice");
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        await(() -> !init.codes.isEmpty());
        assertEquals(Integer.valueOf(1), init.codes.get(0));
        assertNull("no version check was sent", lastCall(before, "/Version/Update"));
        assertNotNull(init.bundles.get(0));
        assertEquals(game.getString(R.string.evrelio_toast_network_cannot_connect),
                init.bundles.get(0).getString("KEY_ERROR_MESSAGE"));
    }

    @Test
    public void aRefusedDeviceStartOrNoNetworkEndsInitWithTheError() throws Exception {
        // a game given a product code the server doesn't know: the device start is refused
        int before = StubServer.requests.size();
        // An unknown product code makes the server refuse the device start. Init then ends with 5,
        // carrying the server's message, and no version check is sent.
        Evrelio.getInstance().setPID("20319");
        Evrelio.getInstance().initEvrelio(game, init);
        await(() -> !init.codes.isEmpty());
        assertEquals(Integer.valueOf(5), init.codes.get(0));
        assertTrue(init.bundles.get(0).getString("KEY_ERROR_MESSAGE").startsWith("签名错误"));
        assertNull("no version check was sent", lastCall(before, "/Version/Update"));

        // no network when the game starts
        Evrelio.getInstance().setPID("");
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // With null network info the shadow reports no network. A new Codes is used so that the
        // earlier 5 cannot satisfy the await, and init ends with 1 and the cannot-connect message.
        shadowOf(cm).setActiveNetworkInfo(null);
        EvrelioTestSupport.Codes offline = new EvrelioTestSupport.Codes();
        Evrelio.getInstance().initEvrelio(game, offline);
        await(() -> !offline.codes.isEmpty());
        assertEquals(Integer.valueOf(1), offline.codes.get(0));
        assertEquals(game.getString(R.string.evrelio_toast_network_cannot_connect),
                offline.bundles.get(0).getString("KEY_ERROR_MESSAGE"));
    }
}
