/*
 * Draws one square dot whose side comes from a dimension resource. It paints an outer rounded
 * square, then a white rounded square inset 2 px on each side. The inner square's alpha is 200
 * when lit and 40 otherwise, set through setProgressAlpha by CProgressLinearlayout before it
 * invalidates the dot.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.wait;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.midalia.new_land.R;

public class CProgressView extends View {

	private int length;
	private boolean mAlpha;
	private Paint mPaint;

	/**
	 * Returns the side length, which the row uses as both the width and the height of the dot.
	 */
	public int GetWidth(){
		return length;
	}

	public CProgressView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setStrokeWidth(1);
		length = (int)context.getResources().getDimension(R.dimen.game_match_table_progress);
	}

	public CProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStrokeWidth(1);
		length = (int)context.getResources().getDimension(R.dimen.game_match_table_progress);
	}

	public void setProgressAlpha(boolean alpha) {
		this.mAlpha = alpha;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect = new RectF(0, 0, length, length);
		mPaint.setAlpha(10);
		mPaint.setColor(Color.parseColor("#00096b9a"));
		Path path = new Path();
		path.addRect(0, 0, 40, 40, Path.Direction.CCW);
		canvas.drawRoundRect(rect, 2, 2, mPaint);
		mPaint.setColor(Color.WHITE);
		if(mAlpha){
			mPaint.setAlpha(200);
		}else{
			mPaint.setAlpha(40);
		}
		mPaint.setStyle(Paint.Style.FILL);
		// Inset by 2 px per side; a length of 20 gives an inner square from 2 to 18.
		canvas.drawRoundRect(new RectF(2,2,length-2,length-2), 5, 5, mPaint);
	}
}
