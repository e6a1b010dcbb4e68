package com.midalia.land_h.plazz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.host.Phone;

/** The update and the keys, which ClientPlazz handles, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientPlazzTest {
	/**
	 * The exact message the update dialog must show. asks matches it by full string equality, so
	 * any change to the text breaks the update tests.
	 */
	private static final String UPDATE = "有新版本需要更新，现在更新？";
	/**
	 * Tap scripts for the dialog's confirm and cancel buttons, passed to Phone.play.
	 */
	private static final String OK = "tap 480 463", CANCEL = "tap 800 463";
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
		// The kernel is reached statically through ClientPlazz, so its connection is ended apart
		// from closing the phone.
		ClientPlazz.GetKernel().IntemitConnect();
		phone.close();
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	/**
	 * True only when the latest alert dialog exists, is still showing, and carries exactly this
	 * message. A dismissed or different dialog answers false, so waitFor keeps polling.
	 */
	private static boolean asks(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && text.equals(shadowOf(d).getMessage().toString());
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		standIns.web.setNewerVersion(5);
		try {
			phone = Phone.open();
			assertTrue(phone.waitFor(() -> asks(UPDATE), 8000));
			phone.play(OK);
			// Waits until phone.elsewhere() has recorded an outgoing intent. The first one must be
			// the installer's view intent for an APK.
			assertTrue(phone.waitFor(() -> !phone.elsewhere().isEmpty(), 8000));
			Intent install = phone.elsewhere().get(0);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The download is saved under Ox on external storage, named with the package and the
			// version number.
			assertEquals(new File(Environment.getExternalStorageDirectory(), "Ox/com.midalia.new_land-5.apk"), apk);
			try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(apk))) {
				zip.getNextEntry();
				assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("versionCode=5"));
			}
		} finally {
			standIns.web.setNewerVersion(0);
		}
	}

	@Test
	public void cancellingTheUpdateLeavesTheApp() throws Exception {
		standIns.web.setNewerVersion(5);
		try {
			phone = Phone.open();
			assertTrue(phone.waitFor(() -> asks(UPDATE), 8000));
			phone.play(CANCEL);
			// Checked right after the cancel tap, with no wait: the app's own process is killed,
			// and no installer intent was sent.
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
			assertTrue(phone.elsewhere().isEmpty());
		} finally {
			standIns.web.setNewerVersion(0);
		}
	}

	@Test
	public void keysOnHome() throws Exception {
		phone = Phone.open();
		// The key checks start only after the plaza reports a login, so the home screen is up.
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin(), 8000));
		// 音量键：音乐（媒体音量）与音效一起调
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		int music = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		int sound = ClientPlazz.GetGlobalUnits().GetSystemSound();
		// One volume-down press lowers both the media stream and the app's own sound setting by
		// one step.
		phone.play("key volume_down", "wait 100");
		assertEquals(music - 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(sound - 1, ClientPlazz.GetGlobalUnits().GetSystemSound());
		// Two presses up from one below the start leave both values at music - 1 + 2 = music + 1,
		// and likewise for sound.
		phone.play("key volume_up", "key volume_up", "wait 100");
		assertEquals(music + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(sound + 1, ClientPlazz.GetGlobalUnits().GetSystemSound());

		// 菜单键：询问后截屏存到 SD 卡
		phone.play("key menu", "wait 100");
		assertTrue(asks("是否截屏"));
		phone.play(OK, "wait 100");
		// Exactly one non-empty PNG must land in Ox/photo after the confirm.
		File[] shots = new File(Environment.getExternalStorageDirectory(), "Ox/photo").listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);

		// 返回键：询问退出，取消则留下，确定则退出
		phone.play("key back", "wait 100");
		assertTrue(asks("确认退出游戏"));
		phone.play(CANCEL, "wait 100");
		// Cancelling keeps the process alive and leaves the view status at MS_HOME.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(ClientPlazz.MS_HOME, ClientPlazz.GetCurrentViewStatus());
		// Back, a wait, then confirm, all in one script, quits the app.
		phone.play("key back", "wait 100", OK);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// 没有新版本时不问更新
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Scans every dialog shown during the test, not only the latest. An update prompt
			// raised and dismissed early would still fail here.
			assertFalse(d instanceof AlertDialog && UPDATE.equals(shadowOf((AlertDialog) d).getMessage().toString()));
		}
	}
}
