/*
 * Checks the splash's timing: right after setup it has started nothing and isn't finishing. After
 * three seconds of main-looper time it has started UnityPlayerActivity and is finishing itself.
 */
package com.obvifen.platinfo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obvifen.x3dgame.lib.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MySplashActivityTest {

    @Test
    public void splashPlaysThenStartsTheGameActivity() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // The shadow records each started intent; null here means the delayed start hasn't run
        // yet.
        assertNull("the splash is still showing", shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
