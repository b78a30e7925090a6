/*
 * Checks registration from the login screen. setUp passes a fresh listener to Evrelio.login and
 * builds the login frame that call starts, and each test taps the quick or mobile registration
 * link on that frame. Quick registration takes the offered or typed name, shows a confirmation
 * page and logs in once that page is dismissed. Mobile registration sends an SMS code, then
 * registers and logs in with it. Results are read from the routes' accounts, the SDK's stored
 * values and the listener's codes, where 6 marks a login.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.ScreenSupport.click;
import static com.evrelio.android.sdk.ScreenSupport.type;
import static com.evrelio.android.sdk.ScreenSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.EvrelioRoutes;

/** Jobs: quick registration and mobile registration with an SMS code, from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class EvrelioRegisterScreenTest extends ScreenSupport {

    private EvrelioTestSupport.Codes login;
    private EvrelioFrameActivity screen;

    @Before
    public void setUp() throws Exception {
        login = new EvrelioTestSupport.Codes();
        Evrelio.getInstance().login(login);
        // The login frame is built from the start Evrelio.login just asked for, so every test
        // begins on the login screen with this test's listener attached.
        screen = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_LOGIN).get();
    }

    /** The mobile registration page sends the code to phone; returns the code the server sent. */
    private String sendCode(String phone) throws Exception {
        click(screen, "evrelio_txv_register_mobile");
        type(screen, "evrelio_edt_register_mobile", phone);
        click(screen, "evrelio_txv_register_send_smscode");
        ScreenSupport.awaitToast("验证码已发送");
        // Reads the code the routes recorded for phone, so callers type the very code the server
        // sent.
        return EvrelioRoutes.smsCodes.get(phone);
    }

    @Test
    public void quickRegistrationTakesTheOfferedNameAndLogsIn() throws Exception {
        click(screen, "evrelio_txv_register_quick");
        TextView account = view(screen, "evrelio_edt_register_accout");
        // The offered name arrives after the page opens, so the test waits for the field to fill
        // before reading it.
        EvrelioTestSupport.await(() -> account.getText().length() > 0);
        String name = account.getText().toString();
        type(screen, "evrelio_edt_register_passwd", "quick123");

        click(screen, "evrelio_txv_register_now");
        // The i-know button exists only on the confirmation page, so finding it marks a finished
        // registration.
        EvrelioTestSupport.await(() -> ScreenSupport.find(screen, "evrelio_txv_register_i_know") != null);
        assertTrue(((TextView) view(screen, "evrelio_txv_register_accout")).getText().toString().contains(name));
        EvrelioRoutes.Account registered = EvrelioRoutes.accounts.get(name);
        assertNotNull(registered);
        // The server holds the MD5 of the password, while the SD card record checked next holds it
        // plain, with auto login on.
        assertEquals(MD5.md5("quick123"), registered.passwordMd5);
        SdcardUserEntity saved = SdcardUserHelper.getInstance().getSdcardUserEntity(registered.userId);
        assertEquals("quick123", saved.getPasswd());
        assertTrue(saved.isAutoLogin());

        click(screen, "evrelio_txv_register_i_know");
        // Dismissing the confirmation logs in: the listener's first code is 6, the stored USER_ID
        // matches the new account, and the login frame finishes.
        EvrelioTestSupport.await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(6), login.codes.get(0));
        assertEquals(registered.userId, PreferencesHelper.getInstance().getLong("USER_ID"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quickRegistrationGoesOnOnceThePlayerGrantsThePhoneState() throws Exception {
        ScreenSupport.withoutPhoneState();
        click(screen, "evrelio_txv_register_quick");
        // With no offered name, the test picks its own: a remainder of 42 gives qp42.
        ScreenSupport.answerPermissionPrompt(screen, false); // no offered name then
        String name = "qp" + System.nanoTime() % 100000000;
        type(screen, "evrelio_edt_register_accout", name);
        type(screen, "evrelio_edt_register_passwd", "quick123");

        click(screen, "evrelio_txv_register_now");
        // The register tap asks for the phone state again; granting it lets the request through,
        // shown by the password hash on the new account.
        ScreenSupport.answerPermissionPrompt(screen, true);
        EvrelioTestSupport.await(() -> ScreenSupport.find(screen, "evrelio_txv_register_i_know") != null);
        assertEquals(MD5.md5("quick123"), EvrelioRoutes.accounts.get(name).passwordMd5);
    }

    @Test
    public void theMobileRegistrationSendsTheCodeOnceThePlayerGrantsThePhoneState() throws Exception {
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
        ScreenSupport.withoutPhoneState();
        click(screen, "evrelio_txv_register_mobile");
        type(screen, "evrelio_edt_register_mobile", phone);
        click(screen, "evrelio_txv_register_send_smscode");
        // Granting on the send tap lets the code request go out, after which the routes hold a
        // code for the phone.
        ScreenSupport.answerPermissionPrompt(screen, true);
        ScreenSupport.awaitToast("验证码已发送");
        assertNotNull(EvrelioRoutes.smsCodes.get(phone));
    }

    @Test
    public void mobileRegistrationWithTheSmsCodeLogsIn() throws Exception {
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        String code = sendCode(phone);
        type(screen, "evrelio_edt_register_smscode", code);
        type(screen, "evrelio_edt_register_passwd", "mobile123");

        click(screen, "evrelio_txv_go_login");
        EvrelioTestSupport.await(() -> !login.codes.isEmpty());
        assertEquals(Integer.valueOf(6), login.codes.get(0));
        // The account is looked up by phone, since mobile registration gives it no name the test
        // knows.
        EvrelioRoutes.Account registered = EvrelioRoutes.findByPhone(phone);
        assertEquals(registered.userId, PreferencesHelper.getInstance().getLong("USER_ID"));
        assertEquals(phone, Evrelio.getInstance().getUserInfo().getPhone());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        String code = sendCode(phone);
        // Types a code that always differs from the one sent: 111111, or 222222 when 111111 was
        // the code sent.
        type(screen, "evrelio_edt_register_smscode", code.equals("111111") ? "222222" : "111111");
        type(screen, "evrelio_edt_register_passwd", "mobile123");

        click(screen, "evrelio_txv_go_login");
        ScreenSupport.awaitToast("验证码错误");
        // A refused code must create no account for the phone and send no code to the login
        // listener.
        assertEquals(null, EvrelioRoutes.findByPhone(phone));
        assertTrue(login.codes.isEmpty());
    }
}
