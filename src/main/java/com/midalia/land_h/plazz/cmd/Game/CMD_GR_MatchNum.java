/*
 * Decodes a 4-byte match headcount message: the current count first, then the second 2-byte count.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchNum extends Cmd {
	public int wCurUserCount;
	public int wUserCount;

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wCurUserCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wUserCount = Utility.read2Byte(buffer, nIndex);
		// Returns 2+2 = 4, adding the second field's width instead of advancing nIndex.
		return nIndex + 2 - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
