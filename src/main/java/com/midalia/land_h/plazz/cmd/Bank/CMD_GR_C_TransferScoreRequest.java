/*
 * Serialises a score transfer request for sending: a one-byte mode flag, an eight-byte amount,
 * then the target name in a fixed-width field of 32 two-byte characters.
 */
package com.midalia.land_h.plazz.cmd.Bank;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 转账请求 (5/4)
 */
public class CMD_GR_C_TransferScoreRequest extends Cmd {
	public byte cbByNickName; //1 按昵称，否则按 ID
	public long lTransferScore; //转账金币
	public String szNickName = ""; //目标用户

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		// Send only; nothing is read.
		return 0;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		buffer[nIndex++] = cbByNickName;
		Utility.write8byte(buffer, lTransferScore, nIndex);
		nIndex += 8;
		// The index moves by the full 64 bytes whatever the name's length, so the record size
		// never changes.
		Utility.stringToWcharUnicodeBytes(buffer, szNickName, nIndex, 64);
		nIndex += 64;
		// 1+8+64 = 73 bytes.
		return nIndex - beginindex;
	}
}
