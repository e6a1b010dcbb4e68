/*
 * Draws one fixed-size match card on a canvas, using a game server entry that CServerManage looks
 * up by type and index. SetServerItem stores the lookup key and asks for a redraw. Each onDraw
 * calls OnInitUI to refresh the text fields from that entry and records whether an entry was
 * found. When one is found, the card shows its fee, reward and title stacked up from the bottom, a
 * header strip with the online count and time, and two circle images; otherwise it shows centred
 * placeholder text. A click sends IDM_CONNECT_SIGNUP only if the last draw found an entry, and
 * OnInitRes/OnDestoryRes reload and release the three images.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.classic;

import BrariMex.CImageEx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Struct.tagGameServer;
import com.midalia.land_h.plazz.cmd.Game.tagRewardDetail;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

public class CGameMatchItem extends View implements View.OnClickListener {

	/**
	 * Main message id that onClick sends through PDF.SendMainMessage, with the server index and
	 * view tag as its two arguments.
	 */
	public static final int IDM_CONNECT_SIGNUP = 1000;

	/**
	 * Stays -1 until SetServerItem runs; together with mServerType it is the key passed to
	 * CServerManage.GetGameServerItem.
	 */
	private int mServerItemIndex = -1;
	private int mServerType = -1;
	/**
	 * Result of the most recent OnInitUI call; onClick reads it, so clicks do nothing until a draw
	 * has found a server entry.
	 */
	private boolean mIsInitUI;
	private String mReward;
	private String mTitle;
	@SuppressWarnings("unused")
	private int mCurrentCount;
	@SuppressWarnings("unused")
	private int mMaxCount;
	private String mPlayerCount;
	private String mStrTime;
	private String mRate;
	private int mRecommendType;
	private CImageEx mTypeRecommend;
	private CImageEx mTypeNormal;
	private CImageEx mBgCircle;
	/**
	 * Pixel sizes read from dimension resources in the context-only constructor; mWidth and
	 * mHeight fix the card's drawn size, and GetW/GetH report them.
	 */
	private int mPadding;
	private int mMarginTop;
	private int mWidth;
	private int mHeight;
	private int mViewTag;
	private Paint mPaint;
	private int mCirclePadding;

	public CGameMatchItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the three card images and caches the dimension values, then registers the view as its
	 * own click listener; an image load failure is only printed.
	 */
	public CGameMatchItem(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		try {
			mTypeRecommend = new CImageEx(context,
					R.drawable.classic_match_type_recomm);
			mTypeNormal = new CImageEx(context,
					R.drawable.classic_match_type_normal);
			mBgCircle = new CImageEx(context, R.drawable.classic_match_bg_circle);
		} catch (Exception e) {
			e.printStackTrace();

		}

		mPadding = (int) getResources().getDimension(
				R.dimen.classic_match_item_padding);

		mMarginTop = (int) getResources().getDimension(
				R.dimen.classic_match_txt_margin_ver);

		mWidth = (int) getResources().getDimension(
				R.dimen.classic_match_item_width);
		mHeight = (int) getResources().getDimension(
				R.dimen.classic_match_item_height);

		mCirclePadding =  (int) getResources().getDimension(
						R.dimen.classic_match_item_circle_padding);
		
		setOnClickListener(this);
	}

	public void SetServerItem(int type, int index) {
		mServerType = type;
		mServerItemIndex = index;
		// postInvalidate schedules the redraw, and that redraw is what re-reads the server entry.
		postInvalidate();
	}

	/**
	 * Reloads the images that OnDestoryRes released; exceptions are printed and not rethrown.
	 */
	public void OnInitRes() {
		try {
			mTypeRecommend.OnReLoadImage();
			mTypeNormal.OnReLoadImage();
			mBgCircle.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void OnDestoryRes() {
		mTypeRecommend.OnReleaseImage();
		mTypeNormal.OnReleaseImage();
		mBgCircle.OnReleaseImage();
	}

	public int GetH() {
		return mHeight;
	}

	public int GetW() {
		return mWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The data is refreshed on every draw, so a change in CServerManage appears on the next
		// invalidate.
		mIsInitUI = OnInitUI();
		
		float SmallSize = getResources().getDimension(
				R.dimen.classic_txt_size_small);
		float TitleSize = getResources().getDimension(
				R.dimen.classic_txt_size_title);
		float RewardSize = getResources().getDimension(
				R.dimen.classic_txt_size_reward);
		float RateSize = getResources().getDimension(
				R.dimen.classic_txt_size_rate);

		NinePatchDrawable nineDraw = (NinePatchDrawable) getResources()
				.getDrawable(R.drawable.game_classic_match_item_bg);
		nineDraw.setBounds(0, 0, mWidth, mHeight);
		nineDraw.draw(canvas);

		if (!mIsInitUI) {
			mPaint.setTextSize(TitleSize);
			String txt = "敬请期待！";
			int w = (int) mPaint.measureText(txt);
			int h = (int) (mPaint.descent() - mPaint.ascent());
			mPaint.setColor(Color.parseColor("#5c6226"));
			// Centres the text: x = (mWidth - w)/2, and the baseline is the top of a centred box
			// minus ascent (which is negative); for example mHeight 200, h 40 and ascent -30 give
			// a baseline at 80 + 30 = 110.
			canvas.drawText(txt, (mWidth - w) / 2, (mHeight - h) / 2
					- mPaint.ascent(), mPaint);
		} else {
			mPaint.setColor(Color.parseColor("#0f7007"));
			mPaint.setTextSize(RateSize);

			float txtHeight = mPaint.descent() - mPaint.ascent();
			// Lines are placed bottom-up: y starts at the bottom edge less margin and padding,
			// each line's baseline is y - descent so its bottom sits on y, and y then moves up by
			// that line's height plus mMarginTop.
			float y = mHeight - mMarginTop - mPadding;
			float x = (mWidth - mPaint.measureText(mRate)) / 2;
			canvas.drawText(mRate, x, y - mPaint.descent(), mPaint);

			mPaint.setColor(Color.parseColor("#3f85c0"));
			mPaint.setTextSize(RewardSize);

			y = y - txtHeight - mMarginTop;
			x = (mWidth - mPaint.measureText(mReward)) / 2;
			// Measured after the reward size is set, so the title step clears the reward line's
			// height rather than the fee line's.
			txtHeight = mPaint.descent() - mPaint.ascent();
			canvas.drawText(mReward, x, y - mPaint.descent(), mPaint);

			mPaint.setColor(Color.parseColor("#5c6226"));
			mPaint.setTextSize(TitleSize);
			
			y = y - txtHeight - mMarginTop;
			x = (mWidth - mPaint.measureText(mTitle)) / 2;

			float titleTxtHeight = mPaint.descent() - mPaint.ascent();	
			canvas.drawText(mTitle, x, y - mPaint.descent(), mPaint);
			
			mPaint.setTextSize(SmallSize);
			mPaint.setColor(Color.WHITE);
			txtHeight = mPaint.descent() - mPaint.ascent();
			// The header strip is one small-text line tall plus padding above and below, rounded
			// to the nearest pixel by the +0.5.
			float height = txtHeight + mPadding * 2;
			NinePatchDrawable bg = (NinePatchDrawable) getResources()
					.getDrawable(R.drawable.game_classic_match_title_bg);
			bg.setBounds(0, 0, mWidth, (int) (height + 0.5));
			bg.draw(canvas);
			// The online count is left-aligned at twice the padding, and its baseline at padding -
			// ascent puts the text top at mPadding.
			canvas.drawText(mPlayerCount, mPadding * 2, mPadding
					- mPaint.ascent(), mPaint);
			
			// The time is right-aligned: x = mWidth - 2*mPadding - text width.
			canvas.drawText(mStrTime,
					mWidth - mPadding * 2 - mPaint.measureText(mStrTime),
					mPadding - mPaint.ascent(), mPaint);
			
			
			// Both images sit at the left inset; the circle's bottom is raised by twice
			// mCirclePadding, the recommend icon's by once.
			mBgCircle.DrawImage(canvas, mCirclePadding, mHeight
					- mBgCircle.GetH()- mCirclePadding*2);

			mTypeRecommend.DrawImage(canvas, mCirclePadding, mHeight
					- mTypeRecommend.GetH() - mCirclePadding);
		}

	}

	
	/**
	 * Returns false only when no server is found, which shows the waiting text. When the server
	 * has no reward entries, its reward line is empty.
	 */
	private boolean OnInitUI() {
		boolean result = false;
		tagGameServer server = CServerManage.GetGameServerItem(mServerType,
				mServerItemIndex);
		if (server == null) {
			mRate = "免 费";
			mReward = "";
			mTitle = "经典够级——新手超快赛";
			mPlayerCount = "";
			mStrTime = "即时";
			mRecommendType = 0;

		} else {
			mTitle = server.szServerName;

			// A null reward list counts as empty; otherwise only its last entry is shown, as rank
			// and reward joined by a space.
			int size = server.mMatchRewardMsg == null ? 0 : server.mMatchRewardMsg.size();
			if (size == 0) {
				mReward = "";
			} else {
				tagRewardDetail msg = server.mMatchRewardMsg.get(size - 1);
				mReward = msg.mRank + " " + msg.mReward;
			}
			mPlayerCount = String.valueOf(server.lOnLineCount) + "人";
			int pk = server.dwFeePK;
			int gold = server.dwFeeGold;
			// A PK fee takes precedence over a gold fee, and free is used only when both are zero;
			// for example pk 0 and gold 500 give "500" with the gold suffix.
			if (pk != 0) {
				mRate = pk + "PK";
			} else if (gold != 0) {

				mRate = gold + "金";
			} else {
				mRate = "免费";
			}
			mStrTime = "即时";
			mRecommendType = 0;
			result = true;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		if (mIsInitUI)
			PDF.SendMainMessage(IDM_CONNECT_SIGNUP, mServerItemIndex, mViewTag,
					null);

	}
	
	public void SetViewTag(int tag){
		mViewTag = tag;
	}

}
