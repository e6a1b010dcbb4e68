/*
 * Tests the exchange flow from home's bag button against servers started once for the class. The
 * test sets the account's ingots on the server side to 2005 and refreshes the client. It then
 * checks the goods list, the popup's local refusals and ways to close it, an order for gid 2
 * recorded by the web server with the typed number and the session, the ingot count refreshed to
 * 5, and a refusal from the shop after the session changes. The order matters: the later refusal
 * relies on exactly one earlier order.
 */
package com.midalia.land_h.plazz.Plazz_Fram.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;

import Lib_Struct.tagUserInfo;
import stubs.Accounts;
import stubs.host.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGameExchangeEngineTest {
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

	/** Home's bag button, the goods, the popup's checks and closing, an order with the typed number, the refreshed coins. */
	@Test
	public void exchangeFromHome() throws Exception {
		Phone phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		tagUserInfo me = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		Accounts.Account account = standIns.accounts.byId(me.GetUserID());
		synchronized (standIns.accounts) {
			// The lock is held because the server threads read this Account.
			account.ingot = 2005;
		}
		CAccountUtil.UpdateUserInfo();
		// The client must hold 2005 before the goods are judged affordable or not.
		assertTrue(phone.waitFor(() -> me.GetMoneyIngot() == 2005, 5000));

		phone.play("tap 1050 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_API_EXCHARGE));
		assertTrue(phone.texts().contains("2000元手机一部"));

		// the phone (gid 4, 200000 ingots) is refused here, before anything is posted
		phone.play("tap 1021 587", "wait 500", "tap 610 273", "text 13800138000", "tap 640 517", "wait 500");
		assertEquals("元宝不够", ShadowToast.getTextOfLatestToast());
		// A local refusal leaves the popup open.
		assertTrue(phone.texts().contains("物品兑换"));
		phone.play("tap 911 186", "wait 500");
		assertFalse(phone.texts().contains("物品兑换"));
		// back closes it too; the next goods' popup still opens
		phone.play("tap 1021 587", "wait 500", "key back", "wait 500");
		assertFalse(phone.texts().contains("物品兑换"));

		// a card (gid 2) needs a phone number: none, then the one typed
		phone.play("tap 1021 303", "wait 500", "tap 640 517", "wait 500");
		// An empty number is refused before any request is sent.
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		phone.play("tap 610 273", "text 13912345678", "tap 640 517");
		assertTrue(phone.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Exactly one order reaches the web server, carrying the gid, the typed number under the
		// key "moble", and the client's user id and session.
		List<Map<String, String>> orders = standIns.web.getExchanges();
		assertEquals(1, orders.size());
		assertEquals("2", orders.get(0).get("gid"));
		assertEquals("13912345678", orders.get(0).get("moble"));
		assertEquals(String.valueOf(me.GetUserID()), orders.get(0).get("uid"));
		assertEquals(me.GetSessionID(), orders.get(0).get("sessionId"));
		// 2005 falls to 5, so the order took 2000 ingots, and the client shows the new amount.
		assertTrue(phone.waitFor(() -> me.GetMoneyIngot() == 5, 5000));
		// Gives the screen time to redraw before its texts are read.
		phone.pass(200);
		List<String> texts = phone.texts();
		assertFalse(texts.contains("物品兑换"));
		assertTrue(texts.contains("5"));

		// the shop's own refusal is shown as it says, and the popup stays
		standIns.accounts.newSession(account);
		phone.play("tap 408 303", "wait 500", "tap 640 517");
		assertTrue(phone.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(phone.texts().contains("物品兑换"));
		// The refused order adds nothing to the recorded orders.
		assertEquals(1, standIns.web.getExchanges().size());
		phone.play("tap 911 186", "wait 500", "tap 1210 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_HOME));
	}
}
