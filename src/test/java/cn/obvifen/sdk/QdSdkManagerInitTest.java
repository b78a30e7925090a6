package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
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

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** QdSdkManager.init, rolestatis and rolemessage against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QdSdkManagerInitTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Map<String, String> find(Iterable<Map<String, String>> calls, String key, String value) {
        synchronized (calls) {
            for (Map<String, String> call : calls) {
                if (value.equals(call.get(key))) {
                    return call;
                }
            }
        }
        return null;
    }

    @Test
    public void initStoresDeviceSignActivatesAndTakesLogSwitch() throws Exception {
        QdRoutes.openLog.put("g3001", "1");
        QdSdkManager.getInstance().init(app, "g3001", "c7", "k-3001", "app3001", "云风", "t", true);

        DBHelper db = DBHelper.getInstance(app);
        assertTrue(db.isvaildSing());
        assertEquals(ObvifenBaseInfo.getInstance().getMobileSign(), db.getMobileSign());

        waitFor(() -> "1".equals(QdSdkManager.open_log));
        waitFor(() -> {
            synchronized (StubServer.requests) {
                for (StubServer.Request r : StubServer.requests) {
                    if (r.path.equals("/ads/activate.php") && r.param("game_id").equals("g3001")) {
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
    public void roleStatisticsAndRoleMessageReachTheServerWithTheRoleFields() throws Exception {
        QdSdkManager manager = QdSdkManager.getInstance();
        manager.init(app, "g3003", "c8", "k-3003", "app3003", "云风", "t", true);
        Bundle role = new Bundle();
        role.putString("rid", "73001");
        role.putString("roleName", "青衣剑客");
        role.putString("roleLevel", "12");
        role.putString("sid", "5");

        manager.rolestatis(app, role, "enterServer");
        manager.rolemessage(app, role);

        waitFor(() -> find(QdRoutes.roleStatis, "rid", "73001") != null
                && find(QdRoutes.roleMessages, "rid", "73001") != null);
        Map<String, String> statis = find(QdRoutes.roleStatis, "rid", "73001");
        assertEquals("enterServer", statis.get("ac"));
        assertEquals("g3003", statis.get("game_id"));
        assertEquals("青衣剑客", statis.get("roleName"));
        Map<String, String> message = find(QdRoutes.roleMessages, "rid", "73001");
        assertEquals("g3003", message.get("GameId"));
        assertEquals("12", message.get("roleLevel"));
        assertEquals("5", message.get("sid"));
        assertEquals(Build.VERSION.RELEASE, message.get("SystemVersion"));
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
