/*
 * Checks the floating view the SDK adds over the game. setUp resets the SDK, builds a plain game
 * activity and waits for initialisation to report. The one test walks the view from start through
 * hide, show and click to destroy. Windows are counted through Robolectric's window manager shadow
 * and compared with the count before the start, so windows already present don't matter.
 */
package com.evrelio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.helper.SwitchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Job: the float view starts over the game, shows and hides, and its click opens the main page. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    private Activity game;

    @Before
    public void setUp() throws Exception {
        EvrelioTestSupport.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        EvrelioTestSupport.Codes init = new EvrelioTestSupport.Codes();
        Evrelio.getInstance().initEvrelio(game, init);
        EvrelioTestSupport.await(() -> !init.codes.isEmpty());
    }

    @After
    public void tearDown() {
        EvrelioTestSupport.tearDown();
    }

    /**
     * Lists the views added to the window manager, read from its Robolectric shadow.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    @Test
    public void floatViewStartsShowsHidesAndOpensTheMainPage() {
        int before = windows().size();
        Evrelio.getInstance().startFloatView();
        assertEquals(before + 1, windows().size());
        // The newest window is taken as the float view, as it is the one startFloatView just
        // added.
        View floatView = windows().get(windows().size() - 1);
        assertEquals(View.VISIBLE, floatView.getVisibility());

        Evrelio.getInstance().hideFloatingView();
        assertEquals(View.GONE, floatView.getVisibility());
        Evrelio.getInstance().showFloatingView();
        assertEquals(View.VISIBLE, floatView.getVisibility());

        floatView.performClick();
        // The click only asks Android to start the main frame, so the recorded start intent is
        // read to check the frame type.
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(EvrelioFrameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SwitchHelper.FRAME_TYPE_MAIN, started.getIntExtra("KEY_FRAME_TYPE", 0));

        Evrelio.getInstance().destroyFloatingView();
        // Destroying the view removes its window and brings the count back to what it was before
        // the start.
        assertEquals(before, windows().size());
    }
}
