/*
 * Decodes a prize as five consecutive 4-byte integers (20 bytes); the match-over, reward and
 * reward-tier records embed it and add its returned length to their own offsets.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class tagPrize extends Cmd {
	public int dwIngot;
	public int dwPK;
	public int dwGold;
	public int dwUnknown1;
	public int dwUnKnown2;

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		dwIngot = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwPK = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwGold = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwUnknown1 = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwUnKnown2 = Utility.read4Byte(buffer, nIndex);
		// The fifth value's 4 bytes are counted only in the return: 4 * 5 = 20, so embedding
		// records stay aligned.
		return nIndex + 4 - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
