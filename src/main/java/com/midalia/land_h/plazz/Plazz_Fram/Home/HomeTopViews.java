/*
 * Assembles the home screen's top bar from a dark background, a gradient strip, the change-account
 * button, the row of menu buttons and the user info view, and draws a title image centred in
 * Render. The change-account button's height sets the bar height. That height is reported to
 * ClientPlazz at construction and reused by onLayout to size the gradient and the user info and to
 * centre the buttons vertically. OnInitRes and OnDestoryRes show or hide the children and reload
 * or release the title image. OnInitRes and onLayout both cast the parent to CHomeEngine, so this
 * view only works inside one.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Home;

import BrariMex.CImageEx;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.UserInfoView;
import com.midalia.new_land.R;

import java.io.IOException;

public class HomeTopViews extends CViewEngine {

	private CImageButton m_ChangeAccount;
	private HomeTopButtons m_Btns;
	private UserInfoView m_UserInfo;
	private ImageView m_Gradient;
	private CImageEx m_Title;

	public CImageButton getChangeAccount() {
		return m_ChangeAccount;
	}

	public UserInfoView GetUserView() {
		return m_UserInfo;
	}

	public CImageButton getBagBtn() {
		return m_Btns.getBagbtn();
	}
	
	public CImageButton getRankbtn() {
		return m_Btns.getRankbtn();
	}
	
	public CImageButton getMovementkbtn() {
		return m_Btns.getMovementkbtn();
	}
	

	public CImageButton getAddMoneyBtn() {

		return m_UserInfo.getAddMoneyBtn();
	}

	public HomeTopViews(Context context) {
		super(context);
		// A ViewGroup normally skips its own drawing, and clearing this flag lets this view paint
		// its own content such as the title.
		setWillNotDraw(false);

		try {
			m_Title = new CImageEx(context, R.drawable.home_title);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setBackgroundColor(Color.parseColor("#003658"));

		m_Gradient = new ImageView(context);
		m_Gradient.setBackgroundResource(R.drawable.home_top_bg_gradient);
		m_Gradient
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		// It is added first so that it is drawn below the children added after it.
		addView(m_Gradient);

		m_ChangeAccount = new CImageButton(context,
				R.drawable.home_change_account);
		m_ChangeAccount.setImageStatus(1);
		addView(m_ChangeAccount);

		// 通知根窗体，高度 是 btn 的 高度
		ClientPlazz.setTopViewHeight(m_ChangeAccount.getH());

		m_Btns = new HomeTopButtons(context);
		addView(m_Btns);

		m_UserInfo = new UserInfoView(context);
		addView(m_UserInfo);

	}

	@Override
	public void OnDestoryRes() {


		m_ChangeAccount.setVisibility(View.INVISIBLE);
		m_UserInfo.OnDestoryRes();
		m_Btns.OnDestoryRes();
		m_Title.OnReleaseImage();


	}

	@Override
	public void OnInitRes()
	{
		m_ChangeAccount.setVisibility(View.VISIBLE);
		m_UserInfo.OnInitRes();
		m_Btns.OnInitRes();

		try {
			m_Title.OnReLoadImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The parent must be a CHomeEngine, because it is cast to one here to receive these
		// clicks.
		m_ChangeAccount.setSingleClickListener((CHomeEngine) this.getParent());

		getBagBtn().setSingleClickListener((CHomeEngine)this.getParent());
		getRankbtn().setSingleClickListener((CHomeEngine)this.getParent());

	}

	@Override
	public void ActivateView() {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		// 渐变背景的 父边距
		int gradient_left = (int) getResources().getDimension(
				R.dimen.home_top_gradient_left);

		// 节点 钱币之间的 间距
		int userInfo_margin_right = (int) getResources().getDimension(
				R.dimen.user_money_add_margin);

		int userInfo_left = (int) getResources().getDimension(
				R.dimen.home_userface_left);

		// -------------------------------------------------------------
		// 渐变背景 的 边距
		m_Gradient.layout(gradient_left, 0, ClientPlazz.SCREEN_WIDHT
				- gradient_left, m_ChangeAccount.getH());

		// -------------------------------------------------------用户头像
		int left = (int) getContext().getResources().getDimension(
				R.dimen.home_change_account_left);
		m_ChangeAccount.layout(left, 0, 0, 0);
		left = left + m_ChangeAccount.getW() + userInfo_left;

		// titleLeft is the left edge of the parent's centred title image, e.g. screen 1280 and title 400
		// give 440.
		int titleLeft = (ClientPlazz.SCREEN_WIDHT / 2)
				- ((CHomeEngine) getParent()).getTitleImageWidth() / 2;
		// The user info runs from just after the account button to the title's left edge plus the
		// add-money width, minus a margin. For example, 440 + 120 - 20 gives 540.
		int right = titleLeft + m_UserInfo.GetAddMoneyWidth() - userInfo_margin_right;
		m_UserInfo.layout(left, 0, right, m_ChangeAccount.getH());

		// ----------------------------------------------------------菜单按钮
		int btn_l = ClientPlazz.SCREEN_WIDHT - m_Btns.GetTotalWidth();
		// Centres the row within the account button's height, for example (80 - 60) / 2 = 10.
		int btn_top = (m_ChangeAccount.getH() - m_Btns.GetH()) / 2;
		m_Btns.layout(btn_l, btn_top, btn_l + m_Btns.GetTotalWidth(), btn_top
				+ m_Btns.GetH());

	}

	// --------------------------------------------------------------------------------------

	@Override
	protected void Render(Canvas canvas) {
		int top = 0;
		// Centres the title horizontally, for example (1280 - 400) / 2 = 440.
		int left = (ClientPlazz.SCREEN_WIDHT - (m_Title.GetW())) / 2;
		m_Title.DrawImage(canvas, left, top);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both containers are measured with this view's own specs before the base class measures
		// the rest.
		m_Btns.measure(widthMeasureSpec, heightMeasureSpec);
		m_UserInfo.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int GetH() {
		// Returns 0 until the account button has been created.
		if (m_ChangeAccount != null)
			return m_ChangeAccount.getH();
		else
			return 0;
	}

}
