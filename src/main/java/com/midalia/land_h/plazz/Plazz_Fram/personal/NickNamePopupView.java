/*
 * Shows a modal nickname editor: a full-screen PopupWindow whose content is this view group,
 * drawing a centred background panel with two labels and a rules tip, and holding old and new
 * nickname fields plus submit and close buttons. Static fields keep the single live popup and its
 * window, so ShowPopView ignores calls while one is showing and DismissPopView can close it from
 * anywhere. Submit rejects an empty new name and otherwise hands it to the personal engine's
 * modifyNickName, which dismisses the popup on success. The panel rectangle is computed once at
 * construction from the background image size and drives both layout and drawing.
 */
package com.midalia.land_h.plazz.Plazz_Fram.personal;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;

import DalraRio.CActivity;
import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Control.EmptyEditText;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

import java.io.IOException;

/**
 * 昵称修改界面
 * 
 */
public class NickNamePopupView extends ViewGroup {
	/**
	 * Static, so only one popup exists at a time; the dismiss listener clears this and
	 * DismissPopView clears mWindow.
	 */
	private static NickNamePopupView nickNameWin; // 修改昵称显示窗体
	private static PopupWindow mWindow; // 修改昵称显示窗体
	private int mWidth;
	private int mHeight;
	private int mPadding;
	private CImageEx editBg;
	private CImageEx txtEditBg;
	private CImageButton btnOk;
	private CImageButton btnClose;
	protected EmptyEditText etNickName;
	protected EmptyEditText etNewNickName;

	private Rect mContentBgRect;

