package com.midalia.land_h.game.Card;

/**
 * 扑克牌定义
 */
public class CCard {
	/**
	 * 得到牌的贴图索引
	 * @param cardata
	 * @return
	 */
	public static int GetCardIndex(int cardata) {
		int ret = 0;
		if (cardata == 0x4E) { // 小怪
			ret = 53;
		} else if (cardata == 0x4F) { // 大怪
			ret = 52;
		} else {
			//非王牌
			ret = ((cardata & 0x0F) + ((cardata & 0xF0) >> 4) * 13) - 1;
			// The low nibble is the rank and the high nibble the suit: 0x13 gives 3 + 1*13 - 1 =
			// 15. Anything outside 0 to 51 becomes -1.
			if (ret < 0 || ret > 51) {
				ret = -1;
			}
		}
		return ret;
	}
}
