/*
 * Walks through the app's start and prints what happens instead of asserting. It starts
 * StubServer, grants the permissions, builds the splash and lets three seconds of main-looper time
 * pass. It then builds whatever activity the splash started, from that intent. Last, it polls
 * until QdSdkManager.open_log is filled and prints the SDK's channel and app id, every request the
 * server logged and every message sent to UnityPlayer.
 */
package com.jaldano.yunfeng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.obvifen.sdk.QdSdkManager;

import com.obvifen.platinfo.api.MySplashActivity;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import java.time.Duration;

/**
 * The app's start, with Robolectric as the host and the stand-in game server running: the launcher's splash plays,
 * then the game's activity opens and initialises the platform SDK.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // the user allows the phone-state and storage permissions at the prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        System.out.println("splash: " + splash.getClass().getName() + " is showing");
        // The splash starts the next activity on a delayed post; idling the looper's clock three
        // seconds runs it (MySplashActivityTest checks the same timing).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", it started " + next.getComponent().getClassName());
        // Taking the class from the intent, and passing that intent in, builds exactly the
        // activity the splash chose, with its extras.
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("game activity: " + game.getClass().getName() + " resumed, its platform SDK: "
                + PlatformInterfaceManager.Instance().getSdk().getClass().getName());
        // At most 50 rounds of 100 ms, about five seconds. The server answers on other threads, so
        // each round sleeps and then runs what they posted to the main looper. If time runs out,
        // open_log prints empty.
        for (int i = 0; i < 50 && QdSdkManager.open_log.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Qd SDK initialised: channel " + PlatformInterfaceManager.Instance().getSdk()._QdgetChannelId()
                + ", app id " + PlatformInterfaceManager.Instance().getSdk()._QdgetPlatformAppId()
                + ", log switch from the server: " + QdSdkManager.open_log);
        // The server thread appends to requests, so the loop holds its lock while reading.
        synchronized (StubServer.requests) {
            for (StubServer.Request request : StubServer.requests) {
                System.out.println("stand-in server received: " + request.method + " " + request.host + request.path);
            }
        }
        for (String message : UnityPlayer.messages) {
            System.out.println("game scripts received: " + message);
        }
    }
}
