/*
 * Opens the main frame and the user centre against the stub server. It checks that the nickname
 * and gold load onto the main page and that the four server menus open a menu-web frame. It also
 * checks the user-centre entry and how the user centre treats links, as pages or as client=
 * commands. A picture upload must hand its URL to the page's JavaScript callback, and the menus
 * must still show when the user info lacks menu times. Each screen is reached by switching to it
 * and then opening the started intent with openStarted.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.ScreenSupport.click;
import static com.evrelio.android.sdk.ScreenSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.fragment.EvrelioChangePasswdFragment;
import com.evrelio.android.sdk.fragment.EvrelioMenuWebFragment;
import com.evrelio.android.sdk.fragment.EvrelioUserCenterFragment;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.utils.ResUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.EvrelioPayRoutes;
import stubserver.EvrelioRoutes;

/** Job: the main page (opened by the float menu) with the player's gold, its menu items and the user centre. */
@RunWith(RobolectricTestRunner.class)
public class EvrelioMainScreenTest extends ScreenSupport {

    @Test
    public void menuItemsOpenTheMenuWebPageAndTheUserCentre() throws Exception {
        String name = "mn" + System.nanoTime() % 100000000;
        long userId = EvrelioTestSupport.registerAndLogIn(name).getUserID();
        // Gives the user 66 gold on the stub server; the main page shows it with two decimals, as
        // "66.00".
        EvrelioPayRoutes.grantGold(userId, 66);
        SwitchHelper.switchToMain(RuntimeEnvironment.getApplication());
        EvrelioFrameActivity main = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_MAIN).get();
        TextView nickname = view(main, "evrelio_imv_main_nickname");
        // The nickname and gold are filled in after asynchronous calls, so the test waits for each
        // of them.
        EvrelioTestSupport.await(() -> name.equals(nickname.getText().toString()));
        TextView gold = view(main, "evrelio_imv_main_gold");
        EvrelioTestSupport.await(() -> gold.getText().toString().equals("金币：66.00"));

        LinearLayout menu = view(main, "evrelio_lin_main_menu");
        assertEquals("the four menus of the server", 4, menu.getChildCount());
        menu.getChildAt(0).performClick();
        // peek leaves the intent queued, so openStarted can still open the menu-web frame from it.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        String title = web.getStringExtra("KEY_WEB_TITLE");
        assertTrue(web.getStringExtra("KEY_WEB_URL").startsWith("https://api.sdkhost.example/Menu/"));
        // The title carried in the intent equals the menu item's own label, and the opened page
        // shows the same title.
        assertEquals(title, ((TextView) menu.getChildAt(0).findViewById(ResUtils.getIdentifier("evrelio_txv_menu_text"))).getText().toString());
        EvrelioFrameActivity menuWeb = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_MENU_WEB).get();
        assertTrue(ScreenSupport.topPage(menuWeb) instanceof EvrelioMenuWebFragment);
        assertEquals(title, ((TextView) view(menuWeb, "evrelio_txv_pager_title")).getText().toString());

        click(main, "evrelio_rel_main_usercenter");
        EvrelioFrameActivity userCentre = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_USER_CENTER).get();
        assertTrue(ScreenSupport.topPage(userCentre) instanceof EvrelioUserCenterFragment);
        assertEquals(ResUtils.getString("evrelio_title_user_center"),
                ((TextView) view(userCentre, "evrelio_txv_pager_title")).getText().toString());
    }

    @Test
    public void theUserCentreOpensOtherSitesAsPagesAndTakesCommandsOnlyFromItsOwnPages() throws Exception {
        EvrelioFrameActivity userCentre = ScreenSupport.openUserCentre();
        // a link whose path says client, with no client= command, is a page
        ScreenSupport.webCommand(userCentre, "https://www.example.org/client/help");
        assertFalse(ScreenSupport.topPage(userCentre) instanceof EvrelioUserCenterFragment);
        WebView other = view(userCentre, "evrelio_wv_common_webview");
        assertEquals("https://www.example.org/client/help", shadowOf(other).getLastLoadedUrl());

        // a command link on that other site's page is not taken
        ScreenSupport.webCommand(userCentre, "https://api.sdkhost.example/User/Center?client=modifypassword");
        assertFalse(ScreenSupport.topPage(userCentre) instanceof EvrelioChangePasswdFragment);
    }

    @Test
    public void aPictureUploadedFromTheUserCentreReachesThePagesCallbackWhole() throws Exception {
        EvrelioFrameActivity userCentre = ScreenSupport.openUserCentre();
        ScreenSupport.webCommand(userCentre, "https://api.sdkhost.example/User/Center?client=uploadfile&callback=setFace");
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lay_container)).getChildAt(0).performClick();

        // The file name contains an apostrophe, which shows that the URL reaches the JavaScript
        // call whole, quoted by JSONObject.quote.
        File picture = new File(userCentre.getCacheDir(), "ann's.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Intent pick = shadowOf(userCentre).getNextStartedActivityForResult().intent;
        // Feeding the picked file's URI back as RESULT_OK starts the upload.
        shadowOf(userCentre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        WebView page = view(userCentre, "evrelio_wv_common_webview");
        // The upload is asynchronous, so the test waits until the webview has loaded a javascript:
        // URL.
        EvrelioTestSupport.await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // The function named by the command's callback parameter, setFace, is called with the
        // uploaded file's URL as a quoted string.
        assertEquals("javascript:window[\"setFace\"](" + JSONObject.quote("https://api.sdkhost.example/Upload/ann's.png") + ")",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aUserInfoWithoutTheMenuTimesStillShowsTheMenus() throws Exception {
        String name = "mh" + System.nanoTime() % 100000000;
        EvrelioTestSupport.registerAndLogIn(name);
        EvrelioRoutes.Account account = EvrelioRoutes.accounts.get(name);
        // noMenuHot drops the menu times from the stub's user info. The changed nickname lets the
        // test wait until that user info has been handled before it counts the menus.
        account.noMenuHot = true;
        account.nickName = "新昵称";
        SwitchHelper.switchToMain(RuntimeEnvironment.getApplication());
        EvrelioFrameActivity main = ScreenSupport.openStarted(SwitchHelper.FRAME_TYPE_MAIN).get();
        TextView nickname = view(main, "evrelio_imv_main_nickname");
        EvrelioTestSupport.await(() -> "新昵称".equals(nickname.getText().toString()));

        LinearLayout menu = view(main, "evrelio_lin_main_menu");
        assertEquals(4, menu.getChildCount());
        menu.getChildAt(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(web.getStringExtra("KEY_WEB_URL").startsWith("https://api.sdkhost.example/Menu/"));
    }
}
