/*
 * Tests the register screen reached from home through the login screen: the local checks in order,
 * a successful registration that moves to login, and the server's refusal of a name already taken.
 * refused() submits, waits a fixed 400 ms and checks the latest toast while the view stays
 * MS_REGISTER. Field taps are kept as script constants.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midalia.land_h.plazz.ClientPlazz;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Phone;

/** Register from the login screen, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CRegisterEngineTest {
	/**
	 * Spots of the account, password, repeat and commit controls, given to Phone.play.
	 */
	private static final String ACCOUNT = "tap 700 216", PASSWORD = "tap 700 360", AGAIN = "tap 700 504", COMMIT = "tap 700 632";
	private static Phone.StandIns standIns;
	private Phone phone;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	/** The app ends with the test: its connection and its activities (their timers would run on into the next test). */
	@After
	public void closeThePhone() {
		ClientPlazz.GetKernel().IntemitConnect();
		phone.close();
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	/**
	 * A fixed 400 ms wait rather than polling, so it only suits checks answered within that time.
	 */
	private static void refused(Phone phone, String text) throws Exception {
		phone.play(COMMIT, "wait 400");
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertEquals(ClientPlazz.MS_REGISTER, ClientPlazz.GetCurrentViewStatus());
	}

	@Test
	public void registerChecksThenGoesToLogin() throws Exception {
		phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		phone.play("tap 55 48", "wait 400", "tap 943 229", "wait 400");
		assertEquals(ClientPlazz.MS_REGISTER, ClientPlazz.GetCurrentViewStatus());

		// 本地检查：长度按 GB2312 字节算，两次密码要一致（输入框获得焦点时清空）
		refused(phone, "请输入您的账号");
		phone.play(ACCOUNT, "text abc");
		refused(phone, "账号名字的长度最短为6位字符，请您重新输入");
		// Makes "abcd德"; at GB2312 byte length that is 4 + 2 = 6, so it passes at five characters,
		// and the next check is the password.
		phone.play("text d德");
		refused(phone, "请输入您的密码");
		phone.play(PASSWORD, "text 12345");
		refused(phone, "密码长度最短为6位字符，请您重新输入");
		// Tapping the repeat field and then the password field leaves the repeat empty, so that
		// check is next.
		phone.play(AGAIN, PASSWORD, "text secret1");
		refused(phone, "请再次输入您的密码");
		phone.play(AGAIN, "text secret2");
		// Both fields are filled but differ.
		refused(phone, "两次输入密码不一致，请您重新输入");

		// 注册成功后进入登录界面
		phone.play(PASSWORD, "text secret1", AGAIN, "text secret1", COMMIT);
		// Success switches to MS_LOGIN, so it is awaited instead of judged by refused.
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_LOGIN, 5000));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// 同名再注册：服务器的拒绝文字
		phone.play("tap 943 229", "wait 400", ACCOUNT, "text abcd德", PASSWORD, "text secret1", AGAIN, "text secret1", COMMIT);
		assertTrue(phone.waitFor(() -> "该帐号已被注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(ClientPlazz.MS_REGISTER, ClientPlazz.GetCurrentViewStatus());
	}
}
