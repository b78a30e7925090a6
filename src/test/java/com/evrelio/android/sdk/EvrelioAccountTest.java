/*
 * Checks the account calls of the Evrelio singleton under Robolectric against the stub server:
 * which frame login starts, what logout clears and reports, and what pushGameArea sends. Each test
 * starts from EvrelioTestSupport.reset, a mounted external storage and a game-side init, and
 * tearDown undoes the support state afterwards. The tests read the activity Robolectric recorded
 * as started rather than driving it, and use await to wait for callbacks that arrive
 * asynchronously.
 */
package com.evrelio.android.sdk;

import static com.evrelio.android.sdk.EvrelioTestSupport.await;
import static com.evrelio.android.sdk.EvrelioTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.EvrelioRoutes;
import stubserver.StubServer;

/** Jobs: Evrelio.login opens the right screen, logout ends the session, pushGameArea reports the role. */
@RunWith(RobolectricTestRunner.class)
public class EvrelioAccountTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        EvrelioTestSupport.reset();
        // Storage is reported as mounted before init runs, so any code that checks the external
        // storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        EvrelioTestSupport.initFromGame();
    }

    @After
    public void tearDown() {
        EvrelioTestSupport.tearDown();
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each call consumes one start. It
     * asserts that the intent targets EvrelioFrameActivity and returns its KEY_FRAME_TYPE extra,
     * or 0 when the extra is absent.
     */
    private int startedFrameType() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("a screen was opened", started);
        assertEquals(EvrelioFrameActivity.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("KEY_FRAME_TYPE", 0);
    }

    @Test
    public void loginOpensTheLoginScreenWithoutASavedUser() {
        Evrelio.getInstance().login(new EvrelioTestSupport.Codes());
        assertEquals(SwitchHelper.FRAME_TYPE_LOGIN, startedFrameType());
    }

    @Test
    public void loginOpensTheAutomaticLoginForASavedUserAllowedTo() throws Exception {
        // nanoTime modulo 100000000 keeps at most eight digits, so a time ending in 123456789
        // gives "auto23456789". Each run therefore gets a fresh name the stub server does not
        // already hold. The next assertion shows that this registration leaves a saved user whose
        // automatic login is on.
        UserRegisterEntity user = EvrelioTestSupport.registerAndLogIn("auto" + System.nanoTime() % 100000000, true, true);

        Evrelio.getInstance().login(new EvrelioTestSupport.Codes());
        assertEquals(SwitchHelper.FRAME_TYPE_LOGIN_AUTO, startedFrameType());

        // Turning automatic login off for the same saved user sends the next login back to the
        // plain login frame. Because startedFrameType consumes intents, the second check sees only
        // this second start.
        SdcardUserHelper.getInstance().changeAutoLoginState(user.getUserID(), false);
        Evrelio.getInstance().login(new EvrelioTestSupport.Codes());
        assertEquals(SwitchHelper.FRAME_TYPE_LOGIN, startedFrameType());
    }

    @Test
    public void logoutEndsTheSessionClearsTheLoginAndReports7() throws Exception {
        EvrelioTestSupport.registerAndLogIn("out" + System.nanoTime() % 100000000);
        // The token must first be live on the stub server, so that its later absence proves logout
        // reached the server.
        String token = Evrelio.getInstance().getUserToken();
        assertTrue(EvrelioRoutes.sessions.containsKey(token));
        EvrelioTestSupport.Codes logout = new EvrelioTestSupport.Codes();

        Evrelio.getInstance().logout(logout);
        // Logout answers asynchronously, so await polls until the callback has recorded a code.
        await(() -> !logout.codes.isEmpty());

        assertEquals(Integer.valueOf(7), logout.codes.get(0));
        assertFalse("the server ended the session", EvrelioRoutes.sessions.containsKey(token));
        // After logout the user id is 0, the token and the stored AUTO_CODE are empty, and the
        // login frame is opened again.
        assertEquals(0, Evrelio.getInstance().getUserId());
        assertEquals("", Evrelio.getInstance().getUserToken());
        assertEquals("", PreferencesHelper.getInstance().getString("AUTO_CODE"));
        assertEquals(SwitchHelper.FRAME_TYPE_LOGIN, startedFrameType());
    }

    @Test
    public void pushGameAreaReachesTheServerWithTheRole() throws Exception {
        UserRegisterEntity user = EvrelioTestSupport.registerAndLogIn("role" + System.nanoTime() % 100000000);
        Evrelio.getInstance().setAreaCode("s3");
        Evrelio.getInstance().setAreaName("三区 风起");
        Evrelio.getInstance().setRoleCode("r1001");
        Evrelio.getInstance().setRoleName("云中客");
        EvrelioTestSupport.Answer answer = new EvrelioTestSupport.Answer();
        // Counting requests beforehand lets lastCall search only the requests made from this point
        // on.
        int before = StubServer.requests.size();

        Evrelio.getInstance().pushGameArea("35", answer);
        // gact holds the code handed to the Answer callback; it stays null until the callback has
        // answered.
        await(() -> answer.gact != null);

        assertEquals(Integer.valueOf(12), answer.gact);
        assertTrue(answer.response, answer.response.contains("\"ResultCode\":\"0\""));
        // lastCall returns the newest request to the path made after index before, and its host
        // shows where the push was sent.
        assertEquals("api.gamesdk.example", lastCall(before, "/Push/PushGameArea").host);
        // The level passed to pushGameArea ("35") and the names set beforehand end up in the stub
        // account's role map.
        EvrelioRoutes.Account account = EvrelioRoutes.findAccount(user.getUserID());
        assertEquals("35", account.role.get("RoleLevel"));
        assertEquals("云中客", account.role.get("RoleName"));
        assertEquals("三区 风起", account.role.get("AreaName"));
    }
}
