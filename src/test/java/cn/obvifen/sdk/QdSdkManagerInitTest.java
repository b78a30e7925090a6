/*
 * Robolectric tests that run init against StubServer and check what it leaves behind. They cover
 * the device sign saved in DBHelper, the open_log switch taken from QdRoutes, and the activation
 * request carrying the game and channel ids. They also cover the waiting dialog that
 * StartAnimating shows and StopAnimating closes. Some effects of init show up only later, so
 * waitFor polls each condition while draining the main looper, which lets posted callbacks run.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** QdSdkManager.init against the stand-in server, and its waiting dialog. */
@RunWith(RobolectricTestRunner.class)
public class QdSdkManagerInitTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before init runs, so any permission check it makes passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s. Each round sleeps 50 ms and then idles the main looper, so a
        // condition gets about 200 tries before the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initStoresDeviceSignActivatesAndTakesLogSwitch() throws Exception {
        QdRoutes.openLog.put("g3001", "1");
        QdSdkManager.getInstance().init(app, "g3001", "c7", "k-3001", "app3001", "云风", "t", true);

        DBHelper db = DBHelper.getInstance(app);
        // This is checked right after init returns, so the sign must already be stored rather than
        // left to a later callback.
        assertTrue(db.isvaildSing());
        assertEquals(ObvifenBaseInfo.getInstance().getMobileSign(), db.getMobileSign());

        waitFor(() -> "1".equals(QdSdkManager.open_log));
        waitFor(() -> {
            synchronized (StubServer.requests) {
                for (StubServer.Request r : StubServer.requests) {
                    // The list is walked under its own lock because the server may still be adding
                    // requests.
                    if (r.path.equals("/ads/activate.php") && r.param("game_id").equals("g3001")) {
                        // Only the first activation for g3001 is judged. A wrong channel returns
                        // false, and the wait then runs until it times out.
                        return r.param("channel_id").equals("c7");
                    }
                }
            }
            return false;
        });

        // a game whose switch is off leaves the log switch off
        QdSdkManager.getInstance().init(app, "g3002", "c7", "k-3002", "app3002", "云风", "t", true);
        waitFor(() -> "0".equals(QdSdkManager.open_log));
    }

    @Test
    public void startAnimatingShowsTheWaitingDialogAndStopAnimatingClosesIt() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QdSdkManager.getInstance().StartAnimating(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(ResUtil.getId(game, "obvifen_waiting_img")) != null);

        QdSdkManager.getInstance().StopAnimating(game);
        assertFalse(dialog.isShowing());
    }
}
