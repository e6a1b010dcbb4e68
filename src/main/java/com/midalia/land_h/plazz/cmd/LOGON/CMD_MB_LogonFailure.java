/*
 * Carries a logon failure: a four-byte error code, then a fixed text field. The writer mirrors the
 * reader byte for byte.
 */
package com.midalia.land_h.plazz.cmd.LOGON;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 登录失败 (100/101)
 */
public class CMD_MB_LogonFailure extends Cmd {
	/**
	 * Counted in two-byte characters; every offset and width below doubles it to get bytes.
	 */
	private final int length = 128;
	public int lErrorCode; //错误代码，7 为帐号已注册
	public String szDescribeString = ""; //描述消息

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		lErrorCode = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		szDescribeString = Utility.wcharUnicodeBytesToString(buffer, nIndex, length * 2);
		// The text is a fixed field of 128 two-byte characters: 4+256 = 260 bytes.
		nIndex += length * 2;
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		Utility.write4byte(buffer, lErrorCode, nIndex);
		nIndex += 4;
		Utility.stringToWcharUnicodeBytes(buffer, szDescribeString, nIndex, length * 2);
		nIndex += length * 2;
		return nIndex - beginindex;
	}
}
