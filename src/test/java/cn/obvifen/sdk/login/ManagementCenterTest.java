/*
 * Robolectric tests of ManagementCenterActivity, which shows one view at a time in its
 * obvifen_m_content frame. The account view appears by default, the password view opens from its
 * modify button, and the customer-service view opens from the menu. Tests log in first, then drive
 * the views by resource name. They check both the toasts and the account records that QdRoutes
 * keeps for StubServer, so each effect is confirmed on the server side as well as on screen.
 */
package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.login.view.AccountManagementView;
import cn.obvifen.sdk.login.view.CustomerServicesView;
import cn.obvifen.sdk.login.view.ModifyPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** The user centre that the common SDK's user-centre keys open, after logging in from QdSdkManager.login (a changed password also serves real-name). */
@RunWith(RobolectricTestRunner.class)
public class ManagementCenterTest extends QdLoginTestSupport {

    @Override
    protected String game() {
        return "g5001";
    }

    /** Opens the user centre as the common SDK's keys 9 and 60 do, and goes to the password change. */
    private ManagementCenterActivity openModify() {
        ManagementCenterActivity.start(app);
        ManagementCenterActivity mc = nextActivity(ManagementCenterActivity.class);
        assertTrue(top(mc) instanceof AccountManagementView);
        click(mc, "obvifen_mc_modify_go");
        assertTrue(top(mc) instanceof ModifyPasswordView);
        return mc;
    }

    /**
     * Asserts that the frame holds exactly one child, so a switch that stacked views instead of
     * replacing them fails here.
     */
    private static View top(ManagementCenterActivity mc) {
        FrameLayout content = (FrameLayout) find(mc, "obvifen_m_content");
        assertEquals(1, content.getChildCount());
        return content.getChildAt(0);
    }

    private static void fill(ManagementCenterActivity mc, String old, String neu, String confirm) {
        type(mc, "obvifen_modify_old_password_et", old);
        type(mc, "obvifen_modify_new_password_et", neu);
        type(mc, "obvifen_modify_confirm_password_et", confirm);
    }

    @Test
    public void changedPasswordServesRealNameAndLogsInAndTheOldOneIsRefused() throws Exception {
        QdRoutes.addAccount("yunfeng51", StubServer.md5("secret51"));
        logIn("yunfeng51", "secret51");

        ManagementCenterActivity mc = openModify();
        // The user name comes from the logged-in account and appears without typing.
        assertEquals("yunfeng51", ((EditText) find(mc, "obvifen_modify_username")).getText().toString());
        fill(mc, "secret51", "newpass51", "newpass51");
        click(mc, "obvifen_modify_submit_bt");
        waitFor(() -> top(mc) instanceof AccountManagementView);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server stores the MD5 of the password, so matching md5 of the plain text proves the
        // change reached it.
        assertEquals(StubServer.md5("newpass51"), QdRoutes.accounts.get("yunfeng51").passwordMd5);

        // real-name certification, asked for by the game, goes with the new password
        QdSdkManager.getInstance().requestCmCert(app, callback);
        giveRealName(nextActivity(RealCerterActivity.class), "王小明", "110101199003071233");
        waitForResult();
        // The certification is reported with GET_ANTI_SIGN_SUCCESS rather than SUCCEEDED.
        assertEquals(QdLoginCallback.GET_ANTI_SIGN_SUCCESS, lastCode());
        assertEquals("王小明", QdRoutes.accounts.get("yunfeng51").realName);
        // Cleared so that the later empty-results check sees only what ChangeAccount produces.
        results.clear();

        QdSdkManager.getInstance().ChangeAccount(app, callback);
        LoginActivity a = nextActivity(LoginActivity.class);
        submit(a, "yunfeng51", "secret51");
        // The old password is now refused, and no login result is delivered.
        waitFor(() -> "用户或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());

        // The new password logs in, which shows the change took effect.
        logIn("yunfeng51", "newpass51");
    }

    @Test
    public void mismatchedNewPasswordsAndAWrongOldOneAreRefused() throws Exception {
        QdRoutes.addAccount("yunfeng52", StubServer.md5("secret52"));
        logIn("yunfeng52", "secret52");

        ManagementCenterActivity mc = openModify();
        fill(mc, "secret52", "newpass52", "newpass53");
        // The request count is taken before the click and stays the same, so mismatched new
        // passwords are refused on the device without a server call.
        int calls = StubServer.requests.size();
        click(mc, "obvifen_modify_submit_bt");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, StubServer.requests.size());

        mc.onBackPressed(); // the submit button takes one click per 2 s, so open the view again
        assertTrue(top(mc) instanceof AccountManagementView);
        click(mc, "obvifen_mc_modify_go");
        fill(mc, "wrongold52", "newpass52", "newpass52");
        click(mc, "obvifen_modify_submit_bt");
        // A wrong old password passes the local checks and is refused by the server. The view
        // stays open and the stored hash is unchanged.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(mc) instanceof ModifyPasswordView);
        assertEquals(StubServer.md5("secret52"), QdRoutes.accounts.get("yunfeng52").passwordMd5);
    }

    @Test
    public void theMenuSwitchesBetweenAccountAndCustomerService() throws Exception {
        ManagementCenterActivity.start(app);
        ManagementCenterActivity mc = nextActivity(ManagementCenterActivity.class);
        View menu = find(mc, "obvifen_menu_items");
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The account item starts selected, and the selection follows each menu click.
        assertTrue(find(mc, "obvifen_menu_acct").isSelected());

        click(mc, "obvifen_menu_serv");
        assertTrue(top(mc) instanceof CustomerServicesView);
        assertTrue(find(mc, "obvifen_menu_serv").isSelected());
        click(mc, "obvifen_menu_acct");
        assertTrue(top(mc) instanceof AccountManagementView);
        assertTrue(find(mc, "obvifen_menu_acct").isSelected());

        click(mc, "obvifen_mc_modify_go");
        // The menu is hidden while the password view is shown. The first back returns to the
        // account view and shows the menu again, and the second back finishes the activity.
        assertEquals(View.GONE, menu.getVisibility());
        mc.onBackPressed();
        assertEquals(View.VISIBLE, menu.getVisibility());
        mc.onBackPressed();
        assertTrue(mc.isFinishing());
    }
}
