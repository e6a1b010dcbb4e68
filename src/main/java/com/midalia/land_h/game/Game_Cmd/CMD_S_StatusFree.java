/*
 * Parses the idle-state snapshot, which carries only a 4-byte base score, and reports 4 bytes
 * consumed.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_StatusFree extends Cmd{

	public long lBaseScore;								// 基础积分

	public CMD_S_StatusFree()
	{
		
	}
	
	@Override
	public int WriteToByteArray(byte[] bytes, int offSet) {
		return 0;
	}

	@Override
	public int ReadFromByteArray(byte[] buffer, int offSet) 
	{
		int nIndex = offSet;
		lBaseScore = Utility.read4Byte(buffer, nIndex);
		
		nIndex += 4;
		
		return nIndex - offSet;
	}

}
