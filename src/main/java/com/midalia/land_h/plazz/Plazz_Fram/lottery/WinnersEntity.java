/*
 * Carries one winner's nickname and award text, used as a row of the winners list; the string
 * constructor reads them from a JSON object under userNickname and awardDex.
 */
package com.midalia.land_h.plazz.Plazz_Fram.lottery;

import org.json.JSONException;
import org.json.JSONObject;

public class WinnersEntity {
	private static final String NICKNAME_KEY = "userNickname";
	private static final String AWARD_KEY = "awardDex";
	
	private String nickname;
	private String award;
	
	public WinnersEntity(){}

	/**
	 * If parsing fails, the error is printed and any field not yet read stays null.
	 */
	public WinnersEntity(String jsonstr){
		try {
			JSONObject jsonobj = new JSONObject(jsonstr);
			this.nickname = jsonobj.getString(NICKNAME_KEY);
			this.award = jsonobj.getString(AWARD_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAward() {
		return award;
	}
	public void setAward(String award) {
		this.award = award;
	}
	
}
