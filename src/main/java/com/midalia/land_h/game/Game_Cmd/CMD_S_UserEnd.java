/*
 * Parses a 3-byte message: a 2-byte user number, then one unsigned grade byte. ReadFromByteArray
 * returns 3, and writing emits nothing.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_UserEnd extends Cmd {

	public int nEndUser;
	public int nGameGrade;
	
	public CMD_S_UserEnd()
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
		
		nEndUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;
		
		nGameGrade = (buffer[nIndex] >= 0) ? buffer[nIndex]:(buffer[nIndex] + 256);
		nIndex += 1;
		
		return nIndex - offSet;
	}

}
