package com.jaldano.yunfeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obvifen.platinfo.api.MySplashActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import java.time.Duration;

/**
 * The app's start, with Robolectric as the host and the stand-in game server running: the launcher's splash plays, then the game's activity opens.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer.start();
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        System.out.println("splash: " + splash.getClass().getName() + " is showing");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", it started " + next.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("game activity: " + game.getClass().getName() + " resumed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (String message : UnityPlayer.messages) {
            System.out.println("game scripts received: " + message);
        }
    }
}
