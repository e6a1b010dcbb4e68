/*
 * Tests the home screen from a fresh login, against servers started once for the class: the sound
 * toggle, notices rotating through LogonServer.NOTICES, top-button round trips, quick start, and a
 * long notice that scrolls. Helpers read private fields of the app through ReflectionHelpers and
 * return to home through each screen's back button. Each test opens its own Phone, and @After
 * disconnects and closes it, so timers do not run on into the next test.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DalraRio.GlobalUnits.CGlobalUnitsEx;

import android.view.ViewGroup;
import android.widget.TextView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.host.Phone;
import stubs.server.LogonServer;

/** Home's sound button, rotating notices, top buttons, avatar and quick start, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CHomeEngineTest {
	private static Phone.StandIns standIns;
	private Phone phone;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		standIns.game.seatDelay = 100; // robots fill the table sooner
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	/** The app ends with the test: its connection and its activities (their timers would run on into the next test). */
	@After
	public void closeThePhone() {
		ClientPlazz.GetKernel().IntemitConnect();
		phone.close();
	}

	/**
	 * Returns the text of the first TextView among home's direct children, or null if there is
	 * none, so the notice must be the first such child.
	 */
	private static String notice() {
		ViewGroup home = ClientPlazz.GetHomeEngine();
		for (int i = 0; i < home.getChildCount(); i++) {
			if (home.getChildAt(i) instanceof TextView) return ((TextView) home.getChildAt(i)).getText().toString();
		}
		return null;
	}

	/**
	 * Reads the private m_BackGroundSound and asks it IsPlaying, which is the only way these tests
	 * see whether music runs.
	 */
	private static boolean musicPlays(CGlobalUnitsEx units) {
		Object music = ReflectionHelpers.getField(units, "m_BackGroundSound");
		return ReflectionHelpers.callInstanceMethod(music, "IsPlaying");
	}

	/** Taps a button that leads to another screen, checks that screen, and comes back with its back button. */
	private static void visit(Phone phone, String tap, int screen) throws Exception {
		phone.play(tap);
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == screen, 3000));
		// Every visited screen has its back button at this spot, and the wait confirms the return
		// reached MS_HOME.
		phone.play("tap 1210 48");
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_HOME, 3000));
	}

	@Test
	public void homeButtonsAndNotices() throws Exception {
		phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		CGlobalUnitsEx units = ClientPlazz.GetGlobalUnits();
		// Kept to prove that switching sound off and on restores the same setting.
		int sound = units.GetSystemSound();
		assertTrue(musicPlays(units));

		// 声音：关掉音乐与音效，再打开时两者都回来
		phone.play("tap 55 663", "wait 400");
		assertFalse(musicPlays(units));
		// The foreground flag follows the sound toggle, going false while sound is off.
		assertFalse(ClientPlazz.GetPlazzInstance().mIsForeground);
		phone.play("tap 55 663", "wait 400");
		assertTrue(musicPlays(units));
		assertTrue(ClientPlazz.GetPlazzInstance().mIsForeground);
		assertEquals(sound, units.GetSystemSound());

		// 公告轮换
		String first = notice();
		assertTrue(LogonServer.NOTICES.contains(first));
		// Rotation is timed, so the test polls for up to 6000 ms for a different notice.
		assertTrue(phone.waitFor(() -> !first.equals(notice()), 6000));
		assertTrue(LogonServer.NOTICES.contains(notice()));

		// 顶部按钮与头像
		visit(phone, "tap 1140 48", ClientPlazz.MS_API_RANK);
		visit(phone, "tap 1050 48", ClientPlazz.MS_API_EXCHARGE);
		visit(phone, "tap 478 68", ClientPlazz.MS_API_RECHARGE);
		visit(phone, "tap 155 48", ClientPlazz.MS_API_PERSONAL);

		// 快速开始：进入第一个房间（新手场），配桌后进入游戏
		phone.play("tap 640 663");
		// The 10000 ms limit covers entering the first room and robots filling the table at the
		// 100 ms seat delay.
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_GAME, 10000));
		// Quick start chooses the first room that LogonServer lists.
		assertEquals(LogonServer.ROOMS.get(0).name, CServerManage.GetCurrentMatchTitle());
	}

	/** A notice wider than its box scrolls through it (a marquee), so all of it shows in turn. */
	@Test
	public void longNoticeScrolls() throws Exception {
		phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		CHomeEngine home = ClientPlazz.GetHomeEngine();
		java.util.List<String> notices = ReflectionHelpers.getField(home, "mNoticeList");
		// The test waits until every notice has loaded so a late load cannot replace the long
		// text.
		assertTrue(phone.waitFor(() -> notices.size() == LogonServer.NOTICES.size(), 8000));
		home.CancelTimer(); // the notices stop rotating, so the long one stays
		String notice = String.join("", LogonServer.NOTICES);
		// Two copies of all the notices joined make a text wider than the box, which is needed for
		// a marquee to start.
		ReflectionHelpers.callInstanceMethod(home, "UpdateNotice", ClassParameter.from(String.class, notice + notice));
		TextView tv = ReflectionHelpers.getField(home, "mTvNotice");
		phone.pass(500);
		tv.invalidate(); // drawn again, as by any later frame
		assertTrue(phone.waitFor(() -> {
			// mMarquee and mScroll belong to Android's TextView; a marquee that exists with a
			// scroll above 0 means the text has started moving.
			Object marquee = ReflectionHelpers.getField(tv, "mMarquee");
			return marquee != null && (float) ReflectionHelpers.getField(marquee, "mScroll") > 0;
		}, 3000));
	}
}
