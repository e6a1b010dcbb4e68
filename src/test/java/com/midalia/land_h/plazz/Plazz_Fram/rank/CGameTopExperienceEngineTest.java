/*
 * Drives the rank screen end to end: standIns' accounts are seeded with experience values, Phone
 * logs in as a new user, taps open and close the rank view, and the checks read the ListView
 * adapter and the visible texts. The proxy properties are set before Phone.open, so the app's rank
 * request reaches standIns' web server.
 */
package com.midalia.land_h.plazz.Plazz_Fram.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.midalia.land_h.plazz.ClientPlazz;

import Lib_Struct.tagUserInfo;
import stubs.host.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGameTopExperienceEngineTest {
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	/** Home's rank button: the list from the rank server, my line or "not ranked", back. */
	@Test
	public void rankFromHome() throws Exception {
		// fifty players ahead of a new one: the list (50 lines) leaves the guest out
		for (int i = 1; i <= 50; i++) {
			// Experience 100 * i gives p50 the top value of 5000, the "5000" text checked below.
			// The new user starts at 0, so the user is not among the 50 rows.
			standIns.accounts.add("p" + i, "pw", "玩家" + i).experience = 100 * i;
		}
		Phone phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		tagUserInfo me = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		ListView list = (ListView) ClientPlazz.GetTopExperienceEngine().getChildAt(1);

		phone.play("tap 1140 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_API_RANK));
		// The adapter is polled because the rows arrive from the HTTP reply after the screen has
		// opened.
		assertTrue(phone.waitFor(() -> list.getAdapter().getCount() == 50, 5000));
		phone.pass(100);
		List<String> texts = phone.texts();
		assertTrue(texts.containsAll(List.of("排名", "昵称", "积分", "玩家50", "5000", "玩家49")));
		assertTrue(texts.contains("您 未 能 进 榜，继 续 努 力 ;您 当 前 积 分 0"));

		phone.play("tap 1210 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_HOME));

		// Synchronizing on standIns.accounts orders this write with any other code that holds the
		// same lock.
		synchronized (standIns.accounts) {
			standIns.accounts.byId(me.GetUserID()).experience = 6000;
		}
		phone.play("tap 1140 47", "wait 500");
		// Reopening the screen fetches the list again. At 6000 the user is above p50's 5000, so
		// the user ranks first and is row 0.
		assertTrue(phone.waitFor(() -> phone.texts().contains("您 当 前 积 分 6000, 排 名 : 1"), 5000));
		assertEquals(me.GetNickName(), ((RankEntity) list.getAdapter().getItem(0)).getAccounts());
		phone.play("tap 1210 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_HOME));
	}
}
