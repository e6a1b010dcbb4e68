/*
 * Holds shared static images for in-game overlays: six rank badges, an offline icon, a trust icon
 * and six card event icons. PrepareImageRes creates them once, OnInitRes reloads every bitmap and
 * OnDestoryRes releases them, with mPrepareRes and mInitRes guarding each step. The draw and size
 * methods read the fields without null checks, so PrepareImageRes must have succeeded first.
 * Calling OnInitRes before preparation throws on a null field, which is caught and printed,
 * leaving mInitRes false.
 */
package com.midalia.land_h.game;

import BrariMex.CImageEx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import com.midalia.land_h.plazz.Plazz_Utility.Logger;

import java.io.IOException;

public class GameUtil {

	// 获取牌状态信息

	public static final int GAME_CARD_INVALID = -1; // 无效牌值
	/**
	 * Values 0 to 5 also index mGameEventImages in DrawGameEventImage. GAME_CARD_INVALID and
	 * GAME_CARD_OUT have no image.
	 */
	public static final int GAME_CARD_STATEFIRST = 0; // 首出
	public static final int GAME_CARD_PASS = 1; // 过牌
	public static final int GAME_CARD_LET = 2; // 让牌
	public static final int GAME_CARD_BURN = 3;// 炸弹牌
	public static final int GAME_CARD_UNBURN = 4; // 过牌喜边发炸牌
	public static final int GAME_CARD_REVOLUTION = 5;// 除8 和大怪 可以出任意牌可能发牌干扰
	public static final int GAME_CARD_OUT = 6; // 正常出牌

	/**
	 * DrawGameStateImage matches only these two codes, and any other value draws nothing.
	 */
	public final static int GAME_EVENT_NETWORK_NOT = 100; // 未联网
	public final static int GAME_EVENT_TRUST = 110; // 托管

	private static CImageEx[] mRankImages; // 排名资源
	private static CImageEx mGameNotNetwork; // GAME_EVENT_NETWORK_NOT
	private static CImageEx mGameStateTrust; // GAME_EVENT_TRUST
	private static CImageEx[] mGameEventImages; // 游戏事件图片(首出，过，让，炸)

	/**
	 * True only after a full OnInitRes pass and until OnDestoryRes completes. mPrepareRes becomes
	 * true only once every image was created.
	 */
	private static boolean mInitRes = false;
	private static boolean mPrepareRes = false;

