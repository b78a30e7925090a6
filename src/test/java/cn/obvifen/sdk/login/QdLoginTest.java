/*
 * Robolectric tests of the login screen opened by QdSdkManager.login. They cover a
 * name-and-password login that reports the server's account, and wrong or empty input. They also
 * cover the saved account, which logs in again by itself but not under ChangeAccount. Further
 * tests pick and delete saved accounts in the drop-down list, and back out of the screen to report
 * USER_QUIT. The drop-down lives in a popup window, so accountList searches every window root for
 * it.
 */
package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.QdRoutes;
import stubserver.StubServer;

/** Logging in from QdSdkManager.login: name and password, the saved account, leaving. */
@RunWith(RobolectricTestRunner.class)
public class QdLoginTest extends QdLoginTestSupport {

    @Override
    protected String game() {
        return "g4001";
    }

    @Test
    public void loginWithNameAndPasswordReportsTheServersAccount() throws Exception {
        QdRoutes.Account account = QdRoutes.addAccount("yunke01", StubServer.md5("secret01"));
        LoginActivity a = login();
        submit(a, "yunke01", "secret01");
        waitForResult();

        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        assertEquals(account.uid, lastResult().userId);
        assertEquals("yunke01", lastResult().userName);
        // The token is a ticket the server issued for this user, so looking it up gives the name
        // back.
        assertEquals("yunke01", QdRoutes.tickets.get(lastResult().token));
        // The sign is the MD5 of name, token and uid joined in that order.
        assertEquals(Md5.md5Digest("yunke01" + lastResult().token + account.uid), lastResult().sign);
        assertTrue(a.isFinishing());
        // The saved account keeps the password as typed, which later lets the list fill the
        // password field.
        assertEquals("secret01", DBHelper.getInstance(app).getAccountByName("yunke01").user_password);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefusedBeforeAsking() throws Exception {
        QdRoutes.addAccount("yunke02", StubServer.md5("secret02"));
        LoginActivity a = login();
        submit(a, "yunke02", "wrong002");
        waitFor(() -> "用户或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity b = login(); // the button takes one click per 2 s, so a new screen
        type(b, "obvifen_login_username_et", "yunke02");
        type(b, "obvifen_login_password_et", "");
        // An empty password is refused on the device, so the request count must not change.
        int calls = StubServer.requests.size();
        click(b, "obvifen_login_submit_bt");
        assertEquals("密码不合法", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, StubServer.requests.size());
        assertTrue(results.isEmpty());
        // The first screen stays open after the wrong password.
        assertFalse(a.isFinishing());
    }

    @Test
    public void theSavedAccountLogsInAgainByItselfButNotWhenChangingAccount() throws Exception {
        QdRoutes.addAccount("yunke03", StubServer.md5("secret03"));
        logIn("yunke03", "secret03");

        // A plain login with a saved account submits it without any typing and reports success.
        login();
        waitForResult();
        assertEquals(QdLoginCallback.SUCCEEDED, lastCode());
        assertEquals("yunke03", lastResult().userName);
        results.clear();

        QdSdkManager.getInstance().ChangeAccount(app, callback);
        LoginActivity change = nextActivity(LoginActivity.class);
        waitFor(() -> true);
        // ChangeAccount shows the saved name but does not log in, so no result arrives and the
        // screen stays open.
        assertTrue(results.isEmpty());
        assertEquals("yunke03", ((EditText) find(change, "obvifen_login_username_et")).getText().toString());
        assertFalse(change.isFinishing());
    }

    /** The list the login screen's arrow drops down (in a popup window). */
    private static ListView accountList() {
        // Idling the main looper first lets the popup be attached before the windows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = listIn(windows.getRootView(name));
            if (list != null) {
                return list;
            }
        }
        throw new AssertionError("no account list shown");
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The loop condition rechecks the type each round, so a view that is not a ViewGroup has
        // no children searched. The search is depth first and returns the first ListView found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void aSavedAccountIsPickedFromTheListAndDeletedFromIt() throws Exception {
        QdRoutes.addAccount("yunke05", StubServer.md5("secret05"));
        QdRoutes.addAccount("yunke06", StubServer.md5("secret06"));
        logIn("yunke05", "secret05");
        QdSdkManager.getInstance().ChangeAccount(app, callback);
        submit(nextActivity(LoginActivity.class), "yunke06", "secret06");
        waitForResult();

        QdSdkManager.getInstance().ChangeAccount(app, callback);
        LoginActivity a = nextActivity(LoginActivity.class);
        click(a, "obvifen_login_down");
        ListView list = accountList();
        // Both logins saved an account, so the list has two rows.
        assertEquals(2, list.getAdapter().getCount());
        // the newest login first
        assertEquals("yunke06", ((TextView) list.getChildAt(0).findViewById(ResUtil.getId(a, "obvifen_account_name")))
                .getText().toString());
        // Clicking row 1, the older login, fills both fields from its saved record.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("yunke05", ((EditText) find(a, "obvifen_login_username_et")).getText().toString());
        assertEquals("secret05", ((EditText) find(a, "obvifen_login_password_et")).getText().toString());

        click(a, "obvifen_login_down");
        // Deleting row 1 asks for confirmation in a dialog. Confirming clears the name field and
        // leaves only the other account valid in DBHelper.
        accountList().getChildAt(1).findViewById(ResUtil.getId(a, "obvifen_account_dele")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(a, "obvifen_delete_confirm_btn")).performClick();
        assertEquals("", ((EditText) find(a, "obvifen_login_username_et")).getText().toString());
        DBHelper db = DBHelper.getInstance(app);
        assertEquals(1, db.getAllValidAccounts().size());
        assertEquals("yunke06", db.getAllValidAccounts().get(0).user_name);
    }

    @Test
    public void leavingWithoutLoggingInReportsQuit() throws Exception {
        LoginActivity a = login();
        click(a, "new_user_zhuce");
        // The first back leaves the page that new_user_zhuce opened and reports nothing.
        a.onBackPressed();
        assertTrue(results.isEmpty());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertEquals(QdLoginCallback.USER_QUIT, lastCode());
        assertNull(lastResult());
        assertTrue(a.isFinishing());
    }
}