	/**
	 * 创建对象
	 * 
	 * @param context
	 */
	public NickNamePopupView(Context context) {
		// Sets up none of the images, buttons, fields or panel rectangle; only the two-argument
		// constructor prepares those.
		super(context);
	}
	/**
	 * 创建对象
	 * 
	 * @param context
	 * @param nickname
	 */
	public NickNamePopupView(Context context, String nickname) {
		super(context);
		// Lets onDraw run so the panel background, labels and tip are painted.
		setWillNotDraw(false);
		try {
			// 绘制背景图片
			editBg = new CImageEx(context, R.drawable.personal_edit_win_bg);// 背景
			// 文本框
			txtEditBg = new CImageEx(context, R.drawable.personal_nickname_bg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		btnOk = new CImageButton(context, R.drawable.personal_nikename_btn_submit);//确定按钮
		btnOk.setImageStatus(1);
		// Both buttons share mListener, which tells them apart by view id.
		btnOk.setSingleClickListener(mListener);
		addView(btnOk);
		btnClose = new CImageButton(context, R.drawable.close);// 关闭按钮
		btnClose.setImageStatus(1);
		btnClose.setSingleClickListener(mListener);
		addView(btnClose);
		float fontSize = getResources().getDimension(
				R.dimen.personal_edit_val_font_size);
		etNickName = new EmptyEditText(context, true, 1, false);
		etNickName.setGravity(Gravity.NO_GRAVITY);
		etNickName.setTextColor(Color.WHITE);

		etNickName.setBackgroundResource(R.drawable.personal_nickname_bg);
		// Each field accepts at most 32 characters.
		etNickName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		// Only the old-name field is prefilled; the new-name field starts empty.
		etNickName.setText(nickname);
		etNickName.setTextSize(fontSize);
		addView(etNickName);

		etNewNickName = new EmptyEditText(context, true, 1, false);
		etNewNickName.setGravity(Gravity.NO_GRAVITY);
		etNewNickName.setTextColor(Color.WHITE);
		etNewNickName.setBackgroundResource(R.drawable.personal_nickname_bg);
		etNewNickName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		etNewNickName.setTextSize(fontSize);
		addView(etNewNickName);

		// Must run after editBg is loaded because the panel size comes from that image.
		OnInitPosition();
	}
	/**
	 * ShowPopView calls this right after construction; it reloads both images and makes every
	 * child visible.
	 */
	public void OnInitRes() {
		try {
			editBg.OnReLoadImage();
			txtEditBg.OnReLoadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnClose.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.VISIBLE);
		etNickName.setVisibility(View.VISIBLE);
		etNewNickName.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from the dismiss listener to release the images and hide the children.
	 */
	public void OnDestoryRes() {
		editBg.OnReleaseImage();
		txtEditBg.OnReleaseImage();
		btnClose.setVisibility(View.INVISIBLE);
		etNickName.setVisibility(View.INVISIBLE);
		etNewNickName.setVisibility(View.INVISIBLE);
		btnOk.setVisibility(View.INVISIBLE);
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int sWidth = ClientPlazz.SCREEN_WIDHT;
		int sHeight = ClientPlazz.SCREEN_HEIGHT;
		int width = mContentBgRect.width();
		// height is the panel's bottom edge, so the submit button sits 20 pixels above the panel
		// bottom, centred on the screen.
		int height = mContentBgRect.bottom;
		int sLeft = (sWidth - btnOk.getW()) / 2;
		int sTop = height - btnOk.getH() - 20;
		btnOk.layout(sLeft, sTop, sLeft + btnOk.getW(), sTop + btnOk.getW());
		sLeft = mContentBgRect.top;
		sTop = mContentBgRect.top;
		int x = sLeft + width * 2 / 3;
		int y = sTop + height * 1 / 5;
		etNickName.layout(x, y, x + txtEditBg.GetW(), y + txtEditBg.GetH());
		y = sTop + height * 4 / 11;
		etNewNickName.layout(x, y, x + txtEditBg.GetW(),y + txtEditBg.GetH());
		sLeft = mContentBgRect.top;
		// The close button is placed 20 pixels in from the panel's right edge and 20 pixels below
		// its top.
		sTop = mContentBgRect.right - btnClose.getW() - 20;
		y = 20;
		btnClose.layout(sTop, y + sLeft, sTop + btnClose.getW(), y + sLeft
				+ btnClose.getH());
	}

	/**
	 * 初始化位置，居中
	 */
	private void OnInitPosition() {
		// 初始化变量属性
		int sWidth = ClientPlazz.SCREEN_WIDHT;
		int sHeight = ClientPlazz.SCREEN_HEIGHT;
		mWidth = editBg.GetW();
		mHeight =  editBg.GetH();
		// Centres the panel: screen 1280x720 with an 800x400 background gives the rectangle (240,
		// 160, 1040, 560).
		int left = (sWidth - mWidth) / 2;
		int top = (sHeight - mHeight) / 2;
		int right = left + mWidth;
		int bottom = top + mHeight;
		mContentBgRect = new Rect(left, top, right, bottom);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int sWidth = ClientPlazz.SCREEN_WIDHT;
		int width = mContentBgRect.width();
		int height = mContentBgRect.height();
		int left = mContentBgRect.left;
		int top = mContentBgRect.top;
		// 绘制内容区背景
		editBg.DrawImage(canvas, left, top);
		Resources res = getResources();
		Paint p = new Paint();
		// 绘制标签文字
		p.setTextSize(res.getDimension(R.dimen.personal_edit_lab_font_size));
		p.setColor(res.getColor(R.color.personal_edit_lab_color));
		String strlabel = "原 昵 称：";
		// Labels sit a quarter of the panel width in, with baselines at 4/11 and 3/5 of its
		// height; the tip is centred on the screen at 5/7.
		canvas.drawText(strlabel, width / 4 + left, height * 4 / 11 + top, p);
		strlabel = "新 昵 称：";
		canvas.drawText(strlabel, width / 4 + left, height * 3 / 5 + top, p);
		String strTip = "只允许4-8位数字（0-9）字母（A-Z）下划线组合，或2-9个汉字！";
		p.setTextSize(res.getDimension(R.dimen.personal_edit_info_font_size));
		p.setColor(res.getColor(R.color.personal_edit_info_color));
		canvas.drawText(strTip, (sWidth - p.measureText(strTip)) / 2, height
				* 5 / 7 + top, p);

	}
	

	/**
	 * 显示修改昵称界面
	 * 
	 * @param context
	 * @param nickname
	 * @param parent
	 */
    public static void ShowPopView(Context context,String nickname,View parent) {
        try {
        	// A popup already showing makes this return, so repeated taps on edit never stack
        	// windows.
        	if (mWindow != null && mWindow.isShowing()) {
				return;
			}
        	nickNameWin = new NickNamePopupView(context,nickname);
			nickNameWin.OnInitRes();
			mWindow = new PopupWindow();
			mWindow.setContentView(nickNameWin);
			mWindow.setWidth(ClientPlazz.SCREEN_WIDHT);
			mWindow.setHeight(ClientPlazz.SCREEN_HEIGHT);
			// Full screen and focusable, so the edit fields can take keyboard input while it is
			// open.
			mWindow.setFocusable(true);
			mWindow.showAtLocation(parent, Gravity.CENTER, 0,0);
			// On dismiss the view's images are released and nickNameWin is cleared, whether the
			// close came from the close button, DismissPopView or the window itself.
			mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					nickNameWin.OnDestoryRes();
					nickNameWin = null;
					Logger.i("销毁popView");
					mWindow.dismiss();
				}
			});
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    public static void DismissPopView(){
    	try {
    		if (mWindow != null) {
				mWindow.dismiss();
				// Nulling the window makes the next ShowPopView build a fresh popup.
				mWindow = null;
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/** 实现按钮点击接口 */
	private ISingleClickListener mListener = new ISingleClickListener() {
		@Override
		public boolean onSingleClick(View v, Object data) {
			boolean isEvent = true;
	    	int id = v.getId();
	    	// 保存按钮
			if (id == btnOk.getId()) {
				String newNickName = etNewNickName.getText().toString();
				// An empty new name shows a toast and returns false without calling the engine.
				if ("".equals(newNickName) || newNickName == null) {
					Toast.makeText(CActivity.GetInstance(), "新昵称不能为空",
							Toast.LENGTH_SHORT).show();
					isEvent = false;
				} else {
					// With no personal engine available no request is made and the click reports
					// false.
					CGamePersonalEngine personalEngine = ClientPlazz.GetPersonalEngine();
					if (personalEngine != null) {
						personalEngine.modifyNickName(newNickName);
					} else {
						isEvent = false;
					}
				}
			}else if (id == btnClose.getId()) {//关闭按钮
				if (mWindow != null) {
					// Only dismisses; mWindow stays set, but since it is no longer showing,
					// ShowPopView still opens a new popup.
					mWindow.dismiss();
				}
			}else {
				isEvent = false;
			}
			return isEvent;
		}
	};
}
