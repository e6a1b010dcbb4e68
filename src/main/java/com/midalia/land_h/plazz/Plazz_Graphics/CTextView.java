/*
 * Draws one line of text sized exactly to its glyph bounds. setText stores the string and
 * recomputes the size with the current paint, and onMeasure then reports that size, ignoring the
 * parent's specs. Set the text size before the text, because setTextSize alone does not
 * re-measure.
 */
package com.midalia.land_h.plazz.Plazz_Graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class CTextView  extends View {

	private Paint mPaint;
	private Point mSize;
	private Point mPos;
	private String mContent;
	
	public CTextView(Context context) {
		super(context);
		mPaint = new Paint();
		mSize = new Point();
		mPos = new Point();
		mContent = "";
	}

	public Paint getPaint() {
		return mPaint;
	}
	
	/**
	 * 设置View内容大小，根据文字内容决定
	 */
	public void setContentSize() {
		Rect rect = new Rect();
		// Content must be non-null, since its length is read here; the width and height are those
		// of the text's bounding box under the current paint.
		mPaint.getTextBounds(mContent, 0, mContent.length(), rect);
		final int h = rect.height();
		final int w = rect.width();
		//保存当前内容大小
		mSize.set(w, h);
		// Replaces any existing layout params with plain ViewGroup ones of the measured size.
		this.setLayoutParams(new ViewGroup.LayoutParams(w, h));
	}
	
	/**
	 * 获取内容区域大小
	 * @return
	 */
	public Point getContentSize() {
		return mSize;
	}
	
	/**
	 * 设置文字内容
	 * @param content
	 */
	public void setText(String content) {
		mContent = content;
		//设置文字内容需要重新设置内容大小
		this.setContentSize();
	}
	
	public void setText(int number) {
		mContent = String.valueOf(number);
		this.setContentSize();
	}
	
	/**
	 * 获取控件内容
	 * @return
	 */
	public String getText() {
		return mContent;
	}
	
	/**
	 * 设置文字大小
	 * @param size
	 */
	public void setTextSize(float size) {
		mPaint.setTextSize(size);
	}
	
	/**
	 * 设置位置信息
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y) {
		mPos.set(x, y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(mSize.x, mSize.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mContent.trim().length() == 0)
			return;
		
		// Blank content draws nothing. Otherwise the baseline is placed at the bounds height from
		// the top, so text with a 20 px bounds height has its baseline at y = 20.
		canvas.drawText(mContent, 0, mSize.y, mPaint);
	}
}
