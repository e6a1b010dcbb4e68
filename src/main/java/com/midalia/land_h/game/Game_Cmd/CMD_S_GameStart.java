/*
 * Parses the game-start message, whose body holds only the leading seat as a two-byte value.
 * Nothing is ever written.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * Body is just the 2-byte current user, the seat that leads first.
 */
public class CMD_S_GameStart extends Cmd {

	public int nCurrentUser;		// 当前用户

	public CMD_S_GameStart()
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
		
		nCurrentUser = Utility.read2Byte(buffer, nIndex);
		nIndex += 2;

		// The consumed length is always 2, which lets the caller step past the body.
		return nIndex - offSet;
	}

}
