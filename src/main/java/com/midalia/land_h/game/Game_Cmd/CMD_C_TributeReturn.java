/*
 * Serializes the client's tribute-return reply into a fixed 8-byte record: a 2-byte tribute id,
 * then one byte each for the type and the card count, then four card bytes.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

import com.midalia.land_h.game.Game_Engine.CGameLogic;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;

// 用户回贡
public class CMD_C_TributeReturn extends Cmd {

	public int wTributeID;// 进贡id
	public int[] bCardData = new int[4];// 扑克数组
	public int bCardCount;// 扑克数量
	public int bTributeType;//贡牌类型

	@Override
	public int ReadFromByteArray(byte[] dataBuffer, int nIndex) {
		return 0;
	}

	@Override
	public int WriteToByteArray(byte[] dataBuffer, int nIndex) {


		// The start is kept in nIndex so the difference can be returned as the byte count, which
		// with this layout is always 2+1+1+4 = 8.
		int nIndex1 = nIndex;

		// wTributeID
		Utility.write2byte(dataBuffer, wTributeID, nIndex1);
		nIndex1 += 2;
		// bTributeType
		dataBuffer[nIndex1++] = (byte) bTributeType;
		// bCardCount
		dataBuffer[nIndex1++] = (byte) bCardCount;
		// bCardData
		for (int i = 0; i < 4; i++) {
			dataBuffer[nIndex1++] = (byte) bCardData[i];
		}

		Logger.i("CMD_C_TributeReturn...回贡牌数据：" + CGameLogic.PringSearchCard(bCardData, bCardCount));

		return nIndex1 - nIndex;
	}


}
