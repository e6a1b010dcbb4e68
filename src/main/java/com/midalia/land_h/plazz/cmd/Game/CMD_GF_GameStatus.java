/*
 * Decodes a two-byte status message, with the status byte first and the look-on flag second, and
 * reports 2 bytes consumed.
 */
package com.midalia.land_h.plazz.cmd.Game;

import Net_Struct.Cmd;

public class CMD_GF_GameStatus extends Cmd {
	public int nAllowLookon;
	public int nGameStatus;

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		// Java bytes are signed, so a wire value of 200 is read here as -56.
		nGameStatus = buffer[nIndex++];
		nAllowLookon = buffer[nIndex++];
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		return 0;
	}
}
