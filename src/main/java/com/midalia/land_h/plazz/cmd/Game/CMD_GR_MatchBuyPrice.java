/*
 * Decodes two fixed arrays of five 4-byte integers: all gold values first, then all score values,
 * so each read consumes 40 bytes.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_GR_MatchBuyPrice extends Cmd {
	public int[] dwBuyGold = new int[5];
	public int[] dwBuyScore = new int[5];

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		// Gold element i sits at beginindex + 4*i, and the score loop starts 20 bytes later.
		for (int i = 0; i < 5; i++) {
			dwBuyGold[i] = Utility.read4Byte(buffer, nIndex);
			nIndex += 4;
		}

		for (int i = 0; i < 5; i++) {
			dwBuyScore[i] = Utility.read4Byte(buffer, nIndex);
			nIndex += 4;
		}
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
