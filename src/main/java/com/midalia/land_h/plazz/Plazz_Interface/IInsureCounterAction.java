/*
 * Callback contract for bank-counter actions: the implementer receives query, deposit, withdrawal
 * and transfer requests, the last two carrying a password.
 */
package com.midalia.land_h.plazz.Plazz_Interface;

public interface IInsureCounterAction {

	//查询事件
	public void PerformQueryInfo();
	//存款事件
	public void PerformSaveScore(long lSaveScore);
	//取款事件
	public void PerformTakeScore(long lScore, String sPossword);
	//转账事件
	public void PerformTransferScore(int dwGameID, String szNickhand, long lSwapScore, String szPassword);

}
