/*
 * Maps a score to a level title by scanning the LEVEL_SCORE thresholds and keeping the last one
 * the score reaches. The two arrays must keep the same length and order.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

/**
 * 用户等级：按积分取等级称号
 */
public class CUserLevel {

	// 各等级的最低积分（升序），与 LEVEL_NAME 一一对应
	private static final long LEVEL_SCORE[] = {
		0, 100, 300, 600, 1000, 2000, 4000, 8000, 15000, 30000, 50000, 80000,
		120000, 200000, 300000, 500000, 800000, 1200000, 2000000, 3000000, 5000000, 8000000, 12000000 };

	private static final String LEVEL_NAME[] = {
		"包身工", "短工", "长工", "佃户", "贫农", "渔夫", "猎人", "中农", "富农", "掌柜", "商人", "衙役",
		"小财主", "大财主", "小地主", "大地主", "知县", "通判", "知府", "总督", "巡抚", "丞相", "帝王" };

	/**
	 * 积分对应的等级称号；低于 0 分为最低等级
	 */
	public String GetUserLevel(long score) {
		int level = 0;
		// Starts at 1 because index 0 is the default. Example: 350 reaches 100 and 300 but not
		// 600, so the level is 2. The scan never breaks early, so it depends on the thresholds
		// being ascending.
		for (int i = 1; i < LEVEL_SCORE.length; i++) {
			if (score >= LEVEL_SCORE[i]) {
				level = i;
			}
		}
		return LEVEL_NAME[level];
	}
}
