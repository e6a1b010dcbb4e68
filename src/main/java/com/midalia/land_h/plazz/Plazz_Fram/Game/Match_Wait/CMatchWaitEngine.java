/*
 * Shows the waiting screen for a player who has finished a match while other tables are still
 * playing. OnInitUIComponent turns the match name, remaining table count, score and rank into
 * display strings. Render then draws the title image, the name, a translucent rounded panel
 * holding the table notice and a fixed message, and a score and rank row. OnInitRes must run
 * before Render because it creates mPaint, and OnDestoryRes sets mPaint to null again. The first
 * Render records two dirty areas, which PostInvalidateChildView later repaints without redrawing
 * the whole screen.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.Match_Wait;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.ICallBack;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * Full-screen view that also receives main messages and click events for its close and detail
 * buttons.
 */
public class CMatchWaitEngine extends CViewEngine implements IMainMessage, ISingleClickListener {

	private CImageEx mTitle;
	private CImageEx mBackground;
	private CImageButton mClose;
	private CImageButton mGameDetail;

	private Paint mPaint;
	private int mMargin;
	private String mStrTitle;
	private String mStrTableNotice;
	private String mStrScore;
	private String mStrRank;  
	/**
	 * Dirty areas set on the first Render and never recomputed, so they keep the first frame's
	 * geometry.
	 */
	private Rect mInvalidateTable;
	private Rect mInvalidateScoreAndRank;

	public CMatchWaitEngine(Context context) {
		super(context);
		// A view group skips onDraw unless this flag is cleared, and Render depends on drawing
		// happening.
		setWillNotDraw(false);
		try {
			this.mBackground = new CImageEx(context, R.drawable.login_bg);
			this.mTitle = new CImageEx(context, R.drawable.game_match_wait_title);
		} catch (IOException e) {
			e.printStackTrace();
		}

		mClose = new CImageButton(context, R.drawable.back);
		mClose.setSingleClickListener(this);
		this.addView(mClose);
		
		mGameDetail = new CImageButton(context, R.drawable.game_wait_table_detail);
		mGameDetail.setSingleClickListener(this);
		this.addView(mGameDetail);	
		mMargin = (int) this.getResources().getDimension(R.dimen.back_margin_hor);
	}

	@Override
	public void OnDestoryRes() {
		this.mBackground.OnReleaseImage();
		this.mTitle.OnReleaseImage();
		this.mClose.setVisibility(INVISIBLE);
		this.mGameDetail.setVisibility(INVISIBLE); 
		// Once the paint is cleared, Render cannot run until OnInitRes creates a new one.
		mPaint = null;
	}

	@Override
	public void OnInitRes() {
		try {
			this.mBackground.OnReLoadImage();
			this.mTitle.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The background is rebuilt from the reloaded bitmap on each init, not kept from the
		// constructor.
		this.setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
		this.mClose.setVisibility(VISIBLE);
		this.mGameDetail.setVisibility(VISIBLE); 
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);	
	}

	 /**
	  * Must be called before the first Render, because Render measures mStrTitle and the other
	  * strings. For example, remainTableCount 3, score 1200, rank 5 of 40 gives a notice
	  * containing 3, score "  1200" and rank "  5  / 40".
	  */
	 public void OnInitUIComponent(String name,int remainTableCount,long score,int curRank,int totalCount){
		mStrTitle = name;
		StringBuilder builder = new StringBuilder();
		builder.append("剩 余 "+remainTableCount + " 桌 比 赛 中 . . .");
		mStrTableNotice = builder.toString();
		mStrScore = "  "+String.valueOf(score);
		// The builder holds exactly the notice text, so deleting its length empties it for reuse
		// on the rank string.
		builder.delete(0,mStrTableNotice.length());
		builder.append("  ").append(curRank).append("  / ").append(totalCount);
		mStrRank = builder.toString();
	} 

	@Override
	public void ActivateView() {

	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
		super.onLayout(changed, l, t, r, b);
		// Children are placed from the global screen size, not from the l, t, r, b bounds passed
		// in.
		int w = ClientPlazz.SCREEN_WIDHT;
		int h = ClientPlazz.SCREEN_HEIGHT;
		// Close sits in the top-right corner, inset by mMargin. The detail button is centred
		// horizontally and inset by mMargin from the bottom.
		this.mClose.layout(w - mMargin - mClose.getW(), mMargin, 0, 0);
		this.mGameDetail.layout((w - this.mGameDetail.getW())/2, h - mMargin - mGameDetail.getH(), 0, 0);
		
	}

