/*
 * Builds and runs the lobby screen: a top bar with its shadow, two game buttons, a quick-start
 * button, a sound on/off pair and a one-line marquee notice drawn over a framed background. When
 * the screen is activated while logged out, the kernel is switched to logon read mode and OnLogin
 * connects and logs on. Server replies come back through MainMessagedispatch, which dismisses the
 * network popup, sets the login flags, refreshes the top bar or passes failures to OnLogonFailure.
 * Notices from the server collect in mNoticeList. With two or more, a Timer posts message 0 every
 * 5 seconds to mHandler, which rotates the shown text on the view's thread. onLayout builds the
 * notice rectangles that Render and UpdateNotice depend on.
 */
package com.midalia.land_h.plazz.Plazz_Fram.Home;

import BrariMex.CImageEx;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.ICallBack;

import DalraRio.GlobalUnits.CGlobalUnitsEx;
import DalraRio.View.ButtonView.CImageButton;
import DalraRio.View.CViewEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Interface.IClientKernelEx;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;
import com.midalia.land_h.plazz.Plazz_Utility.CNetPopView;
import com.midalia.land_h.plazz.Plazz_Utility.CNetWorkUtil;
import com.midalia.land_h.plazz.Plazz_Utility.CPreference;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_SystemMessage;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CHomeEngine extends CViewEngine implements ISingleClickListener, IMainMessage
{
	/**
	 * Loaded in the constructor and reloaded in OnInitRes, where its bitmap becomes the view
	 * background.
	 */
	private CImageEx mBackground;
	
	/**
	 * Drawn in Render, centred horizontally and sitting just above the bottom button row.
	 */
	private CImageEx m_RedCircleBg;

	private CImageEx m_TitleImage;
	private HomeTopViews m_TopView;
	
	private ImageView m_TopViewShadow;

	private CImageButton m_QuickStartGame;
	private CImageButton m_Voice_Open;
	private CImageButton m_Voice_Close;
	private CImageButton m_Settings;

	private CImageButton m_GameClassic;
	private CImageButton m_GameHappy;

	private TextView mTvNotice;

	/**
	 * Placeholder notice text shown until the first server notice arrives.
	 */
	private String m_szNotice;

	/**
	 * Cached draw position for m_RedCircleBg, computed once on the first Render and never
	 * recomputed.
	 */
	private Point m_point;

	private ICallBack mCallback;

	/**
	 * mNoticeBgRect is rebuilt on every onLayout and drawn as the notice frame in Render.
	 * mNoticeMsgRect is created only on the first layout and stays null until then.
	 */
	private Rect mNoticeBgRect;
	private Rect mNoticeMsgRect;
	private int mNoticePaddingHor;
	private int mNoticePaddingVer;
	private int m_TopShadowHeight;

	/**
	 * Hit rectangle of the top bar's user view, filled lazily by onLayout or GetUserViewRect,
	 * whichever runs first.
	 */
	private Rect mUserViewRect;
	
	public int getTitleImageWidth()
	{
		// Returns 0 when the title image was never created, for example after an IOException in
		// the constructor.
		return m_TitleImage == null ? 0 : m_TitleImage.GetW();
	}
	
	// 消息循环实现公告消息定时滚动
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 0 is what the timer task in CreateTimer posts on each tick.
			if (msg.what == 0)
			{
				// 3: 大厅界面
				if (ClientPlazz.GetCurrentViewStatus() != ClientPlazz.MS_HOME)
				{
					// Once the app has left the home screen, the timer is stopped so no further
					// ticks arrive.
					CancelTimer();
				}
				else
				{
					// The index only grows and is wrapped by modulo. With 3 notices, index 4 shows
					// item 4 % 3 = 1. Nothing happens before the first layout creates
					// mNoticeMsgRect.
					if (mNoticeMsgRect != null && !mNoticeList.isEmpty()) {
						mCurrentMsgIndex++;
						String notice = mNoticeList.get(mCurrentMsgIndex
								% mNoticeList.size());
						UpdateNotice(notice);
					}
				}
			}
		}
	};
	/**
	 * Notices received since the last login success, in arrival order; its size decides whether
	 * the rotation timer runs.
	 */
	private ArrayList<String> mNoticeList;
	private Timer mTimer;
	/**
	 * Running counter for rotation, used only modulo the list size.
	 */
	private int mCurrentMsgIndex;

	// 构造函数  1.建立界面top控件 2.建立游戏选择按钮 3.建立声音按钮
	public CHomeEngine(Context context)
	{
		super(context);
		// A ViewGroup skips its own drawing by default; clearing this flag lets the frame and red
		// circle in Render be painted.
		setWillNotDraw(false);

		// If one image fails to load, the remaining loads in this block are skipped and those
		// fields stay null.
		try
		{
			// 加载一些背景 和 图片
			m_RedCircleBg = new CImageEx(context, R.drawable.home_bg_red_circle);
			m_TitleImage = new CImageEx(context, R.drawable.home_title);
			mBackground = new CImageEx(context, R.drawable.home_bg);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// 跑马灯公告栏
		mNoticeList = new ArrayList<String>();
		m_szNotice = "沃够级全新上市！！！";

		// 添加 Top 界面
		m_TopView = new HomeTopViews(context);

		addView(m_TopView);

		// Only these two top-bar buttons are wired to this listener here; onSingleClick also
		// compares ids for the rank and change-account buttons.
		m_TopView.getBagBtn().setSingleClickListener(this);
		m_TopView.getAddMoneyBtn().setSingleClickListener(this);

		// 阴影
		m_TopViewShadow = new ImageView(context);
		m_TopViewShadow.setImageResource(R.drawable.home_top_bg_shadow);
		// The shadow height is also used in onLayout to find where the free area under the top bar
		// begins.
		m_TopShadowHeight = (int) context.getResources().getDimension(
				R.dimen.home_top_shadow_height);
		m_TopViewShadow.setLayoutParams(new ViewGroup.LayoutParams(
				ClientPlazz.SCREEN_WIDHT, m_TopShadowHeight));
		addView(m_TopViewShadow);

		// 快速开始
		m_QuickStartGame = new CImageButton(context,
				R.drawable.home_game_start_quick);
		m_QuickStartGame.setImageStatus(1);
		m_QuickStartGame.setSingleClickListener(this);
		addView(m_QuickStartGame);

		// 打开声音
		m_Voice_Open = new CImageButton(context, R.drawable.home_voice_on);
		m_Voice_Open.setImageStatus(1);
		m_Voice_Open.setSingleClickListener(this);
		addView(m_Voice_Open);

		// 关闭声音
		m_Voice_Close = new CImageButton(context, R.drawable.home_voice_off);
		m_Voice_Close.setImageStatus(1);
		m_Voice_Close.setSingleClickListener(this);
		addView(m_Voice_Close);

		// 设置
		m_Settings = new CImageButton(context, R.drawable.home_settings);
		m_Settings.setImageStatus(1);
		m_Settings.setSingleClickListener(this);
		addView(m_Settings);

		// 经典 沃够级
		m_GameClassic = new CImageButton(context, R.drawable.home_goji_classic);
		m_GameClassic.setImageStatus(1);
		m_GameClassic.setSingleClickListener(this);
		addView(m_GameClassic);

		// 欢乐 沃够级
		m_GameHappy = new CImageButton(context, R.drawable.home_goji_happy);
		m_GameHappy.setImageStatus(1);
		m_GameHappy.setSingleClickListener(this);
		addView(m_GameHappy);

		// 公告
		mTvNotice = new TextView(context);

		mTvNotice.setSingleLine();
		mTvNotice.setTextSize(getResources().getDimension(
				R.dimen.home_notice_txt_size));
		mTvNotice.setTextColor(Color.parseColor("#119f22"));
		mTvNotice.setText(m_szNotice);
		// A MARQUEE TextView scrolls only while selected, so setSelected(true) is what starts the
		// scrolling.
		mTvNotice.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTvNotice.setFocusable(true);
		mTvNotice.setSelected(true);
		addView(mTvNotice);

		// These paddings pad the notice frame and the text area computed in onLayout.
		mNoticePaddingVer = (int) getResources().getDimension(
				R.dimen.home_notice_txt_padding_ver);
		mNoticePaddingHor = (int) getResources().getDimension(
				R.dimen.home_notice_txt_padding_hor);
	}
    //释放资源
	@Override
	public void OnDestoryRes()
	{
		// Releases images and hides the buttons, then cancels the timer so no rotation tick
		// touches the view while it is inactive.
		m_TopView.OnDestoryRes();
		m_RedCircleBg.OnReleaseImage();
		m_TitleImage.OnReleaseImage();
		mBackground.OnReleaseImage();
		m_QuickStartGame.setVisibility(View.INVISIBLE);
		m_Voice_Open.setVisibility(View.INVISIBLE);
		m_Voice_Close.setVisibility(View.INVISIBLE);
		m_Settings.setVisibility(View.INVISIBLE);
		m_GameClassic.setVisibility(View.INVISIBLE);
		m_GameHappy.setVisibility(View.INVISIBLE);

		CancelTimer();
	}
    //初始化资源
	@Override
	public void OnInitRes()
	{
		m_TopView.OnInitRes();

		try
		{
			// Images must be reloaded before GetBitMap is used for the background below.
			m_TitleImage.OnReLoadImage();
			m_RedCircleBg.OnReLoadImage();
			mBackground.OnReLoadImage();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		setBackgroundDrawable(new BitmapDrawable(mBackground.GetBitMap()));
		m_QuickStartGame.setVisibility(View.VISIBLE);
		m_Voice_Open.setVisibility(View.VISIBLE);
		m_Settings.setVisibility(View.VISIBLE);
		m_GameClassic.setVisibility(View.VISIBLE);
		m_GameHappy.setVisibility(View.VISIBLE);
		// After re-init the sound-on button is shown and the sound-off button hidden, whatever the
		// earlier toggle state was.
		m_Voice_Close.setVisibility(View.INVISIBLE);

		// 跑马灯公告信息定时任务
		if (mNoticeList.size() > 1)
		{
			CreateTimer();
		}
	}

	/**
	 * Restarts the kernel connection and sets how socket data is read, for example logon mode
	 * before login and game mode after the server list. It does nothing when no kernel exists.
	 */
	public void OnInitSystem(int bcontext)
	{
		IClientKernelEx kernel = (IClientKernelEx) ClientPlazz.GetKernel();

		if (kernel != null)
		{
			kernel.IntemitConnect();
			kernel.SetSocketReadMode(bcontext);
		}
	}

	@Override
	public void ActivateView() 
	{
		// Logged-out users trigger a connect and logon. Logged-in users have the top bar filled
		// from local data and a fresh user-info query sent.
		if (!ClientPlazz.GetPlazzInstance().GetIsLogin()) 
		{
			//服务器连接 读取模式为0
			OnInitSystem(CClientKernel.READ_MODE_LOGON);
			OnLogin();
		}
		else
		{
			m_TopView.GetUserView().SetUserInfo();
			Logger.i("HomeEngine...设置用户信息");
			
			CAccountUtil.UpdateUserInfo();
		}
		
		
		// The callback is one-shot: it is called with success and then cleared, so each
		// SetCallback fires at most once.
		if (mCallback != null) 
		{
			mCallback.OnCallBackDispath(true, null);
			mCallback = null;
		}
	}

	private void OnLogin()
	{

		// The popup stays up until MainMessagedispatch dismisses it on a reply or network error.
		// It is closed at once only if the connect attempt returns false.
		CNetPopView.ShowPopView(getContext(), this);
        // 连接服务器后的回调，开始登录
		ICallBack obj = new ICallBack()
		{
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object returnData)
			{

				CAccountUtil.InitLogon();

				return true;
			}
		};

		if (!CNetWorkUtil.GetInstance().CheckAndConnectServer(obj))
		{
			CNetPopView.DismissPopView();
		}
	}

	@Override
	public void MainMessagedispatch(int mainCmd, int subCmd, Object obj)
	{
		// Returning cases skip the subCmd 150 check at the end. Only case 101 without subCmd 101,
		// and case 5500, reach it. For example, mainCmd 5500 with subCmd 150 refreshes the user
		// info.
		switch (mainCmd)
		{
		case 101:// 服务器列表数据
		{
			CNetPopView.DismissPopView();

			// 获取到了服务器列表数据
			if (subCmd == 200)
			{
				// Once the server list is complete, the kernel is switched to game read mode.
				OnInitSystem(CClientKernel.READ_MODE_GAME);
				Logger.i("获取服务器列表完成");
	
			}
			else if (subCmd == 101)
			{
				Logger.i("获取服务器列表");
				// A parse failure becomes a logon failure with error code 0, so it follows the
				// same reset-and-toast path as a server-reported failure.
				boolean bSucceed = CServerManage.onSubServerList((byte[]) obj);
				if (!bSucceed)
				{
					CMD_MB_LogonFailure pLogonFailure = new CMD_MB_LogonFailure();
					pLogonFailure.lErrorCode = 0;
					pLogonFailure.szDescribeString = "获取服务器列表失败";
					OnLogonFailure(pLogonFailure);

				}
				return;
			}

		}
			break;

		case CClientKernel.MDM_MB_LOGON:// 登录消息回调处理
		{
			if (subCmd == CClientKernel.SUB_MB_LOGON_FAILURE)
			{// 登陆失败
				OnLogonFailure(obj);

				return;
			}
			else if (subCmd == CClientKernel.SUB_MB_LOGON_SUCCESS)
			{// 登陆成功
				// Old notices are dropped on each login success, so the list holds only notices
				// sent after this login.
				mNoticeList.clear();

				CNetPopView.DismissPopView();

				// 这里处理账号名和密码 用于后续操作游戏时 判断登录状态或进行重新登陆等操作
				final String confirm_guestor_account = CPreference.GetStringValue("game_guest_account");

				ClientPlazz client = ClientPlazz.GetPlazzInstance();
				String accountname = client.GetAccountName();

				boolean guestor = accountname.equals(confirm_guestor_account);

				// Non-guest credentials are handed to CAccountUtil along with the known account
				// names, so they can be used for later re-logins.
				if (!guestor)
				{// 非游客登录，保存账号信息
					String accountPassword = client.GetAccountPassword();

					// 参数一:用户名 参数二:密码 参数三:账号名集合
					CAccountUtil.OnLoginSuccess(accountname, accountPassword,
							ClientPlazz.GetLoginEngine().GetAccountNames());

				}
				else
				{// 游客登录，标记已注册
					boolean bguest_account = CPreference
							.GetBooleanValue("game_account_guestor_register");
					// The guest-registered flag is only ever set to true here, never cleared.
					if (!bguest_account)
					{
						CPreference.PutBooleanValue(
								"game_account_guestor_register", true);
					}
				}

				Toast.makeText(PDF.GetContext(), "登陆成功", Toast.LENGTH_SHORT)
						.show();

				// 在页面导航栏显示用户
				client.SetIsLogin(true);
				client.SetQucikLogin(true);
				m_TopView.GetUserView().SetUserInfo();

				return;

			}
			else if (subCmd == 300)
			{// 公告消息
				
				Logger.i("收到公告信息");
				// The notice is decoded from offset 0, appended and shown at once. The second
				// notice starts the timer; later ones reach CreateTimer, which then does nothing
				// because the timer already exists.
				CMD_MB_SystemMessage msg = new CMD_MB_SystemMessage();
				byte[] data = (byte[]) obj;
				msg.ReadFromByteArray(data, 0);

				mNoticeList.add(msg.szDescribeString);
				
				Logger.i("公告信息"+msg.szDescribeString);

				UpdateNotice(msg.szDescribeString);

				if (mNoticeList.size() > 1)
				{
					CreateTimer();
				}

			}

		}
			return;

		case 11000:// 网络链接错误
		{
			CNetPopView.DismissPopView();
			Logger.i("HomeEngine...链接失败");
		}
			return;

		case 5500:// 获取用户信息
			break;

		default:
			return;
		}

		// Per the case comments, this refreshes the top bar after a coin update.
		if (subCmd == 150) {
			Logger.i("HomeEngine...更新金币信息");
			m_TopView.GetUserView().SetUserInfo();
		}

	}

	/**
	 * The connection is reset to logon mode and both login flags are cleared before the cause is
	 * examined. obj must be a CMD_MB_LogonFailure for the cast to succeed.
	 */
	public void OnLogonFailure(Object obj)
	{
		IClientKernelEx kernel = (IClientKernelEx) ClientPlazz.GetKernel();

		if (kernel != null)
		{
			kernel.IntemitConnect();
			kernel.SetSocketReadMode(CClientKernel.READ_MODE_LOGON);
		}

		ClientPlazz.GetPlazzInstance().SetQucikLogin(false);
		ClientPlazz.GetPlazzInstance().SetIsLogin(false);

		CMD_MB_LogonFailure pLogonFailure = (CMD_MB_LogonFailure) obj;
		if (pLogonFailure.lErrorCode == 7)
		{// 游客已注册，重新登录
			CPreference.PutBooleanValue("game_account_guestor_register", true);
			// Retrying through OnLogin shows the popup again, so it is not dismissed on this path.
			OnLogin();
			Logger.i("错误代码7,已注册重新登陆");
		}
		else
		{
			Logger.i("登陆失败。。。cmd.lErrorCode＝" + pLogonFailure.lErrorCode
					+ "失败信息：" + pLogonFailure.szDescribeString);
			Toast.makeText(PDF.GetContext(),
					pLogonFailure.szDescribeString,
					Toast.LENGTH_SHORT).show();

			CNetPopView.DismissPopView();
		}
	}

	/**
	 * Returns true when the click was handled. The sound toggles and change-account work without
	 * login; any other button first requires a logged-in user.
	 */
	@Override
	public boolean onSingleClick(View v, Object value)
	{
		boolean bdispathched = false;

		CGlobalUnitsEx globalunits = null;

		int id = v.getId();

		if (id == m_Voice_Open.getId())
		{
			// 停止背景音乐
			globalunits = ClientPlazz.GetGlobalUnits();
			if (globalunits != null)
			{
				globalunits.StopBackGroundSound();
				// mIsForeground is set together with the music state: false when music stops, true
				// when it plays again.
				ClientPlazz.GetInstance().mIsForeground = false;
			}

			m_Voice_Open.setVisibility(View.INVISIBLE);
			m_Voice_Close.setVisibility(View.VISIBLE);
		}
		else if (id == m_Voice_Close.getId())
		{
			globalunits = ClientPlazz.GetGlobalUnits();
			if (globalunits != null)
			{
				globalunits.PlayBackGroundSound(R.raw.background, true);
				ClientPlazz.GetInstance().mIsForeground = true;
			}

			m_Voice_Open.setVisibility(View.VISIBLE);
			m_Voice_Close.setVisibility(View.INVISIBLE);

			bdispathched = true;
		}
		else if (id == m_TopView.getChangeAccount().getId())
		{
			// 切换账号
			PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_LOGIN, null);
			bdispathched = true;
		}
		else
		{//用户没有登录
			// While logged out, pressing any other button starts the logon flow instead of the
			// button's own action.
			if (!ClientPlazz.GetPlazzInstance().GetIsLogin() )
			{
				OnInitSystem(CClientKernel.READ_MODE_LOGON);
				OnLogin();
				bdispathched = true;
			}
			else if (id == m_GameClassic.getId()) //点击游戏选择
			{// 经典沃够级
				PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_GAME_CLASSIC, null);
				bdispathched = true;
			}
			// 快速开始
			else if (id == m_QuickStartGame.getId())
			{
				// The read mode is switched to game before asking CServerManage for a quick room
				// entry.
				IClientKernelEx kernel = (IClientKernelEx) ClientPlazz
						.GetKernel();
				kernel.SetSocketReadMode(CClientKernel.READ_MODE_GAME);
				CServerManage.onQucikEnterRoom();
				bdispathched = true;
			}
			else if (id == m_TopView.getRankbtn().getId())
			{
				onShowRank();
				bdispathched = true;
			}
			else if (id == m_TopView.getBagBtn().getId())
			{// 背包
				onExchange();
				bdispathched = true;
			}
			else
			{
				if (id == m_Voice_Open.getId())
				{
					globalunits = ClientPlazz.GetGlobalUnits();
					globalunits.OnSetSound(0);
					globalunits.OnSetMusic(0);

					m_Voice_Open.setVisibility(View.INVISIBLE);
					m_Voice_Close.setVisibility(View.VISIBLE);
				}

				if (id == m_Voice_Close.getId())
				{// 打开音效
					globalunits = ClientPlazz.GetGlobalUnits();
					globalunits.OnSetSound(80);
					globalunits.OnSetMusic(80);
					globalunits.OnSetLight(80);

					m_Voice_Open.setVisibility(View.VISIBLE);
					m_Voice_Close.setVisibility(View.INVISIBLE);

					bdispathched = true;
				}

				// 加钱
				else if (id == m_TopView.getAddMoneyBtn().getId())
				{
					onAddMoney();
					bdispathched = true;
				}
			}


		}

		return bdispathched;
	}

	// 测量
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The top bar gets the full screen width and 80 px, both unspecified, before the normal
		// measure pass.
		m_TopView.measure(MeasureSpec.makeMeasureSpec(
				ClientPlazz.SCREEN_WIDHT, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(80, MeasureSpec.UNSPECIFIED));
		//调用view的onMeasure并传入宽和高的值
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override 
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// padding first holds the edge margin for the bottom row, then is reused for the gap
		// between the two game buttons.
		int padding = (int) getResources().getDimension(R.dimen.home_padding);

		// 设定 TOP 位置
		m_TopView.layout(0, 0, ClientPlazz.SCREEN_WIDHT, m_TopView.GetH());

		int bg_half_width = ClientPlazz.SCREEN_WIDHT / 2;

		// 声音按钮
		int bottomY = ClientPlazz.SCREEN_HEIGHT - padding - m_Voice_Open.getH();
		m_Voice_Open.layout(padding, bottomY, 0, 0);
		m_Voice_Close.layout(padding, bottomY, 0, 0);
		// 快速开始
		m_QuickStartGame.layout(bg_half_width - m_QuickStartGame.getW() / 2,
				bottomY, 0, 0);
		// 设定 阴影位置
		int top_bottom = m_TopView.GetH() + m_TopShadowHeight;
		m_TopViewShadow.layout(0, m_TopView.GetH(), ClientPlazz.SCREEN_WIDHT,
				top_bottom);

		padding = (int) getResources().getDimension(
				R.dimen.home_game_middle_offset);

		int gameBottom = (int) getResources().getDimension(
				R.dimen.home_game_bottom);
		// GOJI 沃够级游戏
		int gameLeft = bg_half_width - padding - m_GameClassic.getW();

		int _top = bottomY - gameBottom - m_GameClassic.getH();
		m_GameClassic.layout(gameLeft, _top, 0, 0);

		// 公告栏垂直中心
		int base_ver = top_bottom + (_top - top_bottom) / 2;

		// 公告栏右边界
		int _right = gameLeft
				+ (m_GameClassic.getW() + padding) * 2;

		TextPaint paint = mTvNotice.getPaint();
		// Holds the full text height first and is halved on the next line.
		int textHeight_half = (int) (paint.descent() - paint.ascent());
		textHeight_half = textHeight_half / 2;

		// Frame half-height is half the text height plus the vertical padding.
		int highHalf = textHeight_half + mNoticePaddingVer;
		// 公告消息边框
		mNoticeBgRect = new Rect(gameLeft, base_ver - highHalf, _right,
				base_ver + highHalf);

		// 消息区域的矩形 top bottom
		top = base_ver - textHeight_half;
		bottom = base_ver + textHeight_half + (int) (paint.descent());
		// Built only once, so later layouts keep the first text area even if sizes change.
		if (mNoticeMsgRect == null)
		{
			// 文字的水平可视边框
			mNoticeMsgRect = new Rect(gameLeft + mNoticePaddingHor, top, _right
					- mNoticePaddingHor, bottom);
		}

		// Text is centred on screen; a width of 200 on 1280 gives start 540. When the text is too
		// wide and start falls left of the text area, it is clamped to the area and the marquee
		// scrolls.
		int width = (int) (paint.measureText(mTvNotice.getText().toString()) + 0.5);
		int start = (ClientPlazz.SCREEN_WIDHT - width) / 2;
		int end = start + width;
		if (start < mNoticeMsgRect.left)
		{// 超长，使用边框
			start = mNoticeMsgRect.left;
			end = mNoticeMsgRect.right;
		}
		mTvNotice.layout(start, top, end, bottom);
		// 欢乐沃够级游戏
		m_GameHappy.layout(bg_half_width + padding, _top, 0, 0);

		// Captured once after the top bar is laid out, so later moves of the user view are not
		// reflected.
		if (mUserViewRect == null)
		{
			mUserViewRect = new Rect();

			m_TopView.GetUserView().getHitRect(mUserViewRect);
		}
	}

	@Override
	protected void Render(Canvas canvas)
	{//父view绘制自己
		// Circle sits centred above the quick-start button's height from the screen bottom.
		if (m_point == null)
		{
			m_point = new Point((ClientPlazz.SCREEN_WIDHT - m_RedCircleBg
					.GetW()) / 2, ClientPlazz.SCREEN_HEIGHT
					- m_QuickStartGame.getH() - m_RedCircleBg.GetH());
		}
		m_RedCircleBg.DrawImage(canvas, m_point.x, m_point.y);

		LayerDrawable layer = (LayerDrawable) getResources().getDrawable(
				R.drawable.home_notice_bg);
		// mNoticeBgRect comes from onLayout, so drawing relies on layout having run first.
		layer.setBounds(mNoticeBgRect);
		layer.draw(canvas);
	}

	/**
	 * Uses the same lazy fill as onLayout; whichever runs first stores the rectangle.
	 */
	public Rect GetUserViewRect()
	{
		if (mUserViewRect == null)
		{
			mUserViewRect = new Rect();

			m_TopView.GetUserView().getHitRect(mUserViewRect);
		}

		return mUserViewRect;
	}

	// 加钱
	public void onAddMoney()
	{
		((ClientPlazz) ClientPlazz.GetInstance()).OnShowRechangeView();

		return;
	}

	public void onExchange()
	{
		((ClientPlazz) ClientPlazz.GetInstance()).OnShowExchangeEngine();

		return;
	}

	public void onShowRank()
	{
		((ClientPlazz) ClientPlazz.GetInstance()).OnShowTopExperienceEngine();

		return;
	}

	/**
	 * Does nothing if a timer already exists. The first tick fires at once, then every 5000 ms.
	 * The task runs on a Timer thread, so it only posts to mHandler, which updates the views.
	 */
	public void CreateTimer()
	{
		if (mTimer == null)
		{
			mTimer = new Timer();
			mTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					mHandler.sendEmptyMessage(0);
				}

			}, 0, 5000);
		}
	}

	/**
	 * Clearing mTimer lets CreateTimer start again later; removing queued 0 messages stops a tick
	 * already posted from rotating after the cancel.
	 */
	public void CancelTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
			mHandler.removeMessages(0);
		}
	}

	/**
	 * The text is always replaced, but it is repositioned only after the first layout. It uses the
	 * same centring and clamping as onLayout, with the stored top and bottom of the text area.
	 */
	private void UpdateNotice(String notice)
	{
		Logger.i("切换公告信息"+notice);
		mTvNotice.setText(notice);
		if (mNoticeMsgRect != null)
		{
			int width = (int) (mTvNotice.getPaint().measureText(notice) + 0.5F);
			int start = (ClientPlazz.SCREEN_WIDHT - width) / 2;
			int end = start + width;
			if (start < mNoticeMsgRect.left)
			{// 超长
				start = mNoticeMsgRect.left;
				end = mNoticeMsgRect.right;
			}
			mTvNotice.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mTvNotice.layout(start, mNoticeMsgRect.top, end,
					mNoticeMsgRect.bottom);
		}
	}

	// 刷新用户信息：先显示本地数据，再向服务器查询最新金币
	public void RefreshUserInfo()
	{
		m_TopView.GetUserView().SetUserInfo();
		CAccountUtil.UpdateUserInfo();
	}

	/**
	 * Stored until the next ActivateView, which calls it once and clears it.
	 */
	public void SetCallback(ICallBack obj)
	{
		mCallback = obj;
	}

	// 回调主页
	public void OnResume()
	{
		Logger.i("OnResume大厅界面");
		if (mNoticeList.size() > 1)
		{
			CreateTimer();
		}
	}

}
