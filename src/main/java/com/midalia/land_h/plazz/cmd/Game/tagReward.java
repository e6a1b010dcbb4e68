/*
 * Decodes one reward tier: two 2-byte values followed by an embedded prize record.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class tagReward extends Cmd {
	public int wNumber;
	public int wUserCount;
	public tagPrize Prize = new tagPrize();

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		wNumber = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		wUserCount = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		// The prize begins at offset 4, so with the prize layout shown the tier spans 4 + 20 = 24
		// bytes.
		nIndex += Prize.ReadFromByteArray(buffer, nIndex);
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
