/*
 * Parses a single 2-byte user number into nRevUser and reports 2 bytes consumed. Writing emits
 * nothing.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_Revolution extends Cmd{

	public int nRevUser;

	public CMD_S_Revolution()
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
		
		nRevUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;

		return nIndex - offSet;
	}

}
