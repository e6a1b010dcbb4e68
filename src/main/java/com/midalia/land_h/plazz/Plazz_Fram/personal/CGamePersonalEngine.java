/*
 * Draws the signed-in player's profile page: a header strip with a back button, a framed avatar, a
 * four-row panel of labels and values (nickname, gold, ingot, points), a bottom tip, and an edit
 * button that opens the nickname popup. The user record is fetched from the client kernel at
 * construction and again on every ActivateView, and Render reads it, falling back to an empty name
 * or zero amounts when it is null. Images are released in OnDestoryRes and reloaded in OnInitRes,
 * which must run again before the page is drawn after a release. modifyNickName is called back
 * from the popup, posts the change and, on success, updates the cached nickname, closes the popup
 * and repaints.
 */
package com.midalia.land_h.plazz.Plazz_Fram.personal;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.UserInterface.IClientUserItem;

import Lib_Struct.tagUserInfo;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Interface.IClientKernelEx;
import com.midalia.land_h.plazz.Plazz_Utility.HttpUtils;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人页面界面
 */
public class CGamePersonalEngine extends CViewEngine implements
		ISingleClickListener, IMainMessage {
	/**
	 * Endpoint that modifyNickName posts the session id, the new nickname and the method code to.
	 */
	private static final String MODIFY_URL = "http://api.cardgame.example/accounts/modify";
	private CImageEx personalBg;
	private CImageEx pHeaderBorder;
	private CImageButton btnEdit;
	/**
	 * Stays null when the kernel or its own user item is missing, so Render and onSingleClick
	 * check it before every read.
	 */
	private tagUserInfo userInfo;
	private CImageEx mBackground;
	private CImageEx mHearder;
	private PersonalTopViews topViews;
	public CGamePersonalEngine(Context context) {
		super(context);
		// Clears the will-not-draw flag so this group's own drawing pass runs and the profile is
		// painted, not only the child views.
		setWillNotDraw(false);
		IClientKernelEx mClientKernelEx = (IClientKernelEx) ClientPlazz.GetKernel();
		if (mClientKernelEx != null) {
			IClientUserItem meUserItem = mClientKernelEx.GetMeUserItem();
			if (meUserItem != null) {
				userInfo = meUserItem.GetUserInfo();
			}
		}
		try {
			personalBg = new CImageEx(context, R.drawable.personal_bg);// 背景
			pHeaderBorder = new CImageEx(context, R.drawable.personal_header_border);// 头像边框
			mBackground = new CImageEx(context, R.drawable.login_bg);// 内容区背景
			// The avatar file is chosen by face id modulo 7, so face id 9 loads userface_b_2.png,
			// and no user at all loads index 0.
			if (userInfo == null) {
				mHearder = new CImageEx(context,  "/cardres/face/userface_b_0.png");
			}else {
				mHearder = new CImageEx(context,  "/cardres/face/userface_b_"+userInfo.GetFaceID()%7+".png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		btnEdit = new CImageButton(context, R.drawable.personal_edit);//修改按钮
		btnEdit.setImageStatus(1);
		btnEdit.setSingleClickListener(this);
		addView(btnEdit);
		
		topViews = new PersonalTopViews(context);
		topViews.getImgBtnBack().setSingleClickListener(this);
		addView(topViews);
		topViews.getImgBtnBack().setImageStatus(1);
		topViews.getImgBtnBack().setSingleClickListener(this);
	}

	@Override
	public void OnDestoryRes() {
		// Releases the bitmaps and hides the edit button; OnInitRes reverses both, so the two
		// calls must alternate.
		topViews.OnDestoryRes();
		mHearder.OnReleaseImage();
		personalBg.OnReleaseImage();
		pHeaderBorder.OnReleaseImage();
		mBackground.OnReleaseImage();
		btnEdit.setVisibility(View.INVISIBLE);
	};

	@Override
	public void OnInitRes() {
		topViews.OnInitRes();
		try {
			mHearder.OnReLoadImage();
			personalBg.OnReLoadImage();
			pHeaderBorder.OnReLoadImage();
			mBackground.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		btnEdit.setVisibility(View.VISIBLE);
		// The background is built from mBackground only after its reload above, so it never uses a
		// released bitmap.
		setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
	}
	
	@Override
	public void ActivateView() {
		// Re-reads the user record on each activation so gold, ingot, points and nickname changed
		// elsewhere show up; postInvalidate schedules a redraw from any thread.
		IClientKernelEx mClientKernelEx = (IClientKernelEx) ClientPlazz.GetKernel();
		if (mClientKernelEx != null) {
			IClientUserItem meUserItem = mClientKernelEx.GetMeUserItem();
			if (meUserItem != null) {
				userInfo = meUserItem.GetUserInfo();
			}
		}
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The header is measured first so that getTopHeight has a value when onLayout and Render
		// use it.
		topViews.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int sWidth = ClientPlazz.SCREEN_WIDHT;
		int sHeight = ClientPlazz.SCREEN_HEIGHT;
		topViews.layout(0, 0, sWidth, topViews.getTopHeight());
		//内容区的上边距
		int sLeft = (int) getResources().getDimension(R.dimen.personal_top_margen) + topViews.getTopHeight();
		//内容区的左边距
		int sTop = (int) getResources().getDimension(R.dimen.personal_left_margen);
		//内容区上（金币钻石、积分）字体宽度
		int iWidth = (int) getResources().getDimension(R.dimen.personal_font_label_width);
		//每一项的宽度
		int width = personalBg.GetW() / 3;
		//原点x,y的坐标
		int x = (sWidth - personalBg.GetW() + sTop + pHeaderBorder.GetW()) / 2;
		int y = sLeft;
		//修改按钮居中放在第三列
		btnEdit.layout(x + width*2 + (width - btnEdit.getW()) / 2, y + 30, x + width*2 + (width - btnEdit.getW()) / 2  + btnEdit.getW(), y + btnEdit.getH());
	}

	@Override
	protected void Render(Canvas canvas) {
		int sWidth = ClientPlazz.SCREEN_WIDHT;
		int sHeight = ClientPlazz.SCREEN_HEIGHT;
		int sLeft = (int) getResources().getDimension(R.dimen.personal_top_margen) + topViews.getTopHeight();
		int sTop = (int) getResources().getDimension(R.dimen.personal_left_margen);
		int iLineHeight = (int) getResources().getDimension(R.dimen.personal_font_label_lineheight);
		int iWidth = (int) getResources().getDimension(R.dimen.personal_font_label_width);
		// The border sits 20 pixels below the content top, and the face image is centred inside it
		// by halving the size differences.
		pHeaderBorder.DrawImage(canvas, sTop, sLeft + 20);
		mHearder.DrawImage(canvas, sTop + (pHeaderBorder.GetW() - mHearder.GetW()) / 2, sLeft + (pHeaderBorder.GetH() - mHearder.GetH()) / 2 + 20);
		// Uses the same x formula as onLayout so the drawn panel lines up with the edit button.
		int x = (sWidth - personalBg.GetW() + sTop + pHeaderBorder.GetW()) / 2;
		int y = sLeft;
		personalBg.DrawImage(canvas, x, y);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = ClientPlazz.GetInstance().getResources();
		paint.setTextSize(resources.getDimension(R.dimen.personal_font_label_size));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.game_result_items_border));
		// Three columns and four rows, one row per label and value pair.
		int width = personalBg.GetW()/3;
		int height  = personalBg.GetH()/4;
		paint.setColor(resources.getColor(R.color.personal_font_label_color));
		String strLabelNickName = "用 户 昵 称：";
		x += width;
		// Moves x back by the label width so each label ends exactly at the first column boundary.
		x -= (int)paint.measureText(strLabelNickName);
		// ascent is negative, so (row height - descent - ascent) / 2 is a baseline that centres
		// text in the row: row 50, ascent -24, descent 6 gives 34.
		y += (height-paint.descent() - paint.ascent())/2;
		canvas.drawText(strLabelNickName, x, y , paint);
		String strLabelGold = "金           币：";
		y += height;
		canvas.drawText(strLabelGold, x, y , paint);
		String strLabelDiamond = "元           宝：";
		y += height;
		canvas.drawText(strLabelDiamond, x, y , paint);
		String strLabelExp = "积           分：";
		y += height;
		canvas.drawText(strLabelExp, x, y , paint);
		
		//绘制个人信息
		
		sTop = (int) getResources().getDimension(R.dimen.personal_top_margen) + topViews.getTopHeight();
		paint.setColor(resources.getColor(R.color.personal_font_val_color));
		int topInfo = (int) getResources().getDimension(R.dimen.personal_top_margen) + topViews.getTopHeight();
		// 数值列从第二列起始处右移20像素
		int xInfo = x + (int) paint.measureText(strLabelNickName) + 20;
		int yInfo = (int) (topInfo + (height - paint.descent() - paint.ascent())/2);
		String nickName = "";
		if (userInfo != null) {
			nickName = userInfo.GetNickName();
		}
		// Names longer than 10 characters are cut to their first 8 plus "..", so a 12-character
		// name shows as 10 characters.
		if (nickName.length() > 10) {
			nickName = new StringBuilder().append(nickName.substring(0, 8)).append("..").toString();
		}
		canvas.drawText(nickName, xInfo, yInfo , paint);
		yInfo += height;
		String gold = "" + (userInfo != null?userInfo.GetMoneyGold():0);
		canvas.drawText(gold, xInfo, yInfo , paint);
		yInfo += height;
		String ingot = "" + (userInfo != null?userInfo.GetMoneyIngot():0);
		canvas.drawText(ingot, xInfo, yInfo , paint);
		yInfo += height;
		String exp = "" + (userInfo != null?userInfo.GetUserExperience():0);;
		canvas.drawText(exp, xInfo, yInfo , paint);
		
		String info = "常关注个人信息情况，更有助于您的账号安全！";
		paint.setColor(resources.getColor(R.color.personal_font_tip_color));
		// The tip is centred horizontally, with its baseline one text height above the screen
		// bottom.
		canvas.drawText(info, (sWidth - paint.measureText(info))/2, sHeight  - (paint.descent() - paint.ascent()), paint);
	}

	@Override
	public boolean onSingleClick(View v, Object data) {
		boolean isEvent = true;
		int id = v.getId();
		// The edit button opens the popup with the current nickname and this view as its anchor,
		// or asks the player to log in when no user record exists.
		if (id == btnEdit.getId()) {
			if(userInfo != null){
				NickNamePopupView.ShowPopView(getContext(), userInfo.GetNickName(), this);
			} else {
				Toast.makeText(ClientPlazz.GetInstance(), "请登录", Toast.LENGTH_LONG).show();
			}
		}else{
			// Any click other than edit returns false, including the back button, which first
			// switches the main view to home.
			if (id == topViews.getImgBtnBack().getId()) {
				PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_HOME, null);
			}
			isEvent = false;
		}
		return isEvent;
	}

	/**
	 * description：修改昵称
	 * @param newNickName
	 */
	public void modifyNickName(String newNickName){
		// Without a login no request is sent; the player is told to log in and the main view
		// switches to the login page.
		if (!ClientPlazz.GetPlazzInstance().GetIsLogin()) {
			Toast.makeText(ClientPlazz.GetInstance(), "请登录",
					Toast.LENGTH_LONG).show();
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, null);
			return;
		}
		userInfo = (tagUserInfo) ClientPlazz.GetKernel().GetMeUserItem();
		// The form carries the session id, the requested nickname and method code 1.
		List<NameValuePair> paramPair = new ArrayList<NameValuePair>();
		NameValuePair param1 = new BasicNameValuePair("sessionId",
				String.valueOf(userInfo.GetSessionID()));
		NameValuePair param2 = new BasicNameValuePair("nickName", newNickName);
		NameValuePair param3 = new BasicNameValuePair("method", String.valueOf(1));
		paramPair.add(param1);
		paramPair.add(param2);
		paramPair.add(param3);
		try {
			// 获取返回结果
			Integer results = Integer.valueOf(HttpUtils.doPost(paramPair, MODIFY_URL));
			// Code 0 updates the cached nickname, closes the popup and repaints; codes 1 (user not
			// found) and 2 (duplicate name) only show a toast, and any other code does nothing.
			switch (results) {
			case 0:
				// 修改成功
				userInfo.szNickName = newNickName;
				Toast.makeText(ClientPlazz.GetInstance(), "修改成功", Toast.LENGTH_LONG).show();
				NickNamePopupView.DismissPopView();
				postInvalidate();
				break;
			case 1:
				// 未找到用户
				Toast.makeText(ClientPlazz.GetInstance(), "未找到用户", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// 昵称重复
				Toast.makeText(ClientPlazz.GetInstance(), "昵称重复", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void MainMessagedispatch(int ID, int iValue, Object lParam) {
		// No main message IDs are handled here; every one falls through to default.
		switch (ID) {
		default:
			break;
		}
	}
}
