/*
 * Holds a rank string and a reward string for display, both starting empty rather than null.
 */
package com.midalia.land_h.plazz.cmd.Game;

/**
 * 奖励组件所需要显示的数据项
 * 
 */
public class tagRewardDetail {
	public String mRank = "";
	public String mReward = "";
}
