/*
 * Shows the signed-in user's avatar, nickname and two coin balances in a header panel. The
 * constructor builds the child views and loads two coin images. OnInitRes reloads those images and
 * reads the margins that onLayout and Render depend on, and OnDestoryRes releases the images
 * again. onLayout positions the text beside the avatar, and Render paints a coloured square behind
 * the avatar plus the coin icons at matching heights. SetUserInfo copies the kernel's current user
 * into the labels, and tapping the avatar posts a change-view message.
 */
package com.midalia.land_h.plazz.Plazz_Fram;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import Lib_Struct.tagUserInfo;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.CPreference;
import com.midalia.land_h.plazz.Plazz_Utility.CTextUtitl;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;

public class UserInfoView extends CViewEngine
{
	private CImageButton m_UserHead;				//头像
	private TextView	m_UserName;					//用户名
	private CImageButton 	m_AddMoney;						//加钱图标
	private CImageEx	m_Silver;					//银币
	private CImageEx	m_Gold;						//金币
	private TextView	m_SilverMoney;				//银币
	private TextView	m_GoldMoney;				//金币
	private int         m_ChildLeftmargin;          //子控件左边距
	private int 		m_UserPadding = 0;			//头像边距
	private int 		m_LayoutHeight;				//布局高度
	private int 		m_LayoutWidth;				//布局宽度

	public UserInfoView(Context context)
	{
		super(context);
		// A ViewGroup skips drawing itself by default, so clearing this flag lets this view paint
		// its own background square and coin icons.
		setWillNotDraw(false);

		m_UserHead = new CImageButton(context, R.drawable.userface);
		m_UserHead.setImageStatus(1);
		m_UserHead.setSingleClickListener(mListener);
		addView(m_UserHead);

		m_AddMoney = new CImageButton(context, R.drawable.home_add_money);
		m_AddMoney.setImageStatus(1);
		addView(m_AddMoney);

		m_UserName = new TextView(context);
		m_UserName.setTextColor(Color.parseColor("#e6e768"));
		m_UserName.setGravity(Gravity.NO_GRAVITY);
		m_UserName.setSingleLine();
		addView(m_UserName);

		m_SilverMoney = new TextView(context);
		m_SilverMoney.setTextColor(Color.parseColor("#c7e5e9"));
		// Shows the balance saved in preferences until OnInitRes resets it to "0" and SetUserInfo
		// fills in the live value.
		m_SilverMoney.setText(String.valueOf(CPreference.GetIntegerValue("game_money_silver")));
		m_SilverMoney.setGravity(Gravity.NO_GRAVITY);
		m_SilverMoney.setSingleLine();
		addView(m_SilverMoney);

		m_GoldMoney = new TextView(context);
		m_GoldMoney.setTextColor(Color.parseColor("#c7e5e9"));
		m_GoldMoney.setText(String.valueOf(CPreference.GetIntegerValue("game_money_gold")));
		m_GoldMoney.setGravity(Gravity.NO_GRAVITY);
		m_GoldMoney.setSingleLine();
		addView(m_GoldMoney);

		// On failure the exception is only printed and construction carries on.
		try {
			m_Silver = new CImageEx(context, R.drawable.home_money_silver);
			m_Gold = new CImageEx(context, R.drawable.home_money_gold);
		} catch (IOException e) {
			e.printStackTrace();
		}
		float nameTxtSize = getResources().getDimension(R.dimen.user_name_txt);
		float silverTxtSize = getResources().getDimension(R.dimen.user_money_silver_txt);
		float goldTxtSize = getResources().getDimension(R.dimen.user_money_gold_txt);
		m_UserName.setTextSize(nameTxtSize);
		m_SilverMoney.setTextSize(silverTxtSize);
		m_GoldMoney.setTextSize(goldTxtSize);
	}


	@Override
	public void OnDestoryRes() {
		m_UserHead.setVisibility(View.VISIBLE);
		m_AddMoney.setVisibility(View.VISIBLE);
		// Releases the coin images; OnInitRes reloads them, so the two calls are meant to
		// alternate.
		m_Silver.OnReleaseImage();
		m_Gold.OnReleaseImage();
	}

