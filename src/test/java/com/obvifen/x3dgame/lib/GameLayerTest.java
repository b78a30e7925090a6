/*
 * Tests the path from the game scripts' calls to the Qd SDK. startGame registers game 3001 on the
 * server, builds UnityPlayerActivity and waits until init sets open_log to "0". Each test calls
 * IQdSDKAbstract methods as the scripts would. It checks the messages sent back through
 * UnityPlayer.messages, the activities started from game, or what QdRoutes recorded. Answers come
 * from server threads, so checks poll with waitFor, and settle drains late answers before the next
 * test.
 */
package com.obvifen.x3dgame.lib;

import static cn.obvifen.sdk.login.QdLoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.ManagementCenterActivity;
import cn.obvifen.sdk.pay.PayActivity;

import com.obvifen.service.QdChatPage;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Map;

import stubserver.QdRoutes;
import stubserver.ServiceRoutes;
import stubserver.StubServer;

/** The game's activity creates PlatformSdk; the scripts' calls run through the common SDK to the Qd SDK. */
@RunWith(RobolectricTestRunner.class)
public class GameLayerTest {

    /**
     * The shadow of game records each intent the SDK starts; nextStarted reads them in order.
     */
    private UnityPlayerActivity game;
    private IQdSDKAbstract sdk;

    @Before
    public void startGame() throws Exception {
        StubServer.start();
        // the manifest's CommonSDK_AppID and CommonSDK_AppKey, without their prefix
        ServiceRoutes.addGame("3001", "k3001-yf-login", true);
        // Granted before the activity is built, as if the player had already allowed the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // messages is static and outlives a test; clearing it makes lastScriptCall and index reads
        // see only this test's calls.
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        sdk = PlatformInterfaceManager.Instance().getSdk();
        // open_log is set from the server's init answer, so "0" here means init is done.
        waitFor(() -> "0".equals(QdSdkManager.open_log));
    }

    /** Late answers to this test's requests reach this test, not the next one. */
    @After
    public void settle() throws Exception {
        // The sleep gives server threads time to answer, and idle then runs the callbacks they
        // posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastScriptCall() {
        // Throws IndexOutOfBoundsException while no script call has been made.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    private Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Intents for other activities are taken and dropped until one for type turns up, so a
        // later call can't see what was skipped.
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull("not started: " + type.getSimpleName(), intent);
        return intent;
    }

    private static Map<String, String> roleStatis(String ac, String rid) {
        // Server threads append to roleStatis; holding its lock keeps the scan whole. The first
        // record matching both ac and rid is returned.
        synchronized (QdRoutes.roleStatis) {
            for (Map<String, String> m : QdRoutes.roleStatis) {
                if (ac.equals(m.get("ac")) && rid.equals(m.get("rid"))) {
                    return m;
                }
            }
        }
        return null;
    }

