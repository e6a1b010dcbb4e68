/*
 * Carries a user id and a 66-byte password field. The id is held in a long as an unsigned 32-bit
 * value.
 */
package com.midalia.land_h.plazz.cmd.LOGON;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 刷新用户金币 (100/50)
 */
public class CMD_MB_ScoreUserID extends Cmd {
	public long dwUserID; //用户 I D
	public String szPassword = ""; //登录密码

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		dwUserID = Utility.read4Byte(buffer, nIndex) & 0xFFFFFFFFL;
		nIndex += 4;
		szPassword = Utility.wcharUnicodeBytesToString(buffer, nIndex, 66);
		// 4+66 = 70 bytes.
		nIndex += 66;
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		// The cast drops the long's upper half; the reader's mask turns the same four bytes back
		// into a non-negative id.
		Utility.write4byte(buffer, (int) dwUserID, nIndex);
		nIndex += 4;
		Utility.stringToWcharUnicodeBytes(buffer, szPassword, nIndex, 66);
		nIndex += 66;
		return nIndex - beginindex;
	}
}
