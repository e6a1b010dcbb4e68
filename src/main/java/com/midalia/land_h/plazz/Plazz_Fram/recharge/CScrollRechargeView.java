/*
 * Lays out a scrollable horizontal row of recharge items inside a private LinearLayout. Each item
 * is built from parallel arrays of price in fen, gold amount and ware id. Clicking an item gives
 * it the pressed background and records its index in mCheckPos. Loading resources resets the
 * selection to the first item, and releasing them sets it to -1.
 */
package com.midalia.land_h.plazz.Plazz_Fram.recharge;

import BrariMex.CImageEx;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.midalia.new_land.R;

/**
 * 充值项横向滚动条：一排 CRechargeItemView，点击选中（高亮）其中一项。
 * Tiles use the life-purchase tile backgrounds, whose height the recharge screen gives the strip.
 */
public class CScrollRechargeView extends HorizontalScrollView {

	// 充值项图标：金币
	private static final int ICON_RES = R.drawable.goods_gold_b;

	// 充值项：售价（分）与金币数，取自联通充值卡面额（1元1000金币 ...）
	private int[] mWorth = { 100, 300, 500, 2000 };
	/**
	 * Matched by index with mWorth and mWaresId; all three arrays must hold at least mCount
	 * entries.
	 */
	private int[] mGoldNum = { 1000, 3000, 5000, 200000 };
	// 商品编号
	private int[] mWaresId = { 1, 2, 3, 4 };
	// 售价单位：2 = 元（售价以分计）
	private static final int CLS_YUAN = 2;

	private CImageEx mPress;
	private CImageEx mUnpress;

	private BitmapDrawable mPressDrawable;
	private BitmapDrawable mUnpressDrawable;

	private int mCheckPos = 0;
	/**
	 * The number of items. The container builds exactly this many children, and every loop indexes
	 * them up to this count.
	 */
	private int mCount = 4;
	private int mMargin;

	private CRechargeContainer mContainer;

	public CScrollRechargeView(Context pContext) {
		super(pContext);

		try {
			mPress = new CImageEx(pContext, R.drawable.blood_item_bg_press);
			mUnpress = new CImageEx(pContext, R.drawable.blood_item_bg_unpress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMargin = (int) getResources().getDimension(R.dimen.blood_item_margin);

		// Built after mPress loads, because the container reads that image's size for every item.
		mContainer = new CRechargeContainer(pContext);
		addView(mContainer);

		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * 显示宽度：所有充值项的宽度，超出布局宽度时为布局宽度（可滚动）
	 */
	public int GetW() {
		int width = mContainer.GetW();
		// A layout width of zero or less, as with MATCH_PARENT or WRAP_CONTENT, is ignored and the
		// full content width is kept.
		if (getLayoutParams() != null && getLayoutParams().width > 0 && getLayoutParams().width < width) {
			width = getLayoutParams().width;
		}
		return width;
	}

	public int GetCheckPos() {
		return mCheckPos;
	}

	public void OnInitRes() {
		try {
			mPress.OnReLoadImage();
			mUnpress.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The drawables are rebuilt on each load because releasing resources sets them to null.
		mPressDrawable = new BitmapDrawable(mPress.GetBitMap());
		mUnpressDrawable = new BitmapDrawable(mUnpress.GetBitMap());

		// 每次显示都重新选中第一项
		mCheckPos = 0;
		for (int i = 0; i < mCount; i++) {
			CRechargeItemView pItemView = (CRechargeItemView) mContainer.getChildAt(i);
			pItemView.OnInitRes();
			pItemView.setBackgroundDrawable(i == mCheckPos ? mPressDrawable : mUnpressDrawable);
		}
	}

	public void OnDestoryRes() {
		for (int i = 0; i < mCount; i++) {
			CRechargeItemView pItemView = (CRechargeItemView) mContainer.getChildAt(i);
			pItemView.setBackgroundDrawable(null);
			pItemView.OnDestoryRes();
		}
		mPress.OnReleaseImage();
		mUnpress.OnReleaseImage();

		mPressDrawable = null;
		mUnpressDrawable = null;
		// -1 marks that no item is selected while resources are released.
		mCheckPos = -1;
	}

	/**
	 * 更新充值项的售价与金币数（按下标对应，最多 mCount 项）
	 */
	public void SetRechargeInfo(int[] worth, int[] goldNum) {
		// Updates stop at the shortest of mCount and the two arrays, so short arrays update only
		// the first items.
		for (int i = 0; i < mCount && i < worth.length && i < goldNum.length; i++) {
			CRechargeItemView item = (CRechargeItemView) mContainer.getChildAt(i);
			item.setRechargeInfo(worth[i], goldNum[i]);
			item.invalidate();
		}
	}

	private class CRechargeContainer extends LinearLayout implements View.OnClickListener {

		public CRechargeContainer(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);

			int width = mPress.GetW();
			int height = mPress.GetH();
			for (int i = 0; i < mCount; i++) {
				CRechargeItemView pItemView = new CRechargeItemView(context, ICON_RES, mWorth[i],
						mGoldNum[i], 0, mWaresId[i], CLS_YUAN, width, height);
				pItemView.setOnClickListener(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
				// 除最后一项外，右侧留间距
				if (i != mCount - 1) {
					param.rightMargin = mMargin;
				}
				pItemView.setLayoutParams(param);
				addView(pItemView);
			}
		}

		public int GetW() {
			// Example: four items of width w with margin m give 4(w+m) - m, because the last item
			// has no right margin.
			return mCount * (mPress.GetW() + mMargin) - mMargin;
		}

		@Override
		public void onClick(View pView) {
			// 只高亮被点击的一项
			for (int i = 0; i < mCount; i++) {
				View pItem = getChildAt(i);
				// An identity comparison against each child finds the clicked index.
				if (pView == pItem) {
					pItem.setBackgroundDrawable(mPressDrawable);
					mCheckPos = i;
				} else {
					pItem.setBackgroundDrawable(mUnpressDrawable);
				}
			}
		}
	}
}
