/*
 * Holds up to 15 result rows. Each row has room for PLAYER_CARDS (36) cards, its count is in
 * cbResultCount, and cbSearchCount tells how many rows are used.
 */
package com.midalia.land_h.game.Game_Cmd;

import com.midalia.land_h.game.GameUtil;

// 搜索出的牌结果
public class tagSearchCardResult {
    public int cbSearchCount;                                        // 结果数目
    public int[] cbResultCount;                                      // 发现个数
    public int[][] cbResultData;

    public tagSearchCardResult() {
        cbSearchCount = 0;
        cbResultCount = new int[15];
        cbResultData = new int[15][GDF.PLAYER_CARDS];
    }

    /**
     * Keeps the allocated arrays and passes each one to GameUtil.initArray. The loop bound of 15
     * must match the row count allocated in the constructor.
     */
    public void initResult() {
        cbSearchCount = 0;
        GameUtil.initArray(cbResultCount);
        for (int i = 0; i < 15; i++) {
            GameUtil.initArray(cbResultData[i]);
        }
    }
}
