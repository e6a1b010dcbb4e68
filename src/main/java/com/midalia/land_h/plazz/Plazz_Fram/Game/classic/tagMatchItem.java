package com.midalia.land_h.plazz.Plazz_Fram.Game.classic;

/**
 * 比赛列表项的数据，字段包内可见，构造时不做任何校验。
 */
public class tagMatchItem {

	int mCurrentCount;// 当前人数
	int mMaxCount;// 最大人数
	String mMatchTimeStart;// 比赛时间
	String mTitle;// 比赛标题
	String mReward;// 比赛奖励描述
	String mRate;// 报名费
	/**
	 * 比赛类型，含义见构造函数说明。
	 */
	int mMatchType;
	/**
	 * 默认构造函数
	 */
	public tagMatchItem() {
	};

	/**
	 * 构造函数
	 * 
	 * @param currentCount
	 *            当前人数
	 * @param maxCount
	 *            最大人数
	 * @param matchTimeStart
	 *            比赛时间
	 * @param title
	 *            比赛标题
	 * @param reward
	 *            比赛奖励描述
	 * @param rate
	 *            报名费
	 * @param matchType
	 *            比赛类型
	 */
	public tagMatchItem(int currentCount, int maxCount, String matchTimeStart,
			String title, String reward, String rate, int matchType) {
		mCurrentCount = currentCount;
		mMaxCount = maxCount;
		mMatchTimeStart = matchTimeStart;
		mTitle = title;
		mReward = reward;
		mRate = rate;
		mMatchType = matchType;
	}
}
