/*
 * Decodes a 4-byte server record that tells a seat whether it may make a choice: two unsigned
 * bytes for the type and the permission come first, then the 2-byte seat.
 */
package com.midalia.land_h.game.Game_Cmd;

import Net_Struct.Cmd;

import Net_Utility.Utility;

public class CMD_S_UserChoice extends Cmd {
    public int bChoiceType;//选择类型
    public int bCanChoice;//是否可以选择
    public int wChoiceUser;//玩家
    @Override
    public int ReadFromByteArray(byte[] arrayBuffer, int nIndex) {
        int nStart = nIndex;

        this.bChoiceType = arrayBuffer[nIndex] < 0 ? arrayBuffer[nIndex] + 256:arrayBuffer[nIndex];
        // The pre-increment reads the second byte, and the increment after it moves to the seat
        // field.
        this.bCanChoice = arrayBuffer[++nIndex] < 0 ? arrayBuffer[nIndex] + 256:arrayBuffer[nIndex];
        nIndex++;
        this.wChoiceUser = Utility.read2Byte(arrayBuffer, nIndex);
        nIndex += 2;

        return nIndex - nStart;
    }

    @Override
    public int WriteToByteArray(byte[] arrayBuffer, int nIndex) {
        return 0;
    }
}
