/*
 * Tests the phone check before server selection for game g5003. The selectBind rule makes the
 * login answer set CommMessage.GetSelectBind, and with that flag on, SelecServerAction opens
 * ServerBindMobile. Without it, SelecServerAction answers at once. All three calls share one
 * results list, so its size shows which answer is the newest.
 */
package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** The phone check before choosing a server: QdSdkManager.SelecServerAction after logging in. */
@RunWith(RobolectricTestRunner.class)
public class SelectServerBindTest extends QdLoginTestSupport {

    @Override
    protected String game() {
        return "g5003";
    }

    @Test
    public void aGameAskingForAPhoneOpensTheBindingUntilOneIsBound() throws Exception {
        // The rule must be set before logging in, since the flag comes from the login answer.
        QdRoutes.selectBind.put(game(), "1");
        QdRoutes.addAccount("yunfeng57", StubServer.md5("secret57"));
        LoginActivity a = login();
        submit(a, "yunfeng57", "secret57");
        waitForResult();
        // The flag may be set after the login callback, so the test polls for it.
        waitFor(CommMessage::GetSelectBind);
        // The login result is cleared so that the three later answers are counted from zero.
        results.clear();

        // declining the binding: 12
        QdSdkManager.getInstance().SelecServerAction(app, callback);
        ServerBindMobile declined = nextActivity(ServerBindMobile.class);
        click(declined, "obvifen_bindmobile_cancle_main");
        assertEquals(QdLoginCallback.CAN_NOT_SELECT, lastCode());
        assertTrue(declined.isFinishing());

        // binding the phone: 11
        QdSdkManager.getInstance().SelecServerAction(app, callback);
        ServerBindMobile s = nextActivity(ServerBindMobile.class);
        type(s, "obvifen_bindmobile_mobile_main", "13800000057");
        String code = clickForCode(s, "obvifen_bindmobile_send_message_main", "bind_account/13800000057");
        type(s, "obvifen_bindmobile_mess_main", code);
        click(s, "obvifen_bindmobile_confirm_main");
        // The decline answer was the first result, so a size of two means the binding answer has
        // arrived.
        waitFor(() -> results.size() == 2);
        assertEquals(QdLoginCallback.CAN_SELECT, lastCode());
        assertEquals("13800000057", QdRoutes.accounts.get("yunfeng57").phone);
        assertTrue(s.isFinishing());

        // with a phone bound the server no longer asks: 11 at once
        waitFor(() -> !CommMessage.GetSelectBind());
        QdSdkManager.getInstance().SelecServerAction(app, callback);
        // No wait is needed: with no phone required, the answer is given during the call and no
        // screen is started.
        assertEquals(3, results.size());
        assertEquals(QdLoginCallback.CAN_SELECT, lastCode());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
