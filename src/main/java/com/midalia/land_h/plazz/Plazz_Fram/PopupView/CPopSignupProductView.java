/*
 * Content panel for the sign-up product popup. It paints a nine-patch background over the rect
 * given at construction, then three text lines built from the type name and count passed to
 * SetUIComponent, and places an add-money button in the top-right corner. Clicking the button logs
 * and dismisses the PopupWindow handed in through SetPopWindow. OnInitRes and OnDestoryRes toggle
 * the button's visibility.
 */
package com.midalia.land_h.plazz.Plazz_Fram.PopupView;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

public class CPopSignupProductView extends ViewGroup {

	private int					mWidth;
	private int					mHeight;
	private int					mPadding;
	
	private String				mType;
	private int					mCount;
	
	private CImageButton		mAddMoney;
	
	private Paint				mPaint;
	
	private PopupWindow			mWindow;
	
	public CPopSignupProductView(Context context) {
		super(context);
	}

	/**
	 * Width and height come from rect once here, and both layout and drawing use them instead of
	 * the bounds later passed to onLayout.
	 */
	public CPopSignupProductView(Context context, Rect rect) {
		super(context);
		setWillNotDraw(false);
		
		mWidth = rect.width();
		mHeight= rect.height();
		mAddMoney = new CImageButton(context, R.drawable.add_money);
		mAddMoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.i("充值");
				
				// Until SetPopWindow has been called, a click only logs.
				if(null != mWindow)
					mWindow.dismiss();
			}
		});
		addView(mAddMoney);

		mPadding = (int)getResources().getDimension(R.dimen.pop_padding);
		
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#c7e5e9"));
		mPaint.setTextSize(getResources().getDimension(R.dimen.pop_scroll_txt_size));
	}
	
	public void OnInitRes(){
		mAddMoney.setVisibility(View.VISIBLE);
	}
	
	public void OnDestoryRes(){
		mAddMoney.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The values are only stored here and show up on the next draw.
	 */
	public void SetUIComponent(String type, int count){
		mType = type;
		mCount= count;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places the button mPadding in from the top edge and from the right edge of the stored
		// width.
		mAddMoney.layout(mWidth-mPadding-mAddMoney.getW(), mPadding, 0, 0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		NinePatchDrawable drawable = (NinePatchDrawable)getResources().getDrawable(R.drawable.dialog_content_bg);
		drawable.setBounds(0, 0, mWidth, mHeight);
		drawable.draw(canvas);
		
		String str = "名称：" + mType;
		int left = mPadding;
		// One line height spans ascent to descent; lines are separated by half of it.
		float height = mPaint.descent()-mPaint.ascent();
		float top = mPadding + height;
		canvas.drawText(str, left, top-mPaint.descent(), mPaint);
		
		// Each later line sits one line height plus the spacing lower: with a 20px line and 10px
		// padding, the line bottoms fall at 30, 60 and 90.
		float spacing = height / 2;
		str = "数量：" + mType + "数量必须大于" + mCount;
		canvas.drawText(str, left, top + spacing + height-mPaint.descent(), mPaint);
		top += spacing + height;
		str = "获取：免费比赛获取或充值快速获取";
		top += spacing + height;
		canvas.drawText(str, left, top-mPaint.descent(), mPaint);
	}
	
	public void SetPopWindow(PopupWindow window){
		mWindow = window;
	}
}
