/*
 * Draws the header bar of the ranking screen and places five image buttons on it: four category
 * buttons, two on each side of a centered title background, and a back button near the right edge.
 * The constructor loads the title, title-background and date-background images, adds the buttons
 * as children, and caches the top height and today's date string. OnDestoryRes releases the three
 * images and hides every button, and OnInitRes reloads them, shows the buttons again and wires the
 * back button to the parent, so the two are called as a pair. Render paints the gradient bar, the
 * title images and the date text each time the view draws.
 */
package com.midalia.land_h.plazz.Plazz_Fram.rank;

import BrariMex.CImageEx;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.DateTimeUtils;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * @描述: top 视图
 */
public class TopRankViews extends CViewEngine {
	// /<标题 图片
	protected CImageEx m_Title;
	// /<标题 背景图片
	protected CImageEx m_Title_BG_Img;
	protected CImageEx m_DateBgImg;
	// /<菜单围标题
	protected CImageButton imgPhsicalBtn;
	protected CImageButton imgProfessionBtn;
	protected CImageButton imgChampionBtn;
	protected CImageButton imgMoneyBtn;
	// /<返回按钮
	protected CImageButton imgBtnBack;
	
	private int mTopHeight;
	// 今日日期
	private String today;
	
	public TopRankViews(Context context) {
		super(context);
		// A ViewGroup skips its own drawing by default; this turns drawing on so the header can
		// paint itself.
		setWillNotDraw(false);
		
		try {
			m_Title = new CImageEx(context, R.drawable.top_rank_title);
			
			m_Title_BG_Img = new CImageEx(context, R.drawable.m_title_bg_img);
			
			m_DateBgImg=new CImageEx(context, R.drawable.top_rank_date_bg);			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		setBackgroundColor(Color.parseColor("#003658"));
		
		imgPhsicalBtn = new CImageButton(context, R.drawable.top_rank_phsical);
		imgPhsicalBtn.setImageStatus(1);
		addView(imgPhsicalBtn);
		
		imgProfessionBtn=new CImageButton(context, R.drawable.top_rank_profession);
		imgProfessionBtn.setImageStatus(1);
		addView(imgProfessionBtn);

		imgChampionBtn=new CImageButton(context, R.drawable.top_rank_champion);
		imgChampionBtn.setImageStatus(1);
		addView(imgChampionBtn);
		
		imgMoneyBtn=new CImageButton(context, R.drawable.top_rank_money);
		imgMoneyBtn.setImageStatus(1);
		addView(imgMoneyBtn);

		imgBtnBack=new CImageButton(context,R.drawable.back);
		imgBtnBack.setImageStatus(1);
		addView(imgBtnBack);

		mTopHeight = ClientPlazz.GetTopViewHeight();
		
		// The date is read once here, and Render draws this cached string rather than reading the
		// date again.
		today=DateTimeUtils.getTodayDay();
	}

	@Override
	public void OnDestoryRes() {
		m_Title.OnReleaseImage();
		
		m_Title_BG_Img.OnReleaseImage();

		m_DateBgImg.OnReleaseImage();
		
		imgPhsicalBtn.setVisibility(INVISIBLE);
		imgProfessionBtn.setVisibility(INVISIBLE);
		imgMoneyBtn.setVisibility(INVISIBLE);
		imgChampionBtn.setVisibility(INVISIBLE);
		imgBtnBack.setVisibility(INVISIBLE);
	}

	@Override
	public void OnInitRes() {
		try {
			m_Title.OnReLoadImage();
			
			m_Title_BG_Img.OnReLoadImage();
			
			m_DateBgImg.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}

		imgBtnBack.setVisibility(VISIBLE);
		imgPhsicalBtn.setVisibility(VISIBLE);
		imgProfessionBtn.setVisibility(VISIBLE);
		imgMoneyBtn.setVisibility(VISIBLE);
		imgChampionBtn.setVisibility(VISIBLE);
		
		// The parent is cast to CGameTopExperienceEngine, so this view must already be attached to
		// one when OnInitRes runs; back-button clicks then go to that parent.
		imgBtnBack.setSingleClickListener((CGameTopExperienceEngine) getParent());
	}

	@Override
	public void ActivateView() {}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int titleHeight=(int)getResources().getDimension(R.dimen.top_height);
		
		Resources r1 = getContext().getResources();
		
		int changeAccountLeft = (int) r1.getDimension(R.dimen.home_change_account_left);
		
		int screen_width = ClientPlazz.SCREEN_WIDHT;
		
		int marginLeft=(int) getResources().getDimension(R.dimen.back_margin_hor);
		
		// The back button is centered vertically in mTopHeight, which comes from ClientPlazz and
		// not from the top_height dimension the category buttons use.
		int backTop = (mTopHeight - imgBtnBack.getH()) / 2;
		int backLeft = screen_width - marginLeft - imgBtnBack.getW();
		int backRight = 0;
		int backBottom = 0;
		imgBtnBack.layout(backLeft, backTop, backRight, backBottom);
		
		// tl and tr are the left and right edges of the centered title background; for example,
		// screen width 1280 and background width 400 give tl 440 and tr 840.
		int tl= (screen_width-m_Title_BG_Img.GetW())/2;
		int tr=(m_Title_BG_Img.GetW()+screen_width)/2;
		
		// All four category buttons are placed with the first button's size, so they must share
		// one size to line up.
		int imgBtnW=imgPhsicalBtn.getW();
		int imgBtnH=imgPhsicalBtn.getH();
		
		// Each side slot is half the space between the date box and the title background, and a
		// button is centered in its slot: marginLeft 20, date width 120 and tl 440 give itemW
		// (440-20-120)/2 = 150, and a button 100 wide starts at 20 + 120 + 25 = 165, then 315.
		int imgDateW=m_DateBgImg.GetW();
		
		// 一共分为四份
		int itemW=(tl-marginLeft-imgDateW)/2;
		// （菜单item宽-图标宽）/2
		int ipl=marginLeft+imgDateW+(itemW-imgBtnW)/2;
		// All category buttons are centered vertically in the top_height dimension.
		int ipt=(titleHeight-imgBtnH)/2;
		
		imgPhsicalBtn.layout(ipl, ipt, ipl + imgBtnW, ipt + imgBtnH);
		
		ipl+=itemW;
		
		imgProfessionBtn.layout(ipl, ipt, ipl + imgBtnW, ipt + imgBtnH);
		
		// The right pair restarts from tr and mirrors the left pair past the title: with tr 840
		// the third button starts at 865 and the fourth at 1015.
		ipl=tr+(itemW - imgBtnW) / 2;
		
		imgChampionBtn.layout(ipl, ipt, ipl + imgBtnW, ipt + imgBtnH);
		
		ipl+=itemW;
		
		imgMoneyBtn.layout(ipl, ipt, ipl + imgBtnW, ipt + imgBtnH);
	}

