/*
 * Checks that RankEntity parses one JSON row string, as taken from a JSONArray element, whether
 * rank and experience arrive as numbers or as strings.
 */
package com.midalia.land_h.plazz.Plazz_Fram.rank;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

public class RankEntityTest {

	@Test
	public void rowsFromRankServerArray() throws Exception {
		// As CGameTopExperienceEngine reads the reply: each element's string form.
		JSONArray array = new JSONArray("[{\"rank\":1,\"accounts\":\"玩家一\",\"experience\":12000},"
				+ "{\"rank\":\"2\",\"accounts\":\"guest\",\"experience\":\"9876543210\"}]");
		RankEntity first = new RankEntity(array.get(0).toString());
		assertEquals(1, first.getRank());
		assertEquals("玩家一", first.getAccounts());
		assertEquals(12000L, first.getExperience());
		RankEntity second = new RankEntity(array.get(1).toString());
		assertEquals(2, second.getRank());
		assertEquals("guest", second.getAccounts());
		// 9876543210 is beyond int range, so getExperience must keep a long.
		assertEquals(9876543210L, second.getExperience());
		// A row without a nickname must not break the nickname match in the engine's Render.
		assertEquals("", new RankEntity("{\"rank\":3}").getAccounts());
	}
}
