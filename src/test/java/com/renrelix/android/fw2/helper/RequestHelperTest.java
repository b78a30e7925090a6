/*
 * Tests RequestHelper and DataRequestCreator end to end against StubServer: each request goes out
 * over HTTP, and its answer comes back through the main looper to an Answer listener. The await
 * helper idles that looper until the listener's gact is filled, and form splits the url-encoded
 * params the server recorded. One test checks the login request's signed params and how the server
 * judges the signature under the right and a wrong app key. Another checks that answers are
 * decrypted by their leading digit, and the last checks that a failed call reaches the error
 * callback with its gact and status.
 */
package com.renrelix.android.fw2.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioTestSupport.Answer;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioLoginAccount;
import com.renrelix.android.fw2.helper.encrypt.RenrelixEncryption;
import com.renrelix.android.fw2.utils.encrypt.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

/** The request framework's rules: signed params, answers decoded by their leading digit, errors to onResponseError. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /**
     * Host for the routes this class registers itself; URLs built from it reach the routes given
     * to StubServer.route.
     */
    private static final String HOST = "api.sdkhost.example";
    /**
     * Plain body that the DES and BASE64 routes encode; both decode cases must give back exactly
     * this string.
     */
    private static final String JSON = "{\"ResultCode\":\"0\",\"ResultMessage\":\"已加密\"}";

    @Before
    public void setUp() {
        StubServer.start();
        // Both setUp and tearDown reset the app key, so the wrong key set in the signature test
        // never signs a request in a later test.
        Evrelio.getInstance().setAppKey("");
    }

    @After
    public void tearDown() {
        Evrelio.getInstance().setAppKey("");
    }

    /**
     * Polls for at most 15000 ms, idling the main looper on each 10 ms round so callbacks queued
     * there can run; if gact is still null at the deadline, the assertion fails.
     */
    private static void await(Answer answer) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (answer.gact == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("an answer arrived", answer.gact);
    }

    /**
     * Splits on "&", then on the first "=" only, so "=" inside a value survives, and both parts
     * are URL-decoded; for example "a=1&b" gives {a=1, b=""}. A repeated key keeps its last value,
     * and LinkedHashMap keeps the first-seen order.
     */
    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    @Test
    public void signedRequestCarriesTheParamsTheServerChecks() throws Exception {
        Answer answer = new Answer();
        // StubServer.requests grows as requests arrive, so the request this test sends is the one
        // at index before.
        int before = StubServer.requests.size();
        new DataRequestCreator().setRequestQT(new EvrelioLoginAccount("2", "nobody", MD5.md5("x")))
                .setResponseListener(answer).commit();
        await(answer);

        StubServer.Request call = StubServer.requests.get(before);
        // The request's fields travel url-encoded inside the single form parameter "p".
        Map<String, String> p = form(call.param("p"));
        assertEquals("nobody", p.get("Account"));
        assertEquals("1", p.get("VerNo"));
        // Only the length is checked: 32 characters, the size of a hex-encoded MD5 digest.
        assertEquals(32, p.get("Sign").length());
        assertTrue(call.headers.get("Deviceinfo").contains("PID=20318"));
        // The test never sets gact here, so 13 comes from the login request that
        // DataRequestCreator builds.
        assertEquals(Integer.valueOf(13), answer.gact);
        // the signature holds: the server looked the account up and refused the unknown name
        assertTrue(answer.response, answer.response.contains("LoginError"));

        // The same request signed with another app key must be turned down with SignError, which
        // shows the app key feeds the signature.
        Evrelio.getInstance().setAppKey("not-the-app-key");
        Answer forged = new Answer();
        new DataRequestCreator().setRequestQT(new EvrelioLoginAccount("2", "nobody", MD5.md5("x")))
                .setResponseListener(forged).commit();
        await(forged);
        assertTrue(forged.response, forged.response.contains("SignError"));
    }

    @Test
    public void encryptedAnswerIsDecodedByItsLeadingDigit() throws Exception {
        final String key = "k8Fz29Qa";
        StubServer.route(HOST, "/Test/Des", request -> {
            // DES takes exactly 8 key bytes; the 8-character key fills them, and the same bytes
            // serve as the CBC IV.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
            byte[] sealed = cipher.doFinal(JSON.getBytes(StandardCharsets.UTF_8));
            // The leading "2" tells the client that the rest is DES ciphertext in Base64.
            return StubServer.Response.text("2" + Base64.getEncoder().encodeToString(sealed));
        });
        // The leading "0" marks a Base64-only body.
        StubServer.route(HOST, "/Test/Base64", request -> StubServer.Response.text(
                "0" + Base64.getEncoder().encodeToString(JSON.getBytes(StandardCharsets.UTF_8))));

        Answer des = new Answer();
        // The client is given the same key the route encrypted with, so decryption must give JSON
        // back exactly.
        RequestHelper.post(new RequestEntity.Builder().setUrl("https://" + HOST + "/Test/Des").setGact(3)
                .setDecrypt(RenrelixEncryption.DES, key).getRequestEntity(), des);
        await(des);
        assertEquals(JSON, des.response);

        // BASE64 (0) is decoded only when the request asks for it; otherwise the text arrives as sent
        Answer asked = new Answer();
        RequestHelper.post(new RequestEntity.Builder().setUrl("https://" + HOST + "/Test/Base64")
                .setDecrypt(RenrelixEncryption.BASE64, "").getRequestEntity(), asked);
        Answer plain = new Answer();
        // Both Base64 requests are sent before either is awaited, so their answers may arrive in
        // either order.
        RequestHelper.post(new RequestEntity.Builder().setUrl("https://" + HOST + "/Test/Base64")
                .getRequestEntity(), plain);
        await(asked);
        await(plain);
        assertEquals(JSON, asked.response);
        // The body arrives untouched: the "0" marker is kept, and "eyJ" is how Base64 of the
        // JSON's leading {" begins.
        assertTrue(plain.response.startsWith("0eyJ"));
    }

    @Test
    public void errorReachesOnResponseError() throws Exception {
        Answer answer = new Answer();
        // No route matches this path, so StubServer answers 404, and the gact of 9 set on the
        // request comes back with the error.
        RequestHelper.post(new RequestEntity.Builder().setUrl("https://" + HOST + "/No/Such/Call").setGact(9)
                .setRequestParams("a=1").setIsPostDirectly(true, "p").getRequestEntity(), answer);
        await(answer);
        assertEquals(Integer.valueOf(9), answer.gact);
        assertNotNull(answer.error);
        assertEquals(404, answer.error.networkResponse.statusCode);
        // Even on error, response holds the server's body text.
        assertTrue(answer.response, answer.response.contains("no route"));
    }
}
