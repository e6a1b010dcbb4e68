/*
 * Shows a dimmed overlay with a spinning image centred on the screen while network work is
 * pending. The constructor loads the image through CImageEx to learn its size and sizes an
 * ImageView to match. onLayout places that view. startProgress and stopProgress reload or release
 * the image and start or cancel the one shared rotation.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import BrariMex.CImageEx;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * 网络等待指示器
 * 用法：
 * 1,在需要显示的viewGroup中增加
 * 		CNetProgressView pro = new CNetProgressView(context);
 * 		addView(pro);
 * 2,在需要隐藏时，删除
 * 		removeView(pro)
 *
 */
public class CNetProgressView extends ViewGroup {
	private CImageEx mProBG;
	private ImageView mProgress;
	private Animation mAnim;

	public CNetProgressView(Context context) {
		super(context);
		try {
			mProBG = new CImageEx(context, R.drawable.progress_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mProgress = new ImageView(context);
		mProgress.setBackgroundResource(R.drawable.progress_img);		
		mProgress.setLayoutParams(new ViewGroup.LayoutParams(mProBG.GetW(), mProBG.GetH()));
		addView(mProgress);
		
		//设置半透明黑色背景
		setBackgroundColor(Color.parseColor("#50000000"));
	}
	
	public CNetProgressView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Centring uses the screen size from ClientPlazz rather than this view's bounds: on an 800
		// by 480 screen, a 100 by 100 image sits at 350,190.
		int w = mProBG.GetW();
		int h = mProBG.GetH();
		int sw = ClientPlazz.SCREEN_WIDHT;
		int sh = ClientPlazz.SCREEN_HEIGHT;
		int x = (sw-w)/2;
		int y = (sh-h)/2;
		mProgress.layout(x,y,x+w,y+h);
	}
	
	/**
	 * 启动转圈
	 */
	public void startProgress(){
		try {
			mProBG.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mProgress.setAnimation(GetAnimation());
		mProgress.startAnimation(GetAnimation());
	}
	
	
	/**
	 * 结束转圈
	 */
	public void stopProgress(){
		GetAnimation().cancel();
		mProgress.clearAnimation();
		mProBG.OnReleaseImage();
	}
	
	/**
	 * The animation is built once and reused, so stopProgress cancels the same animation that
	 * startProgress started. It turns the image a full circle about its centre every 800 ms,
	 * repeating without end at constant speed.
	 */
	private Animation GetAnimation(){
		if( mAnim == null ){
			mAnim=new RotateAnimation(0, 359,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mAnim.setRepeatCount(Animation.INFINITE);
			mAnim.setInterpolator(new LinearInterpolator());
			mAnim.setDuration(800);
		}
		return mAnim;
	}
}