	@Override
	public void OnInitRes() {
        m_UserHead.setVisibility(View.VISIBLE);
        m_AddMoney.setVisibility(View.VISIBLE);
		try {
			m_Silver.OnReLoadImage();
			m_Gold.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // These margins are read here rather than in the constructor, so layout and drawing use
        // zero padding until OnInitRes has run.
        m_ChildLeftmargin = (int) getResources().getDimension(R.dimen.user_name_margin_left);
        m_UserPadding = (int)getResources().getDimension(R.dimen.user_bg_padding);
        m_UserName.setText("未登陆");
        m_SilverMoney.setText("0");
        m_GoldMoney.setText("0");
	}
				
	//激活视图
	@Override
	public void ActivateView() {
		
	}

	//用户信息
	public void SetUserInfo()
	{
        Logger.i("UserInfoView....设置用户信息");
		tagUserInfo userInfo  = (tagUserInfo)ClientPlazz.GetKernel().GetMeUserItem();
		if (userInfo != null) {
            Logger.i("UserInfoView....userInfo="+userInfo.szNickName);
			//设置信息
			String name = userInfo.szNickName;
			// Names longer than 10 characters after trimming are cut to the first 8 characters
			// plus "..."; a 12-character name becomes 11 characters.
			if(name.trim().length() > 10)
			{
				name = name.substring(0,8)+"...";
			}
			m_UserName.setText(name);
            m_GoldMoney.setText(String.valueOf(userInfo.GetMoneyGold()));
            // The silver label shows the ingot amount.
            m_SilverMoney.setText(String.valueOf(userInfo.GetMoneyIngot()));
		}else{
            Logger.i("UserInfoView....userInfo=null");
		}
		return;
	}
	
	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b)
	{
		setLayoutWidth(r-l);
		setLayoutHeight(b-t);

		//头像
		int y1 = (b-m_UserHead.getH())/2;
		// Only the top-left corner is passed for the button.
		m_UserHead.layout(m_UserPadding, y1, 0,0);

		//头像右侧文字区域的左边界
		int x = m_ChildLeftmargin + m_UserPadding*2 + m_UserHead.getW();
		//3,用户名（top）
		Point txt_size = CTextUtitl.getTextSize(m_UserName);
		int bottom = y1+txt_size.y;
		m_UserName.layout(x, y1, m_LayoutWidth-m_AddMoney.getW()/2 , bottom);

		// Moves the money labels right by the coin icon width plus a gap, leaving room for the
		// icons drawn in Render.
		x += (int) getResources().getDimension(R.dimen.user_money_margin)  + m_Silver.GetW();
		//4,银币
		int y2 = (m_LayoutHeight+m_Silver.GetH())/2;
		txt_size = CTextUtitl.getTextSize(m_SilverMoney);

		int right_point = m_LayoutWidth-m_AddMoney.getW()/2;
		m_SilverMoney.layout(x, y2-txt_size.y, right_point , y2);

		//5,金币
		txt_size = CTextUtitl.getTextSize(m_GoldMoney);
		// Gold label bottom aligns with the avatar's bottom, matching where Render draws the gold
		// icon.
		int y3 = y1 + m_UserHead.getH();
		m_GoldMoney.layout(x, y3-txt_size.y, right_point ,y3);

		// Right-aligns the add-money button with its bottom 5 pixels below the avatar's bottom.
		m_AddMoney.layout(m_LayoutWidth - m_AddMoney.getW(), y3-m_AddMoney.getH()+5, 0, 0);

	}
	
	@Override
	protected void Render(Canvas canvas)
	{
		// The square extends one padding beyond the avatar; a 100-pixel avatar with 10 padding
		// gives a 120-pixel side starting 10 above it.
		int top = m_UserHead.getTop()-m_UserPadding; 
		int length = m_UserPadding*2+m_UserHead.getW();
		
		Paint p = new Paint();
		p.setColor(Color.parseColor("#177bb2")); 
		p.setAntiAlias(true);
		canvas.drawRect(new Rect(0, top,length,top+length), p);
		
		// Equals the text column start computed in onLayout, so each icon sits just left of its
		// label.
		int left = m_ChildLeftmargin+length;
		m_Silver.DrawImage(canvas, left,  (m_LayoutHeight - m_Silver.GetH())/2);
		m_Gold.DrawImage(canvas, left, top+length-m_Silver.GetH());

	}
	
	/**
	 * Only the avatar button is given this listener.
	 */
	private ISingleClickListener mListener = new ISingleClickListener(){
		@Override
		public boolean onSingleClick(View v,Object obj)
		{

			int id = v.getId();
			//头像按键
			if(id == m_UserHead.getId())
			{
				PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_API_PERSONAL, null);
			}
			
			return false;
		}
	};

	public void setLayoutWidth(int mLayoutWidth) {
		this.m_LayoutWidth = mLayoutWidth;
	}

	public void setLayoutHeight(int m_LayoutHeight) {
		this.m_LayoutHeight = m_LayoutHeight;
	}

	public int GetAddMoneyWidth()
	{
		return m_AddMoney.getW();
	}

	public void setmAddMoneyINVISIBLE()
	{
		m_AddMoney.setVisibility(View.INVISIBLE);
	}

	public CImageButton getAddMoneyBtn() {
		return m_AddMoney;
	}

}
