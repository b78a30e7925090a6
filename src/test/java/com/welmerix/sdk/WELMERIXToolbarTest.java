/*
 * These tests check that the toolbar is a single window view that showToolbar adds once and then
 * only toggles between shown and hidden, and that exit removes it. They also check that each
 * orientation code passed to WELMERIX.setScreenOrientation ends up in the Evrelio singleton as the
 * matching ActivityInfo constant.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.evrelio.android.sdk.Evrelio;
import com.welmerix.bridge.WELMERIXBridgeConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubserver.WelmerixRoutes;

/** Jobs: the toolbar (Evrelio's float menu) shows and hides, exit removes it; the orientation codes Evrelio gets. */
@RunWith(RobolectricTestRunner.class)
public class WELMERIXToolbarTest extends WelmerixTestSupport {

    /**
     * Robolectric's window manager shadow lists the views added through the game context's window
     * manager, which is where the toolbar is added.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void toolbarShowsHidesAndExitRemovesIt() throws Exception {
        WelmerixTestSupport.init(game, WelmerixRoutes.GAME_KEY);
        // A baseline count is taken because other windows may already be present.
        int before = windows().size();

        WELMERIX.showToolbar();
        assertEquals(before + 1, windows().size());
        // The view added last is taken to be the toolbar, and the later visibility checks use that
        // same instance.
        View toolbar = windows().get(windows().size() - 1);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        WELMERIX.hideToolbar();
        assertEquals(View.GONE, toolbar.getVisibility());
        WELMERIX.showToolbar();
        // A second show must reuse the existing view rather than add another window.
        assertEquals("shown again, not added twice", before + 1, windows().size());
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // exit removes the window, and tearDownGame calls exit again after the test.
        WELMERIX.exit();
        assertEquals(before, windows().size());
    }

    @Test
    public void orientationCodesBecomeTheActivityInfoValuesTheScreensRequest() {
        // This test runs without init; each call is read back straight from Evrelio.getInstance().
        WELMERIX.setScreenOrientation(WELMERIX.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Evrelio.getInstance().getScreenOrientation());
        WELMERIX.setScreenOrientation(WELMERIX.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Evrelio.getInstance().getScreenOrientation());
        // The sensor variants come from WELMERIXBridgeConstants rather than from WELMERIX.
        WELMERIX.setScreenOrientation(WELMERIXBridgeConstants.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, Evrelio.getInstance().getScreenOrientation());
        WELMERIX.setScreenOrientation(WELMERIXBridgeConstants.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, Evrelio.getInstance().getScreenOrientation());
    }
}
