/*
 * Wraps one SQLite database with two tables: saved accounts keyed by user name, and a device sign
 * table. Every account write made through values() stamps the row with a login_order one above the
 * current maximum, and all account queries sort by that column in descending order, which is how
 * the most recently written account comes first. Public methods are synchronized on the instance,
 * which comes from getInstance, and returned strings are never null.
 */
package cn.obvifen.sdk.login.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 本机保存的账号 (最近登录的在前) 和设备标识
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "qdsdk_accounts.db";
	private static final int DB_VERSION = 1;
	private static final String T_ACCOUNT = "account";
	private static final String T_SIGN = "mobile_sign";

	/**
	 * Shared helper; replaced when getInstance receives a different application context.
	 */
	private static DBHelper instance;
	private final Context appContext;

	public static class SDK_ACCOUNT {
		public String user_name = "";
		public String user_password = "";
		public String user_id = "";
		public int auto_login;
		public int is_valid;
	}

	public static synchronized DBHelper getInstance(Context context) {
		// Prefers the application context so the helper does not keep an activity alive, and falls
		// back to the given context when there is none.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new DBHelper(app);
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		appContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// user_name as primary key allows one row per name; login_order is never read into
		// SDK_ACCOUNT and is used only for sorting.
		db.execSQL("CREATE TABLE " + T_ACCOUNT + " (user_name TEXT PRIMARY KEY, user_password TEXT, "
				+ "user_id TEXT, auto_login INTEGER, is_valid INTEGER, login_order INTEGER)");
		db.execSQL("CREATE TABLE " + T_SIGN + " (id INTEGER PRIMARY KEY, sign TEXT)");
	}

	/**
	 * With DB_VERSION at 1 no upgrade runs; raising the version calls this empty method and leaves
	 * both tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 是否已保存设备标识 */
	public synchronized boolean isvaildSing() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + T_SIGN, null);
		try {
			// True only when the sign table has at least one row.
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	public synchronized String getMobileSign() {
		// When there are several rows the lowest id wins; no row, or a NULL sign, gives "".
		Cursor c = getReadableDatabase().rawQuery("SELECT sign FROM " + T_SIGN + " ORDER BY id LIMIT 1", null);
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public synchronized void updateMobilesign(String sign) {
		ContentValues cv = new ContentValues();
		cv.put("sign", sign);
		// The null where clause updates every row, and an empty table is left unchanged, so a sign
		// must first be stored with insetMobileSign.
		getWritableDatabase().update(T_SIGN, cv, null, null);
	}

	public synchronized void insetMobileSign(int id, String sign) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("sign", sign);
		// CONFLICT_REPLACE overwrites a row with the same id instead of failing.
		getWritableDatabase().insertWithOnConflict(T_SIGN, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 全部账号, 最近登录的在前 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllAccounts() {
		return query(null, null);
	}

	/** 有效 (未删除) 的账号, 最近登录的在前 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllValidAccounts() {
		// Binds the valid flag as the string "1".
		return query("is_valid = ?", new String[] { String.valueOf(AccountHelper.ACCOUNT_VALID) });
	}

	/** 按用户名取账号; 没有时返回各字段为空的账号, 不返回 null */
	public synchronized SDK_ACCOUNT getAccountByName(String name) {
		// A null name is searched as "", which returns the empty account unless a row with an
		// empty name exists.
		ArrayList<SDK_ACCOUNT> list = query("user_name = ?", new String[] { name == null ? "" : name });
		return list.size() > 0 ? list.get(0) : new SDK_ACCOUNT();
	}

	public synchronized boolean isAccountPresent(SDK_ACCOUNT acct) {
		// Compares only the name; a null acct gives false without any query.
		return acct != null && query("user_name = ?", new String[] { acct.user_name == null ? "" : acct.user_name }).size() > 0;
	}

	/** 更新账号, 并把它排到最前 */
	public synchronized void updateAccount(SDK_ACCOUNT acct) {
		// Matches only an existing row, so an unknown name changes nothing; values() also gives
		// the row a new login_order, which moves it to the top.
		getWritableDatabase().update(T_ACCOUNT, values(acct), "user_name = ?", new String[] { acct.user_name });
	}

	/** 新增账号, 排在最前 */
	public synchronized void insertNewAccount(SDK_ACCOUNT acct) {
		// REPLACE on the user_name primary key overwrites an existing account with the same name
		// instead of failing.
		getWritableDatabase().insertWithOnConflict(T_ACCOUNT, null, values(acct), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void setAccountInvalid(String user) {
		ContentValues cv = new ContentValues();
		cv.put("is_valid", 0);
		// login_order is left alone, so an invalidated account keeps its place in the order.
		getWritableDatabase().update(T_ACCOUNT, cv, "user_name = ?", new String[] { user == null ? "" : user });
	}

	private ContentValues values(SDK_ACCOUNT acct) {
		ContentValues cv = new ContentValues();
		cv.put("user_name", acct.user_name);
		cv.put("user_password", acct.user_password);
		cv.put("user_id", acct.user_id);
		cv.put("auto_login", acct.auto_login);
		cv.put("is_valid", acct.is_valid);
		// nextOrder runs a separate query before the write; e.g. with orders 1, 2 and 5 in the
		// table the new value is 6.
		cv.put("login_order", nextOrder());
		return cv;
	}

	private long nextOrder() {
		// COALESCE makes an empty table yield 0 + 1 = 1.
		Cursor c = getReadableDatabase().rawQuery("SELECT COALESCE(MAX(login_order), 0) + 1 FROM " + T_ACCOUNT, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 1;
		} finally {
			c.close();
		}
	}

	private ArrayList<SDK_ACCOUNT> query(String where, String[] args) {
		ArrayList<SDK_ACCOUNT> list = new ArrayList<SDK_ACCOUNT>();
		// The column indexes read below follow this projection order.
		Cursor c = getReadableDatabase().query(T_ACCOUNT,
				new String[] { "user_name", "user_password", "user_id", "auto_login", "is_valid" },
				where, args, null, null, "login_order DESC");
		try {
			while (c.moveToNext()) {
				SDK_ACCOUNT a = new SDK_ACCOUNT();
				a.user_name = c.getString(0) == null ? "" : c.getString(0);
				a.user_password = c.getString(1) == null ? "" : c.getString(1);
				a.user_id = c.getString(2) == null ? "" : c.getString(2);
				a.auto_login = c.getInt(3);
				a.is_valid = c.getInt(4);
				list.add(a);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
