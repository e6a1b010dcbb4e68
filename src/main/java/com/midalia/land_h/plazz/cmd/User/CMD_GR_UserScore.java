/*
 * Carries one user's score record: a four-byte user id, two eight-byte amounts and five four-byte
 * counters. These are read into, and written from, the tagUserScore object the command creates.
 */
package com.midalia.land_h.plazz.cmd.User;

import Lib_Struct.tagUserScore;

import Net_Struct.Cmd;

import Net_Utility.Utility;

/**
 * 用户分数 (3/101)
 */
public class CMD_GR_UserScore extends Cmd {
	public long lUserID; //用户 I D
	/**
	 * Created once with the command; reading fills this same object in place, so anyone holding a
	 * reference to it sees each new read.
	 */
	public tagUserScore UserScore = new tagUserScore(); //积分信息

	@Override
	public int ReadFromByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		// Masked so that ids with the top bit set stay positive.
		lUserID = Utility.read4Byte(buffer, nIndex) & 0xFFFFFFFFL;
		nIndex += 4;
		UserScore.lScore = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		UserScore.lInsure = Utility.read8Byte(buffer, nIndex);
		nIndex += 8;
		UserScore.lWinCount = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		UserScore.lLostCount = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		UserScore.lDrawCount = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		UserScore.lFleeCount = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		UserScore.lExperience = Utility.read4Byte(buffer, nIndex);
		nIndex += 4;
		// 4+8+8+5*4 = 40 bytes.
		return nIndex - beginindex;
	}

	@Override
	public int WriteToByteArray(byte[] buffer, int beginindex) {
		int nIndex = beginindex;
		Utility.write4byte(buffer, (int) lUserID, nIndex);
		nIndex += 4;
		Utility.write8byte(buffer, UserScore.lScore, nIndex);
		nIndex += 8;
		Utility.write8byte(buffer, UserScore.lInsure, nIndex);
		nIndex += 8;
		// Each counter is cast to int, keeping only the low 32 bits that fit the four-byte slot
		// the reader takes back.
		Utility.write4byte(buffer, (int) UserScore.lWinCount, nIndex);
		nIndex += 4;
		Utility.write4byte(buffer, (int) UserScore.lLostCount, nIndex);
		nIndex += 4;
		Utility.write4byte(buffer, (int) UserScore.lDrawCount, nIndex);
		nIndex += 4;
		Utility.write4byte(buffer, (int) UserScore.lFleeCount, nIndex);
		nIndex += 4;
		Utility.write4byte(buffer, (int) UserScore.lExperience, nIndex);
		nIndex += 4;
		return nIndex - beginindex;
	}
}
