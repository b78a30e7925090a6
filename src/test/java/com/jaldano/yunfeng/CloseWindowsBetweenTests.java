package com.jaldano.yunfeng;

import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one main thread for all tests, and the screens' countdown timers go on posting to it after their
 * test. Before the next test is set up, this stops the windows the last test left open from being laid out again,
 * which would happen while the next test's application is not there yet.
 */
public class CloseWindowsBetweenTests implements TestEnvironmentLifecyclePlugin {

    /**
     * Static, so the next test's setup still sees the window manager of the test before it.
     */
    private static WindowManagerGlobal previous;

    @Override
    public void onSetupApplicationState() {
        // The first test has no earlier windows.
        if (previous != null) {
            try {
                // A private ViewRootImpl field; if it cannot be found or set, setup fails with
                // IllegalStateException rather than going on.
                Field scheduled = ViewRootImpl.class.getDeclaredField("mTraversalScheduled");
                scheduled.setAccessible(true);
                for (String name : previous.getViewRootNames()) {
                    View root = previous.getRootView(name);
                    // Roots that were removed or never attached are skipped.
                    if (root != null && root.getViewRootImpl() != null) {
                        // a root whose traversal counts as scheduled schedules none
                        scheduled.setBoolean(root.getViewRootImpl(), true);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Recorded after the loop, so the next setup handles this test's windows.
        previous = WindowManagerGlobal.getInstance();
    }
}