	/**
	 * Once it succeeds, later calls do nothing. If any image fails, the exception is printed, the
	 * flag stays false and the next call builds every image again.
	 */
	public static void PrepareImageRes(Context context) {
		if (!mPrepareRes) {
			try {
				mGameNotNetwork = new CImageEx(context, "/cardres/gaming_not_network.png");
				mGameNotNetwork.setScaleSizeForDesign();
				mGameStateTrust = new CImageEx(context, "/cardres/gaming_trust.png");
				mGameStateTrust.setScaleSizeForDesign();
				prepareRankRes(context);
				prepareCardEventRes(context);
				mPrepareRes = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void prepareRankRes(Context context) throws IOException {

		// Index i holds the badge for rank i + 1, which DrawRankImage relies on.
		mRankImages = new CImageEx[6];
		mRankImages[0] = new CImageEx(context, "/cardres/gaming_rank_first.png");
		mRankImages[0].setScaleSizeForDesign();
		mRankImages[1] = new CImageEx(context, "/cardres/gaming_rank_second.png");
		mRankImages[1].setScaleSizeForDesign();
		mRankImages[2] = new CImageEx(context, "/cardres/gaming_rank_third.png");
		mRankImages[2].setScaleSizeForDesign();
		mRankImages[3] = new CImageEx(context, "/cardres/gaming_rank_fourth.png");
		mRankImages[3].setScaleSizeForDesign();
		mRankImages[4] = new CImageEx(context, "/cardres/gaming_rank_fifth.png");
		mRankImages[4].setScaleSizeForDesign();
		mRankImages[5] = new CImageEx(context, "/cardres/gaming_rank_sixth.png");
		mRankImages[5].setScaleSizeForDesign();
	}

	private static void prepareCardEventRes(Context context) throws IOException {
		try {
			// The order follows GAME_CARD_STATEFIRST through GAME_CARD_REVOLUTION, so each
			// constant is its own index.
			mGameEventImages = new CImageEx[6];
			mGameEventImages[0] = new CImageEx(context, "/cardres/gaming_state_first.png");
			mGameEventImages[0].setScaleSizeForDesign();
			mGameEventImages[1] = new CImageEx(context, "/cardres/gaming_state_pass.png");
			mGameEventImages[1].setScaleSizeForDesign();
			mGameEventImages[2] = new CImageEx(context, "/cardres/gaming_state_let.png");
			mGameEventImages[2].setScaleSizeForDesign();
			mGameEventImages[3] = new CImageEx(context, "/cardres/gaming_state_burn.png");
			mGameEventImages[3].setScaleSizeForDesign();
			mGameEventImages[4] = new CImageEx(context, "/cardres/gaming_state_unburn.png");
			mGameEventImages[4].setScaleSizeForDesign();
			mGameEventImages[5] = new CImageEx(context, "/cardres/gaming_state_revolution.png");
			mGameEventImages[5].setScaleSizeForDesign();
		} catch (Exception e) {
			e.printStackTrace();
			// PrepareImageRes then leaves mPrepareRes false and tries again next time.
			throw e;
		}
	}

	public static void OnInitRes() {
		if (!mInitRes) {
			try {
				mGameNotNetwork.OnReLoadImage();
				mGameStateTrust.OnReLoadImage();
				// Both arrays hold exactly six images, so one loop covers them. If a reload
				// throws, images already reloaded are reloaded again on the next call.
				for (int i = 0; i < 6; i++) {
					mRankImages[i].OnReLoadImage();
					mGameEventImages[i].OnReLoadImage();
				}
				mInitRes = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void OnDestoryRes() {
		// Skips the release unless init finished. An exception midway leaves mInitRes true, so a
		// later call releases the whole set again.
		if (mInitRes) {
			try {
				mGameNotNetwork.OnReleaseImage();
				mGameStateTrust.OnReleaseImage();
				for (int i = 0; i < 6; i++) {
					mRankImages[i].OnReleaseImage();
					mGameEventImages[i].OnReleaseImage();
				}
				mInitRes = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绘制排名图片
	 * 
	 * @param canvas
	 * @param rankType
	 *        名次(1-6)
	 * @param x
	 * @param y
	 */
	public static boolean DrawRankImage(Canvas canvas, int rankType, int x, int y) {
		// Ranks 1 to 6 map to indices 0 to 5, e.g. rank 3 draws mRankImages[2]. A rank of 0 or 7
		// logs and returns false without drawing.
		if (rankType > 0 && rankType < 7) {
			mRankImages[rankType - 1].DrawScaleImage(canvas, x, y, null);
			return true;
		} else {
			Logger.i("获科异常");
			return false;
		}
	}

	/**
	 * 绘制游戏状态 掉线和托管
	 * 
	 * @param canvas
	 * @param stateType
	 * @param x
	 * @param y
	 */
	public static void DrawGameStateImage(Canvas canvas, int stateType, int x, int y) {
		if (stateType == GAME_EVENT_NETWORK_NOT) {
			mGameNotNetwork.DrawScaleImage(canvas, x, y, null);
		} else if (stateType == GAME_EVENT_TRUST) {
			mGameStateTrust.DrawScaleImage(canvas, x, y, null);
		}
	}

	/**
	 * 游戏事件绘制
	 * 
	 * @param canvas
	 * @param gameType
	 *        发牌 过 让 炸
	 * @param x
	 * @param y
	 */
	public static void DrawGameEventImage(Canvas canvas, int gameType, int x, int y) {
		// There is no range check, so gameType must be 0 to 5. GAME_CARD_OUT (6) or
		// GAME_CARD_INVALID (-1) would index outside the array.
		mGameEventImages[gameType].DrawScaleImage(canvas, x, y, null);
	}

	/**
	 * 获取状态图片的宽度和高度
	 * 
	 * @return
	 */
	public static Point GetStateImageSize() {
		// Both state icons are measured by the trust image alone.
		return new Point(mGameStateTrust.GetW(), mGameStateTrust.GetH());
	}
	
	/**
	 * 获取排名图片的尺寸
	 * @return
	 */
	public static Point GetRankImageSize() {
		Point point = new Point();
		CImageEx image = mRankImages[0];
		// A null first badge yields (0, 0). A null array, before preparation, would throw instead.
		if (image != null) {
			point.set(image.GetW(), image.GetH());
		}
		return point;
	}
	
	/**
	 * 获取游戏事件图片的尺寸
	 * @return
	 */
	public static Point GetGameEventSize() {
		Point point = new Point();
		CImageEx image = mGameEventImages[0];
		if (image != null) {
			point.set(image.GetW(), image.GetH());
		}
		return point;
	}

	/**
	 * 数组清0
	 * 
	 * @param array
	 */
	public static void initArray(int[] array) {
		// Null input is ignored, and an empty array gives the loop nothing to do.
		if (array != null) {
			int nSize = array.length;
			for (int i = 0; i < nSize; i++) {
				array[i] = 0;
			}
		}
	}
}
