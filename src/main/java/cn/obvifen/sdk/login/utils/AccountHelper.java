/*
 * Keeps saved logins as one JSON array in a file on external storage, and lets callers read them
 * sorted or add and update one account by username. Each public call is synchronized on the class
 * and reads the whole file; an update then rewrites the whole file, so nothing is cached in memory
 * between calls. readAll and writeAll are the only code that touches the file, and a file that is
 * missing or cannot be parsed is treated as an empty list.
 */
package cn.obvifen.sdk.login.utils;

import android.os.Environment;

import cn.obvifen.sdk.common.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 存储卡上各游戏共用的账号记录 (Android/data/code/qdmobile/qd_accounts.json), 按最近登录时间升序
 */
public class AccountHelper {

	/**
	 * isValid value that marks an account as usable; DBHelper's getAllValidAccounts filters on the
	 * same value.
	 */
	public static final int ACCOUNT_VALID = 1;
	/**
	 * Appended to the external storage root, so the file sits outside the app's own data
	 * directory.
	 */
	private static final String ACCOUNTS_FILE = "/Android/data/code/qdmobile/qd_accounts.json";

	/**
	 * Plain record that maps one-to-one onto a JSON object with the same four keys.
	 */
	public static class Local_Account {
		public String username = "";
		public String password = "";
		public int isValid;
		public long last_login_time;

		public Local_Account() {
		}

		public Local_Account(String user, String pass, int isValid) {
			this(user, pass, isValid, 0);
		}

		public Local_Account(String user, String pass, int isValid, long time) {
			this.username = user;
			this.password = pass;
			this.isValid = isValid;
			this.last_login_time = time;
		}
	}

	/** 本机记录的账号, 最近登录的在最后; validOnly 时只取有效的 */
	public static synchronized ArrayList<Local_Account> getLocalAccountsAsArrayList(boolean validOnly) {
		ArrayList<Local_Account> all = readAll();
		ArrayList<Local_Account> list = new ArrayList<Local_Account>();
		for (Local_Account a : all) {
			// With validOnly false every record passes; with true only records whose isValid is 1
			// pass.
			if (!validOnly || a.isValid == ACCOUNT_VALID) {
				list.add(a);
			}
		}
		// Compares the two longs directly instead of subtracting, so large timestamps cannot
		// overflow an int; e.g. times 5 and 9 give -1 and 5 comes first. Collections.sort is
		// stable, so equal times keep their file order.
		Collections.sort(list, new Comparator<Local_Account>() {
			@Override
			public int compare(Local_Account l, Local_Account r) {
				return l.last_login_time < r.last_login_time ? -1 : (l.last_login_time == r.last_login_time ? 0 : 1);
			}
		});
		return list;
	}

	/** 本应用之前没有旧版 SDK 的账号记录可读: 返回用户名、密码为空的账号 */
	public static Local_Account getLastestLoginAccountFromOldSdk() {
		return new Local_Account();
	}

	/** 按用户名更新或新增; 时间为 0 时保留原时间 */
	public static synchronized void updateLocalAccounts(Local_Account acct) {
		// Username is the matching key, so a null or empty one is dropped without any write.
		if (acct == null || acct.username == null || acct.username.equals("")) {
			return;
		}
		ArrayList<Local_Account> all = readAll();
		Local_Account found = null;
		for (Local_Account a : all) {
			if (acct.username.equals(a.username)) {
				found = a;
				break;
			}
		}
		if (found == null) {
			// A new username is appended with whatever time it carries, including 0.
			found = new Local_Account(acct.username, acct.password, acct.isValid, acct.last_login_time);
			all.add(found);
		} else {
			found.password = acct.password;
			found.isValid = acct.isValid;
			// E.g. a stored time of 1000 with an incoming time of 0 stays 1000, while an incoming
			// 2000 replaces it.
			if (acct.last_login_time != 0) {
				found.last_login_time = acct.last_login_time;
			}
		}
		// Rewrites the whole list, even when no field changed.
		writeAll(all);
	}

	private static File file() {
		return new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + ACCOUNTS_FILE);
	}

	private static ArrayList<Local_Account> readAll() {
		ArrayList<Local_Account> list = new ArrayList<Local_Account>();
		File f = file();
		if (!f.exists()) {
			return list;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			// The buffer is sized from the file length; the loop fills it until it is full or read
			// returns no more, and off counts the bytes actually read.
			byte[] buf = new byte[(int) f.length()];
			int off = 0;
			int n;
			while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
				off += n;
			}
			in.close();
			// Only bytes that were read are decoded; content that is not a JSON array throws into
			// the catch, and an empty list is returned.
			JSONArray arr = new JSONArray(new String(buf, 0, off, "UTF-8"));
			for (int i = 0; i < arr.length(); i++) {
				// If an element is not an object, the loop stops here and the accounts already
				// added are still returned.
				JSONObject o = arr.getJSONObject(i);
				// Missing keys become "" for strings and 0 for numbers.
				list.add(new Local_Account(o.optString("username"), o.optString("password"),
						o.optInt("isValid"), o.optLong("last_login_time")));
			}
		} catch (Exception e) {
			Logger.print_red("read local accounts: " + e);
		}
		return list;
	}

	private static void writeAll(ArrayList<Local_Account> list) {
		try {
			JSONArray arr = new JSONArray();
			for (Local_Account a : list) {
				JSONObject o = new JSONObject();
				o.put("username", a.username);
				o.put("password", a.password);
				o.put("isValid", a.isValid);
				o.put("last_login_time", a.last_login_time);
				arr.put(o);
			}
			File f = file();
			File parent = f.getParentFile();
			// Creates the whole directory chain on the first write.
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// Opening the stream truncates the file, so it ends up holding only the new array.
			FileOutputStream out = new FileOutputStream(f);
			out.write(arr.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Logger.print_red("write local accounts: " + e);
		}
	}
}
