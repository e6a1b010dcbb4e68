/*
 * Builds server-list bytes by hand, feeds them to CServerManage.onSubServerList, and reads the
 * rooms back by list number and index. record writes one record at an offset and returns the next
 * offset, so the calls chain. reward fills one line inside a record. The tests check which list
 * each room type joins, the text each room builds from its reward lines, and what null, empty and
 * short input leave behind.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Net_Utility.Utility;

import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.cmd.Game.tagRewardDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server list (101/101): 664-byte records back to back, two room lists with the free rooms first, the reward lines. */
@RunWith(RobolectricTestRunner.class)
public class CServerManageTest {

	/** One record at i; reward lines are {users, ingot, pk, gold}. Answers where the next one starts. */
	private static int record(byte[] b, int i, int port, String name, int type, int feeGold, int feePK, int[][] match, int[][] rank) {
		// Only these offsets are written. The bytes between them stay zero.
		Utility.write2byte(b, port, i + 8);
		Utility.write4byte(b, 7, i + 10); // players
		Utility.stringToWcharUnicodeBytes(b, "localhost", i + 18, 64);
		Utility.stringToWcharUnicodeBytes(b, name, i + 82, 64);
		b[i + 162] = (byte) type;
		Utility.write4byte(b, feeGold, i + 174);
		Utility.write4byte(b, feePK, i + 178);
		// Lines are 24 bytes apart. Match lines start at 182, so 182 + 10 * 24 = 422, where the
		// rank-time lines begin, and 422 + 10 * 24 = 662 reaches the rank time.
		for (int n = 0; n < match.length; n++) reward(b, i + 182 + n * 24, match[n]);
		for (int n = 0; n < rank.length; n++) reward(b, i + 422 + n * 24, rank[n]);
		Utility.write2byte(b, 30, i + 662); // rank time, the record's last field
		return i + 664;
	}

	private static void reward(byte[] b, int i, int[] line) {
		// A line holds the user count as 2 bytes at offset 2, then ingot, PK and gold as 4-byte
		// values at offsets 4, 8 and 12.
		Utility.write2byte(b, line[0], i + 2);
		for (int k = 1; k < 4; k++) Utility.write4byte(b, line[k], i + k * 4);
	}

	private static List<String> lines(List<tagRewardDetail> details) {
		List<String> out = new ArrayList<>();
		// Flattens each detail to its rank text and reward text, separated by one space, so whole
		// lines can be compared as strings.
		for (tagRewardDetail d : details) out.add(d.mRank + " " + d.mReward);
		return out;
	}

	@Test
	public void roomsInTwoListsFreeFirstWithTheirRewardLines() {
		// Room for exactly five records; the five calls below fill it.
		byte[] b = new byte[664 * 5];
		int i = record(b, 0, 8313, "PK赛", 2, 0, 10, new int[][] {{1, 50, 0, 0}, {2, 0, 20, 0}}, new int[0][]);
		i = record(b, i, 8311, "金币场", 1, 200, 0, new int[][] {{1, 0, 0, 400}, {0, 9, 9, 9}, {2, 5, 10, 1500}}, new int[][] {{1, 20, 0, 0}});
		i = record(b, i, 8310, "新手场", 1, 0, 0, new int[][] {{1, 0, 0, 100}}, new int[0][]);
		i = record(b, i, 8314, "免费赛", 2, 0, 0, new int[][] {{3, 0, 0, 300}}, new int[0][]);
		record(b, i, 8315, "其他", 3, 0, 0, new int[0][], new int[0][]);
		// A buffer of whole records parses to true.
		assertTrue(CServerManage.onSubServerList(b));

		// a third type is no room of either list; a free room goes before the others of its list
		assertEquals(2, CServerManage.GetServerItemCount(1));
		assertEquals(2, CServerManage.GetServerItemCount(2));
		assertEquals("新手场", CServerManage.GetGameServerItem(1, 0).szServerName);
		assertEquals("免费赛", CServerManage.GetGameServerItem(2, 0).szServerName);

		tagGameServer gold = CServerManage.GetGameServerItem(1, 1);
		assertEquals("金币场", gold.szServerName);
		assertEquals(8311, gold.nServerPort);
		assertEquals(7, gold.lOnLineCount);
		assertEquals(200, gold.dwFeeGold);
		assertEquals(30, gold.wRankTime);
		// free rooms: wins in a row, then the rank-time places; a line for no one counts no places
		assertEquals(List.of("连胜1场 400金币", "连胜2-3场 5元宝+10PK劵+1500金币"), lines(gold.mMatchRewardMsg));
		assertEquals(List.of("第1名 20元宝"), lines(gold.mRankTimeRewardMsg));

		// match rooms: places, and no rank-time rewards
		tagGameServer pk = CServerManage.GetGameServerItem(2, 1);
		assertEquals(10, pk.dwFeePK);
		assertEquals(List.of("第1名 50元宝", "第2-3名 20PK劵"), lines(pk.mMatchRewardMsg));
		// A match room's rank-time list is null, not an empty list.
		assertNull(pk.mRankTimeRewardMsg);
		assertEquals(List.of("第1-3名 300金币"), lines(CServerManage.GetGameServerItem(2, 0).mMatchRewardMsg));

		// no list: no rooms
		assertFalse(CServerManage.onSubServerList(null));
		assertEquals(0, CServerManage.GetServerItemCount(1) + CServerManage.GetServerItemCount(2));
	}

	@Test
	public void anEmptyListIsNoListAndBytesShortOfARecordAreLeft() {
		// An empty array also returns false and clears the lists.
		assertFalse(CServerManage.onSubServerList(new byte[0]));
		assertEquals(0, CServerManage.GetServerItemCount(1) + CServerManage.GetServerItemCount(2));

		// Ten bytes past one record are not enough for a second one. They are ignored, and one
		// room results.
		byte[] b = new byte[664 + 10];
		record(b, 0, 8310, "新手场", 1, 0, 0, new int[][] {{1, 0, 0, 100}}, new int[0][]);
		assertTrue(CServerManage.onSubServerList(b));
		assertEquals(1, CServerManage.GetServerItemCount(1));
		assertEquals("新手场", CServerManage.GetGameServerItem(1, 0).szServerName);
	}
}
