package com.evrelio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioRegisterAccount;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.floatmenu.FloatMenuManager;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.listener.OnProcessListener;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.helper.ResponseListener;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Shared steps of the Evrelio tests: the stand-in server, waiting for answers, a player who has logged in. */
public final class EvrelioTestSupport {

    /**
     * Holds only static steps; never instantiated.
     */
    private EvrelioTestSupport() {
    }

    /** Records what an OnProcessListener receives. */
    static final class Codes implements OnProcessListener {
        /**
         * codes and bundles grow together, so index i of each belongs to the same call.
         */
        final List<Integer> codes = new ArrayList<>();
        final List<Bundle> bundles = new ArrayList<>();

        @Override
        public void finishProcess(int code, Bundle bundle) {
            codes.add(code);
            bundles.add(bundle);
        }
    }

    /** Records what a ResponseListener receives. */
    public static final class Answer implements ResponseListener {
        public Integer gact;
        public String response;
        public VolleyError error;

        @Override
        public boolean onResponseSuccess(int gact, String response, Object... extras) {
            this.gact = gact;
            this.response = response;
            return true;
        }

        @Override
        public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
            this.gact = gact;
            this.response = response;
            this.error = error;
            return true;
        }
    }

    /** The game's login listener: Evrelio keeps the first one given to login, so a test gives this one each time. */
    static Codes gameLogin;

    static void reset() {
        gameLogin = new Codes();
        StubServer.start();
        Evrelio.getInstance().setAppKey("");
        Evrelio.getInstance().setPID("");
    }

    static void tearDown() {
        // The order is finish, float menu, then the static icon flag; the flag would otherwise
        // carry over into the next test.
        Evrelio.getInstance().finish();
        FloatMenuManager.getInstance().destroy();
        EvrelioConstants.changeIcon = false;
    }

    /** Runs the main looper until the condition holds (network answers come from volley's threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The 15 seconds are wall time; fail throws, so the loop never runs past it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle() runs only what is already due and does not move the looper clock; delayed
            // posts wait for EvrelioPayScreens.awaitLater.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle lets whatever the answer posted finish before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A game activity initialises Evrelio as the game does; returns the codes once init has ended. */
    static Codes initFromGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Codes init = new Codes();
        Evrelio.getInstance().initEvrelio(game, init);
        await(() -> !init.codes.isEmpty());
        return init;
    }

    /** Waits for the server to receive a call, without running the main looper (its answer is not handled yet). */
    static StubServer.Request awaitCall(int since, String path) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        StubServer.Request call;
        // The main looper is not run here, so the answer stays queued and the test can look at the
        // request first.
        while ((call = lastCall(since, path)) == null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
        return call;
    }

    /** The last call to path among the calls after the first {@code since}, or null. */
    static StubServer.Request lastCall(int since, String path) {
        // The list is walked under its own lock, so size and get agree even while other threads
        // append to it under that lock.
        synchronized (StubServer.requests) {
            // Scans from the newest call down to index since. Passing the size taken before an
            // action limits the search to calls made after it. If since is at or past the size,
            // null comes back.
            for (int i = StubServer.requests.size() - 1; i >= since; i--) {
                if (StubServer.requests.get(i).path.equals(path)) {
                    return StubServer.requests.get(i);
                }
            }
        }
        return null;
    }

    /** A new player registers through the SDK's request, then logs in on the login screen Evrelio.login opens. */
    static UserRegisterEntity registerAndLogIn(String account) throws Exception {
        return registerAndLogIn(account, false, false);
    }

    /** As {@link #registerAndLogIn(String)}, the player ticking 记住密码 and 自动登录 as told (the screen saves both). */
    static UserRegisterEntity registerAndLogIn(String account, boolean rememberPasswd, boolean autoLogin)
            throws Exception {
        final Answer answer = new Answer();
        // Registration goes through the SDK's request directly, not through its screens.
        new DataRequestCreator()
                .setRequestQT(new EvrelioRegisterAccount(account, MD5.md5("pass1234")))
                .setResponseListener(answer)
                .commit();
        await(() -> answer.gact != null);
        BaseEntity<UserRegisterEntity> entity = JsonHelper.fromJson(answer.response,
                new TypeToken<BaseEntity<UserRegisterEntity>>() {
                }.getType());
        // The server's raw response is the failure message, so a refused registration shows its
        // body.
        assertEquals(answer.response, "0", entity.getResultCode());
        logInOnScreen(account, "pass1234", rememberPasswd, autoLogin);
        // The SDK's user id after login must match the id the registration returned.
        assertEquals(entity.getData().getUserID(), Evrelio.getInstance().getUserId());
        return entity.getData();
    }

    /** Evrelio.login opens the login screen; the player types account and password and taps 登录 (code 6). */
    static void logInOnScreen(String account, String passwd, boolean rememberPasswd, boolean autoLogin) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted up front so the login screen shows no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final Codes login = gameLogin;
        // Codes from an earlier login are cleared so they can't satisfy the wait below.
        login.codes.clear();
        Evrelio.getInstance().login(login);
        // Takes the very next start without filtering; the assertion below fails if another screen
        // started in between.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SwitchHelper.FRAME_TYPE_LOGIN, intent.getIntExtra("KEY_FRAME_TYPE", 0));
        Activity screen = Robolectric.buildActivity(EvrelioFrameActivity.class, intent).setup().get();
        // Lets the login page finish its first layout before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) screen.findViewById(ResUtils.getIdentifier("evrelio_edt_user"))).setText(account);
        ((TextView) screen.findViewById(ResUtils.getIdentifier("evrelio_edt_passwd"))).setText(passwd);
        ((CheckBox) screen.findViewById(ResUtils.getIdentifier("evrelio_cb_remenber_passwd"))).setChecked(rememberPasswd);
        ((CheckBox) screen.findViewById(ResUtils.getIdentifier("evrelio_cb_auto_login"))).setChecked(autoLogin);
        screen.findViewById(ResUtils.getIdentifier("evrelio_txv_go_login")).performClick();
        await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(6), login.codes.get(0));
    }
}
