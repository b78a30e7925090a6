/*
 * Checks DBHelper's account table through its singleton for the Robolectric application: it
 * inserts three accounts, updates one and marks one invalid. It then compares the valid list, the
 * full list and the lookups by name.
 */
package cn.obvifen.sdk.login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The saved accounts the login screen offers: newest first, valid only, an unknown name gives an empty account. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static DBHelper.SDK_ACCOUNT account(String name, String pass, String uid) {
        // Each test account is valid and set to auto-login, so only the test's own calls change
        // its validity.
        DBHelper.SDK_ACCOUNT a = new DBHelper.SDK_ACCOUNT();
        a.user_name = name;
        a.user_password = pass;
        a.user_id = uid;
        a.is_valid = AccountHelper.ACCOUNT_VALID;
        a.auto_login = 1;
        return a;
    }

    @Test
    public void newestLoginFirstDeletedLeftOutUnknownNameEmpty() {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertNewAccount(account("alice01", "pw1", "1001"));
        db.insertNewAccount(account("bobby02", "pw2", "1002"));
        db.insertNewAccount(account("carol03", "pw3", "1003"));

        // alice logs in again with a new password: she becomes the newest
        DBHelper.SDK_ACCOUNT again = account("alice01", "pw1b", "1001");
        // The account counts as present even though its password differs from the stored one.
        assertTrue(db.isAccountPresent(again));
        db.updateAccount(again);
        // Marking an account invalid keeps its row: the full list below still holds three
        // accounts.
        db.setAccountInvalid("carol03");

        ArrayList<DBHelper.SDK_ACCOUNT> valid = db.getAllValidAccounts();
        assertEquals(2, valid.size());
        // Alice was updated last, so she heads the valid list with her new password.
        assertEquals("alice01", valid.get(0).user_name);
        assertEquals("pw1b", valid.get(0).user_password);
        assertEquals("bobby02", valid.get(1).user_name);
        assertEquals(3, db.getAllAccounts().size());

        DBHelper.SDK_ACCOUNT unknown = db.getAccountByName("nobody");
        assertNotNull(unknown);
        // An unknown name gives an account object rather than null, with user_id "".
        assertEquals("", unknown.user_id);
        assertFalse(db.isAccountPresent(account("nobody", "x", "")));
        assertEquals("1002", db.getAccountByName("bobby02").user_id);
    }
}
