/*
 * Builds and runs the registration screen: a painted title bar, three input boxes for the account,
 * the password and its confirmation, a back button and a submit button. The constructor creates
 * the child views and loads the images. onLayout places everything from the screen width and
 * dimension resources. Render then draws the title bar, and it draws each field label from the box
 * positions that onLayout set, so layout must run before the labels land in place. OnDestoryRes
 * and OnInitRes release and reload the images; OnInitRes also clears the fields. Submit validates
 * the input and passes a built package to the login engine. MainMessagedispatch reacts to the
 * logon replies.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Register;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;

import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import Net_Struct.CPackMessage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Control.EmptyEditText;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.UnsupportedEncodingException;

/**
 * 注册界面总控
 */
public class CRegisterEngine extends CViewEngine implements ISingleClickListener, IMainMessage
{

	/**
	 * Height of the title bar, read from a dimension resource; the back button, the shadow, the
	 * boxes and the painted header are all positioned from it.
	 */
	private int top_title_height;
	private ImageView topbg;

	private CImageButton back;

	private CImageEx bg;
	private CImageEx title;
	private CImageEx title_bg;
	private CImageEx edit_bg;
	private CImageButton commit;
	private Paint paint;

	/**
	 * The three boxes are cleared in OnInitRes, and createPackMsg is the only place that reads
	 * their text.
	 */
	private EmptyEditText account;
	private EmptyEditText password;
	private EmptyEditText passverify;
	/**
	 * Assigned in onLayout and read again in Render as the gap between a label's right edge and
	 * its box.
	 */
	private int margin_left;
	
	private int top_shadow_height;
	private ImageView top_shadow;
	
	public CRegisterEngine(Context context)
	{
		super(context);
		setWillNotDraw(false);//必须，否则不会调用绘制方法
		paint = new Paint();
		top_title_height = (int) getResources().getDimension(R.dimen.top_height);

		// 标题渐变背景
		topbg = new ImageView(context);
		topbg.setBackgroundResource(R.drawable.home_top_bg_gradient);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topbg.setLayoutParams(lp);
		
		this.addView(topbg);

		// 提交
		commit = new CImageButton(context, R.drawable.register_commit);
		commit.setImageStatus(1);
		commit.setSingleClickListener(this);
		this.addView(commit);

		// 返回
		back = new CImageButton(context, R.drawable.back);
		back.setImageStatus(1);
		back.setSingleClickListener(this);
		this.addView(back);

		// 其它
		try
		{
			// If one of these loads throws, the exception is printed and construction goes on, and
			// the fields after the failing one stay unassigned.
			title = new CImageEx(context, R.drawable.register_title);//标题图片
			title_bg = new CImageEx(context, R.drawable.register_title_bg);//标题背景
			edit_bg = new CImageEx(context, R.drawable.login_text_bg);//编辑框背景
			bg = new CImageEx(context, R.drawable.login_bg);//总背景

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The shadow is added last, so among the children it is drawn on top.
		addEditTexts(context);
		addTopShadow(context);
		
	}

//顶部阴影Shadow-Start	
	private void addTopShadow(Context context)
	{
		//渐变背景
		GradientDrawable draw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#f0000000"),Color.parseColor("#00000000") });
		// The shadow fades top to bottom from nearly opaque black to transparent and spans the
		// full screen width.
		top_shadow_height = (int) getResources().getDimension(R.dimen.home_top_shadow_height);
		
		//容器
		top_shadow = new ImageView(context);
		top_shadow.setBackgroundDrawable(draw);
		top_shadow.setLayoutParams(new ViewGroup.LayoutParams(ClientPlazz.SCREEN_WIDHT, top_shadow_height));
		
		//装载
		this.addView(top_shadow);
	}
//顶部阴影Shadow-End

//EditTexts-Start	
	
	private void addEditTexts(Context context)
	{
		// The hints are display text only; the length filters below cap the input, and
		// createPackMsg enforces a minimum of 6 bytes in gb2312.
		String account_hint = "6-12位字母、数字、下划线的组合";
		String password_hint = "6-12位字母、数字、下划线的组合";
		
		
		int hor = (int)getResources().getDimension(R.dimen.register_text_padding_hor);
		int ver = (int) getResources().getDimension(R.dimen.register_text_padding_ver);
		
		int hint_color = Color.parseColor("#b9e5f5");
		float text_size = getResources().getDimension(R.dimen.register_text_size);
		
		account = new EmptyEditText(context, true, InputType.TYPE_CLASS_TEXT, true);
		account.setBackgroundResource(R.drawable.login_text_bg);
		
		account.setTextSize(text_size);
		account.setHint(account_hint);
		account.setTextColor(hint_color);
		// The top padding is twice the bottom padding, so the text sits lower inside the box
		// background.
		account.setPadding(hor, ver*2, hor, ver);
		//限制长度
		account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		//文本居左
		account.setGravity(Gravity.NO_GRAVITY);
		this.addView(account);
		
		// The password variation masks the typed characters; passverify below is set up the same
		// way.
		password = new EmptyEditText(context, true, InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, true);
		password.setBackgroundResource(R.drawable.login_text_bg);
		password.setTextSize(text_size);
		password.setHint(password_hint);
		password.setTextColor(hint_color);
		password.setPadding(hor, ver*2, hor, ver);
		//限制长度
		password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(33)});
		//文本居左
		password.setGravity(Gravity.NO_GRAVITY);
		this.addView(password);
		
		
		passverify = new EmptyEditText(context, true, InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, true);
		passverify.setBackgroundResource(R.drawable.login_text_bg);
		passverify.setTextSize(text_size);
		passverify.setHint(password_hint);
		passverify.setTextColor(hint_color);
		passverify.setPadding(hor, ver*2, hor, ver);
		//限制长度
		passverify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(33)});
		//文本居左
		passverify.setGravity(Gravity.NO_GRAVITY);
		this.addView(passverify);
		
	}

