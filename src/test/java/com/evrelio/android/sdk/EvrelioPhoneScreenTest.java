/*
 * Drives the bind-phone page through the user centre. A player registers and logs in, the user
 * centre opens, and a web command with client=bindphone or client=modifyphone switches its page.
 * The change path first checks the old phone's SMS code on the unbind page, which then gives way
 * to the bind page. Both paths end in bindsOnTheBindPage, which sends and types the new phone's
 * code and checks the new phone on the routes' account and in the SDK's user info. Every tap goes
 * through clickGranting, so a variant can make the phone-state permission lapse and be granted on
 * the tap.
 */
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
        changesThePhone("ph", false);
    }

    @Test
    public void theChangeOfPhoneGoesOnOnceThePlayerGrantsThePhoneState() throws Exception {
        changesThePhone("pp", true);
    }

    /** A player with a phone changes it from the user centre: the old phone's code, then the bind page. */
    private static void changesThePhone(String prefix, boolean phoneStateLapses) throws Exception {
        String name = prefix + System.nanoTime() % 100000000;
        // Eleven digits: nanoTime modulo 100000000, padded to eight, after a three-digit prefix; a
        // remainder of 1234 gives 13500001234.
        String oldPhone = "135" + String.format("%08d", System.nanoTime() % 100000000);
        String newPhone = "158" + String.format("%08d", System.nanoTime() % 100000000);
        EvrelioTestSupport.registerAndLogIn(name);
        // The phone is written straight into the routes' account, so the player has one to change
        // without binding it first.
        EvrelioRoutes.accounts.get(name).phone = oldPhone;
        EvrelioFrameActivity screen = ScreenSupport.openUserCentre();

        ScreenSupport.webCommand(screen, "https://api.sdkhost.example/User/Center?client=modifyphone");
        TextView shown = view(screen, "txv_unbind_mobile");
        // The page's text is filled in after it opens, so the test waits until it holds the old
        // phone's last four digits (1234 for 13500001234).
        EvrelioTestSupport.await(() -> shown.getText().toString().contains(oldPhone.substring(7)));
        ScreenSupport.clickGranting(screen, "evrelio_txv_unbind_send_smscode", phoneStateLapses);
        ScreenSupport.awaitToast("验证码已发送");
        // The code is read from those the routes recorded for the old phone, so the test types the
        // one actually sent.
        type(screen, "evrelio_edt_unbind_smscode", EvrelioRoutes.smsCodes.get(oldPhone));
        ScreenSupport.clickGranting(screen, "evrelio_txv_go_unbind_mobile", phoneStateLapses);
        // A right code moves the frame to the bind page, and the rest of the change runs as an
        // ordinary bind.
        EvrelioTestSupport.await(() -> ScreenSupport.topPage(screen) instanceof EvrelioBindMobileFragment);

        bindsOnTheBindPage(screen, name, newPhone, phoneStateLapses);
    }

    @Test
    public void aPlayerWithoutAPhoneBindsOneFromTheUserCentre() throws Exception {
        String name = "pb" + System.nanoTime() % 100000000;
        String phone = "132" + String.format("%08d", System.nanoTime() % 100000000);
        EvrelioTestSupport.registerAndLogIn(name);
        EvrelioFrameActivity screen = ScreenSupport.openUserCentre();

        ScreenSupport.webCommand(screen, "https://api.sdkhost.example/User/Center?client=bindphone");
        // client=bindphone must switch to the bind page at once, since nothing is awaited before
        // this check.
        assertTrue(ScreenSupport.topPage(screen) instanceof EvrelioBindMobileFragment);
        bindsOnTheBindPage(screen, name, phone, false);
    }

    /**
     * On the bind page: the player asks for a code to phone, types it and binds; the user centre shows again.
     */
    private static void bindsOnTheBindPage(EvrelioFrameActivity screen, String name, String phone,
                                           boolean phoneStateLapses) throws Exception {
        type(screen, "evrelio_edt_bind_mobile", phone);
        ScreenSupport.clickGranting(screen, "evrelio_txv_bind_send_smscode", phoneStateLapses);
        ScreenSupport.awaitToast("验证码已发送");
        type(screen, "evrelio_edt_bind_smscode", EvrelioRoutes.smsCodes.get(phone));
        ScreenSupport.clickGranting(screen, "evrelio_txv_go_bind_mobile", phoneStateLapses);

        // Binding returns to the user centre. The new phone must then show on the routes' account
        // and in the SDK's user info, so a bind that only reached the server fails here.
        EvrelioTestSupport.await(() -> ScreenSupport.topPage(screen) instanceof EvrelioUserCenterFragment);
        assertEquals(phone, EvrelioRoutes.accounts.get(name).phone);
        assertEquals(phone, Evrelio.getInstance().getUserInfo().getPhone());
    }
}
