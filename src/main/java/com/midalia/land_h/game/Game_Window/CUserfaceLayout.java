/*
 * Draws one seat's player panel by hand on a canvas. The name sits at the top, the face sits on a
 * coloured background, and below it go the card count or a rank badge, an optional game-state
 * image and the score. The constructor loads the images and calls CreateLayoutSize. That method
 * fixes the panel size and the background's top offset, and onDraw and callers then rely on both.
 * Setters store seat state (card count, rank, open-point flag, game state) and request a redraw.
 * OnInitRes and OnDestoryRes reload or release the images along with GameUtil's shared images, and
 * OnEventUserStatus swaps the face for the user's face id.
 */
package com.midalia.land_h.game.Game_Window;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.UserInterface.IClientUserItem;

import Lib_Struct.tagUserInfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.midalia.land_h.game.GameUtil;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

public class CUserfaceLayout extends ViewGroup implements ISingleClickListener {

	protected CImageEx m_ImageOpenPoint;

	private CImageEx m_Face;
	private CImageEx m_UserfaceBG;

	private Point mLayoutSize;

	private int mUserfaceBgMarginTop;

	private int mViewChair;

	private boolean mIsOpenPoint;

	private CImageEx m_CardCountBG;// 显示剩余牌数的背景
	private CImageEx m_CardCountNumber;// 显示数字的位图
	private int m_CardCounts;// 剩余张数
	private int mRankGrade = -1;// 获科的名次

	private Paint mPaint;

	@SuppressWarnings("unused")
	private boolean isLeftChair;// 用来区分左右座位
	private Point mGameStatePoint;
	private int mGameEventState;
	private int mTxtMargin;

	private float TxtNameSize;// 名称文字大小
	private float TxtScoreSize;// 分数文字大小

