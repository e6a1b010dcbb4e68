/*
 * Tests the login screen reached from home's change-account button: local input checks, server
 * refusals, registering a new account, a successful login, the account saved in the local
 * database, the refilled fields, the account-list popup and the save-password toggle. Taps are
 * kept as script strings in constants and replayed by Phone.play. refused() submits and checks
 * that the app stays on the login screen and logged out. The steps depend on order: the account is
 * registered partway through, and later steps rely on it being saved.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Lib_Struct.tagAccountsDB;
import Lib_Struct.tagUserInfo;

import android.widget.TextView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.CPreference;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Phone;

/** Log in with an account from home's change-account button, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CLoginEngineTest {
	/**
	 * Script commands for Phone.play, reused across steps, so the same tap always hits the same
	 * field.
	 */
	private static final String ACCOUNT = "tap 600 242", PASSWORD = "tap 600 370", LOGIN = "tap 640 498";
	private static final String LIST = "tap 848 222", SAVE = "tap 848 350", CHANGE = "tap 55 48";
	private static Phone.StandIns standIns;
	private Phone phone;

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

	/** The app ends with the test: its connection and its activities (their timers would run on into the next test). */
	@After
	public void closeThePhone() {
		ClientPlazz.GetKernel().IntemitConnect();
		phone.close();
	}

	/**
	 * Submits, then requires the given toast within 5000 ms while the view stays MS_LOGIN and no
	 * login happens.
	 */
	private static void refused(Phone phone, String text) throws Exception {
		phone.play(LOGIN);
		assertTrue(phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(ClientPlazz.MS_LOGIN, ClientPlazz.GetCurrentViewStatus());
		assertFalse(ClientPlazz.GetPlazzInstance().GetIsLogin());
	}

	/** The view's line of text fits in the box its padding leaves. */
	private static boolean whole(TextView view) {
		// Compares the laid-out text height with the height left after the extended paddings; for
		// example, a height of 60 with paddings of 10 and 10 leaves 40 for the text.
		return view.getLayout().getHeight() <= view.getHeight() - view.getExtendedPaddingTop() - view.getExtendedPaddingBottom();
	}

	/**
	 * Requires both the home view and the login flag within 8000 ms.
	 */
	private static boolean home(Phone phone) throws Exception {
		return phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_HOME
				&& ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000);
	}

	@Test
	public void logInWithAnAccount() throws Exception {
		phone = Phone.open();
		assertTrue(home(phone));
		phone.play(CHANGE, "wait 400");
		CLoginEngine login = ClientPlazz.GetLoginEngine();
		assertEquals(ClientPlazz.MS_LOGIN, ClientPlazz.GetCurrentViewStatus());
		// Changing account logs out and shows the login view.
		assertFalse(ClientPlazz.GetPlazzInstance().GetIsLogin());

		// 本地检查（密码框获得焦点时清空），再是服务器的拒绝文字
		refused(phone, "请输入帐号");
		// "abc" is 3 characters, below the 6 minimum.
		phone.play(ACCOUNT, "text abc");
		refused(phone, "帐号名字的长度最短为6位字符，请重新输入");
		// Appends to the field, giving "abcdef" at 6 characters, which passes, so the next check
		// is the empty password.
		phone.play("text def");
		refused(phone, "请输入密码");
		// "12345" is 5 characters, one short of the minimum.
		phone.play(PASSWORD, "text 12345");
		refused(phone, "游戏密码长度最短为6位字符，请重新输入");
		phone.play(ACCOUNT, PASSWORD, "text secret1");
		// abcdef is not registered yet, so this refusal comes from the server.
		refused(phone, "帐号不存在");
		// Registers abcdef through the register screen, using the same field spots as
		// CRegisterEngineTest, which returns to login.
		phone.play("tap 943 229", "wait 400", "tap 700 216", "text abcdef", "tap 700 360", "text secret1",
				"tap 700 504", "text secret1", "tap 700 632");
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_LOGIN, 5000));
		phone.play(ACCOUNT, PASSWORD, "text wrong12");
		refused(phone, "密码错误");

		// 登录成功：回到主页，是这个账号，账号密码存下
		phone.play(ACCOUNT, PASSWORD, "text secret1", LOGIN);
		assertTrue(home(phone));
		assertEquals("abcdef", ((tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem()).szNickName);
		List<tagAccountsDB> saved = ClientPlazz.GetPlazzInstance().GetDBService().LoadAllAccounts();
		// Exactly one account row is saved, holding both the name and the password.
		assertEquals(1, saved.size());
		assertEquals("abcdef", saved.get(0).m_szAccounts);
		assertEquals("secret1", saved.get(0).m_szPass);

		// 再进登录：存下的账号与密码已填好，列表里有它，选中即填入
		phone.play(CHANGE, "wait 400");
		assertEquals("abcdef", login.m_EdAccounts.getText().toString());
		assertEquals("secret1", login.m_EdPassWord.getText().toString());
		// 账号、密码与旁边的两个标签整行可见，不被框裁掉
		for (TextView field : List.of(login.m_EdAccounts, login.m_EdPassWord, login.m_tvRegister, login.m_tvForgetPass)) {
			assertTrue(field.getText().toString(), whole(field));
		}
		// Typing adds an "x" to the account field, but the list still holds only the one saved
		// account.
		phone.play(ACCOUNT, "text x", LIST, "wait 400");
		assertEquals(1, login.m_AccountsView.getCount());
		assertEquals("abcdef", login.m_AccountsView.getItemAtPosition(0));
		phone.play("tap 640 330", "wait 400");
		assertFalse(login.m_popupAccount.isShowing());
		// Choosing the item closes the popup and replaces the edited text with the saved name.
		assertEquals("abcdef", login.m_EdAccounts.getText().toString());

		// 记住密码可切换（按钮与设置一起）；再进来时账号列表按钮已复原
		phone.play(SAVE, "wait 400");
		// One tap turns off both the stored preference and the button's state.
		assertFalse(CPreference.GetBooleanValue("is_save_password"));
		assertFalse(login.m_btSavePass.getChangeOppositeState());
		phone.play("tap 1210 48");
		assertTrue(home(phone));
		phone.play(CHANGE, "wait 400");
		assertEquals("abcdef", login.m_EdAccounts.getText().toString());
		// Leaving through home and coming back keeps the save-password setting off and resets the
		// list button.
		assertFalse(login.m_btSavePass.getChangeOppositeState());
		assertFalse(login.m_btListDown.getChangeOppositeState());
		phone.play(SAVE, "wait 400");
		assertTrue(CPreference.GetBooleanValue("is_save_password"));
		// A second tap turns both back on.
		assertTrue(login.m_btSavePass.getChangeOppositeState());
	}
}
