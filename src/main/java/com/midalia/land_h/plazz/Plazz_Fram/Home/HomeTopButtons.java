/*
 * Builds a horizontal row of three image buttons from drawables and places each one at a fixed x
 * offset in the constructor, since onLayout here does nothing. The first button's size is used as
 * the size of every cell. GetTotalWidth and GetH use that size to tell the parent how big the row
 * is. Getters return children by the order they were added, and the init and destroy hooks show or
 * hide all the buttons together.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Home;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.midalia.new_land.R;

public class HomeTopButtons extends ViewGroup {

	private int m_BtnVisibleCounts = 3;
	private int m_BtnTotalCounts;
	private int[] m_BtnsId = { R.drawable.home_top_bag,
			R.drawable.home_top_rank, R.drawable.home_top_movement };
	private Point m_Point;
	private int m_margin;
	private boolean m_layoutFlag;

	public HomeTopButtons(Context context) {

		super(context);
		m_BtnTotalCounts = m_BtnsId.length;
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		m_margin = (int) context.getResources().getDimension(
				R.dimen.home_top_btn_left);
		// 加入按钮
		for (int i = 0; i < m_BtnTotalCounts; i++) {
			CImageButton btn = new CImageButton(context, m_BtnsId[i]);
			btn.setImageStatus(1);
			// Only the first button sets the cell size, and every later button is placed using
			// that same width.
			if (m_Point == null)
				m_Point = new Point(btn.getW(), btn.getH());
			addView(btn);
			if (i == 0)
				btn.layout(1, 0, 0, 0);
			else {
				// Each later button sits one cell plus one margin further right. For example,
				// width 60 and margin 10 put button 2 at x 140.
				int left = i * (m_margin + m_Point.x);
				btn.layout(left, 0, 0, 0);

			}

		}

	}

	/**
	 * The index follows the add order in the constructor: 0 is bag, 1 is rank and 2 is movement.
	 */
	public CImageButton getBagbtn() {
		return (CImageButton) getChildAt(0);
	}
	
	public CImageButton getRankbtn() {
		return (CImageButton) getChildAt(1);
	}
	
	public CImageButton getMovementkbtn() {
		return (CImageButton) getChildAt(2);
	}

	public void OnDestoryRes() {

		manageChildButton(View.INVISIBLE);
	}

	public void OnInitRes() {
		manageChildButton(View.VISIBLE);
	}



	protected void setOpenLayout(boolean flag) {

	}

	private void manageChildButton(int flag) {
		for (int i = 0; i < m_BtnTotalCounts; i++) {
			CImageButton btn = (CImageButton) getChildAt(i);
			btn.setVisibility(flag);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void SetVisibleButtons(boolean flag) {

	}

	public int GetTotalWidth() {
		// Each visible button is counted with its trailing margin, for example (60 + 10) * 3 =
		// 210.
		int top_btns_width = (m_Point.x + m_margin) * m_BtnVisibleCounts;
		Log.i("test", "top_btns_width=" + top_btns_width + ",m_margin="
				+ m_margin);
		return top_btns_width;
	}

	public int GetH() {
		return m_Point.y;
	};

}
