/*
 * Drives the automatic-login frame end to end for a saved user. The login call starts the frame,
 * then the main looper is advanced in 50 ms steps until the success page's nickname view exists.
 * Only after about another second does the game's callback receive code 6 and the screen finish.
 */
package com.evrelio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.helper.SwitchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/** Job: automatic login for a saved player, its success page, code 6. */
@RunWith(RobolectricTestRunner.class)
public class EvrelioAutoLoginScreenTest extends ScreenSupport {

    @Test
    public void automaticLoginShowsTheSuccessPageAndReports6() throws Exception {
        String name = "al" + System.nanoTime() % 100000000;
        EvrelioTestSupport.registerAndLogIn(name, true, true);
        EvrelioTestSupport.Codes login = EvrelioTestSupport.gameLogin;
        // gameLogin is a shared instance, so it is emptied here so that index 0 holds this login's
        // code.
        login.codes.clear();
        int before = StubServer.requests.size();

        Evrelio.getInstance().login(login);
        EvrelioFrameActivity screen = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_LOGIN_AUTO).get();
        // the automatic login's answer, then the user info's, are handled; the success page follows shortly
        EvrelioTestSupport.await(() -> {
            // Advancing Robolectric's main looper runs posted work, which lets the server answers
            // be handled and delayed posts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ScreenSupport.find(screen, "evrelio_txv_login_success_nickname") != null;
        });
        assertEquals(name, Evrelio.getInstance().getUserInfo().getNickName());
        assertTrue(EvrelioTestSupport.lastCall(before, "/User/LoginAuto") != null);

        TextView nickname = ScreenSupport.view(screen, "evrelio_txv_login_success_nickname");
        assertEquals(name, nickname.getText().toString());
        // No code has been reported yet while the success page is showing.
        assertTrue(login.codes.isEmpty());
        // The code arrives only after the looper advances a further 1100 ms, and the screen is
        // finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Integer.valueOf(6), login.codes.get(0));
        assertTrue(screen.isFinishing());
    }
}
