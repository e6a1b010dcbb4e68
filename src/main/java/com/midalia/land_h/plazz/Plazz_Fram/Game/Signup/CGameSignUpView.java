/*
 * Draws a centred sign-up popup for one game server and handles its three buttons. The owner calls
 * UpdateServerIndex to load a server's name, fees and reward list, and SetVisiblity to load or
 * release the bitmaps and show or hide the buttons. The constructor loads the images first, and
 * OnInitPosition then derives anchor points from the bitmap sizes. onLayout and onDraw read those
 * points. Whether the player can pay the entry fee is decided once per update, and it changes only
 * the spinner graphic and its text.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.Signup;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import Lib_Struct.tagUserInfo;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

public class CGameSignUpView extends ViewGroup implements ISingleClickListener{
	private int mServerItemIndex=-1;
	/**
	 * Starts at -1, which matches no View visibility constant, so the first SetVisiblity call
	 * always loads or releases resources.
	 */
	private int mVisiblity=-1;
	private Paint mPaint;
	
	public CGameSignUpView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public CGameSignUpView(Context context) {
		super(context);
		this.setWillNotDraw(false);
		// Translucent black backdrop behind the popup, drawn across the whole view.
		this.setBackgroundColor(Color.parseColor("#50000000"));
		mPaint=new Paint();
		// A failed image load is only logged, but OnInitPosition reads these sizes right after, so
		// every image here must load.
		try{
			mBackground=new CImageEx(context,R.drawable.game_signup_bg);
			mTitleBg=new CImageEx(context,R.drawable.game_signup_title_bg);
			mRewardBg=new CImageEx(context,R.drawable.game_signup_reward_bg);
			mRewardTitle=new CImageEx(context,R.drawable.game_signup_reward_scheme);
			mImageCondition=new CImageEx(context,R.drawable.game_signup_condition);
			mConditionShortageBg=new CImageEx(context,R.drawable.game_signup_condition_shortage);
			mConditionControllBg=new CImageEx(context,R.drawable.game_signup_condition_bg);
			mConControBgShadow=new CImageEx(context,R.drawable.game_signup_condition_bg_shadow);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		mServerItemIndex=-1;
		mServerType=-1;
		
		mClose=new CImageButton(context,R.drawable.close);
		mClose.setSingleClickListener(this);
		this.addView(mClose);
		
		mBtnSign=new CImageButton(context,R.drawable.game_signup_btn);
		mBtnSign.setSingleClickListener(this);
		this.addView(mBtnSign);
		
		mBtnControll=new CImageButton(context,R.drawable.game_signup_btn_spinner);
		mBtnControll.setSingleClickListener(this);
		this.addView(mBtnControll);
		
		mPaint.setStrokeWidth(2f);
		mPaint.setStyle(Paint.Style.FILL);
		
		mPadding=(int)getResources().getDimension(R.dimen.signup_reward_padding);

		// Must run after the images and mBtnSign exist, because it reads their sizes, and before
		// the reward list is built, because the list is sized from mRectReward.
		OnInitPosition();
		
		mRewardList=new CRewardListView(context,mServerItemIndex,new Point(mRectReward.width(),mRectReward.height()));
		this.mRewardView=mRewardList.GetListView();
		this.addView(mRewardView);
	}
	
	public int GetVisiblity()
	{
		return mVisiblity;
	}
	/**
	 * Repeating the current value does nothing. VISIBLE reloads the bitmaps and shows the buttons,
	 * and any other value releases the bitmaps and hides the buttons.
	 */
	public void SetVisiblity(int v)
	{
		if(mVisiblity==v)
			return;
		mVisiblity=v;
		if(v==View.VISIBLE)
		{
			OnInitRes();
		}else
		{
			OnDestoryRes();
		}
	}
	
	public void OnInitRes()
	{
		try
		{
			mBackground.OnReLoadImage();
			mRewardBg.OnReLoadImage();
			mRewardTitle.OnReLoadImage();
			mImageCondition.OnReLoadImage();
			mConditionShortageBg.OnReLoadImage();
			mConditionControllBg.OnReLoadImage();
			mConControBgShadow.OnReLoadImage();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		mClose.setVisibility(View.VISIBLE);
		mBtnSign.setVisibility(View.VISIBLE);
		mBtnControll.setVisibility(View.VISIBLE);
	}
	public void OnDestoryRes()
	{
		mBackground.OnReleaseImage();
		mRewardBg.OnReleaseImage();
		mRewardTitle.OnReleaseImage();
		mImageCondition.OnReleaseImage();
		mConditionShortageBg.OnReleaseImage();
		mConditionControllBg.OnReleaseImage();
		mConControBgShadow.OnReleaseImage();
		mClose.setVisibility(View.INVISIBLE);
		mBtnSign.setVisibility(View.INVISIBLE);
		mBtnControll.setVisibility(View.INVISIBLE);
	}
	public void UpdateServerIndex(int type,int index)
	{
		// Type and index are stored even when no server is found, and in that case mServer, the
		// title and the rewards keep their previous values.
		mServerType=type;
		if(this.mServerItemIndex!=index)
		{
			mServerItemIndex=index;
		}
		
		tagGameServer server=CServerManage.GetGameServerItem(type, index);
		if(server!=null)
		{
			mServer=server;
			mStrTitle=mServer.szServerName;
			// A room with no gold fee and no PK fee is open to all, so the player's balances are
			// not checked.
			if(mServer.dwFeeGold<=0&&mServer.dwFeePK<=0)
			{
				mIsReatchCondition=true;
			}else
			{
				mIsReatchCondition=VerifyConditon();
				Logger.i("房间："+mServer.szServerName+(mIsReatchCondition?"满足条件":"条件不足"));
			}
			this.mRewardList.SetServerReward(server.mMatchRewardMsg);
			this.postInvalidate();
		}
	}
	
	private void OnInitPosition()
	{
		int srceenW=ClientPlazz.SCREEN_WIDHT;
		int srceenH=ClientPlazz.SCREEN_HEIGHT;
		
		int bgW,bgH;
		bgW=mBackground.GetW();
		bgH=mBackground.GetH();
		
		// Centres the background on the screen. For example, a screen width of 1280 and a
		// background width of 800 give mLeft = 240.
		mLeft=(srceenW-bgW)/2;
		mTop=(srceenH-bgH)/2;
		int tmpL,tmpT;
		// GetW returns the background width, so the title bar is centred horizontally inside the
		// background.
		tmpL=mLeft+(this.GetW()-mTitleBg.GetW())/2;
		tmpT=mTop;
		mPtTitle=new Point(tmpL,tmpT);
		tmpL=mLeft+mPadding*2;
		int dis=(int)getResources().getDimension(R.dimen.signup_reward_scheme_margin_top);
		int disRight=(int)getResources().getDimension(R.dimen.signup_reward_right_top);
		tmpT+=mTitleBg.GetH()+dis;
		mPtRewardTitle=new Point(tmpL,tmpT);
		
		tmpT=tmpT+mRewardTitle.GetH()+mPadding/2;
		int tmpR,tmpB;
		tmpR=tmpL+mRewardTitle.GetW();
		// Reward area height is rewardBg height minus title height minus 1.5 padding. For example,
		// 300 - 40 - 20 - 10 gives 230 with padding 20.
		tmpB=tmpT+mRewardBg.GetH()-mRewardTitle.GetH()-mPadding-mPadding/2;
		mRectReward=new Rect(tmpL,tmpT,tmpR,tmpB);
		
		// The right-hand column starts after the reward area, separated by the same margin used
		// above the reward title.
		tmpL=tmpL+mRewardTitle.GetW()+dis;
		tmpT=mPtRewardTitle.y;
		Rect rect=new Rect();
		mPaint.setTextSize(getResources().getDimension(R.dimen.signup_normal_txt_size));
		// The label's text bounds give the line height, which steps each baseline down the right
		// column.
		mPaint.getTextBounds(this.mTimeDes, 0, mTimeDes.length()-1, rect);
		tmpT+=rect.height();
		mPtStartTime=new Point(tmpL,tmpT);
		
		tmpT=tmpT+rect.height()+disRight;
		mPtPlayersMax=new Point(tmpL,tmpT);
		
		mPtCondition=new Point(tmpL,tmpT+disRight);
		
		tmpT+=mImageCondition.GetH();
		// Spinner row sits below the condition image, with an extra padding gap.
		mPtSpinner=new Point(tmpL,tmpT+disRight+mPadding);
		
		
		// Sign button is centred horizontally under the spinner background, and its bottom sits
		// two paddings above the background's bottom.
		tmpL+=(mConditionControllBg.GetW()-mBtnSign.getW())/2;
		tmpT=mTop+bgH-mPadding*2-mBtnSign.getH();
		mPtBtnSign=new Point(tmpL,tmpT);
	}
	
	
	
	private int mLeft,mTop;
	private Point mPtTitle,mPtRewardTitle,mPtStartTime,mPtPlayersMax,mPtCondition,mPtSpinner,mPtBtnSign;
	private Rect mRectReward;
	private CImageEx mBackground,mTitleBg,mRewardBg,mRewardTitle,mImageCondition,mConditionShortageBg,
	mConditionControllBg,mConControBgShadow;
	private CImageButton mClose,mBtnSign,mBtnControll;
	private String mStrTitle;
	private int mPadding;
	private tagGameServer mServer;
	private String mTimeDes="开赛时间:";
	private String mMaxPlayersDes="参赛人数:";
	private boolean mIsReatchCondition;
	private ListView mRewardView;
	private CRewardListView mRewardList;
	private int mServerType=-1;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int tmpL,tmpT;
		
		// Close button goes at the background's top-right corner, inset by one padding on each
		// side.
		tmpL=this.mLeft+this.GetW()-mPadding-mClose.getW();
		tmpT=this.mTop+mPadding;
		mClose.layout(tmpL, tmpT, 0, 0);
		mRewardView.layout(mRectReward.left, mRectReward.top, mRectReward.right, mRectReward.bottom);
		
		mBtnSign.layout(mPtBtnSign.x, mPtBtnSign.y, 0, 0);
		
		// The spinner toggle sits two button widths in from the spinner background's right edge
		// and is centred vertically in it.
		tmpL=mPtSpinner.x+mConditionControllBg.GetW()-mBtnControll.getW()*2;
		tmpT=mPtSpinner.y+(mConditionControllBg.GetH()-mBtnControll.getH())/2;
		mBtnControll.layout(tmpL, tmpT, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Relies on UpdateServerIndex having set mServer and mStrTitle, which are null until then.
		this.mBackground.DrawImage(canvas, mLeft, mTop);
		mPaint.setTextSize(getResources().getDimension(R.dimen.signup_normal_txt_size));
		mPaint.setColor(Color.WHITE);
		int tmpL,tmpT;
		tmpL=mPtTitle.x+(mTitleBg.GetW()-(int)mPaint.measureText(mStrTitle))/2;
		// Centres the text box vertically in the title bar. For example, a bar of 60 with text
		// height 30 gives a top 15 below the bar. Subtracting the negative ascent then turns that
		// top into a baseline.
		tmpT=mPtTitle.y+(mTitleBg.GetH()-(int)(mPaint.descent()-mPaint.ascent()+0.5f))/2;
		
		canvas.drawText(this.mStrTitle, tmpL, tmpT-mPaint.ascent(), mPaint);
		
		mRewardBg.DrawImage(canvas,mPtRewardTitle.x, mPtRewardTitle.y);
		
		mRewardTitle.DrawImage(canvas, mPtRewardTitle.x, mPtRewardTitle.y);
		
		String txt;
		
		canvas.drawText(mTimeDes, mPtStartTime.x, mPtStartTime.y, mPaint);
		// Value column x is taken from the start-time label's width plus 10 and reused for the
		// player count, so both values line up.
		int disX=mPtStartTime.x+10+(int)mPaint.measureText(mTimeDes);
		mPaint.setColor(Color.GREEN);
		canvas.drawText("即时", disX, mPtStartTime.y, mPaint);
		
		mPaint.setColor(Color.WHITE);
		canvas.drawText(mMaxPlayersDes, mPtPlayersMax.x, mPtPlayersMax.y, mPaint);
		mPaint.setColor(Color.GREEN);
		canvas.drawText(mServer.lOnLineCount+"人", disX, mPtPlayersMax.y, mPaint);
		
		mImageCondition.DrawImage(canvas,mPtCondition.x, mPtCondition.y);
		
		mPaint.setTextSize(getResources().getDimension(R.dimen.signup_spinner_txt_size));

		if(mIsReatchCondition)
		{
			mConditionControllBg.DrawImage(canvas, mPtSpinner.x, mPtSpinner.y);
			// Gold fee takes priority over the PK fee when both are positive, and "free" is shown
			// only when neither is.
			if(this.mServer.dwFeeGold>0)
				txt=mServer.dwFeeGold+"金 币";
			else if(mServer.dwFeePK>0)
				txt=mServer.dwFeePK+"PK 券";
			else
				txt="免  费";
			mPaint.setColor(Color.BLACK);
		}
		else
		{
			mPaint.setColor(Color.parseColor("#fae04e"));
			mConditionShortageBg.DrawImage(canvas, mPtSpinner.x, mPtSpinner.y);
			txt="条 件 不 足";
		}
		// The shadow is drawn just below the spinner background in both branches.
		mConControBgShadow.DrawImage(canvas, mPtSpinner.x, mPtSpinner.y+mConditionControllBg.GetH());

		// Center the fee / condition text inside the spinner background
		Rect rec=new Rect();
		mPaint.getTextBounds(txt, 0, txt.length(), rec);
		disX=mPtSpinner.x+(mConditionControllBg.GetW()-rec.width())/2;
		// Approximates vertical centring by putting the baseline half the text bounds' height
		// below the background's middle.
		int disY=mPtSpinner.y+mConditionControllBg.GetH()/2+rec.height()/2;
		canvas.drawText(txt, disX, disY, mPaint);
	}
	
	public int GetW()
	{
		return this.mBackground.GetW();
	}
	public int GetH()
	{
		return mBackground.GetH();
	}

	
	@Override
	public boolean onSingleClick(View view, Object obj) {
		// Returns true when one of this view's buttons handled the click and false for any other
		// view.
		boolean ret=true;
		int vid=view.getId();
		if(vid==this.mClose.getId())
		{
			ClientPlazz.GetClassicEngine().DismissPopView();
		}else if(vid==this.mBtnControll.getId())
		{
			this.mBtnControll.OnTurnBitmap();
			this.mBtnControll.postInvalidate();
		}else if(vid==this.mBtnSign.getId())
		{
			// Enters the room with the type and index last passed to UpdateServerIndex, which stay
			// -1 if it was never called.
			CServerManage.onNormalEnterRoom(mServerType, mServerItemIndex);
		}else
		{
			ret=false;
		}
		return ret;
	}
	
	private boolean VerifyConditon()
	{
		tagUserInfo user = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		// Both balances must cover both fees. For example, gold 500 against a fee of 300 with a PK
		// fee of 0 passes.
		return user.lGold >= mServer.dwFeeGold && user.lPK >= mServer.dwFeePK;
	}
	

}
