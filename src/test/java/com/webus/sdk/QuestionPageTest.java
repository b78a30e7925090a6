/*
 * Tests the question and SVIP pages that QDWebusSdk opens. Role values set through setSingleParam
 * must appear in each page URL as RechargeMoney, VipLevel, UserName and GameId. The question
 * page's JavaScript bridge answers getLogFiles by gzipping the log file and uploading it to
 * ServiceRoutes under the game's id. The bridge refuses once the WebView has started loading a
 * page of another site, and reports a missing log. removeLog deletes the log, its gzip and the
 * directory after each test, so no test sees another's file.
 */
package com.webus.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.obvifen.sdk.QuestionWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import stubserver.ServiceRoutes;

@RunWith(RobolectricTestRunner.class)
public class QuestionPageTest {

    /** Where the page reads the game's log: relative to the working directory, as the code names it. */
    private final File log = new File("sdcard/x3dgame.log");

    @After
    public void removeLog() {
        new File("sdcard/x3dgame.log.gzip").delete();
        log.delete();
        // File.delete on a directory succeeds only when it is empty, which is why the two files
        // are removed first.
        log.getParentFile().delete();
    }

    /** As PlatformSdk's statistics 20 and 23 do before opening the page. */
    private static void setRoleValues(QDWebusSdk webus) {
        webus.setSingleParam("charge", "648");
        webus.setSingleParam("vip", "5");
        webus.setSingleParam("username", "青云");
    }

    /**
     * Takes the next started intent, checks that it targets QuestionWebView, builds the activity
     * so its WebView loads, and checks the shared URL parameters before returning the page.
     */
    private static QuestionWebView open(WebusTestSupport s, String expectedUrl) {
        Intent started = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(QuestionWebView.class.getName(), started.getComponent().getClassName());
        QuestionWebView page = Robolectric.buildActivity(QuestionWebView.class, started).setup().get();
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(expectedUrl + "?"));
        assertTrue(url, url.contains("RechargeMoney=648") && url.contains("VipLevel=5"));
        // The percent-encoded value is the UTF-8 encoding of the username set in setRoleValues.
        assertTrue(url, url.contains("UserName=%E9%9D%92%E4%BA%91") && url.contains("GameId=7001"));
        return page;
    }

    private void writeLog(byte[] content) throws Exception {
        // Creates the sdcard directory relative to the working directory before writing.
        log.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(log);
        out.write(content);
        out.close();
    }

    private static WebView webView(QuestionWebView page) {
        return (WebView) page.findViewById(page.getResources().getIdentifier("obvifen_question_wv", "id",
                page.getPackageName()));
    }

    @Test
    public void questionPageUploadsTheGzippedLog() throws Exception {
        WebusTestSupport s = new WebusTestSupport(true);
        setRoleValues(s.webus);
        byte[] content = "[Unity] level 12 loaded\n".getBytes(StandardCharsets.UTF_8);
        writeLog(content);
        int before = ServiceRoutes.uploads.size();

        // The second argument differs between tests (a path here, null elsewhere), while the log
        // itself is always written to the same file.
        s.webus.startQuesPage(s.activity, s.activity.getExternalFilesDir("x3dgame.log").toString());
        QuestionWebView page = open(s, "https://sdk.support.example/api/question.php");

        // The page's script calls ObvifenClientService.ObvifenJSLinker("getLogFiles").
        QuestionWebView.JSLinker linker = (QuestionWebView.JSLinker) shadowOf(webView(page))
                .getJavascriptInterface("ObvifenClientService");
        // The bridge call runs at once and returns its JSON answer, with the upload already made.
        String answer = linker.ObvifenJSLinker("getLogFiles");

        assertTrue(answer, answer.contains("\"code\":0"));
        assertEquals(before + 1, ServiceRoutes.uploads.size());
        ServiceRoutes.Upload upload = ServiceRoutes.uploads.get(before);
        assertEquals("x3dgame.log.gzip", upload.fileName);
        assertEquals("filed under the game's id", WebusTestSupport.GAME_ID, upload.gameId);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(upload.data));
        ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            unzipped.write(buffer, 0, n);
        }
        assertArrayEquals(content, unzipped.toByteArray());
    }

    @Test
    public void aPageOfAnotherSiteCannotUploadTheLog() throws Exception {
        WebusTestSupport s = new WebusTestSupport(true);
        setRoleValues(s.webus);
        writeLog("[Unity] level 12 loaded\n".getBytes(StandardCharsets.UTF_8));
        int before = ServiceRoutes.uploads.size();
        s.webus.startQuesPage(s.activity, null);
        QuestionWebView page = open(s, "https://sdk.support.example/api/question.php");

        // a link on the question page leads to another site, whose script calls the page's bridge
        WebView webView = webView(page);
        // Calling the client's onPageStarted with another site's URL acts as if the WebView had
        // navigated away before the script calls the bridge.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://forum.example/thread/1", null);
        QuestionWebView.JSLinker linker = (QuestionWebView.JSLinker) shadowOf(webView)
                .getJavascriptInterface("ObvifenClientService");

        // The exact refusal text the bridge returns; no upload is recorded.
        assertEquals("Funtion not available", linker.ObvifenJSLinker("getLogFiles"));
        assertEquals(before, ServiceRoutes.uploads.size());
    }

    @Test
    public void withoutALogTheUploadIsNotMade() {
        WebusTestSupport s = new WebusTestSupport(true);
        setRoleValues(s.webus);
        int before = ServiceRoutes.uploads.size();
        s.webus.startQuesPage(s.activity, null);
        QuestionWebView page = open(s, "https://sdk.support.example/api/question.php");

        QuestionWebView.JSLinker linker = (QuestionWebView.JSLinker) shadowOf(webView(page))
                .getJavascriptInterface("ObvifenClientService");

        // This test writes no log, and removeLog has deleted any earlier one; this form of the
        // call takes a second, empty argument.
        assertEquals("Log file not found", linker.ObvifenJSLinker("getLogFiles", ""));
        assertEquals(before, ServiceRoutes.uploads.size());
    }

    @Test
    public void svipPageOpensWithTheChargeAndVipValues() {
        WebusTestSupport s = new WebusTestSupport(true);
        setRoleValues(s.webus);

        s.webus.startSVIPPage(s.activity);

        // The SVIP page must carry the same role parameters, so the shared open checks are the
        // whole test.
        open(s, "https://sdk.support.example/api/svip.php");
    }
}
