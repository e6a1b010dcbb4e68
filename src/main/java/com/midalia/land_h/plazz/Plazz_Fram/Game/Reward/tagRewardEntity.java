package com.midalia.land_h.plazz.Plazz_Fram.Game.Reward;

/**
 * 颁奖对象 信息
 *
 */
public class tagRewardEntity {

	
	public 	boolean	mIsContinueGame; // 是否可以继续比赛
	public	 String	mMatchTitle = ""; //标题
	public	int	mCount; // 连赢几局等
	public int	mRewardMoneyGold; // 连赢几局的奖励
	public long  mLifeValue; //生命值
	/**
	 * Rest time in seconds, split into h : m : s for the countdown.
	 */
	public int 	mRestTime; // 休息时间
	
}
