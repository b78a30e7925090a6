package com.evrelio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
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
        UserRegisterEntity user = EvrelioTestSupport.registerAndLogIn(name);
        SdcardUserEntity saved = new SdcardUserEntity();
        saved.setUserId(user.getUserID());
        saved.setUser(name);
        saved.setPasswd("pass1234");
        saved.setAutoLogin(true);
        saved.setUpdatetime(System.currentTimeMillis());
        SdcardUserHelper.getInstance().saveUserListForStorage(saved);
        EvrelioTestSupport.Codes login = new EvrelioTestSupport.Codes();
        int before = StubServer.requests.size();

        Evrelio.getInstance().login(login);
        EvrelioFrameActivity screen = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_LOGIN_AUTO).get();
        // the automatic login's answer, then the user info's, are handled (the user info is stored)
        EvrelioTestSupport.await(() -> name.equals(Evrelio.getInstance().getUserInfo().getNickName()));
        assertTrue(EvrelioTestSupport.lastCall(before, "/User/LoginAuto") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        TextView nickname = ScreenSupport.view(screen, "evrelio_txv_login_success_nickname");
        assertEquals(name, nickname.getText().toString());
        assertTrue(login.codes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Integer.valueOf(6), login.codes.get(0));
        assertTrue(screen.isFinishing());
    }
}
