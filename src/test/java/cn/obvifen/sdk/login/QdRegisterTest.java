/*
 * Registration tests for game g4002, run from the login screen that the base class opens after its
 * setup has started the stub server, cleared this game's rules and initialised the SDK. Each test
 * clicks through LoginActivity with the base helpers. It then checks two sides: what the game
 * callback received, and what the stub server recorded in QdRoutes.accounts, QdRoutes.smsCodes or
 * StubServer.requests. Tests that set registerWay or openLog rely on the base setup removing those
 * entries again before the next test.
 */
package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.obvifen.sdk.ProtocolView;
import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** Registering from the login screen: one key, with a phone and an SMS code, with a name; each ends logged in. The pages open the user agreement;
 * a register-way answer the SDK doesn't know, a game without a login key and a phone without a network are told; the log upload holds no password. */
@RunWith(RobolectricTestRunner.class)
public class QdRegisterTest extends QdLoginTestSupport {

    @Override
    protected String game() {
        // This id differs from the ids the other test classes use (g5002, g5003 and the
        // gp-prefixed one), so server rules set here apply only to these tests.
        return "g4002";
    }

    @Test
    public void oneKeyRegistrationLogsInWithTheNewAccountAndKeepsItsPassword() throws Exception {
        // The server's account count is taken first so that the test can prove exactly one account
        // was created.
        int before = QdRoutes.accounts.size();
        LoginActivity a = login();
        // One-key registration needs no typing: the click alone must end in a login callback.
        click(a, "obvifen_yijian_zhuce");
        waitForResult();

        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        String name = lastResult().userName;
        // The server's record is looked up by the name the callback reported, so a mismatch would
        // show up as a null account.
        QdRoutes.Account account = QdRoutes.accounts.get(name);
        assertEquals(before + 1, QdRoutes.accounts.size());
        assertEquals(account.uid, lastResult().userId);
        // DBHelper is the local store of saved accounts, and it keeps the password itself.
        String saved = DBHelper.getInstance(app).getAccountByName(name).user_password;
        // The server keeps only the MD5 of the password, so hashing the saved password and
        // comparing proves the SDK saved the same password the server issued.
        assertEquals(account.passwordMd5, StubServer.md5(saved));
    }

