/*
 * Sets up customer service for the webus tests: it registers the game with ServiceRoutes as open
 * or closed, builds an activity with phone-state and storage permissions, inits QdSdkManager, and
 * then inits QDWebusSdk. Two counters record calls to the switch and message listeners. The
 * constructor blocks until the switch listener has fired once, so each test starts once init has
 * reported back. setRole passes a role in server 3, and await idles the main looper until a
 * condition holds.
 */
package com.webus.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import cn.obvifen.sdk.QdSdkManager;

import com.webus.sdk.utils.USListener;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ServiceRoutes;
import stubserver.StubServer;

/** Starts customer service the way PlatformSdk does, against the stand-in server. */
final class WebusTestSupport {

    /**
     * These values are also checked by the tests, in page URLs, the chat sign and upload records.
     */
    static final String GAME_ID = "7001";
    static final String DITCH_ID = "30";
    static final String APP_KEY = "svc-key-7001";

    final Activity activity;
    final QDWebusSdk webus = new QDWebusSdk();
    /**
     * Counts switch-listener calls; the constructor waits for the first one.
     */
    final AtomicInteger ready = new AtomicInteger();
    /**
     * Counts message-listener calls; MessageCountTest expects one per new message.
     */
    final AtomicInteger messages = new AtomicInteger();

    /** The game's activity after the Qd SDK's init (which keeps its login key), with QDWebusSdk initialised. */
    WebusTestSupport(boolean serviceOpen) {
        StubServer.start();
        ServiceRoutes.addGame(GAME_ID, APP_KEY, serviceOpen);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QdSdkManager.getInstance().init(activity, GAME_ID, DITCH_ID, APP_KEY, GAME_ID, "云风", "", true);
        // Both listeners are set before webus.init, so a callback fired by init itself is not
        // missed.
        webus.setSwitchListener(new USListener() {
            @Override
            public void qdServiceCallFunc() {
                ready.incrementAndGet();
            }
        });
        webus.setMessageListener(new USListener() {
            @Override
            public void qdServiceCallFunc() {
                messages.incrementAndGet();
            }
        });
        webus.init(activity, GAME_ID, DITCH_ID);
        // Blocks for up to 10 s, through await, until the switch listener has fired.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ready.get() > 0;
            }
        });
    }

    /** The role the game passes on after entering server 3. */
    void setRole(String uid, String username, String roleId, String level) {
        Map<String, String> role = new HashMap<String, String>();
        // The server id is fixed at "3" for every role.
        role.put("serverid", "3");
        role.put("uid", uid);
        role.put("username", username);
        role.put("roleid", roleId);
        role.put("level", level);
        webus.setParams(role);
    }

    /** Idles the main looper until the condition holds (network answers arrive there). */
    static void await(Callable<Boolean> condition) {
        // Checks after each idle, with 20 ms sleeps in between, until a 10000 ms deadline. An
        // exception from the condition is rethrown as an AssertionError, and a timeout ends in
        // fail("timed out").
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
