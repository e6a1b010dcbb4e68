/*
 * Measures a TextView's text with the view's own Paint, rounding both sizes up with Math.ceil, so
 * a 12.2-pixel width becomes 13.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import android.graphics.Paint;
import android.graphics.Point;
import android.widget.TextView;

public class CTextUtitl {

	/**
	 * 文字尺寸：x 为文字宽度，y 为文字高度（descent - ascent），按 TextView 当前的字体计算，布局前即可使用
	 */
	public static Point getTextSize(TextView tv) {
		Paint paint = tv.getPaint();
		String text = tv.getText().toString();
		int width = (int) Math.ceil(paint.measureText(text));
		int height = (int) Math.ceil(paint.descent() - paint.ascent());
		return new Point(width, height);
	}
}
