package LorneTro;

import Lib_Struct.tagGameAttribute;

import LorneTro.UserInterface.IClientUserItem;

/**
 * 客户端内核：游戏属性、自己与桌上的用户、网络连接与发送
 */
public interface IClientKernel {

	/**
	 * 自己的用户信息
	 */
	public IClientUserItem GetMeUserItem();

	/**
	 * 本桌某椅子上的用户
	 */
	public IClientUserItem GetTableUserItem(int wChairID);

	/**
	 * 自己的椅子号
	 */
	public int GetMeChairID();

	/**
	 * 游戏属性，未设置时为 null
	 */
	public tagGameAttribute GetGameAttribute();

	/**
	 * 设置游戏属性
	 */
	public void SetGameAttribute(int nKindID, int nChairCount, long lGameVersion, long lProcesVersion, String szGameName);

	/**
	 * 建立连接
	 */
	public boolean CreateConnect(String szUrl, int nPort);

	/**
	 * 中断连接
	 */
	public void IntemitConnect();

	/**
	 * 发送数据（data 为 Cmd 或 null）
	 */
	public boolean SendSocketData(int main, int sub, Object data);
}
