/*
 * Holds one lottery's fields, filled either through setters or by parsing a JSON object string
 * whose keys are the LOTTERY_* constants. The string constructor reads only id, title, awardNum
 * and type; begin, end and awardType are set only through their setters.
 */
package com.midalia.land_h.plazz.Plazz_Fram.lottery;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryItem {
	public static final String LOTTERY_ID = "id";
	public static final String LOTTERY_TITLE = "title";
	public static final String LOTTERY_BEGIN = "begin";
	public static final String LOTTERY_END = "end";
	public static final String LOTTERY_AWARDNUM = "awardNum";
	public static final String LOTTERY_TYPE = "type";
	public static final String LOTTERY_AWARDTYPE = "awardType";	
	
	private Integer	id;
	private String title; //标题	
	private Date begin;	//开始时间
	private Date end;	//结束时间
	private int awardNum; //奖品数量	
	private int type; //抽奖类型	
	private int awardType;
	
	public LotteryItem(){}

	/**
	 * Keys are read in the order id, title, awardNum, type. If the string is not valid JSON, or a
	 * key is missing or has the wrong type, the exception is printed and that field and every
	 * later one keep their defaults (null for id, 0 for the ints).
	 */
	public LotteryItem(String jsonstr){
		try {
			JSONObject jsonobj = new JSONObject(jsonstr);
			this.id= jsonobj.getInt(LOTTERY_ID);
			this.title = jsonobj.getString(LOTTERY_TITLE);
			this.awardNum = jsonobj.getInt(LOTTERY_AWARDNUM);
			this.type = jsonobj.getInt(LOTTERY_TYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Date getBegin() {
		return begin;
	}
	public void setBegin(Date begin) {
		this.begin = begin;
	}
	public Date getEnd() {
		return end;
	}
	public void setEnd(Date end) {
		this.end = end;
	}
	public int getAwardNum() {
		return awardNum;
	}
	public void setAwardNum(int awardNum) {
		this.awardNum = awardNum;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getAwardType() {
		return awardType;
	}
	public void setAwardType(int awardType) {
		this.awardType = awardType;
	}
}
