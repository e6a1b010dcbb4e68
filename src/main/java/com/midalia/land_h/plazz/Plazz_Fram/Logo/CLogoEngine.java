/*
 * Shows the startup logo screen. When resources load, the background image becomes the view
 * background. Each render draws the title image centred on the screen. OnStart fades the view from
 * half to full opacity over one second, and releasing resources clears the background and frees
 * both images.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Logo;

import BrariMex.CImageEx;

import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * LOGO（加载）界面：程序启动时最先显示，背景上居中画游戏标题，OnStart 渐变显示。
 * No navigation of its own: the activity moves on once the frame is loaded.
 */
public class CLogoEngine extends CViewEngine {

	// 渐变时长
	private static final int FADE_IN_TIME = 1000;

	private CImageEx mBackground;
	private CImageEx mLogo;

	public CLogoEngine(Context context) {
		super(context);
		// Enabled so that the view's own drawing runs.
		setWillNotDraw(false);
		try {
			mBackground = new CImageEx(context, R.drawable.login_bg);
			mLogo = new CImageEx(context, R.drawable.home_title);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 渐变启动
	 * From half: the frame loads on the UI thread right after the logo's first frame, so that frame
	 * may be all the user sees of it.
	 */
	public void OnStart() {
		AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
		animation.setDuration(FADE_IN_TIME);
		startAnimation(animation);
	}

	@Override
	public void OnInitRes() {
		try {
			mBackground.OnReLoadImage();
			mLogo.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set after the reload, so the drawable wraps the freshly loaded bitmap.
		setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
	}

	@Override
	public void OnDestoryRes() {
		// The background is cleared before the bitmap is released, so the view holds no drawable
		// over the released image.
		setBackgroundDrawable(null);
		mBackground.OnReleaseImage();
		mLogo.OnReleaseImage();
	}

	@Override
	public void ActivateView() {
	}

	@Override
	protected void Render(Canvas canvas) {
		// 标题居中
		mLogo.DrawImage(canvas, (ClientPlazz.SCREEN_WIDHT - mLogo.GetW()) / 2,
				(ClientPlazz.SCREEN_HEIGHT - mLogo.GetH()) / 2);
	}
}