	@Override
	protected void Render(Canvas canvas) { 
		int w = ClientPlazz.SCREEN_WIDHT;	
		int top = mMargin;
		this.mTitle.DrawImage(canvas, (w - this.mTitle.GetW())/2, top);
		
		Resources res = this.getResources();
		float mTitleTxtSize = res.getDimension(R.dimen.match_wait_title_txt);
		float mTableNoticeTxtSize = res.getDimension(R.dimen.match_wait_table_txt);
		float mNoticeTxtSize = res.getDimension(R.dimen.match_wait_notice_txt);
		float mRankTxtSize = res.getDimension(R.dimen.match_wait_rank_txt);
		int margin = (int) res.getDimension(R.dimen.match_wait_margin_top);
		int noticeRectPad = (int) res.getDimension(R.dimen.match_wait_txt_padding);
		int padMsgRectVer = (int) res.getDimension(R.dimen.match_wait_msg_padding_ver);
		int padMsgRectHor = (int) res.getDimension(R.dimen.match_wait_msg_padding_hor);
		
		// top is a running y cursor that moves down as each block is drawn.
		top += this.mTitle.GetH() + margin;
		Rect rect = new Rect();
		 
		mPaint.setTextSize(mTitleTxtSize);
		mPaint.setColor(Color.parseColor("#babe9a"));
		this.mPaint.getTextBounds(mStrTitle, 0, mStrTitle.length(), rect);
		// The text is centred on the screen width. Its baseline is half the text height below top.
		canvas.drawText(mStrTitle, (w - rect.width())/2, top + rect.height()/2, mPaint);
		  
		top += rect.height() + margin;
	 
		String noticeMsg = "您已率先完成比赛，请耐心等待其他选手完成比赛！";
		int bgMinWidth = w;
		mPaint.setTextSize(mNoticeTxtSize); 
		Rect noticeMsgRect = new Rect();
		this.mPaint.getTextBounds(noticeMsg, 0, noticeMsg.length(), noticeMsgRect);   
		
		mPaint.setTextSize(mTableNoticeTxtSize); 
		this.mPaint.getTextBounds(mStrTableNotice, 0, mStrTableNotice.length(), rect);
		int noticeRectHeight = rect.height() + noticeRectPad * 2;
		// The panel width comes from the fixed message's width plus horizontal padding, centred on
		// the screen. With w 1280, message width 800 and padding 20, marginHor is (1280-800-40)/2
		// = 220, so the panel spans 220 to 1060.
		int marginHor = (bgMinWidth - noticeMsgRect.width() - padMsgRectHor * 2)/2;
		int left = marginHor;
		int right = w - left;
		// The panel height is three vertical paddings, plus the inner notice box, plus one text
		// line. The line height used is the table notice's, because rect still holds those bounds.
		int entireBgHeight = padMsgRectVer * 3 + noticeRectHeight + rect.height();
		int bottom = top + entireBgHeight;
		RectF noticeRectf = new RectF(left, top,  right, bottom);
		mPaint.setColor(Color.parseColor("#40000000"));
		canvas.drawRoundRect(noticeRectf, mMargin, mMargin, mPaint );  
		 
		top += padMsgRectVer;
		left += padMsgRectHor;
		right -= padMsgRectHor;
		// The inner box uses the same translucent colour, so where it overlaps the outer panel it
		// looks darker.
		RectF noticeTxtRectf = new RectF(left,top,right,top + noticeRectHeight);
		mPaint.setColor(Color.parseColor("#40000000"));
		canvas.drawRoundRect(noticeTxtRectf, mMargin, mMargin, mPaint );
		if (mInvalidateTable == null) {
			mInvalidateTable = new Rect(left,top,right,top + noticeRectHeight);
		} 
		mPaint.setColor(Color.parseColor("#0be374"));  
		// The baseline sits one pad below the box top plus the text height, minus the descent, so
		// that descenders stay inside the box.
		canvas.drawText(mStrTableNotice, (w - rect.width())/2, top + noticeRectPad + rect.height() - mPaint.descent(), mPaint);
		 
		mPaint.setTextSize(mNoticeTxtSize); 
		mPaint.setColor(Color.parseColor("#e3f1f6"));
		top += noticeRectHeight + padMsgRectVer; 
		canvas.drawText(noticeMsg, (w - noticeMsgRect.width())/2, top + noticeMsgRect.height()/2, mPaint); 
	
		// The cursor jumps to below the outer panel, no matter where the message line ended.
		top = (int) (noticeRectf.bottom + margin); 
		 
		mPaint.setTextSize(mRankTxtSize);
		this.mPaint.getTextBounds(mStrScore, 0, mStrScore.length(), rect);   
		top += rect.height()/2;
		 mPaint.setColor(Color.parseColor("#e8ef2c"));
		// The score value ends margin pixels left of the centre. Its label is then drawn just to
		// its left.
		left = w/2 - margin - rect.width();
		canvas.drawText(mStrScore, left, top, mPaint);
		
		String str = "当前积分："; 
		mPaint.getTextBounds(str, 0, str.length(),rect);
		left -= rect.width();
		mPaint.setColor(Color.parseColor("#e3f1f6"));
		canvas.drawText(str, left, top, mPaint);
		
		str =  "当前排名";
		left = w/2 + margin;  
		// The rank label starts margin pixels right of the centre.
		canvas.drawText(str, left, top, mPaint);
	 	 
		mPaint.setColor(Color.parseColor("#e8ef2c"));
		// The rank value is offset by rect's width, which still holds the score label's bounds
		// measured above.
		canvas.drawText(mStrRank, left + rect.width(), top, mPaint);
			
		if (mInvalidateScoreAndRank == null) {
			// Covers the panel's width and one text height above and below the score row's
			// baseline.
			mInvalidateScoreAndRank = new Rect(mInvalidateTable.left, top - rect.height(), mInvalidateTable.right, top + rect.height());
		}

	}

	@Override
	public boolean onSingleClick(View v, Object data) {
		return false;
	}

	@Override
	public void MainMessagedispatch(int iMainID, int iSubId, Object data) {
		// Only main ID 5500 is handled: its data is cast to ICallBack and called back with true.
		switch (iMainID) {
		case 5500:
		{
			((ICallBack) data).OnCallBackDispath(true, null);
		}
			break;
		}
	}

	/**
	 * Needs both dirty rectangles, so Render must have run at least once before this is called.
	 */
	public void PostInvalidateChildView() {
		Logger.i("MatchWaitEngine.....刷新等待信息");
		postInvalidate(mInvalidateTable.left, mInvalidateTable.top,
				mInvalidateTable.right, mInvalidateTable.bottom);
		postInvalidate(mInvalidateScoreAndRank.left, mInvalidateScoreAndRank.top, mInvalidateScoreAndRank.right, mInvalidateScoreAndRank.bottom);
	}



}
