/*
 * Real-name certification tests for game g5002, each logging in with a seeded account before
 * calling QdSdkManager.requestCmCert, which starts RealCerterActivity. The outcome reaches the
 * same callback with code GET_ANTI_SIGN_SUCCESS and the certificate JSON as its description.
 * getCmCertStatus is then expected to return that same JSON.
 */
package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdSdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** Real-name certification that the game asks for with QdSdkManager.requestCmCert, after logging in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameCertTest extends QdLoginTestSupport {

    @Override
    protected String game() {
        return "g5002";
    }

    private String lastDes() {
        // This is the description of the latest callback, which for these codes holds the
        // certificate JSON.
        return (String) results.get(results.size() - 1)[1];
    }

    @Test
    public void certifiedNameAndIdReachTheGameWithCode13AndTheCertificate() throws Exception {
        QdRoutes.addAccount("yunfeng55", StubServer.md5("secret55"));
        logIn("yunfeng55", "secret55");
        // Right after login the certificate says user_type "0".
        assertEquals("0", new JSONObject(QdSdkManager.getInstance().getCmCertStatus()).getString("user_type"));

        QdSdkManager.getInstance().requestCmCert(app, callback);
        RealCerterActivity r = nextActivity(RealCerterActivity.class);
        giveRealName(r, "王小明", "110101199003071233");
        waitForResult();

        assertEquals(QdLoginCallback.GET_ANTI_SIGN_SUCCESS, lastCode());
        JSONObject cm = new JSONObject(lastDes());
        assertEquals("2", cm.getString("user_type"));
        assertEquals("1", cm.getString("gift_qualification"));
        // The SDK keeps the latest certificate, so getCmCertStatus must return exactly what the
        // callback was given.
        assertEquals(lastDes(), QdSdkManager.getInstance().getCmCertStatus());
        assertEquals("王小明", QdRoutes.accounts.get("yunfeng55").realName);
        assertTrue(r.isFinishing());
        // the ID card number is not written to the system log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // ShadowLog holds every log message written during the test, so every one of them is
            // checked for the ID number.
            assertFalse(item.msg, item.msg.contains("110101199003071233"));
        }
    }

    @Test
    public void cancellingGivesCode13WithTheCertificateOfTheLogin() throws Exception {
        QdRoutes.addAccount("yunfeng56", StubServer.md5("secret56"));
        logIn("yunfeng56", "secret56");
        String login = QdSdkManager.getInstance().getCmCertStatus();

        QdSdkManager.getInstance().requestCmCert(app, callback);
        RealCerterActivity r = nextActivity(RealCerterActivity.class);
        // Requests are counted before the cancel, so that the later equality proves cancelling
        // sent nothing to the server.
        int calls = StubServer.requests.size();
        click(r, "obvifen_real_cancle");

        // No waiting is needed here: cancelling answers the callback during the click.
        assertEquals(QdLoginCallback.GET_ANTI_SIGN_SUCCESS, lastCode());
        assertEquals(login, lastDes());
        assertEquals(calls, StubServer.requests.size());
        // The server's real name remains empty, so nothing was certified.
        assertEquals("", QdRoutes.accounts.get("yunfeng56").realName);
        assertTrue(r.isFinishing());
    }
}
