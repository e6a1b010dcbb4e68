/*
 * Base class for game views. It keeps clock positions and open-point flags per view position,
 * draws the clock image with the remaining seconds, and forwards button messages to the engine.
 * When its resources load, it registers itself with the engine so clock ticks can repaint just the
 * clock rectangle from any thread. When its resources are released, it kills all clocks.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game;

import BrariMex.CImageEx;

import LorneTro.IClientKernel;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.HandleInterface.ISubMessage;
import LorneTro.UserInterface.IClientUserItem;

import DalraRio.CActivity;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.midalia.new_land.R;

/**
 * 游戏框架视图：游戏视图的基类。
 * 各视图位置的时钟（位置 m_ptClock，由子类布局）、开点记录，按钮的异步消息交给游戏引擎。
 */
public abstract class CGameFramView extends CViewEngine implements IMainMessage, ISubMessage {

	protected CGameFramEngine mGameFramEngine;		//游戏引擎，子类创建

	/**
	 * Entries stay null until a subclass lays them out, and a position with a null entry gets no
	 * clock repaint.
	 */
	protected Point[] m_ptClock;					//时钟位置（按视图位置）
	protected boolean[] mIsOpenPoint;				//开点记录（按视图位置）

	private CImageEx m_ImageClock;					//时钟图片
	private Paint m_ClockPaint;

	public CGameFramView(Context context) {
		super(context);
		m_ptClock = new Point[CGameFramEngine.GAME_PLAYER];
		mIsOpenPoint = new boolean[CGameFramEngine.GAME_PLAYER];

		try {
			m_ImageClock = new CImageEx(context, "/cardres/clock.png");
			m_ImageClock.setScaleSizeForDesign();
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_ClockPaint = new Paint();
		m_ClockPaint.setAntiAlias(true);
		m_ClockPaint.setColor(Color.WHITE);
		m_ClockPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// getDimension gives the text size in pixels.
		m_ClockPaint.setTextSize(getResources().getDimension(R.dimen.gaming_clock_num_txt_size));
	}

	public abstract CGameFramEngine GetGameClientEngine();

	/**
	 * 视图尺寸变化
	 */
	public abstract void RectifyControl(int nWidth, int nHeight);

	/**
	 * 重置视图
	 */
	public abstract void ResetGameView();

	/**
	 * 用户进入或状态变化
	 * @param wViewChairID 视图位置
	 */
	public abstract void OnEventUserStatus(int wViewChairID, IClientUserItem item);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every size change lets the subclass lay out its controls again for the new size.
		RectifyControl(w, h);
	}

	@Override
	public void OnInitRes() {
		try {
			m_ImageClock.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 引擎的时钟从此刷新本视图
		if (mGameFramEngine != null) {
			// The engine holds this view only after resources load, so clock repaints before that
			// point are skipped.
			mGameFramEngine.m_GameFramView = this;
		}
	}

	@Override
	public void OnDestoryRes() {
		// 离开游戏视图时时钟停止
		if (mGameFramEngine != null) {
			mGameFramEngine.KillAllGameClock();
		}
		m_ImageClock.OnReleaseImage();
	}

	/**
	 * 按钮消息（工作线程）交给游戏引擎
	 */
	@Override
	public void SubMessagedispatch(int main, int sub, Object obj) {
		if (mGameFramEngine != null) {
			mGameFramEngine.SubMessagedispatch(main, sub, obj);
		}
	}

	public int GetClockW() {
		return m_ImageClock.GetW();
	}

	public int GetClockH() {
		return m_ImageClock.GetH();
	}

	/**
	 * 视图位置上时钟的剩余秒数，没有时为 0
	 */
	public int GetUserClock(int wViewChairID) {
		if (mGameFramEngine == null) {
			return 0;
		}
		for (int i = 0; i < CGameFramEngine.GAME_PLAYER; i++) {
			// This is a reverse lookup that tries all six chairs. For example, with your own chair
			// at 2, view position 3 matches chair 2.
			if (mGameFramEngine.SwitchViewChairID(i) == wViewChairID) {
				return mGameFramEngine.GetUserClock(i);
			}
		}
		return 0;
	}

	/**
	 * 画时钟：图片上居中显示剩余秒数
	 */
	public void DrawUserClock(Canvas canvas, int x, int y, int nTime) {
		m_ImageClock.DrawScaleImage(canvas, x, y, null);

		String szTime = String.valueOf(nTime);
		float numWidth = m_ClockPaint.measureText(szTime);
		float numHeight = m_ClockPaint.descent() - m_ClockPaint.ascent();
		// GetW()/2 is integer division done before the float subtraction, so an odd width loses
		// half a pixel.
		float left = x + m_ImageClock.GetW() / 2 - numWidth / 2.0f;
		// The text's full height is centred in the image. Subtracting ascent(), which is negative,
		// moves from the top of the text down to the baseline that drawText expects.
		float top = y + m_ImageClock.GetH() / 2 - numHeight / 2.0f - m_ClockPaint.ascent();
		canvas.drawText(szTime, left, top, m_ClockPaint);
	}

	/**
	 * 刷新视图位置上的时钟（任何线程）
	 */
	public void postInvalidteClock(int wViewChairID) {
		if (wViewChairID < 0 || wViewChairID >= m_ptClock.length || m_ptClock[wViewChairID] == null) {
			return;
		}
		Point pt = m_ptClock[wViewChairID];
		// postInvalidate may be called from any thread, and here it repaints only the clock's
		// rectangle.
		postInvalidate(pt.x, pt.y, pt.x + GetClockW(), pt.y + GetClockH());
	}

	/**
	 * 开点记录（按视图位置）
	 */
	public boolean[] GetOpenPointRecord() {
		// Returns the array itself, so callers change the view's own record.
		return mIsOpenPoint;
	}

	/**
	 * 本桌椅子上的用户，没有时为 null
	 */
	public IClientUserItem GetClientUserItem(int wChairID) {
		IClientKernel kernel = CActivity.GetKernel();
		return kernel == null ? null : kernel.GetTableUserItem(wChairID);
	}
}