	private tagUserInfo mUserInfo;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param viewChair
	 *            该位玩家的视位
	 */
	public CUserfaceLayout(Context context, int viewChair) {
		super(context);
		// A ViewGroup skips its own drawing by default, so without this onDraw would never run.
		this.setWillNotDraw(false);
		mUserInfo = new tagUserInfo();
		this.mViewChair = viewChair;
		try {
			// The chair's parity picks the background colour: chair 2 gets yellow and chair 3 gets
			// blue.
			if (viewChair % 2 == 0) {
				this.m_UserfaceBG = new CImageEx(getContext(),
						"/cardres/gaming_userface_bg_yellow.png");
			} else {
				this.m_UserfaceBG = new CImageEx(getContext(),
						"/cardres/gaming_userface_bg_blue.png");
			}
			this.m_UserfaceBG.setScaleSizeForDesign();
			this.m_CardCountBG = new CImageEx(getContext(),
					"/cardres/card_count_bg.png");
			this.m_CardCountBG.setScaleSizeForDesign();
			this.m_CardCountNumber = new CImageEx(getContext(),
					"/cardres/card_count_numbers.png");
			m_ImageOpenPoint = new CImageEx(context, "/cardres/gaming_open_point.png");
			m_ImageOpenPoint.setScaleSizeForDesign();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_CardCounts = 0;// 剩余张数
		this.mPaint = new Paint();
		this.mPaint.setColor(Color.WHITE);
		this.mPaint.setAntiAlias(true);

		GameUtil.PrepareImageRes(getContext());

		Resources resources = getResources();
		TxtNameSize = resources.getDimension(R.dimen.gaming_u_name_txt);
		TxtScoreSize = resources.getDimension(R.dimen.gaming_u_score_txt);
		mTxtMargin = (int) (resources.getDimension(R.dimen.gaming_u_txt_margin));// 头像背景与文字间的间隔
		// This must come after the text sizes and margin are read, because it measures text with
		// them.
		this.CreateLayoutSize();// 计算layout的大小
	}

	// 设置有座位置在左或右，为左就为true
	public void setChairPosition(boolean pos) {
		this.isLeftChair = pos;
	}

	/**
	 * postInvalidate may be called from a non-UI thread, and the redraw runs later on the UI
	 * thread.
	 */
	public void SetOpenPoint(boolean flag) {
		this.mIsOpenPoint = flag;
		this.postInvalidate();
	}

	public void setCardCount(int count) {
		this.m_CardCounts = count;
		// The count is logged with the view chair on every change.
		Logger.i("剩余牌数，ViewId=" + this.mViewChair + ",count" + count);
		this.postInvalidate();
	}

	public int getCardCount() {
		return this.m_CardCounts;
	}

	// 返回Layout大小
	public Point getLayoutSize() {
		return this.mLayoutSize;
	}

	public int GetUserBgMarginTop() {
		return this.mUserfaceBgMarginTop;
	}

	public tagUserInfo GetTagUserInfo() {
		return this.mUserInfo;
	}

	/**
	 * 计算该布局（头像背景、名称与分数文字）的总大小
	 */
	private void CreateLayoutSize() {
		// 用来存储该布局的宽度和高度
		int _Height = 0;
		int _Width = 0;
		// The width adds half the open-point marker so the marker can overhang the background;
		// onDraw takes this back out as compatX.
		_Width = this.m_UserfaceBG.GetW()
				+ this.m_ImageOpenPoint.GetW() / 2;
		_Height = this.m_UserfaceBG.GetH();

		// 计算名称文本的高度
		this.mPaint.setTextSize(this.TxtNameSize);
		FontMetrics fontMetrics = this.mPaint.getFontMetrics();
		// The text height is rounded to nearest: descent 6.2 and ascent -22.1 give 28.3, plus 0.5
		// is 28.8, cast to 28.
		int nameTxtH = (int) (fontMetrics.descent - fontMetrics.ascent + 0.5);

		// 加上headbg与名称的间距
		this.mUserfaceBgMarginTop = mTxtMargin + nameTxtH;

		_Height += nameTxtH;

		// 计算分数文本的高度
		this.mPaint.setTextSize(this.TxtScoreSize);
		fontMetrics = this.mPaint.getFontMetrics();
		int scoreTxtH = (int) (fontMetrics.descent - fontMetrics.ascent + 0.5);

		// 加上文本之间的间距
		_Height += this.mTxtMargin + scoreTxtH;

		this.mLayoutSize = new Point(_Width, _Height);// 该布局的大小
	}

	public void OnInitRes() {
		// 重新初始化共用资源
		GameUtil.OnInitRes();
		try {
			this.m_UserfaceBG.OnReLoadImage();
			this.m_CardCountBG.OnReLoadImage();
			this.m_CardCountNumber.OnReLoadImage();
			this.m_ImageOpenPoint.OnReLoadImage();
			// m_Face stays null until OnEventUserStatus sets it, so face 0 is used as the default
			// here.
			if (this.m_Face == null) {
				this.m_Face = new CImageEx(getContext(),
						"/cardres/face/userface_0.png");
				this.m_Face.setScaleSizeForDesign();
			}
			this.m_Face.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void OnDestoryRes() {
		// 释放共用资源
		GameUtil.OnDestoryRes();

		this.m_UserfaceBG.OnReleaseImage();
		this.m_CardCountBG.OnReleaseImage();
		this.m_CardCountNumber.OnReleaseImage();
		this.m_Face.OnReleaseImage();
		this.m_ImageOpenPoint.OnReleaseImage();
	}

	/**
	 * 用来设置，响应用户状态的变化
	 * 
	 * @param userItem
	 */
	public void OnEventUserStatus(IClientUserItem userItem) {
		this.mUserInfo.SetUserItem(userItem);
		try {
			Logger.i("Userinfo......mUserInfo.nFaceID=" + mUserInfo.nFaceID);
			String faceId;
			// Ids above 7 wrap modulo 7, so 9 gives 2, 8 gives 1 and 14 gives 0, while ids 0 to 7
			// are used unchanged.
			if (mUserInfo.nFaceID > 7) {
				faceId = String.valueOf(mUserInfo.nFaceID % 7);
			} else {
				faceId = String.valueOf(mUserInfo.nFaceID);
			}
			m_Face = new CImageEx(getContext(), "/cardres/face/userface_"
					+ faceId + ".png");
			m_Face.setScaleSizeForDesign();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.i("刷新布局");
		// 计算名称
		String Username;
		if (this.mUserInfo == null) {
			Username = "未知";
		} else {
			Username = this.mUserInfo.GetNickName();
		}
		if (Username == null || Username.length() == 0) {
			Username = "未知";
		}
		// The length is checked on the trimmed name but the cut is taken from the untrimmed one:
		// "abcdefgh" becomes "abcdef...".
		if (Username.trim().length() > 6) {
			Username = Username.substring(0, 6) + "...";
		}
		// 计算分数
		String Score;
		if (this.mUserInfo == null) {
			Score = "未知";
		} else {
			Score = String.valueOf(this.mUserInfo.GetUserScore());
		}
		if (Score == null || Score.length() == 0) {
			Score = "未知";
		}

		// Content is laid out within LayoutWidth, which excludes the marker overhang; chairs above
		// 3 shift it right by compatX, leaving the overhang on the left.
		int compatX = this.m_ImageOpenPoint.GetW() / 2;
		int LayoutWidth = this.mLayoutSize.x - compatX;
		int LayoutHeight = this.mLayoutSize.y;
		int Left = 0;
		if (mViewChair > 3) {
			Left += compatX;
		}
		// 返回名称文字的高度
		this.mPaint.setTextSize(this.TxtNameSize);
		this.mPaint.setColor(Color.WHITE);
		// The baseline is at minus ascent, rounded, so the top of the name touches the top of the
		// view.
		int NameTxtH = -(int) (this.mPaint.ascent() - 0.5);
		// 返回名称文字的宽度
		int NameTxtW = (int) this.mPaint.measureText(Username);

		// 画名称
		canvas.drawText(Username, (LayoutWidth - NameTxtW) / 2 + Left,
				NameTxtH, this.mPaint);
		
		// 画头像背景，并设上距离
		float headBgTop = this.mPaint.descent() + NameTxtH
				+ mTxtMargin;
		
		this.m_UserfaceBG.DrawScaleImage(canvas, Left, (int) headBgTop, null);

		// 计算头像的左上位置
		int faceLeft;
		int faceRight;// 头像距离父容器右方距离
		int faceTop;

		int userIBgHeight = m_UserfaceBG.GetH();// 头像的背景高度
		int faceWidth = this.m_Face.GetW(); // 头像宽度
		int faceHeight = this.m_Face.GetH();// 头像高度
		// The face sits one third of the free space in from the left and from the background top:
		// with LayoutWidth 120 and a face 90 wide, the offset is 10 px.
		faceLeft = Left + (LayoutWidth - faceWidth) / 3;
		faceRight = LayoutWidth - faceLeft - faceWidth;
		faceTop = (userIBgHeight - faceHeight) / 3;

		// 画头像
		this.m_Face.DrawScaleImage(canvas, faceLeft, (int) headBgTop + faceTop,
				null);
		// Ranks 1 to 6 show a badge; 0, the initial -1 and anything above 6 show the card count
		// instead.
		boolean IsRank = mRankGrade > 0 && mRankGrade < 7 ? true : false;// 是否有获科
		if (!IsRank) {// 没有获科
			// 画牌数背景
			int CountBgX = faceLeft;
			int CountBgY = (int) headBgTop + faceTop + faceHeight
					- this.m_CardCountBG.GetH();
			this.m_CardCountBG
					.DrawScaleImage(canvas, CountBgX, CountBgY, null);

			// 下面画牌数
			// 设置文字大小
			this.mPaint.setColor(Color.WHITE);
			this.mPaint.setTextSize(getResources().getDimension(
					R.dimen.gaming_clock_num_txt_size));
			this.mPaint.setStrokeWidth(getResources().getDimension(
					R.dimen.gaming_clock_num_txt_stroke));
			String CountNum = String.valueOf(this.m_CardCounts);
			int CountNum_W = (int) mPaint.measureText(CountNum);
			int CountNum_H = (int) (this.mPaint.descent() - this.mPaint
					.ascent());
			// The number is centred in the count background, and the baseline is that top minus
			// ascent.
			int DrawNum_X = CountBgX + this.m_CardCountBG.GetW() / 2 - CountNum_W
					/ 2;
			int DrawNum_Y = CountBgY
					+ (this.m_CardCountBG.GetH() - CountNum_H) / 2;
			// 画上数字
			canvas.drawText(CountNum, DrawNum_X, DrawNum_Y - this.mPaint.ascent(),
					this.mPaint);
		} else {// 有获科
			Point rankImageSize = GameUtil.GetRankImageSize();// 获科图片大小
			// Because faceLeft already includes Left, RankX works out to faceLeft + faceWidth
			// minus the badge width, so the badge's right and bottom edges match the face's.
			int RankX = LayoutWidth - faceRight - rankImageSize.x;
			int RankY = (int) headBgTop + faceTop + faceHeight
					- rankImageSize.y;
			boolean RankFlag = GameUtil.DrawRankImage(canvas, mRankGrade, RankX,
					RankY);
			if (!RankFlag) {
				Logger.i("viewChair=" + this.mViewChair + "获科异常");
			}
		}
		// 在这里进行游戏状态的绘画
		if (this.mGameEventState != 0) {
			Point stateImageSize = GameUtil.GetStateImageSize();
			// The position is computed on the first draw with a state and then reused. It leaves
			// out Left, which is added at draw time, and it is centred horizontally and vertically
			// in the face area above the count background.
			if (mGameStatePoint == null) {
				// 计算出下一次重绘的点
				int offsetDis = (faceHeight - this.m_CardCountBG.GetH()
						- stateImageSize.y) / 2;
				int x = (LayoutWidth - stateImageSize.x) / 2;
				int y = (int) headBgTop + faceTop + offsetDis;

				mGameStatePoint = new Point(x, y);
			}
			GameUtil.DrawGameStateImage(canvas, this.mGameEventState,
					mGameStatePoint.x + Left, mGameStatePoint.y);
		}

		// 画分数
		this.mPaint.setTextSize(this.TxtScoreSize);
		// This resets the thicker stroke set for the card-count digits.
		this.mPaint.setStrokeWidth(1);
		int ScoreTxtW = (int) this.mPaint.measureText(Score);
		int ScoreTxtH = (int) (-this.mPaint.ascent() + 0.5);
		// The baseline is placed so the score's descent ends at the bottom of the layout.
		float ScoreTxtY = LayoutHeight - this.mPaint.descent();
		canvas.drawText(Score, (LayoutWidth - ScoreTxtW) / 2 + Left,
				ScoreTxtY, this.mPaint);
		
		if (this.mIsOpenPoint) {
			int StateX;
			// The marker is centred vertically on the background's top edge.
			int StateY = mUserfaceBgMarginTop
					- this.m_ImageOpenPoint.GetH() / 2;

			// Chairs above 3 put the marker at x 0, in the room left by the shifted content. The
			// others put it at the background width minus compatX, so half of it lies in the extra
			// width.
			if (mViewChair > 3) {
				StateX = 0;
			} else {
				StateX = this.m_UserfaceBG.GetW() - compatX;
			}
			this.m_ImageOpenPoint.DrawScaleImage(canvas, StateX, StateY, null);
		
		}

	}

	@Override
	public boolean onSingleClick(View v, Object obj) {
		// The switch has no cases, so this returns false for any view.
		int vid = v.getId();
		boolean result = false;
		switch (vid) {
		default:
			break;
		}
		return result;
	}

	public void setRankGrade(int rank) {
		this.mRankGrade = rank;
		// The rank choice between badge and card count is made on the next onDraw.
		this.postInvalidate();
	}

	/**
	 * 设置游戏的进程状态标记，例如有钱标记等。
	 * 
	 * @param state
	 *            状态值
	 */
	public void setGameEventState(int state) {
		this.mGameEventState = state;
		// Until onDraw has cached the state position, the whole view is redrawn; after that only
		// the state image's rectangle is.
		if (this.mGameStatePoint == null) {
			this.postInvalidate();
		} else {
			Point stateImageSize = GameUtil.GetStateImageSize();
			// onDraw shifts the state of chairs above 3 right by half the open-point marker.
			int left = mViewChair > 3 ? this.m_ImageOpenPoint.GetW() / 2 : 0;
			this.postInvalidate(left + this.mGameStatePoint.x, this.mGameStatePoint.y,
					left + this.mGameStatePoint.x + stateImageSize.x,
					this.mGameStatePoint.y + stateImageSize.y);
		}
	}

	/**
	 * 减少指定的牌数
	 * 
	 * @param count
	 *            减少的数目
	 */
	public void decreaseCardCount(int count) {
		// A zero count is left alone; otherwise count is subtracted with no lower bound, so 5
		// minus 2 gives 3 and 1 minus 3 gives -2.
		if (this.m_CardCounts != 0) {
			this.setCardCount(this.m_CardCounts - count);
		}
	}

}
