/*
 * Extends the IClientKernel contract with extra client calls for seating requests, user timers and
 * refresh, socket read mode and user management; CAccountUtil casts the kernel to this type to
 * switch the read mode before reconnecting.
 */
package com.midalia.land_h.plazz.Plazz_Interface;

import LorneTro.IClientKernel;
import LorneTro.UserInterface.IUserManageSkin;

public interface IClientKernelEx extends IClientKernel {

	/**
	 * 获取用户时间
	 * @param wChairID
	 */
	public int GetUserClock(int wChairID);

	/**
	 * 释放用户时间
	 */
	public void ReleasUserTime();

	/**
	 * 设置socket读取模式
	 * @param mode
	 */
	public void SetSocketReadMode(int mode);

	/**
	 * 发送用户的椅子请求
	 */
	public void SendUserChairInfoReq(int nChairID, int nTableID);

	/**
	 * 快速坐下
	 */
	public void QuickSitDown();

	/**
	 * 刷新用户消息
	 */
	public void FrushUserInfo(long lUserID, int wKindID);

	/**
	 * 发送游戏选项
	 */
	public void SendGameOption();

	/**
	 * 得到用户管理
	 */
	public IUserManageSkin GetUserManage();
}
