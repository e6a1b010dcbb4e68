/*
 * Full-screen popup frame that hosts one of three content panels, chosen by a type constant.
 * ShowPopView builds a frame and a screen-sized PopupWindow, and does nothing while an earlier
 * window is still showing. The frame centres a background rect, a title image and a content rect
 * on the stored screen size, then lays the chosen panel into the content rect. The window and the
 * frame live in static fields. When the window is dismissed, by the close button, a touch on the
 * frame or DismissPopView, its dismiss listener releases the frame's resources through
 * OnDestoryRes.
 */
package com.midalia.land_h.plazz.Plazz_Fram.PopupView;

import BrariMex.CImageEx;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

public class CPopUpWindow extends ViewGroup {

	/**比赛详细信息 */
	public static final int						POPVIEW_TYPE_MATCH_DETAIL = 0x00;
	/**报名商品 */
	public static final int						POPVIEW_TYPE_SINGUP_PRODUCTION = 0x01;
	/**提示框：您已经在比赛中，无须报名啦 */
	public static final int						POPVIEW_TYPE_TIP_GAMING_NO_SIGNUP = 0x02;
	/**提示框：您确定要退出比赛吗？ */
	public static final int						POPVIEW_TYPE_TIP_QUIT_GAME = 0x03;
	
	/**
	 * Used as the inset between the background edge, title, close button and content rect.
	 */
	private int									mPadding;
	
	/**Windows宽度 */
	private int									mWidth;
	/**Windows高度 */
	private int									mHeight;

	/**标题图片 */
	private CImageEx							mTitle;
	/**标题资源ID */
	private int[]								mTitleResId = {R.drawable.pop_title_detail,
																R.drawable.pop_title_signup_production,
																R.drawable.pop_title_tip,
																R.drawable.pop_title_tip
											};
	
	/**关闭按钮 */
	private CImageButton						mClose;
	
	/**
	 * At most one of the three panel fields is set, picked by type in the constructor; the rest
	 * stay null and are skipped by the null checks.
	 */
	private CPopScorllView						mScorll;
	
	private CPopTipView							mTip;
	
	private CPopSignupProductView				mSignProduction;
	
	/**PopWindow 背景*/
	public Rect									mBgRect;
	/**PopWindow 内容背景*/
	public Rect									mContentBgRect;
	/**标题位置*/
	public Point								mPointTitle;
	
	/**PopUpWindo 是否可以因为点击外部区域关闭 */
	private boolean								mIsDismissForTouchOutside;
	
	/**PopUp类型 */
	private int									mType;
	
	/**用于显示的 PopUpWindow */
	private static PopupWindow					mWindow;
	/**用于显示的 CPopUpWindow*/
	private static CPopUpWindow					mView;
	
	public int GetWidth(){
		return mWidth;
	}
	
	public int GetHeight(){
		return mHeight;
	}
	
	public CPopUpWindow(Context context) {
		super(context);
	}

