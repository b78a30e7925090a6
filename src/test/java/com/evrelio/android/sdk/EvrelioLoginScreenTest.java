/*
 * Drives the login frame through its views, which ScreenSupport finds by resource name. The cases
 * are picking the second saved account from the arrow's popup list and logging in, and logging in
 * after the phone-state permission is granted. Also covered: a wrong password shows the server's
 * toast, and an empty password is stopped by the screen before any request. The shared gameLogin
 * callback is cleared before each login it watches.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.ScreenSupport.click;
import static com.evrelio.android.sdk.ScreenSupport.type;
import static com.evrelio.android.sdk.ScreenSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.renrelix.android.fw2.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: log in on the login screen with the saved account list. */
@RunWith(RobolectricTestRunner.class)
public class EvrelioLoginScreenTest extends ScreenSupport {

    @Test
    public void pickASavedAccountAndLogIn() throws Exception {
        String name = "pick" + System.nanoTime() % 100000000;
        // Two accounts are saved with the same password; the one registered second is the latest
        // and is filled in on the login screen.
        UserRegisterEntity user = EvrelioTestSupport.registerAndLogIn(name, true, false);
        EvrelioTestSupport.registerAndLogIn("other" + name, true, false);
        EvrelioTestSupport.Codes logout = new EvrelioTestSupport.Codes();
        // Logging out first means the next login opens the plain login frame.
        Evrelio.getInstance().logout(logout);
        EvrelioTestSupport.await(() -> !logout.codes.isEmpty());
        // logout opened the login screen; the game asks for the login again
        assertEquals(SwitchHelper.FRAME_TYPE_LOGIN, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment
                .getApplication()).getNextStartedActivity().getIntExtra("KEY_FRAME_TYPE", 0));
        EvrelioTestSupport.Codes login = EvrelioTestSupport.gameLogin;
        login.codes.clear();
        Evrelio.getInstance().login(login);
        EvrelioFrameActivity screen = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_LOGIN).get();
        // the latest saved account is filled in; the list offers the other one
        assertEquals("other" + name, ((TextView) view(screen, "evrelio_edt_user")).getText().toString());

        click(screen, "evrelio_imv_user_arrow");
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(ResUtils.getIdentifier("evrelio_lv_userlist"));
        // Clicking position 1 of the list, built from the adapter's own view, picks the second
        // entry, which the assertions show is the earlier account.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(name, ((TextView) view(screen, "evrelio_edt_user")).getText().toString());
        // Picking a saved account also fills in its saved password.
        assertEquals("pass1234", ((TextView) view(screen, "evrelio_edt_passwd")).getText().toString());

        click(screen, "evrelio_txv_go_login");
        EvrelioTestSupport.await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(6), login.codes.get(0));
        // USER_ID in the preferences now holds the picked account's id, not the latest one's.
        assertEquals(user.getUserID(), PreferencesHelper.getInstance().getLong("USER_ID"));
        assertEquals(name, Evrelio.getInstance().getUserInfo().getNickName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginGoesOnOnceThePlayerGrantsThePhoneState() throws Exception {
        String name = "perm" + System.nanoTime() % 100000000;
        EvrelioTestSupport.registerAndLogIn(name);
        EvrelioTestSupport.Codes login = EvrelioTestSupport.gameLogin;
        login.codes.clear();
        Evrelio.getInstance().login(login);
        EvrelioFrameActivity screen = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_LOGIN).get();
        // The phone-state permission is removed before the click so the login asks for it.
        // Granting it through answerPermissionPrompt lets the login complete with 6.
        ScreenSupport.withoutPhoneState();
        type(screen, "evrelio_edt_user", name);
        type(screen, "evrelio_edt_passwd", "pass1234");

        click(screen, "evrelio_txv_go_login");
        ScreenSupport.answerPermissionPrompt(screen, true);
        EvrelioTestSupport.await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(6), login.codes.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        String name = "wrong" + System.nanoTime() % 100000000;
        EvrelioTestSupport.registerAndLogIn(name);
        Evrelio.getInstance().login(new EvrelioTestSupport.Codes());
        EvrelioFrameActivity screen = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_LOGIN).get();
        type(screen, "evrelio_edt_user", name);
        type(screen, "evrelio_edt_passwd", "notmypass");

        click(screen, "evrelio_txv_go_login");
        // The toast text comes from the server's answer, and the screen stays open.
        ScreenSupport.awaitToast("账号或密码错误");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyPasswordShowsTheScreensOwnToast() throws Exception {
        Evrelio.getInstance().login(new EvrelioTestSupport.Codes());
        EvrelioFrameActivity screen = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_LOGIN).get();
        type(screen, "evrelio_edt_user", "someone");
        type(screen, "evrelio_edt_passwd", "");
        // Only requests made after this count are searched, so a null from lastCall proves no
        // login request was sent.
        int calls = stubserver.StubServer.requests.size();

        click(screen, "evrelio_txv_go_login");
        assertEquals(ResUtils.getString("evrelio_toast_passwd_cannot_empty"), ScreenSupport.lastToast());
        assertEquals("nothing was sent", null, EvrelioTestSupport.lastCall(calls, "/User/LoginAccount"));
    }
}
