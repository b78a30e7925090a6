package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.ScreenSupport.click;
import static com.evrelio.android.sdk.ScreenSupport.type;
import static com.evrelio.android.sdk.ScreenSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.fragment.EvrelioBindMobileFragment;
import com.evrelio.android.sdk.fragment.EvrelioUserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.EvrelioRoutes;

/** Jobs: bind a phone (user centre's client=bindphone), and change the bound one (client=modifyphone): check the old phone's code, bind the new one. */
@RunWith(RobolectricTestRunner.class)
public class EvrelioPhoneScreenTest extends ScreenSupport {

    @Test
    public void theBoundPhoneChangesAfterBothCodes() throws Exception {
        String name = "ph" + System.nanoTime() % 100000000;
        String oldPhone = "135" + String.format("%08d", System.nanoTime() % 100000000);
        String newPhone = "158" + String.format("%08d", System.nanoTime() % 100000000);
        EvrelioTestSupport.registerAndLogIn(name);
        EvrelioRoutes.accounts.get(name).phone = oldPhone;
        EvrelioFrameActivity screen = ScreenSupport.openUserCentre();

        ScreenSupport.webCommand(screen, "https://api.sdkhost.example/User/Center?client=modifyphone");
        TextView shown = view(screen, "txv_unbind_mobile");
        EvrelioTestSupport.await(() -> shown.getText().toString().contains(oldPhone.substring(7)));
        click(screen, "evrelio_txv_unbind_send_smscode");
        ScreenSupport.awaitToast("验证码已发送");
        type(screen, "evrelio_edt_unbind_smscode", EvrelioRoutes.smsCodes.get(oldPhone));
        click(screen, "evrelio_txv_go_unbind_mobile");
        EvrelioTestSupport.await(() -> ScreenSupport.topPage(screen) instanceof EvrelioBindMobileFragment);

        bindsOnTheBindPage(screen, name, newPhone, false);
    }

    @Test
    public void theChangeOfPhoneGoesOnOnceThePlayerGrantsThePhoneState() throws Exception {
        String name = "pp" + System.nanoTime() % 100000000;
        String oldPhone = "133" + String.format("%08d", System.nanoTime() % 100000000);
        EvrelioTestSupport.registerAndLogIn(name);
        EvrelioRoutes.accounts.get(name).phone = oldPhone;
        EvrelioFrameActivity screen = ScreenSupport.openUserCentre();
        ScreenSupport.webCommand(screen, "https://api.sdkhost.example/User/Center?client=modifyphone");
        TextView shown = view(screen, "txv_unbind_mobile");
        EvrelioTestSupport.await(() -> shown.getText().toString().contains(oldPhone.substring(7)));

        // the phone state was granted only that time: it has lapsed before each step
        ScreenSupport.withoutPhoneState();
        click(screen, "evrelio_txv_unbind_send_smscode");
        ScreenSupport.answerPermissionPrompt(screen, true);
        ScreenSupport.awaitToast("验证码已发送");
        ScreenSupport.withoutPhoneState();
        type(screen, "evrelio_edt_unbind_smscode", EvrelioRoutes.smsCodes.get(oldPhone));
        click(screen, "evrelio_txv_go_unbind_mobile");
        ScreenSupport.answerPermissionPrompt(screen, true);
        EvrelioTestSupport.await(() -> ScreenSupport.topPage(screen) instanceof EvrelioBindMobileFragment);
        bindsOnTheBindPage(screen, name, "134" + oldPhone.substring(3), true);
    }

    @Test
    public void aPlayerWithoutAPhoneBindsOneFromTheUserCentre() throws Exception {
        String name = "pb" + System.nanoTime() % 100000000;
        String phone = "132" + String.format("%08d", System.nanoTime() % 100000000);
        EvrelioTestSupport.registerAndLogIn(name);
        EvrelioFrameActivity screen = ScreenSupport.openUserCentre();

        ScreenSupport.webCommand(screen, "https://api.sdkhost.example/User/Center?client=bindphone");
        assertTrue(ScreenSupport.topPage(screen) instanceof EvrelioBindMobileFragment);
        bindsOnTheBindPage(screen, name, phone, false);
    }

    /**
     * On the bind page: the player asks for a code to phone, types it and binds; the user centre shows again.
     * When the phone state lapses, it has lapsed before each step and the player grants it at the prompt.
     */
    private static void bindsOnTheBindPage(EvrelioFrameActivity screen, String name, String phone,
                                           boolean phoneStateLapses) throws Exception {
        type(screen, "evrelio_edt_bind_mobile", phone);
        clickGranting(screen, "evrelio_txv_bind_send_smscode", phoneStateLapses);
        ScreenSupport.awaitToast("验证码已发送");
        type(screen, "evrelio_edt_bind_smscode", EvrelioRoutes.smsCodes.get(phone));
        clickGranting(screen, "evrelio_txv_go_bind_mobile", phoneStateLapses);

        EvrelioTestSupport.await(() -> ScreenSupport.topPage(screen) instanceof EvrelioUserCenterFragment);
        assertEquals(phone, EvrelioRoutes.accounts.get(name).phone);
        assertEquals(phone, Evrelio.getInstance().getUserInfo().getPhone());
    }

    private static void clickGranting(EvrelioFrameActivity screen, String button, boolean phoneStateLapses) throws Exception {
        if (phoneStateLapses) {
            ScreenSupport.withoutPhoneState();
        }
        click(screen, button);
        if (phoneStateLapses) {
            ScreenSupport.answerPermissionPrompt(screen, true);
        }
    }
}
