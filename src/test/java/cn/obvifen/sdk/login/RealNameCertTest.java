package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdSdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** Real-name certification that the game asks for with QdSdkManager.requestCmCert, after logging in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameCertTest extends QdLoginTestSupport {

    @Override
    protected String game() {
        return "g5002";
    }

    private void logIn(String name, String password) throws Exception {
        QdRoutes.addAccount(name, QdRoutes.md5(password));
        LoginActivity a = login();
        type(a, "obvifen_login_username_et", name);
        type(a, "obvifen_login_password_et", password);
        click(a, "obvifen_login_submit_bt");
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        results.clear();
    }

    private String lastDes() {
        return (String) results.get(results.size() - 1)[1];
    }

    @Test
    public void certifiedNameAndIdReachTheGameWithCode13AndTheCertificate() throws Exception {
        logIn("yunfeng55", "secret55");
        assertEquals("0", new JSONObject(QdSdkManager.getInstance().getCmCertStatus()).getString("user_type"));

        QdSdkManager.getInstance().requestCmCert(app, callback);
        RealCerterActivity r = nextActivity(RealCerterActivity.class);
        type(r, "obvifen_real_line", "王小明");
        type(r, "obvifen_real_prople", "110101199003071233");
        click(r, "obvifen_real_confirm");
        waitForResult();

        assertEquals(QdLoginCallback.GET_ANTI_SIGN_SUCCESS, lastCode());
        JSONObject cm = new JSONObject(lastDes());
        assertEquals("2", cm.getString("user_type"));
        assertEquals("1", cm.getString("gift_qualification"));
        assertEquals(lastDes(), QdSdkManager.getInstance().getCmCertStatus());
        assertEquals("王小明", QdRoutes.accounts.get("yunfeng55").realName);
        assertTrue(r.isFinishing());
    }

    @Test
    public void cancellingGivesCode13WithTheCertificateOfTheLogin() throws Exception {
        logIn("yunfeng56", "secret56");
        String login = QdSdkManager.getInstance().getCmCertStatus();

        QdSdkManager.getInstance().requestCmCert(app, callback);
        RealCerterActivity r = nextActivity(RealCerterActivity.class);
        int calls = StubServer.requests.size();
        click(r, "obvifen_real_cancle");

        assertEquals(QdLoginCallback.GET_ANTI_SIGN_SUCCESS, lastCode());
        assertEquals(login, lastDes());
        assertEquals(calls, StubServer.requests.size());
        assertEquals("", QdRoutes.accounts.get("yunfeng56").realName);
        assertTrue(r.isFinishing());
    }
}
