/*
 * Content panel for the two tip popups. It paints a nine-patch background above a row of confirm
 * and cancel buttons, then a tip image with one message line, centred as a group; the message is
 * chosen by the type passed in. Both buttons share one single-click listener that dismisses the
 * PopupWindow set through SetPopWindow. OnInitRes shows the buttons and reloads the image, and
 * OnDestoryRes hides them and releases it.
 */
package com.midalia.land_h.plazz.Plazz_Fram.PopupView;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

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

import com.midalia.new_land.R;

public class CPopTipView extends ViewGroup {

	private int					mWidth;
	private int					mHeight;
	private int					mPadding;
	
	private CImageEx			mTipImage;
	private CImageButton		mConfirm;
	private CImageButton		mCancel;
	
	private Paint				mPaint;
	
	private PopupWindow			mWindow;
	
	/**提示的类型, 退出比赛, 无需报名*/
	private int					mType;
	
	/**
	 * Dismisses the window on any click it receives, then returns true when the clicked view's id
	 * matches the confirm or cancel button.
	 */
	private ISingleClickListener mListener = new ISingleClickListener() {
		@Override
		public boolean onSingleClick(View v, Object data) {
			boolean flag = false;
			int id = v.getId();
			
			if(null != mWindow)
				mWindow.dismiss();
			
			if(id == mConfirm.getId())
				flag = true;
			else if(id == mCancel.getId())
				flag = true;

			return flag;
		}
	};

	public CPopTipView(Context context) {
		super(context);
	}
	
	/**
	 * type is compared in onDraw against the quit-game constant of CPopUpWindow.
	 */
	public CPopTipView(Context context, Rect rect, int type) {
		super(context);
		setWillNotDraw(false);
		mType = type;
		
		mWidth = rect.width();
		mHeight= rect.height();
		mPadding = (int)getResources().getDimension(R.dimen.pop_padding);

		try {
			mTipImage = new CImageEx(context, R.drawable.pop_tip_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mConfirm = new CImageButton(context, R.drawable.pop_confirm);
		mConfirm.setSingleClickListener(mListener);
		addView(mConfirm);
		
		mCancel = new CImageButton(context, R.drawable.pop_cancel);
		mCancel.setSingleClickListener(mListener);
		addView(mCancel);
		
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#c7e5e9"));
		mPaint.setTextSize(getResources().getDimension(R.dimen.pop_scroll_txt_size));
	}
	
	public void OnInitRes(){
		mConfirm.setVisibility(View.VISIBLE);
		mCancel.setVisibility(View.VISIBLE);
		
		try {
			mTipImage.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void OnDestoryRes(){
		mConfirm.setVisibility(View.INVISIBLE);
		mCancel.setVisibility(View.INVISIBLE);
		
		mTipImage.OnReleaseImage();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		NinePatchDrawable drawable = (NinePatchDrawable)getResources().getDrawable(R.drawable.dialog_content_bg);
		// The background stops one button height plus padding above the bottom, leaving room for
		// the button row placed in onLayout.
		int subHeight = mHeight - mConfirm.getH() - mPadding;
		drawable.setBounds(0, 0, mWidth, subHeight);
		drawable.draw(canvas);
		
		int padding = mPadding;
		String str;
		// Any type other than the quit-game constant shows the already-in-match message.
		if(mType == CPopUpWindow.POPVIEW_TYPE_TIP_QUIT_GAME)
			str = "您确定要退出比赛吗？";
		else
			str = "您已经在比赛中，无须报名啦";

		int left = padding*2;
		float height = mPaint.descent() - mPaint.ascent();
		// top is the vertical centre of the background: with subHeight 100 and padding 10, top =
		// 10 + 40 = 50.
		float top = padding + (subHeight - padding*2)/2;
		
		// width becomes the space left over once the image, gap and text are subtracted, and half
		// of it is added to left to centre the group. With mWidth 400, padding 10, text 200 and
		// image 40: 360 - 200 - 40 - 10 = 110, so left = 55 + 20 = 75, leaving 75px on each side.
		int width = (mWidth-left*2);
		width -= (int)mPaint.measureText(str);
		width -= mTipImage.GetW();
		width -= padding;
		left = (width)/2+left;
		mTipImage.DrawImage(canvas, left, (int)top - mTipImage.GetH()/2);
		
		// The text starts one padding after the image, with its baseline chosen so the line box is
		// centred on top.
		canvas.drawText(str, left+mTipImage.GetW()+padding, top-height/2+height-mPaint.descent(), mPaint);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The two buttons sit symmetrically about the centre, one button width apart, with their
		// tops one button height above the bottom; cancel reuses confirm's width.
		int center = mWidth/2;
		int x = mConfirm.getW()/2;
		int y = mHeight-mConfirm.getH();
		
		mConfirm.layout(center-x-mConfirm.getW(), y, center-x, mHeight+y);
		mCancel.layout(center+x, y, center+x+mConfirm.getW(), mHeight+y);
	}
	
	public void SetPopWindow(PopupWindow window){
		mWindow = window;
	}
}
