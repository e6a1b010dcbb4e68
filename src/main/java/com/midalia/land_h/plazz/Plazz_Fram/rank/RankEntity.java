/*
 * One leaderboard row, parsed from a JSON object string with the keys rank, accounts and
 * experience.
 */
package com.midalia.land_h.plazz.Plazz_Fram.rank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜的一行：排名、昵称、积分
 */
public class RankEntity {
	private static final String RANK_KEY = "rank";
	private static final String ACCOUNTS_KEY = "accounts";		//昵称，与 GetNickName() 比较
	private static final String EXPERIENCE_KEY = "experience";

	private int rank;
	private String accounts = "";
	private long experience;

	/**
	 * If parsing fails, fields not yet read keep their defaults (0, "").
	 */
	public RankEntity(String jsonstr) {
		try {
			JSONObject jsonobj = new JSONObject(jsonstr);
			// Fields are read in order. A missing accounts key therefore leaves rank set, while
			// accounts and experience keep their defaults.
			this.rank = jsonobj.getInt(RANK_KEY);
			this.accounts = jsonobj.getString(ACCOUNTS_KEY);
			this.experience = jsonobj.getLong(EXPERIENCE_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getRank() {
		return rank;
	}
	public String getAccounts() {
		return accounts;
	}
	public long getExperience() {
		return experience;
	}
}
