package com.midalia.land_h.game.Game_Cmd;

// 发牌数据包
public class tagSendCardItem {
    /**
     * Holds 0xFFFF until a card value is assigned.
     */
    public int carddata = 0xFFFF;                                        // 主 牌 值
    public int chair;                                                // 游戏桌椅位
}
