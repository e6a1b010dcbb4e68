/*
 * Decodes a bank failure notice whose whole payload is one fixed-width text field; the reader
 * always reports the full width as consumed, even when the text ends early, and writing produces
 * nothing.
 */
package com.midalia.land_h.plazz.cmd.Bank;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 银行操作失败
 */
public class CMD_GR_S_UserInsureFailure extends Cmd {
	private final int length = 128;
	public String szDescribeString = ""; //描述消息

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		szDescribeString = Utility.wcharUnicodeBytesToString(buffer, beginindex, length * 2);
		// A fixed field of 128 two-byte characters, 256 bytes.
		return length * 2;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
