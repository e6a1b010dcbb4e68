/*
 * Draws the personal screen's top bar and positions its back button. The constructor loads four
 * images and adds a gradient image view. It also adds a back button whose clicks go to the engine
 * returned by ClientPlazz.GetPersonalEngine(), and records the top height from ClientPlazz.
 * OnDestoryRes releases the images and hides the button, and OnInitRes reloads them and shows it
 * again, so the two work as a pair. Render paints the gradient, title background, title, email and
 * help icons within the top_height dimension, while onLayout places the button within mTopHeight.
 */
package com.midalia.land_h.plazz.Plazz_Fram.personal;

import BrariMex.CImageEx;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

import java.io.IOException;

public class PersonalTopViews extends CViewEngine{

	//标题
	protected CImageEx m_Title;
	
	//邮件
	protected CImageEx m_Email;
	//帮助
	protected CImageEx m_Help;
	
	//返回按钮
	protected CImageButton imgBtnBack;
	//标题背景
	protected CImageEx m_Title_BG_Img;
	
	//渐变
	protected ImageView m_Gradient;
	
	public PersonalTopViews(Context context) {
		super(context);
		
		// A view group skips drawing its own content by default; clearing this flag lets the bar
		// paint its images itself.
		setWillNotDraw(false);
		
		// A failed load is only printed: images created before the failure stay set and the later
		// fields stay null.
		try {
			m_Title = new CImageEx(context, R.drawable.personal_title);
			m_Email = new CImageEx(context, R.drawable.personal_email);
			m_Help = new CImageEx(context, R.drawable.personal_help);
			m_Title_BG_Img = new CImageEx(context, R.drawable.m_title_bg_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		setBackgroundColor(Color.parseColor("#003658"));
		m_Gradient = new ImageView(context);
		m_Gradient.setBackgroundResource(R.drawable.home_top_bg_gradient);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Gradient.setLayoutParams(layoutParams);
		addView(m_Gradient);
		
		//返回按钮
		imgBtnBack  = new CImageButton(context, R.drawable.back);
		imgBtnBack.setImageStatus(1);
		imgBtnBack.setSingleClickListener(ClientPlazz.GetPersonalEngine());
		addView(imgBtnBack);
		
		// Kept only for vertically centring the back button in onLayout.
		mTopHeight = ClientPlazz.GetTopViewHeight();
		
	}
	
	private int mTopHeight;
	
	
	@Override
	public void OnDestoryRes() {
		m_Title_BG_Img.OnReleaseImage();
		imgBtnBack.setVisibility(View.INVISIBLE);
		m_Title.OnReleaseImage();
		m_Help.OnReleaseImage();
		m_Email.OnReleaseImage();
	}

	@Override
	public void OnInitRes() {
		try {
			// Reloads what OnDestoryRes released; an IOException is printed and the button is
			// still made visible afterwards.
			m_Title.OnReLoadImage();
			m_Help.OnReLoadImage();
			m_Email.OnReLoadImage();
			
			m_Title_BG_Img.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//返回按钮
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
		
		int topHeight = (int) getResources().getDimension(R.dimen.top_height);
		super.onLayout(changed, l, t, r, b);
		
		
		int gradient_left = (int) getResources().getDimension(R.dimen.home_top_gradient_left);
		
		int userInfo_margin_right = (int) getResources().getDimension(R.dimen.user_money_add_margin);
		
		int left = (int) getContext().getResources().getDimension(R.dimen.home_change_account_left);
		
		int screenWid = ClientPlazz.SCREEN_WIDHT;
		int top =  screenWid/2 - m_Title.GetW()/2; 
		int right = screenWid - userInfo_margin_right + gradient_left;
		imgBtnBack.layout(left, top, right, b);
		
		
		
		int imgBtnBack_marginhor = (int) getResources().getDimension(R.dimen.back_margin_hor);
		
		
		// Final button position: vertically centred in mTopHeight and right-aligned with a
		// back_margin_hor gap, e.g. a height of 100 and a 60-pixel button give top 20.
		top = (mTopHeight - imgBtnBack.getH())/2;
		left = screenWid - imgBtnBack_marginhor-imgBtnBack.getW();		
		imgBtnBack.layout(left, top, 0, 0);
	}

	@Override
	protected void Render(Canvas canvas) {
		
		// The top_height dimension, not the height taken from ClientPlazz that mTopHeight holds.
		int topHeight = (int) getResources().getDimension(R.dimen.top_height);
		
		GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.home_top_bg_gradient);
		gradientDrawable.setBounds(0, 0, ClientPlazz.SCREEN_WIDHT, topHeight);
		gradientDrawable.draw(canvas);
		
		
		int screenW = ClientPlazz.SCREEN_WIDHT;
		// Centred horizontally, with its bottom edge on topHeight.
		m_Title_BG_Img.DrawImage(canvas, (screenW - m_Title_BG_Img.GetW())/ 2, topHeight - m_Title_BG_Img.GetH());

		// The title is centred horizontally and placed two thirds of the way down the space above
		// it, e.g. topHeight 120 and a 60-pixel-high title give y 40.
		m_Title.DrawImage(canvas, (screenW - m_Title.GetW())/ 2, (topHeight - m_Title.GetH())*2/3);

		
		// Splits the space left of the title background into slots of width offset. With a 720
		// screen and a 400 background, offset is 80, so a 40-wide email icon lands at x 20 and the
		// help icon at x 100.
		int offset = (screenW - m_Title_BG_Img.GetW())/ 4;
		m_Email.DrawImage(canvas, (offset - m_Email.GetW())/2, (topHeight - m_Email.GetH())/2);
		m_Help.DrawImage(canvas, (offset - m_Help.GetW())/2 + offset, (topHeight - m_Help.GetH())/2);
	}
	
	/**
	 * Returns the top_height dimension, the same height Render paints, not mTopHeight.
	 */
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
