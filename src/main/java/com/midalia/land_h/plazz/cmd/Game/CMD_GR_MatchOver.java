/*
 * Decodes a match-over message: a 2-byte rank followed by a nested prize record that reads itself
 * and returns its own length.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchOver extends Cmd {
	public int wRank;
	public tagPrize Prize = new tagPrize();

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wRank = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// With the prize layout shown, the total is 2 + 20 = 22 bytes.
		nIndex += Prize.ReadFromByteArray(buffer, nIndex);
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
