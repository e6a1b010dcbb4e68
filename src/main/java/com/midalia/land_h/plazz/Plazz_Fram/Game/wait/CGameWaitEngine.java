/*
 * Shows the waiting screen while the server arranges a table: a centred logo, a row of animated
 * progress dots, a notice line with waiting counts, and back and detail buttons.
 * OnEventGameMessage parses game sub-messages 461 and 462 and does not touch views itself; it
 * wraps each update in an ICallBack sent as main message 5500. MainMessagedispatch later runs that
 * callback, which calls SetWaitNumber and so UpdateNotice. OnInitRes reloads images, rebuilds the
 * dots and starts the animation. OnDestoryRes releases the images, stops and clears the dots,
 * resets the counts and closes the popup. Children are placed absolutely from the screen size held
 * in ClientPlazz.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.wait;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.ICallBack;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Fram.PopupView.CPopUpWindow;
import com.midalia.land_h.plazz.Plazz_Utility.CTextUtitl;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Game.CMD_GR_MatchNum;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;

public class CGameWaitEngine extends CViewEngine implements ISingleClickListener,
		IMainMessage {
	
	private CImageEx m_Logo;
	
	protected CImageEx mBackground;
	private CProgressLinearlayout m_Progress;
	private TextView m_Notice;//通告
	
	/**
	 * Read from a dimension in OnInitRes and used by Render as the logo's y position.
	 */
	private int m_LogoTop;
	/**
	 * A total of zero or less makes UpdateNotice show the default notice instead of counts.
	 */
	private int mTotalCount;
	private int mCurrentCount;
	private CImageButton m_Detail;
	private CImageButton m_Back;

	/**
	 * Computed once from the default text's height plus padding above and below; onLayout gives
	 * the notice exactly this height.
	 */
	private int mHeightNotice;
	private int mNoticePadding;
	public CGameWaitEngine(Context context) {
		super(context);
		
		// ViewGroups skip their own drawing by default; this turns it on so the logo can be
		// painted over the background.
		setWillNotDraw(false);
		try {
			m_Logo = new CImageEx(context, R.drawable.game_wait_table_logo);
			mBackground = new CImageEx(context, R.drawable.login_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_Detail = new CImageButton(context, R.drawable.game_wait_table_detail);
		m_Detail.setImageStatus(1);
		m_Detail.setSingleClickListener(this);
		addView(m_Detail);
		
		m_Back = new CImageButton(context, R.drawable.back);
		m_Back.setImageStatus(1);
		m_Back.setSingleClickListener(this);
		addView(m_Back);
		
		m_Progress = new CProgressLinearlayout(context);
		m_Progress.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(m_Progress);
		
		m_Notice = new TextView(context);
		m_Notice.setSingleLine(true);
		m_Notice.setBackgroundResource(R.drawable.game_wait_table_notice_bg);
		m_Notice.setTextColor(Color.parseColor("#e0bc13"));
		m_Notice.setTextSize(getResources().getDimension(R.dimen.game_match_table_txt_size));
		m_Notice.setText("系统正为您配桌，请您耐心等待！");
		mNoticePadding = (int) getResources().getDimension(R.dimen.game_match_table_txt_padding); 
		Point size = CTextUtitl.getTextSize(m_Notice);
		int screen_width =  ClientPlazz.SCREEN_WIDHT;
		// The notice spans the full screen width, and equal left and right padding centre the
		// single line; for example screen 800 and text 300 give 250 on each side.
		int left = (screen_width - size.x) / 2;
		mHeightNotice = size.y + mNoticePadding * 2;
		m_Notice.setLayoutParams(new ViewGroup.LayoutParams(screen_width,mHeightNotice));
		m_Notice.setPadding(left, mNoticePadding, left, mNoticePadding);
		addView(m_Notice);
	}
	@Override
	public void OnInitRes() {
		try {
			m_Logo.OnReLoadImage();
			mBackground.OnReLoadImage();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		// Must follow OnReLoadImage, because the background is built from the freshly loaded
		// bitmap.
		this.setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
		m_Back.setVisibility(View.VISIBLE);
		m_Detail.setVisibility(View.VISIBLE);
		m_LogoTop = (int) getResources().getDimension(R.dimen.game_match_table_logo_top);
		// Dots are added again on each OnInitRes because stopProgress removes them all; the
		// animation's first step comes after the timer's one-second delay.
		m_Progress.addProgressView();
		m_Progress.startProgress();
	}

	
	@Override
	public void OnDestoryRes() {
		m_Logo.OnReleaseImage();
		m_Back.setVisibility(View.INVISIBLE);
		m_Detail.setVisibility(View.INVISIBLE);
		mBackground.OnReleaseImage();
		stopProgress();
		Log.i("test","停止进度="+System.currentTimeMillis());
		mTotalCount = 0;
		mCurrentCount = 0;
		CPopUpWindow.DismissPopView();
	}

	
	public void SetWaitNumber(int currentUser, int totalUser){
		
		mCurrentCount = currentUser;
		mTotalCount = totalUser;
		UpdateNotice();
		
	}

	private void UpdateNotice(){
		if(mTotalCount > 0){
			StringBuilder builder = new StringBuilder();
			builder.append("人 数 ："+mCurrentCount+" / "+ mTotalCount+" ( 人 )");
			
			//设置颜色
			String notice = builder.toString();
			SpannableStringBuilder span = new SpannableStringBuilder(notice);
			String strCurr = String.valueOf(mCurrentCount);
			// The prefix holds no digits, so the first match of the current count is the count
			// itself; for 3 of 12, only the "3" is coloured red.
			int index = notice.indexOf(strCurr);
			int count = strCurr.length();
			span.setSpan(new ForegroundColorSpan(Color.RED), index, index + count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			m_Notice.setText(span);
			Logger.i(builder.toString());
		}else{
			m_Notice.setText("系统正为您配桌，请您耐心等待！");
		}
		// The text width changes with the counts, so the centring padding is recomputed from the
		// plain text.
		int w= (int) m_Notice.getPaint().measureText(m_Notice.getText().toString());
		int left = (ClientPlazz.SCREEN_WIDHT - w) / 2;
		m_Notice.setPadding(left, mNoticePadding, left, mNoticePadding);
		postInvalidate();
	}
	
	public void stopProgress(){
		if(m_Progress != null){
			m_Progress.stopProgress();
			m_Progress.removeAllViews();
		}
	}


	@Override
	public void ActivateView() {
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures the progress row with the parent's specs before the rest, so it has a size when
		// onLayout places it.
		m_Progress.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int screen_width = ClientPlazz.SCREEN_WIDHT;
		
		//返回按钮
		int backTop = (int) getResources().getDimension(R.dimen.game_match_table_back_top);
		// The back button's x is the screen width less its own width less twice its top offset.
		int backLeft = screen_width - m_Back.getW()- backTop * 2;
		m_Back.layout(backLeft, backTop, 0, 0);

		//进度
		int item_top = (int) getResources().getDimension(R.dimen.game_match_table_item_top);
		// Vertical stack: progress top = logo top + logo height + gap, and the notice starts one
		// more gap below the progress row; for example logo top 40, logo 100, gap 20 and row 30
		// put the progress row at 160 and the notice at 210.
		int progressTop =(int)getResources().getDimension(R.dimen.game_match_table_logo_top) +m_Logo.GetH()+item_top;
		Point size_progress = m_Progress.GetLayoutSize();
		int progressLeft = (screen_width - size_progress.x) / 2;
		int progressBottom = progressTop + size_progress.y;
		m_Progress.layout(progressLeft,progressTop,progressLeft + size_progress.x,progressTop + size_progress.y);
		
		//Notice
		int noticeTop =  progressBottom + item_top;
		m_Notice.layout(0, noticeTop, screen_width,noticeTop +mHeightNotice);
		
		int detailLeft = (screen_width - m_Detail.getW()) / 2;
		// The detail button is centred horizontally, with its top one button-height above its own
		// height from the screen bottom.
		int detailTop =  ClientPlazz.SCREEN_HEIGHT - m_Detail.getH() * 2;
		m_Detail.layout(detailLeft,detailTop,  0, 0);
	}
	@Override
	protected void Render(Canvas canvas) {
		m_Logo.DrawImage(canvas, (ClientPlazz.SCREEN_WIDHT - m_Logo.GetW()) / 2, m_LogoTop);
	}
	@Override
	public boolean onSingleClick(View v, Object object) {
		boolean result = false;
		int id = v.getId();
		// A back press is reported as handled; a detail press opens the popup but still returns
		// false.
		if(id == m_Back.getId()){
			ClientPlazz.GetPlazzInstance().OnQueryKeyBack();
			result = true;
		}else if(id == m_Detail.getId()){
			CPopUpWindow.ShowPopView(getContext(), this,0);
		}
		return result;
	}
	
	@Override
	public void MainMessagedispatch(int mainid, int subid, Object obj) {
		switch (mainid) {
		// The object sent with id 5500 must be an ICallBack; it is run with success true.
		case 5500:// 回调消息，执行附带的回调
			((ICallBack) obj).OnCallBackDispath(true, null);
			break;
		case 11000:
			Logger.i("WaitEngine...链接失败");
			// Disconnect: leave the game for the room list and tell the user.
			CServerManage.OnQuitGame(ClientPlazz.MS_GAME_CLASSIC);
			Toast.makeText(getContext(), "与服务器已断开，稍后再试！", 1000).show();
			break;
		}

	}

	/**
	 * Returns true for sub-messages 461 and 462 and false for any other.
	 */
	public boolean OnEventGameMessage( int sub,byte[]obj) {
		boolean result = true;
		switch (sub) {
		case 461:// 等待消息
			final CMD_GR_MatchNum num = new CMD_GR_MatchNum();
			// The count record is read from offset 0 of the payload and captured by the callback,
			// which applies the counts when message 5500 is dispatched.
			num.ReadFromByteArray(obj, 0);
			ICallBack call1 = new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					SetWaitNumber(num.wCurUserCount, num.wUserCount);
					return true;
				}
			};
			PDF.SendMainMessage(5500, 0, GetTag(), call1);
			break;
		case 462:// 开始配桌
			ICallBack call2 = new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					// Zero counts make UpdateNotice fall back to the default notice.
					SetWaitNumber(0, 0);
					Logger.i("开始配桌");
					return true;
				}
			};
			PDF.SendMainMessage(5500, 0, GetTag(), call2);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}	
	
}
