package Lib_Sql;

import Lib_Struct.tagAccountsDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 数据库服务：保存登录过的账号（表 game_accounts_info）
 */
public class CDatabaseService extends SQLiteOpenHelper {

	private static final String TABLE_LOGON = "game_accounts_info";

	public CDatabaseService(Context context) {
		super(context, TABLE_LOGON + ".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_LOGON
				+ " (accounts TEXT PRIMARY KEY, password TEXT NOT NULL DEFAULT '', last_logon INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static ContentValues ToValues(tagAccountsDB tag) {
		ContentValues values = new ContentValues();
		values.put("accounts", tag.m_szAccounts);
		values.put("password", tag.m_szPass);
		values.put("last_logon", tag.m_lLastLogon);
		return values;
	}

	/** 全部账号，最近登录的在前 */
	public ArrayList<tagAccountsDB> LoadAllAccounts() {
		ArrayList<tagAccountsDB> list = new ArrayList<tagAccountsDB>();
		Cursor cursor = getReadableDatabase().query(TABLE_LOGON, new String[] { "accounts", "password", "last_logon" },
				null, null, null, null, "last_logon DESC");
		try {
			while (cursor.moveToNext()) {
				tagAccountsDB tag = new tagAccountsDB();
				tag.m_szAccounts = cursor.getString(0);
				tag.m_szPass = cursor.getString(1);
				tag.m_lLastLogon = cursor.getLong(2);
				list.add(tag);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 保存新账号（同名账号被替换） */
	public boolean SaveTableLogon(tagAccountsDB tag) {
		return getWritableDatabase().insertWithOnConflict(TABLE_LOGON, null, ToValues(tag),
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/** 按账号更新密码和登录时间 */
	public boolean UpdateTableLogon(tagAccountsDB tag) {
		return getWritableDatabase().update(TABLE_LOGON, ToValues(tag), "accounts = ?",
				new String[] { tag.m_szAccounts }) > 0;
	}

	/** 按账号删除 */
	public int DeletDataByAccounts(String[] accounts) {
		int count = 0;
		SQLiteDatabase db = getWritableDatabase();
		for (String account : accounts) {
			count += db.delete(TABLE_LOGON, "accounts = ?", new String[] { account });
		}
		return count;
	}

	/** 关闭数据库，下次使用时重新打开 */
	public void closeDatabase(String name) {
		close();
	}
}
