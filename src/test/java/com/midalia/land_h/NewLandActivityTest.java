/*
 * Drives the app's start through Robolectric against the local servers held in Phone.StandIns. The
 * first run registers a guest and lands on home with notices and rooms. A restart logs the same
 * guest on and shows gold and ingot changed on the server. A changed server password then makes
 * the logon fail with the server's text. The account records are edited directly between runs
 * while holding their lock, and restarts keep the app's saved data.
 */
package com.midalia.land_h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Lib_Struct.tagUserInfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Utility.CPreference;

import stubs.Accounts.Account;
import stubs.host.Phone;
import stubs.server.LogonServer;

/** The start (logo, then home) and home's guest sign-in, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewLandActivityTest {
	/**
	 * Shared by the whole class: opened once before the tests and closed after them, so every
	 * restart talks to the same accounts.
	 */
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		// Routes the app's HTTP requests to the web server's port on the loopback address; this is
		// set before any test opens the app.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	private static tagUserInfo me() {
		// The kernel's own user item is read as a tagUserInfo; the result is null until a kernel
		// exists, which the waits below rely on.
		return ClientPlazz.GetKernel() == null ? null : (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
	}

	/** The texts the user sees on the screen that is up. */
	private static List<String> texts(View v, List<String> into) {
		// isShown also needs every ancestor to be visible, so text inside hidden layouts is left
		// out.
		if (v instanceof TextView && v.isShown()) into.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
		}
		return into;
	}

	private static List<String> screen(Phone phone) {
		return texts(phone.top().getWindow().getDecorView(), new ArrayList<String>());
	}

	/** Starts the app again, as the user does after leaving it: its data stays. */
	private static Phone restart(Phone phone) throws Exception {
		phone.top().finish();
		// Lets the finish run through before the next open, so the old activity is gone; saved
		// preferences and the server's accounts carry over.
		phone.pass(0);
		return Phone.open();
	}

	@Test
	public void logoThenHomeWhereTheGuestSignsOnByItself() throws Exception {
		Phone phone = Phone.open();
		assertEquals(ClientPlazz.MS_LOAD, ClientPlazz.GetCurrentViewStatus());

		// first run: a new guest is registered (100/3) and signed on; notices and rooms arrive
		assertTrue(phone.waitFor(() -> CServerManage.GetServerItemCount(2) == 2, 10000));
		// The wait above ends once two server items of kind 2 are listed, up to 10 s; only then is
		// the view status and the kind-1 count checked.
		assertEquals(ClientPlazz.MS_HOME, ClientPlazz.GetCurrentViewStatus());
		String guest = ClientPlazz.GetPlazzInstance().GetAccountName();
		Account held = standIns.accounts.byAccounts(guest);
		assertEquals(held.userId, me().lUserID);
		assertEquals(2, CServerManage.GetServerItemCount(1));
		assertTrue(CPreference.GetBooleanValue(CPreference.KEY_GUESTOR_REGISTER));
		List<String> seen = screen(phone);
		// The home screen shows only the account name's first 8 characters followed by an
		// ellipsis.
		assertTrue(seen.toString(), seen.contains(guest.substring(0, 8) + "..."));
		assertTrue(seen.contains(String.valueOf(LogonServer.START_GOLD)));
		// Either of the first two notices may be the one on screen when the texts are read.
		assertTrue(seen.contains(LogonServer.NOTICES.get(0)) || seen.contains(LogonServer.NOTICES.get(1)));

		// second run: the same guest logs on (100/2) and sees what the server holds now
		synchronized (standIns.accounts) {
			held.gold = 12345;
			held.ingot = 7;
		}
		phone = restart(phone);
		assertTrue(phone.waitFor(() -> me() != null && ClientPlazz.GetPlazzInstance().GetIsLogin(), 10000));
		assertEquals(held.userId, me().lUserID);
		// Still one account: the restart logged the saved guest on instead of registering a new
		// one.
		assertEquals(1, standIns.accounts.all().size());
		seen = screen(phone);
		assertTrue(seen.toString(), seen.contains("12345") && seen.contains("7"));

		// a refused logon shows the server's text
		synchronized (standIns.accounts) {
			// The client keeps its saved password, which no longer matches, so the server refuses
			// the logon.
			held.password = "22222222";
		}
		phone = restart(phone);
		assertTrue(phone.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(ClientPlazz.GetPlazzInstance().GetIsLogin());
	}
}
