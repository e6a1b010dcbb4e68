package BrariMex;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 文字绘制工具
 */
public final class CText {

	private CText() {
	}

	/**
	 * 文字高度（descent - ascent）
	 */
	public static float GetTextHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/**
	 * 基线到文字框顶部的距离
	 */
	public static float GetTextY(Paint p) {
		return -p.getFontMetrics().ascent;
	}

	/**
	 * 绘制一行文字，y 为文字框顶部；宽度超过 width 时截断并加 "..."
	 */
	public static void DrawTextEllip(Canvas canvas, String text, int x, int y, int width, Paint p) {
		if (text == null) {
			return;
		}
		if (p.measureText(text) > width) {
			int n = p.breakText(text, true, Math.max(0, width - p.measureText("...")), null);
			text = text.substring(0, n) + "...";
		}
		canvas.drawText(text, x, y + GetTextY(p), p);
	}
}
