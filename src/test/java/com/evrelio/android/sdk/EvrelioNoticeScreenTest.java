/*
 * A published notice makes initEvrelio start the notice frame, and init reports no code while the
 * notice is open. Closing the notice through its fork view and destroying the activity lets init
 * end with code 2. tearDown withdraws the notice so later tests see none.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.ScreenSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.helper.SwitchHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.EvrelioRoutes;

/** Job: a new notice opens the notice page during init; closing it ends init with code 2. */
@RunWith(RobolectricTestRunner.class)
public class EvrelioNoticeScreenTest {

    @Before
    public void setUp() {
        EvrelioTestSupport.reset();
    }

    @After
    public void tearDown() {
        EvrelioTestSupport.tearDown();
        EvrelioRoutes.withdrawNotice();
    }

    @Test
    public void closingTheNoticeEndsInitWithCode2() throws Exception {
        EvrelioRoutes.publishNotice();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EvrelioTestSupport.Codes init = new EvrelioTestSupport.Codes();
        Evrelio.getInstance().initEvrelio(game, init);
        // Waits until init has started the notice screen's intent.
        EvrelioTestSupport.await(() -> org.robolectric.Shadows.shadowOf(game.getApplication()).peekNextStartedActivity() != null);

        ActivityController<EvrelioFrameActivity> notice = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_NOTICE);
        assertTrue("no code before the notice is closed", init.codes.isEmpty());
        click(notice.get(), "evrelio_imv_pager_fork");
        assertTrue(notice.get().isFinishing());
        // Robolectric does not move the activity through its lifecycle on its own after finish, so
        // the controller is paused, stopped and destroyed before the test waits for the code.
        notice.pause().stop().destroy();
        EvrelioTestSupport.await(() -> !init.codes.isEmpty());
        assertEquals(Integer.valueOf(2), init.codes.get(0));
    }
}
