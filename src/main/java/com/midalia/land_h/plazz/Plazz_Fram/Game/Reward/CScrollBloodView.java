/*
 * Shows a horizontally scrolling row of four life-purchase items, each with its own worth image,
 * and tracks which one is selected. The inner CBloodContainer builds the items from the pressed
 * background's size, swaps pressed and unpressed backgrounds on a tap, and reports the selected
 * index to the blood engine. OnInitRes reloads the backgrounds and resets the selection to the
 * first item, while OnDestoryRes releases them and sets the selection to -1. SetBloodInfo hands
 * each item its price and score.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Game.Reward;

import BrariMex.CImageEx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

public class CScrollBloodView extends HorizontalScrollView {

	/**
	 * One worth image per item, indexed by position; its length must cover mCount.
	 */
	private int[] mImageRes = { R.drawable.blood_worth_0,
			R.drawable.blood_worth_1, R.drawable.blood_worth_2,
			R.drawable.blood_worth_3 };

	private CImageEx mPress;
	private CImageEx mUnpress;

	private BitmapDrawable mPressDrawbale;
	private BitmapDrawable mUnpressDrawbale;

	/**
	 * Index of the selected item: 0 after OnInitRes and -1 after OnDestoryRes.
	 */
	private int mCheckPos = 0;
	private int mCount = 4;
	private  int[] mPrice;
	private 	int[] mAddScore;

	public CScrollBloodView(Context pContext) {
		super(pContext);

		// The images load before the container is built because CBloodContainer reads mPress's
		// width and height for every item.
		try {
			mPress = new CImageEx(pContext, R.drawable.blood_item_bg_press);
			mUnpress = new CImageEx(pContext, R.drawable.blood_item_bg_unpress);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mContainer = new CBloodContainer(getContext());
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);

		setHorizontalScrollBarEnabled(false);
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

		mPressDrawbale = new BitmapDrawable(mPress.GetBitMap());
		mUnpressDrawbale = new BitmapDrawable(mUnpress.GetBitMap());

		mCheckPos = 0;
		for (int i = 0; i < mCount; i++) {
			CBloodItemView pItemView = (CBloodItemView) mContainer
					.getChildAt(i);
			pItemView.OnInitRes();

			if (i == mCheckPos) {
				pItemView.setBackgroundDrawable(mPressDrawbale);
				// The blood engine is told the default selection so it matches the highlighted
				// first item.
				ClientPlazz.GetBloodEngine().UpdateCheckPos(mCheckPos);
			} else {
				pItemView.setBackgroundDrawable(mUnpressDrawbale);
			}
		}
	}

	public void OnDestoryRes() {
		mPress.OnReleaseImage();
		mUnpress.OnReleaseImage();

		mPressDrawbale = null;
		mUnpressDrawbale = null;

		mCheckPos = -1;

		for (int i = 0; i < mCount; i++) {
			CBloodItemView pItemView = (CBloodItemView) mContainer
					.getChildAt(i);
			pItemView.OnDestoryRes();

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		mContainer.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The container is laid out at its full computed width, wider than this view when the
		// items overflow, which is what lets it scroll.
		mContainer.layout(0, 0, mContainer.GetW(), bottom - top);
	}

	private CBloodContainer mContainer;

	private class CBloodContainer extends LinearLayout implements
			View.OnClickListener {

		private int mMargin;

		public CBloodContainer(Context context) {
			super(context);

			int width = mPress.GetW();
			int height = mPress.GetH();
			mMargin = (int) this.getResources().getDimension(
					R.dimen.blood_item_margin);
			for (int i = 0; i < mCount; i++) {
				CBloodItemView pItemView = new CBloodItemView(context,
						mImageRes[i],10,10,width,height);
				pItemView.setOnClickListener(this);
				pItemView.setLayoutParams(new LayoutParams(width, height));
				pItemView.setBackgroundColor(Color.RED);
				addView(pItemView);

				// Every item but the last gets a right margin, matching the single margin GetW
				// subtracts.
				if (i != mCount - 1) {
					LinearLayout.LayoutParams param = (LayoutParams) pItemView
							.getLayoutParams();
					param.rightMargin = mMargin;

				}
			}

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			for (int i = 0; i < mCount; i++) {
				CBloodItemView pItem = (CBloodItemView) this.getChildAt(0);
				pItem.measure(widthMeasureSpec, heightMeasureSpec);
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {

			super.onLayout(changed, l, t, r, b);

			int left = 0;
			int top = 0;
			int width;
			int height;
			int start = 0;
			for (int i = 0; i < mCount; i++) {
				width = mPress.GetW();
				height = mPress.GetH();

				CBloodItemView pItem = (CBloodItemView) this.getChildAt(0);
				pItem.layout(left, top, width, height);

				start = r + mMargin;
			}

		}

		public int GetW() {

			// Four items of width w with margin m give 4w + 3m, e.g. 200 and 20 give 860.
			return  mCount * (mPress.GetW() + mMargin) - mMargin;
		}
		
		@Override
		public void onClick(View pView) {

			for (int i = 0; i < mCount; i++) {
				View pItem = mContainer.getChildAt(i);
				// The tapped item's loop index becomes the selection and is reported to the blood
				// engine; every other item is reset to the unpressed background.
				if (pView == pItem) {
					pItem.setBackgroundDrawable(mPressDrawbale);
					mCheckPos = i;
					ClientPlazz.GetBloodEngine().UpdateCheckPos(mCheckPos);
				} else {
					pItem.setBackgroundDrawable(mUnpressDrawbale);
				}
			}

		}
	}

	public void SetBloodInfo(int[] dwBuyGold,int[] dwBuyScore){
		

			mPrice=dwBuyGold;
			mAddScore=dwBuyScore;
		// Both arrays are kept as given and must hold at least four entries; entry i pairs a gold
		// price with the score it adds for item i.
		for (int i = 0; i < 4; i++) {
			
			CBloodItemView item=(CBloodItemView)mContainer.getChildAt(i);
			item.setBloodInfo(mPrice[i], mAddScore[i]);
			
		}
		
	}
}
