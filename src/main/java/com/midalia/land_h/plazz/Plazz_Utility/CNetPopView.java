/*
 * Shows a full-screen translucent overlay with a spinning image during network requests. One popup
 * and its view are held statically, so at most one overlay exists. ShowPopView builds and shows it
 * only when none is held; DismissPopView stops the spin, dismisses the popup and clears both
 * fields. Any exception resets the fields, so the next show starts over.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import BrariMex.CImageEx;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

/**
 * 网络请求时的加载动画
 */
public class CNetPopView {

	private static CProgressView mProgressView;
	private static PopupWindow mPopView;

	public static void ShowPopView(Context context, View view) {

		try {
			if (mProgressView == null) {
				mProgressView = new CProgressView(context);
				// Sized to the screen constants and created non-focusable, so the overlay covers
				// the whole screen.
				mPopView = new PopupWindow(mProgressView, ClientPlazz.SCREEN_WIDHT, ClientPlazz.SCREEN_HEIGHT, false);
				mPopView.showAtLocation(view, Gravity.CENTER, 0, 0);
				mProgressView.startProgress();
			}
		}
		catch (Exception e) {
			mProgressView = null;
			mPopView = null;
			e.printStackTrace();
		}
	}

	public static void DismissPopView() {
		try {
			if (mPopView == null) {
				Logger.i("取消disPopView...popView=null");
				return;
			}
			if (mPopView.isShowing()) {
				mProgressView.stopProgress();
				mPopView.dismiss();
				mPopView.setContentView(null);
				mProgressView = null;
				mPopView = null;
			}
			else {
				Logger.i("popView没有显示");
			}
		}
		catch (Exception e) {
			mProgressView = null;
			mPopView = null;
			e.printStackTrace();
		}
	}

	private static class CProgressView extends ViewGroup {

		private ImageView mProgress;
		private Animation mAnim;
		private CImageEx mProBG;

		public CProgressView( Context context, AttributeSet attrs ) {
			super(context, attrs);
		}

		public CProgressView( Context context ) {
			super(context);
			try {
				mProBG = new CImageEx(context, R.drawable.progress_img);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			mProgress = new ImageView(context);
			mProgress.setBackgroundResource(R.drawable.progress_img);
			// The image's own pixel size, read through CImageEx, sets the spinner's layout size.
			mProgress.setLayoutParams(new LayoutParams(mProBG.GetW(), mProBG.GetH()));
			addView(mProgress);
			// Parsed as ARGB, this is black with partial alpha, which dims whatever lies
			// underneath.
			this.setBackgroundColor(Color.parseColor("#50000000"));
		}

		@Override
		protected void onLayout( boolean changed, int l, int t, int r, int b ) {
			// Ignores the bounds it is given and centres the spinner on the screen constants. For
			// a 1280 by 720 screen and a 100 by 100 image, the spinner lands at 590, 310 to 690,
			// 410.
			int w = mProBG.GetW(), h = mProBG.GetH();
			l = (ClientPlazz.SCREEN_WIDHT - w) / 2;
			t = (ClientPlazz.SCREEN_HEIGHT - h) / 2;
			mProgress.layout(l, t, l + w, t + h);
		}

		public void startProgress() {
			// Both calls use the same cached animation, so stopProgress cancels exactly the one
			// started here.
			mProgress.setAnimation(GetAnimation());
			mProgress.startAnimation(GetAnimation());
		}

		public void stopProgress() {
			GetAnimation().cancel();
			mProgress.clearAnimation();
		}

		private Animation GetAnimation() {
			if (mAnim == null) {
				// Turns from 0 to 359 degrees about the image centre, one turn per 800 ms at
				// constant speed, repeating until cancelled.
				mAnim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				mAnim.setRepeatCount(Animation.INFINITE);
				mAnim.setInterpolator(new LinearInterpolator());
				mAnim.setDuration(800);
			}
			return mAnim;
		}

	}

}
