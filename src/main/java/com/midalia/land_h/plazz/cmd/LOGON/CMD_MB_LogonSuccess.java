/*
 * Decodes the login-success record: a face ID and gender byte, four 4-byte account numbers, three
 * 8-byte balances, and then two wide-character strings in fixed-width slots.
 */
package com.midalia.land_h.plazz.cmd.LOGON;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 登陆成功的数据项
 * 
 */
public class CMD_MB_LogonSuccess extends Cmd {
	public CMD_MB_LogonSuccess(byte[] buffer, int beginindex) {
		super(buffer, beginindex);
	}

	public int wFaceID;
	public int dwUserID;
	public int dwGameID;
	public int dwExperience;
	public int dwLoveLiness;
	public long lGold;
	public long lPK;
	public long lIngot;
	public String szNickName;
	public byte bGender;
	public String szSessionID;

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wFaceID = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// The gender byte sits between the 2-byte face ID and the 4-byte IDs, so the integers
		// start at offset 3 rather than on a 4-byte boundary.
		bGender = buffer[nIndex++];
		dwUserID = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwGameID = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwExperience = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwLoveLiness = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		lGold = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		lPK = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		lIngot = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		szNickName = Utility.wcharUnicodeBytesToString(buffer, nIndex, 64);
		// The nickname is given a fixed 64-byte slot whatever text it decodes to.
		nIndex += 64;
		szSessionID = Utility.wcharUnicodeBytesToString(buffer, nIndex, 0);
		// The session ID slot is taken as 66 bytes, so the whole record is 2+1+16+24+64+66 = 173
		// bytes.
		nIndex += 66;
		return nIndex - beginindex;
	}
}
