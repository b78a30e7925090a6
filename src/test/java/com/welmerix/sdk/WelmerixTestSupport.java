package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.evrelio.android.sdk.EvrelioTestSupport;
import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioRegisterAccount;
import com.evrelio.android.sdk.floatmenu.FloatMenuManager;
import com.evrelio.android.sdk.utils.ResUtils;
import com.renrelix.android.fw2.utils.encrypt.MD5;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXLoginListener;
import com.welmerix.sdk.model.TSUserInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.WelmerixRoutes;

/** Base of the WELMERIX tests, with their steps: the stand-in server, a game activity, the SDK's login screen. */
public abstract class WelmerixTestSupport {

    static final String PRODUCT_KEY = "yf7c2a9e4b1d";
    static final String PASSWORD = "pass1234";

    /** The game's activity, new for each test. */
    Activity game;

    /** What a login or init listener heard. */
    static final class Heard implements WELMERIXInitListener, WELMERIXLoginListener {
        boolean success;
        TSUserInfo user;
        String failure;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onSuccess(TSUserInfo userInfo) {
            success = true;
            user = userInfo;
        }

        @Override
        public void onFailed(String message) {
            // A null message becomes "", so a non-null failure always marks a failure and done()
            // still ends.
            failure = message == null ? "" : message;
        }

        /**
         * True once either success or failure was heard, so await does not hang on a failed call.
         */
        boolean done() {
            return success || failure != null;
        }
    }

    @Before
    public void setUpGame() {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric denies permissions unless granted, so they are granted before the game
        // activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownGame() {
        WELMERIX.exit();
        // FloatMenuManager is a singleton, so it is destroyed after exit and its window does not
        // carry into the next test.
        FloatMenuManager.getInstance().destroy();
    }

    /** The game's init, with the stand-in server's game key unless told another. */
    static void init(Activity game, String gameKey) throws Exception {
        final Heard heard = new Heard();
        WELMERIX.init(game, WelmerixRoutes.GAME_PRODUCT_CODE, PRODUCT_KEY, gameKey, heard);
        await(heard::done);
        assertEquals("init: " + heard.failure, true, heard.success);
    }

    /** Runs the main looper until the condition holds (network answers come from volley's threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        EvrelioTestSupport.await(condition);
    }

    /** The last call to host + path among the calls after the first {@code since}, or null. */
    static StubServer.Request lastCall(int since, String host, String path) {
        // Scanned under the list's lock, so calls added from other threads can't change it
        // mid-scan.
        synchronized (StubServer.requests) {
            // Walks from the newest call down to index since, e.g. since 3 and size 5 checks 4
            // then 3. If since equals the size, nothing is checked and null is returned.
            for (int i = StubServer.requests.size() - 1; i >= since; i--) {
                StubServer.Request call = StubServer.requests.get(i);
                if (call.host.equals(host) && call.path.equals(path)) {
                    return call;
                }
            }
        }
        return null;
    }

    /** A new Evrelio player, registered as the quick registration page registers one. */
    static String newPlayer(String prefix) throws Exception {
        // The number is not zero-padded, e.g. "wl" with a remainder of 4567 gives "wl4567".
        final String account = prefix + System.nanoTime() % 100000000;
        final EvrelioTestSupport.Answer answer = new EvrelioTestSupport.Answer();
        // Registers through the Evrelio data layer directly, with the MD5 of PASSWORD that the
        // login screen later matches.
        new DataRequestCreator()
                .setRequestQT(new EvrelioRegisterAccount(account, MD5.md5(PASSWORD)))
                .setResponseListener(answer)
                .commit();
        // Waits until the registration has been answered before the account is used.
        await(() -> answer.gact != null);
        return account;
    }

    /** The SDK screen just opened (intent checked for its frame type). */
    static Intent openedScreen(int frameType) {
        // The intent is consumed, so each opened screen can be taken once and the next call gets
        // the next screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was opened", started);
        assertEquals(EvrelioFrameActivity.class.getName(), started.getComponent().getClassName());
        // A missing extra reads as 0, so it fails the check unless frameType is 0.
        assertEquals(frameType, started.getIntExtra("KEY_FRAME_TYPE", 0));
        return started;
    }

    /** The player types his account and password into the login screen and taps 登录. */
    static void logInOnScreen(Intent loginScreen, String account) throws Exception {
        // Robolectric does not start activities from intents, so the screen is built from the
        // intent here.
        EvrelioFrameActivity screen = Robolectric.buildActivity(EvrelioFrameActivity.class, loginScreen).setup().get();
        // Runs the work the screen posted during setup before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(ResUtils.getIdentifier("evrelio_edt_user"))).setText(account);
        ((EditText) screen.findViewById(ResUtils.getIdentifier("evrelio_edt_passwd"))).setText(PASSWORD);
        // The login request is only sent here. Its answer comes later, so callers must await it.
        screen.findViewById(ResUtils.getIdentifier("evrelio_txv_go_login")).performClick();
    }

    /** WELMERIX.login, then the player logs in as account on the login screen; returns what the listener heard. */
    static Heard logIn(Activity game, String account) throws Exception {
        Heard login = new Heard();
        WELMERIX.login(game, login);
        // Must come right after WELMERIX.login, since openedScreen takes the next started screen.
        logInOnScreen(openedScreen(com.evrelio.android.sdk.helper.SwitchHelper.FRAME_TYPE_LOGIN), account);
        await(login::done);
        return login;
    }

    /** A new player, logged in through WELMERIX.login and the login screen after init. */
    static TSUserInfo loggedIn(Activity game) throws Exception {
        // The account is registered before init, and init is asserted to succeed before the login
        // starts.
        String account = newPlayer("wp");
        init(game, WelmerixRoutes.GAME_KEY);
        Heard login = logIn(game, account);
        assertEquals("login: " + login.failure, true, login.success);
        return login.user;
    }
}
