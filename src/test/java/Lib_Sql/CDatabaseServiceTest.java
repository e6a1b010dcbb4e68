/*
 * Exercises CDatabaseService's saved-account table under Robolectric: saving, updating, re-saving,
 * deleting and listing, with a second service instance reading what the first wrote. Lists come
 * back with the newest logon first. names turns a list into "account/password" pairs separated by
 * spaces, so one string comparison checks both order and contents.
 */
package Lib_Sql;

import static org.junit.Assert.assertEquals;

import Lib_Struct.tagAccountsDB;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saved accounts, used the way CAccountUtil uses them: every write is followed by closeDatabase. */
@RunWith(RobolectricTestRunner.class)
public class CDatabaseServiceTest {

	/**
	 * Builds a row with only the account, the password and the last logon time set.
	 */
	private static tagAccountsDB account(String name, String pass, long time) {
		tagAccountsDB tag = new tagAccountsDB();
		tag.m_szAccounts = name;
		tag.m_szPass = pass;
		tag.m_lLastLogon = time;
		return tag;
	}

	private static String names(ArrayList<tagAccountsDB> list) {
		StringBuilder sb = new StringBuilder();
		for (tagAccountsDB tag : list) sb.append(tag.m_szAccounts).append('/').append(tag.m_szPass).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void savesUpdatesDeletesAndListsMostRecentFirst() {
		Context context = RuntimeEnvironment.getApplication();
		CDatabaseService db = new CDatabaseService(context);
		assertEquals(0, db.LoadAllAccounts().size());

		db.SaveTableLogon(account("player1", "p1", 100));
		db.closeDatabase("game_accounts_info");
		// The single quote in this name is saved, listed and later deleted like any other
		// character.
		db.SaveTableLogon(account("o'neil", "p2", 200));
		db.closeDatabase("game_accounts_info");
		assertEquals("o'neil/p2 player1/p1", names(db.LoadAllAccounts()));

		// A later logon with a new password moves the account to the front.
		db.UpdateTableLogon(account("player1", "new", 300));
		db.closeDatabase("game_accounts_info");
		// Saving an account that is already there keeps one row.
		db.SaveTableLogon(account("o'neil", "p3", 50));
		db.closeDatabase("game_accounts_info");

		// A new service (the next start of the app) reads the same rows.
		CDatabaseService again = new CDatabaseService(context);
		assertEquals("player1/new o'neil/p3", names(again.LoadAllAccounts()));

		again.DeletDataByAccounts(new String[] { "o'neil" });
		again.closeDatabase("game_accounts_info");
		ArrayList<tagAccountsDB> left = again.LoadAllAccounts();
		assertEquals("player1/new", names(left));
		// The update also stored the new logon time.
		assertEquals(300, left.get(0).m_lLastLogon);
		again.closeDatabase("game_accounts_info");
	}
}