	@Override
	protected void Render(Canvas canvas) {
		int topHeight=(int)getResources().getDimension(R.dimen.top_height);
		
		GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(
				R.drawable.home_top_bg_gradient);
		drawable.setBounds(0, 0, ClientPlazz.SCREEN_WIDHT, topHeight);
		drawable.draw(canvas);

		// The title background rests on the bottom edge of the bar and is centered horizontally.
		m_Title_BG_Img.DrawImage(canvas, (ClientPlazz.SCREEN_WIDHT - m_Title_BG_Img.GetW()) / 2,
				topHeight - m_Title_BG_Img.GetH());
		
		// The title sits two thirds of the way down the free space: topHeight 90 and title height
		// 30 give y = 40.
		m_Title.DrawImage(canvas, (ClientPlazz.SCREEN_WIDHT - m_Title.GetW()) / 2,
				(topHeight - m_Title.GetH())*2/3 );
		
		int marginLeft=(int) getResources().getDimension(R.dimen.back_margin_hor);
		int dateTop=(topHeight - m_DateBgImg.GetH()) / 2;
		
		m_DateBgImg.DrawImage(canvas,marginLeft,dateTop);
		
		Paint p = new Paint();
		p.setColor(Color.RED);
		float fontSize=getResources().getDimension(R.dimen.rank_date_font_size);
		p.setTextSize(fontSize);
		
		// The text is centered in the date box, horizontally from its measured width and
		// vertically from the font's ascent-to-descent height.
		float txtLeftEdge=(m_DateBgImg.GetW()-p.measureText(today))/2+marginLeft;
		float txtTopEdge=(m_DateBgImg.GetH()-(p.descent() - p.ascent()))/2+dateTop;
		 
		// drawText takes a baseline, so subtracting the negative ascent moves the top edge down to
		// the baseline.
		canvas.drawText(today, txtLeftEdge, txtTopEdge-p.ascent(), p); 
	}
	
	/**
	 * Reads the top_height dimension on each call; Render and the category layout use this value,
	 * not mTopHeight.
	 */
	public int getTopHeight()
	{
		return (int) getResources().getDimension(R.dimen.top_height);
	}

	///标题图片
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
