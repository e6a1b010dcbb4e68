/*
 * Decodes a failure message that holds one wide-character text field in a fixed 128-character
 * slot.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchFail extends Cmd {
	private final int length = 128;
	public String szDescribeString = "";

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		szDescribeString = Utility.wcharUnicodeBytesToString(buffer, nIndex, 0);
		// The bytes consumed are fixed at 128 * 2 = 256 whatever the decoded text length, so the
		// next record starts 256 bytes on.
		return nIndex + length * 2 - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}

}