//EditTexts-End	
	@Override
	public void OnDestoryRes()
	{
		// edit_bg is not released here, and onLayout still reads its width and height.
		back.setVisibility(INVISIBLE);
		commit.setVisibility(INVISIBLE);
		title_bg.OnReleaseImage();
		title.OnReleaseImage();
		bg.OnReleaseImage();

	}

	@Override
	public void OnInitRes()
	{
		try
		{
			// Reloading comes before showing the buttons; if a reload throws, the buttons stay
			// hidden and the fields are not cleared.
			title_bg.OnReLoadImage();
			title.OnReLoadImage();
			bg.OnReLoadImage();

			back.setVisibility(VISIBLE);
			commit.setVisibility(VISIBLE);
			
			account.setText("");
			password.setText("");
			passverify.setText("");
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// This sits outside the try, so it still runs after a failed reload and uses whatever
		// bitmap bg then returns.
		setBackgroundDrawable(new BitmapDrawable(bg.GetBitMap()));

	}

	@Override
	public void ActivateView()
	{

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// Render reuses this text size for the labels, so the label width measured below matches
		// what is drawn.
		paint.setStrokeWidth(0.5f);
		paint.setTextSize(getResources().getDimension(R.dimen.register_text_declare_size));
		
		int margin_right = (int)getResources().getDimension(R.dimen.back_margin_hor);
		margin_left = (int)getResources().getDimension(R.dimen.register_edit_margin_left);
		int marginTop_ver = (int)getResources().getDimension(R.dimen.register_edit_margin_top);
		
		int w;
		w = ClientPlazz.SCREEN_WIDHT;

		//返回按钮				
		left = w - margin_right - back.getW();
		// Centres the back button in the title bar; with a title height of 100 and a button height
		// of 60, top is 20.
		top = (top_title_height - back.getH()) / 2;
		back.layout(left, top, 0, 0);
		
		//顶部阴影
		left = 0;
		top = top_title_height;
		right = left + w;
		bottom = top + top_shadow_height;
		top_shadow.layout(left, top, right, bottom);
		
		// Box size comes from the edit_bg image. The widest label is measured to reserve room for
		// it, and +0.5 rounds the width to the nearest pixel.
		int width = edit_bg.GetW();
		int height = edit_bg.GetH();
		int dText_width = (int)(paint.measureText("输入密码 :") + 0.5);
		
		// Centres the label, the gap and the edit box as one row across the screen. For example,
		// w=720, label 100, box 400 and margin_left 20 give offset (720-520)/2=100, so the boxes
		// start at editLeft=220.
		int offset = (w - (dText_width + width+margin_left)) / 2;
		
		int editLeft = offset + dText_width + margin_left;
		
		
		// bottom is still the shadow's lower edge here, so the first box starts 1.5 times
		// marginTop_ver below it; a margin of 40 gives a gap of 60.
		top = bottom;
		top += marginTop_ver;
		top += marginTop_ver/2;
		
		//帐号输入框
		int c_w = width;
		left = editLeft;		
		right = left + c_w;
		bottom = top + height;
		account.layout(left, top, right, bottom);
		
		// Each next box sits marginTop_ver below the one before and reuses the same left and right
		// edges.
		top = bottom;
		top += marginTop_ver;
		bottom = top + height;
		//密码输入框
		password.layout(left, top, right, bottom);
		
		top = bottom;
		top += marginTop_ver;
		bottom = top + height;
		//确认密码输入框
		passverify.layout(left, top, right, bottom);		
		
		
		//提交按钮
		left = editLeft;
		left += c_w/2;
		left -= (commit.getW()/2);
		
		top = bottom;
		top += marginTop_ver;
		commit.layout(left, top, 0, 0);
		
	}

	
	@Override
	protected void Render(Canvas canvas)
	{
		int w = ClientPlazz.SCREEN_WIDHT;
		
		//背景
		paint.setColor(Color.parseColor("#003658"));
		// The solid fill goes first, and the gradient is painted over the same rectangle. Its
		// middle colour stop has low alpha, so the solid colour shows through in the centre.
		canvas.drawRect(new Rect(0, 0, w, this.top_title_height), paint);
		
		//渐变背景
		int[] bg_colors = new int[] {Color.parseColor("#ff132638"),Color.parseColor("#08304961"),Color.parseColor("#ff132638")};
		LinearGradient shader = new LinearGradient(0, 0, w, this.top_title_height, bg_colors,null, Shader.TileMode.REPEAT);
		paint.setShader(shader);
		canvas.drawRect(new Rect(0, 0, w, this.top_title_height), paint);

		//标题头
		int x, y;
		x = w/2;
		// The title background's bottom edge is aligned with the title bar's bottom edge. The
		// title image is then centred on it and shifted 10 px down.
		y = this.top_title_height-title_bg.GetH();
		title_bg.DrawImage(canvas, x-title_bg.GetW()/2, y);
		
		//标题
		y = y+title_bg.GetH()/2;
		y = y-title.GetH()/2+10;
		title.DrawImage(canvas, x-title.GetW()/2, y);
		
		//取消着色器
		paint.setShader(null);

		paint.setColor(Color.parseColor("#c7e5e9"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		Paint.FontMetrics fm = paint.getFontMetrics();		
		// Half the font height is added to the box's vertical centre to place the baseline; ascent
		// -30 and descent 8 give 19.
		int dText_height = (int)(fm.descent - fm.ascent + 0.5)/2;
		String declare = "账号 :";	
		int dText_width = (int)paint.measureText(declare);
		// The label ends margin_left pixels to the left of the box.
		x = account.getLeft() - margin_left;
		x = x - dText_width;
		y = account.getTop()+(account.getBottom() - account.getTop())/2;
		y = y+dText_height;
		canvas.drawText(declare, x, y, paint);
		
		
		declare = "输入密码 :";
		dText_width = (int)paint.measureText(declare);
		x = password.getLeft() - margin_left;
		x = x - dText_width;
		y = password.getTop()+(password.getBottom() - password.getTop())/2;
		y = y+dText_height;
		canvas.drawText(declare, x, y, paint);
		
		
		// x is not recomputed; it keeps the password label's position, so these two labels share a
		// left edge.
		declare = "再次输入 :";
		y = passverify.getTop()+(passverify.getBottom() - passverify.getTop())/2;
		y = y+dText_height;
		canvas.drawText(declare, x, y, paint);
		
	}

	@Override
	public boolean onSingleClick(View view, Object object)
	{
		// The back button returns true; any other view, including submit, returns false.
		boolean bIntercept = true;
		int id = view.getId();

		if (id == back.getId())
		{//返回
			// Asks the main message loop to switch to the login view.
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, null);
		}
		else
		{
			// 提交
			if (id == commit.getId())
			{
				commitRegisterMsg();
			}
			bIntercept = false;
		}

		return bIntercept;
	}

//提交注册协议-Start	
	private boolean commitRegisterMsg()
	{
		// createPackMsg returns null when validation fails, after it has already shown a toast, so
		// nothing is sent; this method returns true either way.
		CPackMessage sendpackge = this.createPackMsg();
		
		if (sendpackge != null)
		{
			ClientPlazz.GetLoginEngine().SendSocketRegister(sendpackge);
		}

		return true;
	}

	
	private CPackMessage createPackMsg()
	{
		CPackMessage packmsg = null;

		// Checks run in order: account, password, confirmation, then whether the two passwords
		// match. The first failure shows a toast and returns null. Lengths are counted in gb2312
		// bytes, where a Chinese character takes two, so three Chinese characters already meet the
		// 6-byte minimum.
		String szAccount = account.getEditableText().toString();
		
		if (szAccount == null || szAccount.equals(""))
		{//账号检测
			Toast.makeText(ClientPlazz.GetPlazzInstance(), "请输入您的账号", Toast.LENGTH_SHORT).show();
			return packmsg;
		}
		else
		{			
			try
			{
				int szAccountLength = szAccount.getBytes("gb2312").length;
				if (szAccountLength < 6)
				{
					Toast.makeText(ClientPlazz.GetPlazzInstance(), "账号名字的长度最短为6位字符，请您重新输入", Toast.LENGTH_SHORT).show();
					return packmsg;
				}
			} catch (UnsupportedEncodingException e)
			{						
				// Reached only if the runtime has no gb2312 charset.
				Toast.makeText(ClientPlazz.GetPlazzInstance(), "账号输入有误，请您重新输入", Toast.LENGTH_SHORT).show();
				return packmsg;
			}			
		}

		
		String szPassWord = password.getEditableText().toString();		
		if (szPassWord == null || szPassWord.equals(""))
		{//密码检测
			Toast.makeText(ClientPlazz.GetPlazzInstance(), "请输入您的密码", Toast.LENGTH_SHORT).show();
			return packmsg;
		}
		else
		{			
			try
			{
				int szPassWordLength = szPassWord.getBytes("gb2312").length;
				if (szPassWordLength < 6)
				{
					Toast.makeText(ClientPlazz.GetPlazzInstance(), "密码长度最短为6位字符，请您重新输入", Toast.LENGTH_SHORT).show();
					return packmsg;
				}
			} catch (UnsupportedEncodingException e)
			{						
				Toast.makeText(ClientPlazz.GetPlazzInstance(), "输入有误，请您重新输入", Toast.LENGTH_SHORT).show();
				return packmsg;
			}			
		}

		
		
		String szVerifyPassWord = passverify.getEditableText().toString();		
		if (szVerifyPassWord == null || szVerifyPassWord.equals(""))
		{//密码检测
			Toast.makeText(ClientPlazz.GetPlazzInstance(), "请再次输入您的密码", Toast.LENGTH_SHORT).show();
			return packmsg;						
		}		
		else
		{			
			try
			{
				int szVerifyPassWordLength = szVerifyPassWord.getBytes("gb2312").length;
				if (szVerifyPassWordLength < 6)
				{
					Toast.makeText(ClientPlazz.GetPlazzInstance(), "再次输入密码长度最短为6位字符，请您重新输入", Toast.LENGTH_SHORT).show();
					return packmsg;
				}
			} catch (UnsupportedEncodingException e)
			{						
				Toast.makeText(ClientPlazz.GetPlazzInstance(), "再次输入密码有误，请您重新输入", Toast.LENGTH_SHORT).show();
				return packmsg;
			}			
		}	
		
		
		// An exact, case-sensitive comparison of the two password entries.
		if (!szVerifyPassWord.equals(szPassWord))		
		{//密码匹配
			Toast.makeText(ClientPlazz.GetPlazzInstance(), "两次输入密码不一致，请您重新输入", Toast.LENGTH_SHORT).show();
			return packmsg;		
		}


		//生成注册报文
		packmsg = CAccountUtil.CreateRegisterPackage(szAccount, szPassWord);
		
		return packmsg;
	}

//提交注册协议-End	
	@Override
	public void MainMessagedispatch(int mainID, int subID, Object object)
	{
		// Only MDM_MB_LOGON is handled. A failure shows the server's description text, a success
		// shows a toast and returns to the login view, and any other sub ID is ignored.
		switch (mainID)
		{
		case CClientKernel.MDM_MB_LOGON:
		{
			if (subID == CClientKernel.SUB_MB_LOGON_FAILURE)
			{ //注册失败

				// The cast relies on the sender passing a CMD_MB_LogonFailure object with this sub
				// ID.
				CMD_MB_LogonFailure logonFailure = (CMD_MB_LogonFailure) object;
				Toast.makeText(getContext(), logonFailure.szDescribeString, Toast.LENGTH_SHORT).show();

			} 
			else
			{					
				if (subID == CClientKernel.SUB_MB_LOGON_SUCCESS)
				{ //注册成功
					
					Toast.makeText(getContext(), "注册成功", Toast.LENGTH_SHORT).show();

					//直接切换页面进入登录界面
					PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, null);
				}
			}
			break;

		}

		}

	}

}
