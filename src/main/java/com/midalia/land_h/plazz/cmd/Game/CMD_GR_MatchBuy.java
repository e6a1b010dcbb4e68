/*
 * Carries a life purchase as two four-byte integers, the gold spent and the life bought. Reader
 * and writer use the same order, so a write followed by a read returns the same pair.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 购买生命值 (7/415)
 */
public class CMD_GR_MatchBuy extends Cmd {
	public int dwGord; //花费金币
	public int dwScore; //购买的生命值

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		dwGord = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		dwScore = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		// Gold first, then the life bought, in the order the prices come in 7/454: 8 bytes.
		int nIndex = beginindex;
		Utility.write4byte(buffer, dwGord, nIndex);
		nIndex += 4;
		Utility.write4byte(buffer, dwScore, nIndex);
		nIndex += 4;
		return nIndex - beginindex;
	}
}
