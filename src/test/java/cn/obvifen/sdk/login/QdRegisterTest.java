package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.obvifen.sdk.ProtocolView;
import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** Registering from the login screen: one key, with a phone and an SMS code, with a name; each ends logged in. The pages open the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class QdRegisterTest extends QdLoginTestSupport {

    @Override
    protected String game() {
        return "g4002";
    }

    @Test
    public void oneKeyRegistrationLogsInWithTheNewAccountAndKeepsItsPassword() throws Exception {
        int before = QdRoutes.accounts.size();
        LoginActivity a = login();
        click(a, "obvifen_yijian_zhuce");
        waitForResult();

        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        String name = lastResult().userName;
        QdRoutes.Account account = QdRoutes.accounts.get(name);
        assertEquals(before + 1, QdRoutes.accounts.size());
        assertEquals(account.uid, lastResult().userId);
        String saved = DBHelper.getInstance(app).getAccountByName(name).user_password;
        assertEquals(account.passwordMd5, StubServer.md5(saved));
    }

    /** The registration page's 用户协议 link opens the agreement page. */
    private void agreementOpens(LoginActivity a) throws Exception {
        click(a, "obvifen_agreement");
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtocolView.class.getName(), agreement.getComponent().getClassName());
        assertTrue(page(agreement.getStringExtra(ProtocolView.EXTRA_URL)).contains("用户注册协议"));
    }

    @Test
    public void mobileRegistrationWithTheSmsCodeLogsInUnderThePhone() throws Exception {
        LoginActivity a = login();
        click(a, "new_user_zhuce");
        agreementOpens(a);
        type(a, "obvifen_mobile_regist_user", "13800004002");
        String code = clickForCode(a, "obvifen_mobile_send_message", "phone_register/13800004002");
        type(a, "obvifen_mobile_login_password", "pass4002");
        type(a, "obvifen_mobile_regist_mess", code.equals("000000") ? "111111" : "000000");
        click(a, "obvifen_login_confirm_me");
        waitFor(() -> "验证码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());

        type(a, "obvifen_mobile_regist_mess", code);
        click(a, "obvifen_login_confirm_me");
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        assertEquals("13800004002", lastResult().userName);
        assertEquals("13800004002", QdRoutes.accounts.get("13800004002").phone);
    }

    @Test
    public void normalRegistrationLogsInAndATakenNameIsRefused() throws Exception {
        QdRoutes.addAccount("taken4002", StubServer.md5("whatever"));
        LoginActivity a = login();
        click(a, "new_user_zhuce");
        click(a, "obvifen_normal_regist1"); // asks the server which registration this device gets
        waitFor(() -> a.findViewById(ResUtil.getId(a, "obvifen_normal_regist_user")) != null);
        agreementOpens(a);
        type(a, "obvifen_normal_regist_user", "taken4002");
        type(a, "obvifen_normal_regist_mess", "pass4002");
        click(a, "obvifen_login_confirm_me");
        waitFor(() -> "用户名已注册，请修改用户名重新注册...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());

        type(a, "obvifen_normal_regist_user", "fresh4002");
        click(a, "obvifen_login_confirm_me");
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        assertEquals("fresh4002", lastResult().userName);
        assertEquals(StubServer.md5("pass4002"), QdRoutes.accounts.get("fresh4002").passwordMd5);
    }
}
