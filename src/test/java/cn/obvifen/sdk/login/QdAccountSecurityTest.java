/*
 * Robolectric tests of the login screen's security pages: finding a password by SMS, binding a
 * phone when the game requires it, and giving a real name when the login answer asks for it.
 * QdRoutes switches decide what StubServer answers, such as needBind, realNameRule, openLog and a
 * one-off empty phone answer. The tests read back both the server's account records and the
 * requests it recorded. One shared helper logs in an account that must bind a phone. Another
 * checks the empty-answer and no-network messages for any send button.
 */
package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** Finding a password by SMS (not without a network or an answer; the logs keep out its code and password), binding a phone (not without a network or an answer) and giving the real name where the login answer asks for them. */
@RunWith(RobolectricTestRunner.class)
public class QdAccountSecurityTest extends QdLoginTestSupport {

    @Override
    protected String game() {
        return "g4003";
    }

    /** The interface_msg of the log uploads of the given type that hold the text. */
    private static List<String> uploadedLogs(String type, String holding) {
        // Scans every recorded request to /api/log.php. It keeps the message of each one with the
        // given interface_type whose message contains the text, holding the list's lock since the
        // server may still be adding requests.
        List<String> found = new ArrayList<String>();
        synchronized (StubServer.requests) {
            for (StubServer.Request r : StubServer.requests) {
                if (r.path.equals("/api/log.php") && r.param("interface_type").equals(type)
                        && r.param("interface_msg").contains(holding)) {
                    found.add(r.param("interface_msg"));
                }
            }
        }
        return found;
    }