    /** The registration page's 用户协议 link opens the agreement page. */
    private void agreementOpens(LoginActivity a) throws Exception {
        click(a, "obvifen_agreement");
        // The agreement is expected to be the very next started activity, so nothing else may be
        // started between the click and this read.
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtocolView.class.getName(), agreement.getComponent().getClassName());
        // The URL extra is fetched from the stub server, and the served page must carry the
        // agreement's title.
        assertTrue(page(agreement.getStringExtra(ProtocolView.EXTRA_URL)).contains("用户注册协议"));
    }

    @Test
    public void mobileRegistrationWithTheSmsCodeLogsInUnderThePhone() throws Exception {
        LoginActivity a = login();
        // The registration page opens on its phone form, which is why the phone fields can be
        // typed without another click.
        click(a, "new_user_zhuce");
        agreementOpens(a);
        type(a, "obvifen_mobile_regist_user", "13800004002");
        Thread.sleep(1600); // the page takes one click per 1.5 s
        // The stub server files the code under "phone_register/" plus the phone number, and
        // clickForCode waits for that key to appear.
        String code = clickForCode(a, "obvifen_mobile_send_message", "phone_register/13800004002");
        type(a, "obvifen_mobile_login_password", "pass4002");
        // This picks a code that is sure to be wrong: "111111" if the real code is "000000",
        // otherwise "000000".
        type(a, "obvifen_mobile_regist_mess", code.equals("000000") ? "111111" : "000000");
        Thread.sleep(1600);
        click(a, "obvifen_login_confirm_me");
        // A wrong code must give the invalid-code toast and no callback at all.
        waitFor(() -> "验证码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());

        // The retry uses the same page with the correct code, so a failed attempt must leave the
        // form usable.
        type(a, "obvifen_mobile_regist_mess", code);
        Thread.sleep(1600);
        click(a, "obvifen_login_confirm_me");
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        assertEquals("13800004002", lastResult().userName);
        // The server must have stored the number as the account's phone, not only as its name.
        assertEquals("13800004002", QdRoutes.accounts.get("13800004002").phone);
    }

    @Test
    public void normalRegistrationLogsInAndATakenNameIsRefused() throws Exception {
        // The server is seeded with a name that already exists, so the first attempt on this page
        // must be refused.
        QdRoutes.addAccount("taken4002", StubServer.md5("whatever"));
        LoginActivity a = login();
        click(a, "new_user_zhuce");
        click(a, "obvifen_normal_regist1"); // asks the server which registration this device gets
        // The normal-registration form exists only once the server has answered the register-way
        // query, so the test polls for its view.
        waitFor(() -> a.findViewById(ResUtil.getId(a, "obvifen_normal_regist_user")) != null);
        agreementOpens(a);
        type(a, "obvifen_normal_regist_user", "taken4002");
        type(a, "obvifen_normal_regist_mess", "pass4002");
        Thread.sleep(1600); // the page takes one click per 1.5 s
        click(a, "obvifen_login_confirm_me");
        waitFor(() -> "用户名已注册，请修改用户名重新注册...".equals(ShadowToast.getTextOfLatestToast()));
        // A refused name must produce no callback, so the test can go on to register on the same
        // page.
        assertTrue(results.isEmpty());

        type(a, "obvifen_normal_regist_user", "fresh4002");
        Thread.sleep(1600);
        click(a, "obvifen_login_confirm_me");
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        assertEquals("fresh4002", lastResult().userName);
        // The server stores the MD5 of the password that was typed.
        assertEquals(StubServer.md5("pass4002"), QdRoutes.accounts.get("fresh4002").passwordMd5);
    }

    @Test
    public void withTheLogSwitchOnARegistrationIsUploadedWithoutItsPassword() throws Exception {
        // The log switch is set on the server before a second init, because it comes in the init
        // answer and the base setup's init was answered with "0".
        QdRoutes.openLog.put(game(), "1");
        QdSdkManager.getInstance().init(host(), game(), "c1", "k-" + game(), "app", "云风", "t", true);
        // Waiting until open_log reads "1" ensures the second init's answer has arrived before
        // logging in.
        waitFor(() -> QdSdkManager.open_log.equals("1"));
        LoginActivity a = login();
        click(a, "new_user_zhuce");
        click(a, "obvifen_normal_regist1");
        waitFor(() -> a.findViewById(ResUtil.getId(a, "obvifen_normal_regist_user")) != null);
        type(a, "obvifen_normal_regist_user", "logged4002");
        type(a, "obvifen_normal_regist_mess", "pass4012");
        click(a, "obvifen_login_confirm_me");
        waitForResult();

        // The log upload may arrive after the login callback, so the test polls until the request
        // is recorded.
        waitFor(() -> registerLog() != null);
        assertTrue(registerLog().contains("plat_user_name=logged4002"));
        // The uploaded message must not contain the MD5 of the typed password.
        assertFalse(registerLog().contains(StubServer.md5("pass4012")));
    }

    /** What this game's log upload of the registration request says of the request. */
    private String registerLog() {
        // The shared request list is locked while it is walked, as the stub server's threads may
        // append to it.
        synchronized (StubServer.requests) {
            for (StubServer.Request r : StubServer.requests) {
                // A match needs all three: the log path, this game's id and the register interface
                // type.
                if (r.path.equals("/api/log.php") && r.param("game_id").equals(game())
                        && r.param("interface_type").equals("register")) {
                    return r.param("interface_msg");
                }
            }
        }
        // Null means no such upload has been recorded yet, which waitFor treats as "keep polling".
        return null;
    }

    /** A register-way answer other than 1000 and 1010: its message shows and registering asks for a phone. */
    @Test
    public void anUnknownRegisterWayShowsTheServersMessageAndOpensRegisteringWithAPhone() throws Exception {
        // The answer 1005 is neither of the two known register ways.
        QdRoutes.registerWay.put(game(), 1005);
        LoginActivity a = login();
        click(a, "obvifen_yijian_zhuce");
        // The bb_mobile_name view belongs to the phone form, so its appearance shows registration
        // fell back to a phone.
        waitFor(() -> a.findViewById(ResUtil.getId(a, "bb_mobile_name")) != null);
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());

        // Going back returns to the login screen, so the second entry point can be tried on the
        // same activity.
        a.onBackPressed();
        click(a, "new_user_zhuce");
        // The toast is reset so the next assertion cannot pass on the toast left by the first
        // button.
        ShadowToast.reset();
        click(a, "obvifen_normal_regist1");
        waitFor(() -> a.findViewById(ResUtil.getId(a, "bb_mobile_name")) != null);
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
    }

    /** A game that gives no login key: the register-way check can't be signed, which both register buttons say. */
    @Test
    public void withoutALoginKeyTheRegisterButtonsSayTheRequestIsEmpty() throws Exception {
        // The SDK is initialised again with an empty login key, so the register-way request cannot
        // be signed.
        QdSdkManager.getInstance().init(host(), game(), "c1", "", "app", "云风", "t", true);
        LoginActivity a = login();
        ShadowToast.reset();
        click(a, "obvifen_yijian_zhuce");
        waitFor(() -> "请求数据为空，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The next click waits until the latest dialog has closed, so the second button is pressed
        // on a settled screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        click(a, "new_user_zhuce");
        ShadowToast.reset();
        click(a, "obvifen_normal_regist1");
        waitFor(() -> "请求数据为空，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mobileRegistrationWithoutANetworkSaysSo() throws Exception {
        LoginActivity a = login();
        click(a, "new_user_zhuce");
        type(a, "obvifen_mobile_regist_user", "13800004012");
        // With no active network info, the device looks offline to ConnectivityManager.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, "obvifen_mobile_send_message");
        // No waiting is needed: the toast appears during the click itself, before any request
        // could be sent.
        assertEquals("当前网络无连接", ShadowToast.getTextOfLatestToast());
    }
}
