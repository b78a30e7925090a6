/*
 * Checks the password flows against the stub server. The forgotten-password reset is driven from
 * the login frame with a phone and an SMS code, run once with the phone-state permission granted
 * and once with it lapsing and then granted. The user centre's change-password page must update
 * the server's stored MD5 and only the changed account's saved password. A wrong old password must
 * leave the stored password unchanged.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.ScreenSupport.click;
import static com.evrelio.android.sdk.ScreenSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.fragment.EvrelioLoginFragment;
import com.evrelio.android.sdk.fragment.EvrelioUserCenterFragment;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.EvrelioRoutes;

/** Jobs: forgotten password (login screen link) and change password (user centre's client=modifypassword). */
@RunWith(RobolectricTestRunner.class)
public class EvrelioPasswordScreenTest extends ScreenSupport {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        resetsTheForgottenPassword("fg", false);
    }

    @Test
    public void theForgottenPasswordPageGoesOnOnceThePlayerGrantsThePhoneState() throws Exception {
        resetsTheForgottenPassword("fq", true);
    }

    /**
     * Shared body of both reset tests; phoneStateLapses is passed to clickGranting for both the
     * send-SMS click and the confirm click.
     */
    private static void resetsTheForgottenPassword(String prefix, boolean phoneStateLapses) throws Exception {
        String name = prefix + System.nanoTime() % 100000000;
        // %08d zero-pads the remainder to eight digits, so 42 gives "13600000042", eleven
        // characters in all.
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
        EvrelioTestSupport.registerAndLogIn(name);
        // Attaching the phone to the stub account lets the reset find the account by that number.
        EvrelioRoutes.accounts.get(name).phone = phone;
        Evrelio.getInstance().login(new EvrelioTestSupport.Codes());
        EvrelioFrameActivity screen = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_LOGIN).get();

        click(screen, "evrelio_txv_forget_passwd");
        type(screen, "evrelio_edt_find_mobile", phone);
        ScreenSupport.clickGranting(screen, "evrelio_txv_register_send_smscode", phoneStateLapses);
        ScreenSupport.awaitToast("验证码已发送");
        // smsCodes records the code the stub sent to that phone, so the test types the real code.
        type(screen, "evrelio_edt_find_smscode", EvrelioRoutes.smsCodes.get(phone));
        type(screen, "evrelio_edt_find_newpasswd", "renewed88");
        ScreenSupport.clickGranting(screen, "evrelio_txv_go_find", phoneStateLapses);

        ScreenSupport.awaitToast("密码已重置");
        // The server stores the MD5 of the password, so the MD5 of the new password proves the
        // reset took effect, and the screen returns to the login page.
        assertEquals(MD5.md5("renewed88"), EvrelioRoutes.accounts.get(name).passwordMd5);
        assertTrue("back on the login screen", ScreenSupport.topPage(screen) instanceof EvrelioLoginFragment);
    }

    @Test
    public void changePasswordFollowsOnTheServerAndInTheSavedAccount() throws Exception {
        String name = "cp" + System.nanoTime() % 100000000;
        // Saving a second account first lets the test check that only the logged-in account's
        // saved password changes; the other keeps "pass1234".
        UserRegisterEntity other = EvrelioTestSupport.registerAndLogIn("other" + name, true, false);
        UserRegisterEntity user = EvrelioTestSupport.registerAndLogIn(name, true, false);
        EvrelioFrameActivity screen = ScreenSupport.openUserCentre();
        assertTrue(ScreenSupport.topPage(screen) instanceof EvrelioUserCenterFragment);

        changePassword(screen, "pass1234", "changed77");

        ScreenSupport.awaitToast("密码修改成功");
        assertEquals(MD5.md5("changed77"), EvrelioRoutes.accounts.get(name).passwordMd5);
        assertEquals("changed77", SdcardUserHelper.getInstance().getSdcardUserEntity(user.getUserID()).getPasswd());
        assertEquals("pass1234", SdcardUserHelper.getInstance().getSdcardUserEntity(other.getUserID()).getPasswd());
        assertTrue(ScreenSupport.topPage(screen) instanceof EvrelioUserCenterFragment);
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        String name = "cw" + System.nanoTime() % 100000000;
        EvrelioTestSupport.registerAndLogIn(name);
        EvrelioFrameActivity screen = ScreenSupport.openUserCentre();
        changePassword(screen, "notmine1", "changed77");

        ScreenSupport.awaitToast("原密码错误");
        // After the refusal the stored MD5 still matches the password used at registration.
        assertEquals(MD5.md5("pass1234"), EvrelioRoutes.accounts.get(name).passwordMd5);
    }

    /** The user centre's client=modifypassword page: old password, the new one twice, then the button. */
    private static void changePassword(EvrelioFrameActivity screen, String oldPasswd, String newPasswd) throws Exception {
        // The command link on the user centre's own host opens the change-password page, whose
        // three fields and button are then filled in and clicked.
        ScreenSupport.webCommand(screen, "https://api.sdkhost.example/User/Center?client=modifypassword");
        type(screen, "evrelio_edt_old_passwd", oldPasswd);
        type(screen, "evrelio_edt_new_passwd", newPasswd);
        type(screen, "evrelio_edt_new_passwd_again", newPasswd);
        click(screen, "evrelio_txv_go_change_passwd");
    }
}
