/*
 * Tests the checks QDWebusSdk.startChatView makes before it opens customer chat: the service must
 * be open on the server (the WebusTestSupport constructor flag), the game's setOn switch must be
 * on, and a role must be set. A refusal shows a toast and starts no activity. When all checks
 * pass, the QdChatPage intent is built into an activity, and the URL its WebView loads is checked
 * for the game, platform and ditch ids and a sign made from them plus the app key. That URL is
 * then fetched from the server.
 */
package com.webus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obvifen.service.QdChatPage;
import com.obvifen.service.QdHttpReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ChatViewTest {

    /**
     * Sets the role through setParams; without it the chat refuses with a different toast (see the
     * logout test).
     */
    private static void enterServer(WebusTestSupport s) {
        s.setRole("u1001", "青云", "r88", "12");
    }

    @Test
    public void switchOffRefusesTheChat() {
        WebusTestSupport s = new WebusTestSupport(true);
        enterServer(s);
        s.webus.setOn(false);

        s.webus.startChatView(s.activity, true);

        assertEquals("功能未开放，请稍后再试~", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes the intent, so null here means startChatView started
        // nothing.
        assertNull(shadowOf(s.activity).getNextStartedActivity());
    }

    @Test
    public void switchOnOpensTheChatPageWithTheSignedParameters() throws Exception {
        WebusTestSupport s = new WebusTestSupport(true);
        enterServer(s);
        s.webus.setOn(true);

        s.webus.startChatView(s.activity, true);

        Intent started = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(QdChatPage.class.getName(), started.getComponent().getClassName());
        // setup() runs onCreate, which is where the WebView loads its URL.
        QdChatPage page = Robolectric.buildActivity(QdChatPage.class, started).setup().get();
        WebView web = (WebView) page.findViewById(page.getResources().getIdentifier("webview_single_page", "id",
                page.getPackageName()));
        String url = shadowOf(web).getLastLoadedUrl();
        // GAME_ID appears twice because the URL's gameid and platformid are both 7001; the app key
        // is only hashed into the sign.
        String sign = QdHttpReq.md5(WebusTestSupport.GAME_ID + WebusTestSupport.GAME_ID + WebusTestSupport.DITCH_ID
                + WebusTestSupport.APP_KEY);
        assertTrue(url, url.startsWith("https://sdk.support.example/api/get_qq.php?"));
        assertTrue(url, url.contains("gameid=7001") && url.contains("platformid=7001") && url.contains("ditchid=30"));
        assertTrue(url, url.contains("sign=" + sign));
        assertFalse("the sign key stays out of the URL", url.contains(WebusTestSupport.APP_KEY));

        // The service's server takes the page's sign.
        InputStream in = new URL(url).openStream();
        // The "\\A" delimiter makes Scanner read the whole stream as one token.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html, html.contains("在线客服"));
    }

    @Test
    public void serverClosedServiceRefusesEvenBeforeTheGameSetsTheSwitch() {
        // The game is registered as closed on the server, and setOn is never called; the refusal
        // comes from the server's state alone.
        WebusTestSupport s = new WebusTestSupport(false);
        enterServer(s);

        s.webus.startChatView(s.activity, true);

        assertEquals("功能未开放，请稍后再试~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s.activity).getNextStartedActivity());
    }

    @Test
    public void afterLogoutTheChatWaitsForARoleAgain() {
        WebusTestSupport s = new WebusTestSupport(true);
        enterServer(s);
        s.webus.setOn(true);
        // setOn(true) is still in force after logout, so the refusal, with its different toast
        // text, comes from the missing role.
        s.webus.logout();

        s.webus.startChatView(s.activity, true);

        assertEquals("功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s.activity).getNextStartedActivity());
    }
}