    private void logIn(String name, String password) throws Exception {
        // Asks for the login page; Robolectric doesn't launch it, so it is built here from the
        // intent that was recorded.
        sdk._Qdlogin("", "", "", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class))
                .setup().get();
        ((EditText) login.findViewById(ResUtil.getId(login, "obvifen_login_username_et"))).setText(name);
        ((EditText) login.findViewById(ResUtil.getId(login, "obvifen_login_password_et"))).setText(password);
        login.findViewById(ResUtil.getId(login, "obvifen_login_submit_bt")).performClick();
        // The login answer comes back asynchronously and ends with a loginResult script call.
        waitFor(() -> lastScriptCall().contains("loginResult"));
    }

    @Test
    public void initReportsSuccessAndReachesTheQdServer() {
        assertTrue(ShadowLog.getLogsForTag("GamePlatform").stream().anyMatch(l -> l.msg.equals("sdk do init success")));
        assertEquals("3001", sdk._QdgetPlatformAppId());
        assertTrue(QdRoutes.activated.stream().anyMatch(a -> a.startsWith("3001/")));
    }

    @Test
    public void loginReachesTheScriptsAndLogoutLetsEnterServerReportAgain() throws Exception {
        // The account is stored with the password's MD5, while logIn types the plain password.
        QdRoutes.Account a = QdRoutes.addAccount("gamer801", StubServer.md5("pass801"));
        logIn("gamer801", "pass801");
        String login = lastScriptCall();
        assertTrue(login, login.startsWith("GameMain.CallScriptFunc({\"callback\":\"loginResult\""));
        // The escaped quotes show that data is itself a JSON string inside the callback's JSON,
        // starting with "1" then isbind.
        assertTrue(login, login.contains("[\\\"1\\\",\\\"isbind\\\""));
        assertTrue(login, login.contains("\\\"uid\\\",\\\"" + a.uid + "\\\",\\\"username\\\",\\\"gamer801\\\""));

        // The server name is empty here, yet the enterServer record holds "2服", a name made from
        // server id 2.
        sdk._QdsetUserInfo(1, 2, 801, a.uid, "gamer801", "", "剑客", 5, "");
        waitFor(() -> roleStatis("enterServer", "801") != null);
        assertEquals("2服", roleStatis("enterServer", "801").get("serverName"));

        // After logout, setting the same role must report enterServer again; clearing the list
        // makes only that new report count.
        QdRoutes.roleStatis.clear();
        sdk._Qdlogout("gamer801");
        waitFor(() -> lastScriptCall().contains("logoutCallback"));
        sdk._QdsetUserInfo(1, 2, 801, a.uid, "gamer801", "二区", "剑客", 5, "");
        waitFor(() -> roleStatis("enterServer", "801") != null);
    }

    @Test
    public void roleLevelsReachTheQdRoleStatistics() throws Exception {
        sdk._QdsetUserInfo(1, 3, 802, "u802", "gamer802", "三区", "刀客", 1, "");
        // Level "1" then "9": the test expects a createRole record and a levelChange whose
        // roleLevel is 9, the later value.
        sdk._QdSendStatistic(1, "1");
        sdk._QdSendStatistic(1, "9");
        waitFor(() -> roleStatis("enterServer", "802") != null && roleStatis("createRole", "802") != null
                && roleStatis("levelChange", "802") != null);
        assertEquals("9", roleStatis("levelChange", "802").get("roleLevel"));
        assertEquals("刀客", roleStatis("createRole", "802").get("roleName"));
        // entering the server also sends the role's message to the service
        waitFor(() -> new ArrayList<>(QdRoutes.roleMessages).stream().anyMatch(m -> "802".equals(m.get("rid"))));
        // The list is copied before streaming because server threads may append to it meanwhile.
        Map<String, String> message = new ArrayList<>(QdRoutes.roleMessages).stream()
                .filter(m -> "802".equals(m.get("rid"))).findFirst().get();
        assertEquals("3001", message.get("GameId"));
        assertEquals("三区", message.get("serverName"));
        assertEquals(Build.VERSION.RELEASE, message.get("SystemVersion"));
    }

    @Test
    public void payOpensTheQdPayCheckAndUserPanelTheUserCentre() throws Exception {
        QdRoutes.addAccount("gamer803", StubServer.md5("pass803"));
        logIn("gamer803", "pass803");
        // Paying first calls the server's charge_authenticate check for the logged-in user;
        // PayActivity starts only after that answer, hence the two waits.
        sdk._QdopenPay(60, 60, 6, 1, 3, 803, "u803", "gamer803", "三区", "元宝", 10f, "刀客", "ext803", "", "", "");
        waitFor(() -> new ArrayList<>(StubServer.requests).stream().anyMatch(r -> r.path.equals("/api/charge_authenticate.php")
                && r.param("plat_user_name").equals("gamer803")));
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        nextStarted(PayActivity.class);

        sdk._QdopenUserPanel();
        nextStarted(ManagementCenterActivity.class);
    }

    @Test
    public void exitAsksForConfirmationAndQuitGameReachesTheScripts() throws Exception {
        sdk._QddoSdkQuit(null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否确认退出游戏", shadowOf(dialog).getMessage().toString());
        // Confirming quits the process with status 0. Here checkExit turns that into a
        // SecurityException so the test JVM lives on. checkPermission allows everything so the old
        // manager can be put back in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // QuitGame must reach the scripts before the exit call.
        assertEquals("GameMain.QuitGame(quit)", lastScriptCall());
    }

    @Test
    public void selectServerAndAntiAddictionAnswersReachTheScripts() throws Exception {
        // Type 49 asks for server selection, and its answer to the scripts carries "1".
        sdk._QdSendStatistic(49, "");
        waitFor(() -> lastScriptCall().contains("selectS_call"));
        assertEquals("GameMain.CallScriptFunc({\"callback\":\"selectS_call\",\"data\":\"1\"})", lastScriptCall());

        QdRoutes.addAccount("gamer805", StubServer.md5("pass805"));
        logIn("gamer805", "pass805");
        // No waiting here: Anti and then Anti_gift, both "0", must already be the last two
        // messages when the call returns.
        sdk._QdSendStatistic(41, "");
        int n = UnityPlayer.messages.size();
        assertEquals("GameMain.CallScriptFunc({\"callback\":\"Anti\",\"data\":\"0\"})", UnityPlayer.messages.get(n - 2));
        assertEquals("GameMain.CallScriptFunc({\"callback\":\"Anti_gift\",\"data\":\"0\"})", lastScriptCall());
    }

    @Test
    public void chatQuestionAndSvipPagesOpenThroughSendStatistic() throws Exception {
        sdk._QdsetUserInfo(1, 3, 804, "u804", "gamer804", "三区", "刀客", 20, "");
        // Types 24 and 40 are sent before the check; nextStarted skips any other intents before
        // the chat page.
        sdk._QdSendStatistic(24, "1");
        sdk._QdSendStatistic(40, "1");
        nextStarted(QdChatPage.class);

        // Types 20 and 23 carry charge, vip and username as JSON, and each must start a
        // QuestionWebView.
        sdk._QdSendStatistic(20, "{\"charge\":\"30\",\"vip\":\"2\",\"username\":\"刀客\"}");
        nextStarted(cn.obvifen.sdk.QuestionWebView.class);
        sdk._QdSendStatistic(23, "{\"charge\":\"600\",\"vip\":\"5\",\"username\":\"刀客\"}");
        nextStarted(cn.obvifen.sdk.QuestionWebView.class);
    }
}
