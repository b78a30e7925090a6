package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** Starts the Qd SDK as the game does (init, then login) against the stand-in server, and drives the screens. */
public abstract class QdLoginTestSupport {

    /**
     * The SDK's context; host() hands it to init unless a test class overrides host().
     */
    protected Application app;
    /** What the game's QdLoginCallback received: code, description, result. */
    protected final List<Object[]> results = new ArrayList<Object[]>();
    /**
     * Records every call, in order, in results. lastCode() and lastResult() read the newest entry.
     */
    protected final QdLoginCallback callback = new QdLoginCallback() {
        @Override
        public void callback(int resultCode, String resultDes, QdLoginResult loginResult) {
            results.add(new Object[] {resultCode, resultDes, loginResult});
        }
    };

    @Before
    public void startSdk() throws Exception {
        // The server keeps its rules in static maps. Clearing this game's entries keeps an earlier
        // test's rules from leaking into this one.
        StubServer.start();
        QdRoutes.needBind.remove(game());
        QdRoutes.realNameRule.remove(game());
        QdRoutes.changeTable.remove(game());
        QdRoutes.registerWay.remove(game());
        QdRoutes.openLog.remove(game());
        // This flag is not keyed by game, so it is reset for every test.
        QdRoutes.nextPhoneAnswerEmpty = false;
        app = RuntimeEnvironment.getApplication();
        // Granted before init, so init runs with both permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The login key is derived from the game id, e.g. "k-g4002".
        QdSdkManager.getInstance().init(host(), game(), "c1", "k-" + game(), "app", "云风", "t", true);
        // Returns once init's answer has set the log switch. With no openLog rule for this game,
        // the test expects "0".
        waitFor(() -> QdSdkManager.open_log.equals("0"));
    }

    /** Late answers to this test's requests reach this test's callback, not the next test's. */
    @After
    public void settle() throws Exception {
        // Gives answers still in flight time to be posted before the idle delivers them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The context the game initialises the SDK with. */
    protected Context host() {
        return app;
    }

    /** The game id of the test class (the server's per-game rules are keyed by it). */
    protected abstract String game();

    /**
     * Polls every 30 ms for up to 10 s and fails with "timed out". The main looper is idled before
     * each check, so work posted by background threads has run.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Builds the next activity the SDK started, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T nextActivity(Class<T> type) {
        // Consumes started intents, discarding those of other activities. If none matches, the
        // assertion fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("not started: " + type.getSimpleName(), intent);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the SDK to start the given activity, then builds it. */
    protected <T extends Activity> T waitForActivity(Class<T> type) throws Exception {
        // Drops intents of other activities at the head of the queue. It only peeks at the wanted
        // one, so nextActivity still finds it.
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(type.getName())) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return nextActivity(type);
    }

    protected LoginActivity login() {
        QdSdkManager.getInstance().login(app, callback);
        return nextActivity(LoginActivity.class);
    }

    /** Types the name and password into the login screen and submits them. */
    protected static void submit(Activity a, String name, String password) {
        type(a, "obvifen_login_username_et", name);
        type(a, "obvifen_login_password_et", password);
        click(a, "obvifen_login_submit_bt");
    }

    /** Logs in from QdSdkManager.login with the given account, which must succeed; its result is cleared. */
    protected void logIn(String name, String password) throws Exception {
        // The SDK answers through callback; the entry is cleared so later lastCode() calls see
        // only new calls.
        submit(login(), name, password);
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        results.clear();
    }

    protected static View find(Activity a, String id) {
        // Views are found by resource name. A missing view fails with that name as the message.
        View v = a.findViewById(ResUtil.getId(a, id));
        assertNotNull(id, v);
        return v;
    }

    protected static void type(Activity a, String id, String text) {
        ((EditText) find(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        find(a, id).performClick();
        // Runs what the click posted to the main thread before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player gives his name and ID card number on the real-name screen and confirms them. */
    public static void giveRealName(Activity real, String name, String idcard) {
        type(real, "obvifen_real_line", name);
        type(real, "obvifen_real_prople", idcard);
        click(real, "obvifen_real_confirm");
    }

    /** Clicks and waits until the given SMS code is sent, then gives it (as the phone would receive it). */
    protected static String clickForCode(Activity a, String id, String key) throws Exception {
        // Drops any older code, so the wait below sees only the code this click sends. Keys take
        // the form "route/phone", e.g. "bind_account/13800000057".
        QdRoutes.smsCodes.remove(key);
        click(a, id);
        waitFor(() -> QdRoutes.smsCodes.containsKey(key));
        // Lets the page handle the send answer before the code is typed.
        shadowOf(Looper.getMainLooper()).idle();
        return QdRoutes.smsCodes.get(key);
    }

    /** The page at url as the stand-in server answers it (a page the SDK opens). */
    protected static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes the whole stream a single token. An empty page makes
            // next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    protected void waitForResult() throws Exception {
        waitFor(() -> !results.isEmpty());
    }

    protected int lastCode() {
        // Reads the newest entry, so call it after waitForResult(). It throws if results is empty.
        return (Integer) results.get(results.size() - 1)[0];
    }

    protected QdLoginResult lastResult() {
        return (QdLoginResult) results.get(results.size() - 1)[2];
    }
}