    @Test
    public void findPasswordBySmsSetsTheNewPasswordAndTheLoginScreenTakesIt() throws Exception {
        // the server turns the log upload on, which the SDK asks at init
        QdRoutes.openLog.put(game(), "1");
        QdSdkManager.getInstance().init(host(), game(), "c1", "k-" + game(), "app", "云风", "t", true);
        // Waiting for open_log ensures uploads are switched on before any page sends a log.
        waitFor(() -> QdSdkManager.open_log.equals("1"));
        QdRoutes.addAccount("yunke31", StubServer.md5("oldpass31")).phone = "13900004003";
        LoginActivity a = login();
        click(a, "find_main_password");
        type(a, "obvifen_findpass_main_usser", "yunke31");
        type(a, "obvifen_findpass_main_phone", "13900004003");
        // The code returned for the reset request to this phone is what the player types next.
        String code = clickForCode(a, "obvifen_findpass_main_send_mess", "reset_password/13900004003");
        type(a, "obvifen_findpass_main_mess", code);
        type(a, "obvifen_findpass_main_password", "newpass31");
        click(a, "obvifen_findpass_main_confirm");
        waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));

        // The server's record now holds the hash of the new password.
        assertEquals(StubServer.md5("newpass31"), QdRoutes.accounts.get("yunke31").passwordMd5);
        // neither the system log nor the uploaded log holds the code or the new password
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("code=" + code) || item.msg.contains(StubServer.md5("newpass31")));
        }
        // Exactly two fill_user uploads mention the account, and both are then checked to hold
        // neither the code nor the new password's hash.
        waitFor(() -> uploadedLogs("fill_user", "plat_user_name=yunke31").size() == 2);
        for (String log : uploadedLogs("fill_user", "plat_user_name=yunke31")) {
            assertFalse(log, log.contains("code=" + code) || log.contains(StubServer.md5("newpass31")));
        }
        waitFor(() -> a.findViewById(ResUtil.getId(a, "obvifen_login_username_et")) != null);
        assertEquals("yunke31", ((EditText) find(a, "obvifen_login_username_et")).getText().toString());
        // Nothing is typed here. The screen already holds the name, and the login can succeed only
        // if it also received the new password.
        click(a, "obvifen_login_submit_bt");
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
    }

    @Test
    public void findPasswordWithoutAnAnswerOrANetworkSaysSo() throws Exception {
        LoginActivity a = login();
        click(a, "find_main_password");
        type(a, "obvifen_findpass_main_usser", "yunke34");
        type(a, "obvifen_findpass_main_phone", "13900004004");
        sendingWithoutAnAnswerOrANetworkSaysSo(a, "obvifen_findpass_main_send_mess");
    }

    @Test
    public void bindingAPhoneWithoutAnAnswerOrANetworkSaysSo() throws Exception {
        LoginActivity a = logInWhereThePhoneMustBeBound("yunke35", "pass35");
        type(a, "obvifen_bindmobile_mobile_main", "13700004005");
        sendingWithoutAnAnswerOrANetworkSaysSo(a, "obvifen_bindmobile_send_message_main");
    }

    /** The game asks every account for a phone: the account logs in and the bind page opens. */
    private LoginActivity logInWhereThePhoneMustBeBound(String user, String password) throws Exception {
        // needBind set to 1 for this game makes the server require a bound phone after login.
        QdRoutes.needBind.put(game(), 1);
        QdRoutes.addAccount(user, StubServer.md5(password));
        LoginActivity a = login();
        submit(a, user, password);
        waitFor(() -> a.findViewById(ResUtil.getId(a, "obvifen_bindmobile_mobile_main")) != null);
        return a;
    }

    /** The button's request gets an empty answer, then finds no network: each time the player is told so. */
    private void sendingWithoutAnAnswerOrANetworkSaysSo(LoginActivity a, String button) throws Exception {
        int shown = ShadowToast.shownToastCount();
        // The next phone request gets an empty answer, which the player sees as the same
        // no-connection message as a missing network.
        QdRoutes.nextPhoneAnswerEmpty = true;
        click(a, button);
        // The empty answer arrives asynchronously, so the toast count is polled.
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("当前网络无连接", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, button);
        // Without a network the toast appears at once, with no wait, so the check happens before
        // any request is made. The count is then two above the start.
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("当前网络无连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginThatMustBindAPhoneOpensTheBindingAndReportsTheLoginAfterIt() throws Exception {
        LoginActivity a = logInWhereThePhoneMustBeBound("yunke32", "pass32");
        // No result yet, because the login is reported only after binding.
        assertTrue(results.isEmpty());
        assertEquals("yunke32", ((EditText) find(a, "obvifen_bindmobile_main_user")).getText().toString());

        type(a, "obvifen_bindmobile_mobile_main", "13700004003");
        String code = clickForCode(a, "obvifen_bindmobile_send_message_main", "bind_account/13700004003");
        type(a, "obvifen_bindmobile_mess_main", code);
        click(a, "obvifen_bindmobile_confirm_main");
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        assertEquals("yunke32", lastResult().userName);
        // The server records the phone on the account, and binding closes the login activity.
        assertEquals("13700004003", QdRoutes.accounts.get("yunke32").phone);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aLoginThatAsksForTheRealNameOpensItAndReportsTheLoginAfterIt() throws Exception {
        QdRoutes.realNameRule.put(game(), 1);
        QdRoutes.addAccount("yunke33", StubServer.md5("pass33"));
        LoginActivity a = login();
        submit(a, "yunke33", "pass33");
        RealCerterActivity real = waitForActivity(RealCerterActivity.class);
        // The login activity finishes as the real-name page opens, yet no result is reported until
        // the name is given.
        assertTrue(a.isFinishing());
        assertTrue(results.isEmpty());

        giveRealName(real, "李云", "12345");
        // An ID the server rejects keeps the page open with an error toast. The second, accepted
        // ID completes the login.
        waitFor(() -> "无效的身份".equals(ShadowToast.getTextOfLatestToast()));
        giveRealName(real, "李云", "110101199003071233");
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        assertEquals("yunke33", lastResult().userName);
        assertEquals("李云", QdRoutes.accounts.get("yunke33").realName);
    }
}
