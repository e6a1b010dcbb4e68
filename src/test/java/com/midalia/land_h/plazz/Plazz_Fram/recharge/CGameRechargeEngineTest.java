/*
 * Opens the recharge screen from home and from the classic room list, and checks that back returns
 * to the screen it was opened from. It then checks that a recharge request made while logged out
 * lands on login instead. The view state is read through ClientPlazz.IsViewEngineShow after each
 * tap.
 */
package com.midalia.land_h.plazz.Plazz_Fram.recharge;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.df.PDF;

import Lib_Struct.tagUserInfo;
import stubs.host.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CGameRechargeEngineTest {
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

	/** The "+" of home and of the room list open the recharge screen; back returns there; logged out it goes to login. */
	@Test
	public void rechargeFromPlus() throws Exception {
		Phone phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		tagUserInfo me = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();

		phone.play("tap 478 68", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_API_RECHARGE));
		List<String> texts = phone.texts();
		// The nickname is expected cut to its first eight characters plus "...". The logged-in
		// name must therefore be at least eight characters long, or substring throws.
		assertTrue(texts.containsAll(List.of(me.GetNickName().substring(0, 8) + "...", "10000",
				"1000金币", "200000金币", "支持支付宝、银联、充值卡等充值方式")));
		phone.play("tap 1210 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_HOME));

		// This tap leads to MS_GAME_CLASSIC. From there the same recharge screen is reached, and
		// back must now return to the room list rather than home.
		phone.play("tap 430 455", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_GAME_CLASSIC));
		phone.play("tap 372 68", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_API_RECHARGE));
		phone.play("tap 1210 47", "wait 500");
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_GAME_CLASSIC));

		// Clearing the login flag and posting MS_API_RECHARGE directly skips the taps. pass(300)
		// lets the message be handled before the view is checked.
		ClientPlazz.GetPlazzInstance().SetIsLogin(false);
		PDF.SendMainMessage(1, ClientPlazz.MS_API_RECHARGE, null);
		phone.pass(300);
		assertTrue(ClientPlazz.IsViewEngineShow(ClientPlazz.MS_LOGIN));
	}
}
