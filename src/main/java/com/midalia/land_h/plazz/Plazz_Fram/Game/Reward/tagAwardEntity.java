package com.midalia.land_h.plazz.Plazz_Fram.Game.Reward;

/**
 * Plain data for one match award; strings start empty rather than null.
 */
public class tagAwardEntity {
	
	/*
	 * 存储比赛获得的信息
	 */

	public	 int	mRank; // 获奖名次
	public	 String	mMatchTitle = ""; //比赛名称
	public String mUserName = ""; //用户名称
	public 	int mMoneyGold; //获得的金币
	public 	int mMoneyIngot; //获得的元宝
	public 	int mMoneyPK;
	public 	long	mTime; //获奖时间
}
