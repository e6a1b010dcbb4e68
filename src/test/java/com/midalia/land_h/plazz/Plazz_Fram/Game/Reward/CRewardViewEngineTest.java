package com.midalia.land_h.plazz.Plazz_Fram.Game.Reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Lib_Struct.tagUserInfo;

import Net_Struct.CPackMessage;

import Net_Utility.Utility;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.game.Game_Engine.CGameClientEngine;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.df.PDF;

import stubs.Accounts.Account;
import stubs.host.Phone;

/**
 * Free rooms: after a game the reward screen (its data from 7/474), add life (7/414 → 7/454 → the
 * add-life screen → 7/415 → 7/455 or 7/456), continue (7/416) to the next game; the rest time running out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CRewardViewEngineTest {
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		standIns.game.robotMin = 100;
		standIns.game.robotMax = 150;
		standIns.game.seatDelay = 50;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	public static tagUserInfo me() {
		// The kernel's own user item, cast to tagUserInfo for the score, gold, PK, ingot and user
		// id fields the tests read.
		return (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
	}

	public static boolean showing(int view) {
		// Compares the plaza's static view status with the wanted screen constant. It is safe to
		// poll from waitFor.
		return ClientPlazz.GetCurrentViewStatus() == view;
	}

	/** A message from the game server, read as the socket's reader hands it to the kernel. */
	public static void fromServer(int main, int sub, byte[] body) {
		PDF.SendSubMessage(10002, 0, new CPackMessage(main, sub, body));
	}

	/** CMD_GR_MatchGameOverFree as the stand-in sends it after a free room's game. */
	public static byte[] gameOverFree(long life, int restTime, int winning, boolean needBuy) {
		// Life is 8 bytes at 0, a 2-byte 1 at 16, rest time at 18, winning at 20, and the
		// need-to-buy flag in the last byte. Bytes 8 to 15 stay zero.
		byte[] b = new byte[23];
		Utility.write8byte(b, life, 0);
		Utility.write2byte(b, 1, 16);
		Utility.write2byte(b, restTime, 18);
		Utility.write2byte(b, winning, 20);
		b[22] = (byte) (needBuy ? 1 : 0);
		return b;
	}

	/**
	 * Signed on, in the 金币场 with too little gold on the server: the sign-up popup's button (onNormalEnterRoom)
	 * logs on to the room, its sign-up is refused, and the room stays connected with the player at no table.
	 */
	public static Phone inTheRoomNotPlaying(Phone.StandIns standIns) throws Exception {
		Phone phone = Phone.open();
		// Waits for login and for both classic rooms; index 1 of list 1 is the one whose refusal
		// asks for 200 gold.
		assertTrue(phone.waitFor(() -> ClientPlazz.GetPlazzInstance().GetIsLogin() && CServerManage.GetServerItemCount(1) == 2, 10000));
		Account held = standIns.accounts.byId(me().lUserID);
		synchronized (standIns.accounts) {
			// 100 gold on the server is below the 200 fee, so the sign-up is refused and the
			// player stays at no table.
			held.gold = 100;
		}
		phone.play("tap 430 450", "wait 1000");
		// The tap must have opened the classic room screen before the room is entered.
		assertTrue(showing(ClientPlazz.MS_GAME_CLASSIC));
		phone.top().runOnUiThread(() -> CServerManage.onNormalEnterRoom(1, 1));
		assertTrue(phone.waitFor(() -> "金币不足，报名需要200金币".equals(ShadowToast.getTextOfLatestToast()), 5000));
		return phone;
	}

	@Test
	public void afterAGameTheRewardScreenBuysLifeAndGoesOnToTheNextGame() throws Exception {
		Phone phone = inTheRoomNotPlaying(standIns);
		Account held = standIns.accounts.byId(me().lUserID);
		// Client gold before any purchase, for the check after the successful buy.
		long gold = me().lGold;

		// a lost game with no life left (the stand-in's record of this player: life 0): life has to be bought
		fromServer(CClientKernel.MDM_GR_MATCH, CClientKernel.SUB_GR_MATCH_GAME_OVER_FREE, gameOverFree(0, 60, 0, true));
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_REWARD), 3000));
		phone.play("wait 1000", "shot target/reward-screen.png");
		// continue does nothing yet: no sign-up, the screen stays
		phone.play("tap 870 672", "wait 1500");
		// With no life, continue leaves the reward screen in place.
		assertTrue(showing(ClientPlazz.MS_GAME_REWARD));

		// add life: the prices (7/414 → 7/454), then the add-life screen with the first price picked
		phone.play("tap 640 672", "wait 1000");
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_ADD_BLOOD), 3000));
		phone.play("shot target/add-life-screen.png");
		// 10 life for 200 gold: the client holds 10000, the server 100: 7/456
		phone.play("tap 382 222", "wait 500", "tap 640 604", "wait 1000");
		assertTrue(phone.waitFor(() -> "购买失败".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertTrue(showing(ClientPlazz.MS_GAME_ADD_BLOOD));
		// Neither side changes on a failed buy. Server gold stays 100, and lScore, which holds the
		// life here, stays 0.
		assertEquals(100, held.gold);
		assertEquals(0, me().lScore);
		// 5 life for 100 gold: 7/455, gold taken and life added, back to the reward screen
		phone.play("tap 142 222", "wait 500", "tap 640 604", "wait 1000");
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_REWARD), 3000));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, held.gold);
		// After the 100-gold buy, server gold is 100 - 100 = 0, life is 0 + 5 = 5, and client gold
		// drops by the same 100.
		assertEquals(5, me().lScore);
		assertEquals(gold - 100, me().lGold);

		// continue (7/416): signed up again, the wait screen, a table and the deal
		phone.play("tap 870 672", "wait 500");
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_WAIT) || showing(ClientPlazz.MS_GAME), 5000));
		CGameClientEngine engine = (CGameClientEngine) ClientPlazz.GetGameClientEngine();
		// 36 cards in hand marks a finished deal.
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME) && engine.m_nHandCardCount == 36, 15000));

		// that game ends (200/106), then its 7/474: the results first, the reward screen when their countdown ends
		int mine = ClientPlazz.GetKernel().GetMeChairID();
		// Six 4-byte scores start at offset 4: +2 for chairs of the player's parity and -2 for the
		// rest. Six 2-byte chair numbers follow from offset 28, starting at the player's chair;
		// with mine = 1 they read 1, 2, 3, 4, 5, 0.
		byte[] end = new byte[46];
		for (int c = 0; c < 6; c++) {
			Utility.write4byte(end, c % 2 == mine % 2 ? 2 : -2, 4 + c * 4);
			Utility.write2byte(end, (mine + c) % 6, 28 + c * 2);
		}
		fromServer(CClientKernel.MDM_GF_GAME, GDF.SUB_S_GAME_END, end);
		fromServer(CClientKernel.MDM_GR_MATCH, CClientKernel.SUB_GR_MATCH_GAME_OVER_FREE, gameOverFree(9, 60, 1, false));
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_RESULT), 3000));
		// After 2.5 s the result screen must still show. The following wait of up to 4 s then
		// catches the switch to the reward screen.
		phone.pass(2500);
		assertTrue(showing(ClientPlazz.MS_GAME_RESULT));
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_REWARD), 4000));
		phone.play("wait 1000", "shot target/reward-screen-won.png");
	}

	@Test
	public void theRestTimeRunningOutQuitsTheMatch() throws Exception {
		Phone phone = inTheRoomNotPlaying(standIns);
		// Life 3 and rest time 2 with no buy needed. The player does nothing, and the rest time
		// expires.
		fromServer(CClientKernel.MDM_GR_MATCH, CClientKernel.SUB_GR_MATCH_GAME_OVER_FREE, gameOverFree(3, 2, 0, false));
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_REWARD), 3000));
		// 7/413 and the room list, no later than the rest time and the quit's half second
		assertTrue(phone.waitFor(() -> showing(ClientPlazz.MS_GAME_CLASSIC), 4000));
	}
}