	/**
	 * type indexes mTitleResId, so it must be 0 to 3, and both tip types share one title. Only the
	 * match-detail type gets the large size.
	 */
	public CPopUpWindow(Context context, int type){
		super(context);
		setWillNotDraw(false);

		mType = type;
		
		Resources resources = context.getResources();
		mPadding = (int)resources.getDimension(R.dimen.pop_padding);

		try {
			mTitle = new CImageEx(context, mTitleResId[type]);
			
			if(type == POPVIEW_TYPE_MATCH_DETAIL){
				mWidth = (int)resources.getDimension(R.dimen.pop_width_big);
				mHeight= (int)resources.getDimension(R.dimen.pop_height_big);
			}
			else{
				mWidth = (int)resources.getDimension(R.dimen.pop_width_small);
				mHeight= (int)resources.getDimension(R.dimen.pop_height_small);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// OnInitPosition needs the size and the title image, so it runs after they are set and
		// before the panels that take mContentBgRect are created.
		OnInitPosition();

		switch(type){
			case POPVIEW_TYPE_MATCH_DETAIL:
			{
				mScorll = new CPopScorllView(getContext(), mContentBgRect);
				mIsDismissForTouchOutside = true;
				addView(mScorll);
				
			}break;
			case POPVIEW_TYPE_SINGUP_PRODUCTION:
			{
				mSignProduction = new CPopSignupProductView(getContext(), mContentBgRect);
				mIsDismissForTouchOutside = true;
				addView(mSignProduction);
				
			}break;
			// Tip popups stay open on outside touches, unlike the other two types.
			case POPVIEW_TYPE_TIP_GAMING_NO_SIGNUP:
			case POPVIEW_TYPE_TIP_QUIT_GAME:
			{
				mIsDismissForTouchOutside= false;
				mTip = new CPopTipView(context, mContentBgRect, type);
				addView(mTip);
			}break;
		}
		mClose = new CImageButton(context, R.drawable.close);
		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mWindow)
					mWindow.dismiss();
			}
		});
		addView(mClose);
	}
	
	/**
	 * Centres the background on the screen size, puts the title one padding below its top and
	 * centred horizontally, and fits the content rect below the title, inset by padding on the
	 * other sides. With an 800x480 screen, a 400x300 popup, a 40px title and 10px padding:
	 * background (200, 90, 600, 390), title y 100, content (210, 150, 590, 380).
	 */
	private void OnInitPosition(){
		int screenWidth = ClientPlazz.SCREEN_WIDHT;
		int screenHeight= ClientPlazz.SCREEN_HEIGHT;
		
		int left = (screenWidth-mWidth)/2;
		int top = (screenHeight-mHeight)/2;
		int right = left+mWidth;
		int bottom = top+mHeight;
		mBgRect = new Rect(left, top, right, bottom);
	
		top += mPadding;
		mPointTitle = new Point((screenWidth-mTitle.GetW())/2, top);
		
		top = top+mTitle.GetH()+mPadding;
		
		bottom-=mPadding;
		left+=mPadding;
		right-=mPadding;
		mContentBgRect = new Rect(left, top, right, bottom);
	}
	
	/**
	 * All reloads share one try, so an exception stops the later panels from reloading; the close
	 * button is shown either way.
	 */
	public void OnInitRes(){
		try {
			mTitle.OnReLoadImage();
			if(null != mScorll)
				mScorll.OnInitRes();
			
			if(null != mTip)
				mTip.OnInitRes();
			
			if(null != mSignProduction)
				mSignProduction.OnInitRes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mClose.setVisibility(View.VISIBLE);
	}
	
	public void OnDestoryRes(){
		mTitle.OnReleaseImage();
		if(null != mScorll)
			mScorll.OnDestoryRes();

		if(null != mTip)
			mTip.OnDestoryRes();
		
		if(null != mSignProduction)
			mSignProduction.OnDestoryRes();
			
		mClose.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Fills the whole screen-sized window with a semi-transparent colour before the frame is
		// drawn.
		canvas.drawColor(Color.parseColor("#50000000"));
		
		NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.dialog_bg);
		drawable.setBounds(mBgRect);
		drawable.draw(canvas);
		
		mTitle.DrawImage(canvas, mPointTitle.x, mPointTitle.y);
		// The close button is positioned during drawing, at the background's top-right corner and
		// inset by padding.
		mClose.layout(mBgRect.right-mClose.getW()-mPadding, mBgRect.top+mPadding, 0, 0);
		
		// Only the match-detail type gets its content background here; the tip and sign-up panels
		// paint their own.
		if(mType == POPVIEW_TYPE_MATCH_DETAIL){
			NinePatchDrawable contentBg = (NinePatchDrawable) getResources().getDrawable(R.drawable.dialog_content_bg);
			contentBg.setBounds(mContentBgRect);
			contentBg.draw(canvas);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child consumes close the window for types that allow it.
		Logger.i("普通触摸事件");
		if(null != mWindow && mIsDismissForTouchOutside)
			mWindow.dismiss();
		
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The frame fills the screen, so the content rect, computed in screen coordinates, can be
		// used directly as the panel's bounds.
		if(null != mScorll)
			mScorll.layout(mContentBgRect.left, mContentBgRect.top, mContentBgRect.right, mContentBgRect.bottom);
		
		if(null != mTip)
			mTip.layout(mContentBgRect.left, mContentBgRect.top, mContentBgRect.right, mContentBgRect.bottom);
		
		if(null != mSignProduction){
			mSignProduction.layout(mContentBgRect.left, mContentBgRect.top, mContentBgRect.right, mContentBgRect.bottom);
		}
	}
	
	/**
	 * Passes the window on to the panels whose buttons dismiss it; the scroll panel has no such
	 * button.
	 */
	public void SetPopWindow(PopupWindow window){
		mWindow = window;
		if(null != mSignProduction)
			mSignProduction.SetPopWindow(window);
		
		if(null != mTip)
			mTip.SetPopWindow(window);
	}
	
 	public static void ShowPopView(Context context, View view, int type){
 		try {
 			// A second request is ignored while the last window is still showing.
 			if(null != mWindow && mWindow.isShowing())
 				return ;
 			
			// The frame is built and its resources loaded before the window wraps it. The window
			// is handed to the frame before it is shown, so its buttons can dismiss it.
			mView = new CPopUpWindow(context, type);
			mView.OnInitRes();
			
			mWindow = new PopupWindow(mView, ClientPlazz.SCREEN_WIDHT, ClientPlazz.SCREEN_HEIGHT);
			mView.SetPopWindow(mWindow);
			mWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			
			mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Releases the frame's resources and drops the static frame reference; mWindow
					// keeps its value until DismissPopView clears it.
					mView.OnDestoryRes();
					mView = null;
					Logger.i("销毁popView");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void DismissPopView(){
		try {
			if(null != mWindow){
				// Dismissing fires the dismiss listener set in ShowPopView. Clearing mWindow
				// afterwards means the next ShowPopView finds no window to check.
				mWindow.dismiss();
				mWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
