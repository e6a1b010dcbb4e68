/*
 * Decodes a 2-byte server record naming the seat that declared the points, and reports 2 bytes
 * consumed.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 七分的玩家
 */
public class CMD_S_DeclarePoint extends Cmd {

	public int wDeclarePointUser;//定七分的玩家
	@Override
	public int ReadFromByteArray(byte[] arrayBuffer, int nIndex) {
		int nStart = nIndex;
		this.wDeclarePointUser = Utility.read2Byte(arrayBuffer, nIndex);
		nIndex += 2;
		return nIndex - nStart;
	}

	@Override
	public int WriteToByteArray(byte[] arrayBuffer, int nIndex) {
		return 0;
	}

}
