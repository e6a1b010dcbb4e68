/*
 * Carries a user's bank state: the tax rates for withdrawing and transferring, the room, the
 * carried and banked gold, and the transfer prerequisite.
 */
package com.midalia.land_h.plazz.Plazz_Struct;

/**
 * 用户保险箱信息
 */
public class tagUserInsureInfo {

	public int wRevenueTake; //取款税收比例
	public int wRevenueTransfer; //转账税收比例
	public int wServerID; //游戏房间ID
	public long lUserScore; //用户金币
	public long lUserInsure; //银行金币
	public long lTransferPrerequisite; //转账条件

}
