package com.midalia.land_h.plazz.Plazz_Fram.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import DalraRio.GlobalUnits.CGlobalUnitsEx;

import Lib_Struct.tagUserInfo;

import android.view.ViewGroup;
import android.widget.TextView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.cmd.SERVERLIST.CMD_GR_LogonMobile;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.Phone;
import stubs.server.LogonServer;
import stubs.server.StubChannel;

/** Job 5: home's sound button, rotating notices, top buttons, avatar and quick start, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CHomeEngineTest {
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

	private static String notice() {
		ViewGroup home = ClientPlazz.GetHomeEngine();
		for (int i = 0; i < home.getChildCount(); i++) {
			if (home.getChildAt(i) instanceof TextView) return ((TextView) home.getChildAt(i)).getText().toString();
		}
		return null;
	}

	private static boolean musicPlays(CGlobalUnitsEx units) {
		Object music = ReflectionHelpers.getField(units, "m_BackGroundSound");
		return ReflectionHelpers.callInstanceMethod(music, "IsPlaying");
	}

	/** Taps a button that leads to another screen, checks that screen, and comes back with its back button. */
	private static void visit(Phone phone, String tap, int screen) throws Exception {
		phone.play(tap);
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == screen, 3000));
		phone.play("tap 1210 48");
		assertTrue(phone.waitFor(() -> ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_HOME, 3000));
	}

	@Test
	public void homeButtonsAndNotices() throws Exception {
		Phone phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		CGlobalUnitsEx units = ClientPlazz.GetGlobalUnits();
		int sound = units.GetSystemSound();
		assertTrue(musicPlays(units));

		// 声音：关掉音乐与音效，再打开时两者都回来
		phone.play("tap 55 663", "wait 400");
		assertFalse(musicPlays(units));
		assertFalse(ClientPlazz.GetPlazzInstance().mIsForeground);
		phone.play("tap 55 663", "wait 400");
		assertTrue(musicPlays(units));
		assertTrue(ClientPlazz.GetPlazzInstance().mIsForeground);
		assertEquals(sound, units.GetSystemSound());

		// 公告轮换
		String first = notice();
		assertTrue(LogonServer.NOTICES.contains(first));
		assertTrue(phone.waitFor(() -> !first.equals(notice()), 6000));
		assertTrue(LogonServer.NOTICES.contains(notice()));

		// 顶部按钮与头像
		visit(phone, "tap 1140 48", ClientPlazz.MS_API_RANK);
		visit(phone, "tap 1050 48", ClientPlazz.MS_API_EXCHARGE);
		visit(phone, "tap 478 68", ClientPlazz.MS_API_RECHARGE);
		visit(phone, "tap 155 48", ClientPlazz.MS_API_PERSONAL);

		// 快速开始：连上第一个房间（新手场）并以自己的用户登录房间 (1/2)
		LogonServer.Room room = LogonServer.ROOMS.get(0);
		try (ServerSocket server = new ServerSocket(room.port, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(5000);
			phone.play("tap 640 663", "wait 400");
			try (Socket s = server.accept()) {
				StubChannel.Packet p = new StubChannel(s).read();
				assertNotNull(p);
				assertEquals(1, p.main);
				assertEquals(2, p.sub);
				CMD_GR_LogonMobile logon = new CMD_GR_LogonMobile();
				logon.ReadFromByteArray(p.body, 0);
				assertEquals(((tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem()).lUserID, logon.lUserID);
			}
		}
	}
}
