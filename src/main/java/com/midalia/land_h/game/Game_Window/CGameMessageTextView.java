/*
 * One text row in the message list, drawn in yellow at the configured text size, with the baseline
 * placed so descenders stay inside the row height.
 */
package com.midalia.land_h.game.Game_Window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

public class CGameMessageTextView extends CGameMessageBaseItem {
	private String mMsg;
	private Paint mPaint;
	
	public CGameMessageTextView(Context context) {
		super(context);
		// Without this the ViewGroup base would never call onDraw.
		setWillNotDraw(false);
		
		mPaint = new Paint();
		mPaint.setTextSize(getResources().getDimension(R.dimen.tributary_content_txt_size));
		mPaint.setColor(Color.parseColor("#ffd800"));
	}
	
	public CGameMessageTextView(Context context, String msg) {
		this(context);
		
		mMsg = msg;
	}

	@Override
	public void OnInitRes() {}
	@Override
	public void OnDestoryRes() {}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Logger.i("CGameMessageView...添加文字信息");
		// The parent must be a CGameMessageContainer, because the row height comes from its kind
		// image.
		CGameMessageContainer parent = (CGameMessageContainer) getParent();
		
		int height = parent.GetKind().GetH();
		// Placing the baseline at the height minus the descent keeps the lowest glyph parts on the
		// row's bottom edge; with height 40 and descent 8 the baseline is at 32.
		canvas.drawText(mMsg, 0, height - mPaint.descent(), mPaint);
	}
	
	/**
	 * Left empty because a text row has no children to place.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
