/*
 * Header bar used by the exchange and bag screens: a dark-blue strip with a gradient image, a
 * user-info panel, a back button and a centred title image drawn over a title background. The
 * constructor builds the child views and loads the images. OnDestoryRes releases the images and
 * hides the back button, and OnInitRes reloads them and shows it again, so the two are called as a
 * pair. onLayout places the children from dimension resources and the screen width in ClientPlazz,
 * and Render paints the two images. Owners can swap the title image through setM_Title and reach
 * the back button to attach a click listener.
 */
package com.midalia.land_h.plazz.Plazz_Fram.base;

import BrariMex.CImageEx;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.UserInfoView;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * @aim 放置title和返回按钮的布局
 * 
 */
public class BaseTopViews extends CViewEngine {
	protected CImageEx m_Title;
	protected CImageEx m_Title_BG_Img;// 背景图片
	/**
	 * Read once from ClientPlazz in the constructor; onLayout centres the back button in this
	 * height, while the gradient, user panel and title use the top_height dimension.
	 */
	private int mTopHeight;

	protected ImageView m_Gradient;
	protected UserInfoView m_UserInfo;
	protected CImageButton imgBtnBack; // 返回

	public UserInfoView GetUserView() {
		return m_UserInfo;
	}

	public BaseTopViews(Context context) {
		super(context);

		// A view group skips its own drawing by default; turning that off lets the title images be
		// painted.
		this.setWillNotDraw(false);

		// Load failures are only printed, and the image fields then stay null.
		try {
			m_Title = new CImageEx(context, R.drawable.exchange_title_icon);
			m_Title_BG_Img = new CImageEx(context, R.drawable.m_title_bg_img);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setBackgroundColor(Color.parseColor("#003658"));

		m_Gradient = new ImageView(context);
		m_Gradient.setBackgroundResource(R.drawable.home_top_bg_gradient);
		m_Gradient.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(m_Gradient);

		m_UserInfo = new UserInfoView(context);
		addView(m_UserInfo);

		imgBtnBack = new CImageButton(context, R.drawable.back);
		imgBtnBack.setImageStatus(1);
		addView(imgBtnBack);

		// 色块高度
		mTopHeight = ClientPlazz.GetTopViewHeight();
	}

	@Override
	public void OnDestoryRes() {
		m_Title.OnReleaseImage();
		m_Title_BG_Img.OnReleaseImage();

		m_UserInfo.OnDestoryRes();
		imgBtnBack.setVisibility(View.INVISIBLE);
	}

	@Override
	public void OnInitRes() {
		try {
			m_Title.OnReLoadImage();
			m_Title_BG_Img.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_UserInfo.OnInitRes();
		// The add-money control is hidden again on every resource load, so this header never shows
		// it.
		m_UserInfo.setmAddMoneyINVISIBLE();
		imgBtnBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void ActivateView() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top_height = (int) getResources()
				.getDimension(R.dimen.top_height);
		super.onLayout(changed, l, t, r, b);
		int gradient_left = (int) getResources().getDimension(
				R.dimen.home_top_gradient_left);
		int userInfo_marginRight = (int) getResources().getDimension(
				R.dimen.user_money_add_margin);

		m_Gradient.layout(0, 0, ClientPlazz.SCREEN_WIDHT, top_height);

		int account_left = (int) getContext().getResources().getDimension(
				R.dimen.home_change_account_left);
		// The title's left edge when centred, e.g. screen 1280 and title 400 wide gives 440; the
		// user panel's right edge is built from it.
		int title_left = ClientPlazz.SCREEN_WIDHT / 2 - m_Title.GetW() / 2;
		int right = title_left
				+ m_UserInfo.GetAddMoneyWidth()
				- userInfo_marginRight + gradient_left;

		m_UserInfo.layout(gradient_left, 0, right, top_height);
		imgBtnBack.layout(account_left, title_left, right, b);

		int marginHor = (int) getResources().getDimension(
				R.dimen.back_margin_hor);

		// Centres the button in mTopHeight and right-aligns it inside marginHor, e.g. height 120
		// and button 80 give top 20, and width 1280, margin 20, button 80 give left 1180.
		int top = (mTopHeight - imgBtnBack.getH()) / 2;
		int left = ClientPlazz.SCREEN_WIDHT - marginHor - imgBtnBack.getW();
		imgBtnBack.layout(left, top, 0, 0);
	}

	@Override
	protected void Render(Canvas canvas) {
		int top_height = (int) getResources()
				.getDimension(R.dimen.top_height);
		
		// 绘制title背景
		m_Title_BG_Img.DrawImage(canvas, (ClientPlazz.SCREEN_WIDHT - m_Title_BG_Img.GetW()) / 2, top_height
				- m_Title_BG_Img.GetH());
		// The title background just before this is bottom-aligned to top_height; the title is
		// centred across and set two thirds of the spare height down, e.g. top_height 120 and
		// title 60 give y 40.
		m_Title.DrawImage(canvas,
				(ClientPlazz.SCREEN_WIDHT - m_Title.GetW()) / 2,
				(top_height- m_Title.GetH()) * 2 / 3);
	}

	public int getTopHeight() {
		return (int) getResources().getDimension(R.dimen.top_height);
	}

	public CImageEx getM_Title() {
		return m_Title;
	}

	public void setM_Title(CImageEx m_Title) {
		this.m_Title = m_Title;
	}

	public CImageButton getImgBtnBack() {
		return imgBtnBack;
	}

	public void setImgBtnBack(CImageButton imgBtnBack) {
		this.imgBtnBack = imgBtnBack;
	}
	


}
