/*
 * Carries a room logon failure: a four-byte error code and a fixed-width text field. The writer
 * mirrors the reader, and the text field always takes its full width.
 */
package com.midalia.land_h.plazz.cmd.SERVERLIST;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 登录房间失败 (1/101)
 */
public class CMD_GR_LogonFailure extends Cmd {
	/**
	 * The text width in two-byte characters; offsets double it to get bytes.
	 */
	private final int length = 128;
	public int lErrorCode; //错误代码
	public String szDescribeString = ""; //描述消息

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		lErrorCode = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		szDescribeString = Utility.wcharUnicodeBytesToString(buffer, nIndex, length * 2);
		// Same shape as the logon server's failure: 4+256 = 260 bytes.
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
