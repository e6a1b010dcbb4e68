/*
 * Parses two 2-byte user numbers, the let user and then the current user, and reports 4 bytes
 * consumed. Writing emits nothing.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_LetCard extends Cmd {

	public int nLetUser;
	public int nCurrentUser;
	
	public CMD_S_LetCard()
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
		
		nLetUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		nCurrentUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		return nIndex - offSet;
	}

}
