/*
 * Runs the game hall as one abstract Android activity: it builds the client kernel and every page
 * engine, then swaps which engine is the content view. Startup goes OnWelcome, which shows the
 * logo, then OnLoadFram, which builds the kernel and engines, picks a logon account and posts
 * CHECK_UPDATE. Main messages from PDF.SendMainMessage reach MainMessagedispatchEx, which records
 * the current and previous MS_ view codes before calling onChangeView. Sub messages from
 * PDF.SendSubMessage reach SubMessagedispatch, which runs the version check and moves packets to
 * and from the kernel. The static getters cast the inherited instance and read its engine fields,
 * so they return null engines until OnLoadFram has run.
 */
package com.midalia.land_h.plazz;

import Lib_DF.DF;

import LorneTro.IKeyBackDispatch;

import Lib_Struct.tagAccountsDB;

import DalraRio.CActivity;

import Net_Interface.ITCPSocketReadManage;

import Net_Struct.CPackMessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.game.Game_Engine.CGameClientView;
import com.midalia.land_h.plazz.Plazz_Control.DownLoadAsyncTask;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CGameFramEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.CServerManage;
import com.midalia.land_h.plazz.Plazz_Fram.Game.Match_Wait.CMatchWaitEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CAddBloodEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CGameAwardEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.Reward.CRewardViewEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.classic.CGameClassicEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Game.wait.CGameWaitEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Home.CHomeEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Login.CLoginEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Logo.CLogoEngine;
import com.midalia.land_h.plazz.Plazz_Fram.Register.CRegisterEngine;
import com.midalia.land_h.plazz.Plazz_Fram.exchange.CGameExchangeEngine;
import com.midalia.land_h.plazz.Plazz_Fram.personal.CGamePersonalEngine;
import com.midalia.land_h.plazz.Plazz_Fram.rank.CGameTopExperienceEngine;
import com.midalia.land_h.plazz.Plazz_Fram.recharge.CGameRechargeEngine;
import com.midalia.land_h.plazz.Plazz_Fram.results.CGameResultEngine;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.Plazz_Utility.CAccountUtil;
import com.midalia.land_h.plazz.Plazz_Utility.CMyDialogInterface;
import com.midalia.land_h.plazz.Plazz_Utility.CPreference;
import com.midalia.land_h.plazz.Plazz_Utility.CUserLevel;
import com.midalia.land_h.plazz.Plazz_Utility.HttpUtils;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.land_h.plazz.cmd.Bank.CMD_GR_C_TransferScoreRequest;
import com.midalia.land_h.plazz.cmd.Bank.CMD_GR_S_UserInsureFailure;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

abstract public class ClientPlazz  extends CActivity implements ITCPSocketReadManage{

	/**
	 * Static so any code can read it through GetTopViewHeight without the activity; it stays 0
	 * until setTopViewHeight is called.
	 */
	static private  int m_nTopViewHeight;

	/*
	 * 主消息列表
	 */
	public static final int MM_EXITSYSTEM =   0			;// 退出系统时发送的消息。
	/**
	 * Main message ids 0 to 5 are the cases switched on in MainMessagedispatchEx; for
	 * MM_CHANGE_VIEW the sub argument is one of the MS_ codes below.
	 */
	public static final int MM_CHANGE_VIEW =			1			;// 指定进入哪个视图

	public static final int MM_UPDATA_QUERY =			2			;// 查询是否需要更新

	public static final int MM_QUERY_EXIT =				3			;// 游戏中退出
	public static final int MM_QUERY_TRANSFER =			4			;// 查询转账
	public static final int MM_QUERY_DELETEACCOUNT =	5			;// 删除账号


	/*
	 *  主消息为1，MM_CHANGE_VIEW 的定义
	 */
	public static final int MS_GAME =					6			;//6	游戏页面


	/**
	 * MS_ codes are both the sub id of MM_CHANGE_VIEW and the value kept in m_nCurrentViewStatus,
	 * so each must stay unique across this list.
	 */
	public static final int MS_LOAD					= 		0		;//0	加载界面		
	public static final int MS_LOGIN				=		2	;		//2	登陆界面
	public static final int MS_HOME					=		3;			//3	主页界面
	public static final int MS_OPTION				=		4;			//4	选项设置
	public static final int MS_REGISTER				=		5;			//5	注册界面

	public static final int MS_GAME_WAIT			=		7;			//7	游戏等待
	public static final int MS_GAME_CLASSIC			=		8;			//8	经典场
	public static final int MS_GAME_RESULT			=		9;			//9	游戏结果
	public static final int MS_GAME_REWARD			=		10;			//10	奖励视图
	public static final int MS_GAME_ADD_BLOOD		=		11;			//11	加血界面
	public static final int MS_GAME_MATCH_WAIT		=		12;			//12	比赛等待
	public static final int MS_GAME_AWARD		    =		13;			//13	比赛获权


	public static final int MS_HOME_BAG		    	=		14;			//14	背包
	public static final int MS_API_RECHARGE		    =		15;			//15	充值
	public static final int MS_API_EXCHARGE         =		16;			//16	兑换
	public static final int MS_API_RANK             =		17;			//17	排行

	public static final int MS_API_PERSONAL         =		18;			//18	个人

	public static final int MS_HOME_TEST            =		1400;			//1400	测试


	public static final String LOGIN_URL  ="logon.server.example";
	public static final int    LOGIN_PORT = 8300		;					//8300	


	/**
	 * checkVersion posts the installed version code, package name and app name to this address and
	 * expects a JSON reply.
	 */
	private static final String VERSION_URL = "http://update.server.example/app/version";


	/**
	 * Because this is true, OnLoadFram always preselects logon credentials, from a stored account
	 * or a guest.
	 */
	public static final boolean FAST_ENTER = true;		//快速登录 CreateGuestor

	public static int static_nDeviceType = 0;

	public static String RES_PATH = "";

	protected long  lGold;			//金币数
	protected long  lPK;			//平均赛事
	protected long  lIngot;			//游戏币数

	/**
	 * Integer.MIN_VALUE marks that no view has been shown yet, since every MS_ code is zero or
	 * positive. Each view switch copies current into last before overwriting, so last always holds
	 * the view before the most recent switch.
	 */
	protected int  m_nLastViewStatus			= Integer.MIN_VALUE;					//第二级子消息,标识之前视图的状态
	protected int  m_nCurrentViewStatus		= Integer.MIN_VALUE;

	private boolean		mIsLogin;		//是否登陆了
	private boolean		mIsQuickLogin;		//是否快速登陆了
	protected String		m_szAccounts;			//会员帐号
	protected String		m_szPassWord;			//会员密码
	public static String LOGIN_UPDATA="";
	/**
	 * Not kept in step by itself; it is reread from preferences on every SetLogonInfo call.
	 */
	protected boolean    	m_bSavePassWord;	//是否保存密码
	protected String		m_szHelp;

	protected CUserLevel	m_UserLevel;

	//各页面引擎
	protected CLogoEngine			LogoEngine;
	/**
	 * Built once in OnLoadFram and reused for every visit. LogoEngine is instead built in
	 * OnWelcome, and personalEngine is built lazily by onChangeView.
	 */
	protected CHomeEngine			HomeEngine;
	protected CLoginEngine			LoginEngine;
	protected CRegisterEngine		RegisterEngine;
	protected CGameClientView		GameClientView;
	protected CGameClassicEngine	ClassicEngine;
	protected CGameWaitEngine		GameWaitEngine;
	protected CGameResultEngine		ResultEngine;
	protected CRewardViewEngine		RewardEngine;
	protected CAddBloodEngine		BloodEngine;
	protected CMatchWaitEngine		MatchWaitEngine;
	protected CGameAwardEngine		AwardEngine;
	protected CGameRechargeEngine	rechargeEngine;
	protected CGameExchangeEngine	exchangeEngine;
	protected CGameTopExperienceEngine	topExperienceEngine;
	protected CGamePersonalEngine	personalEngine;

	static public void setTopViewHeight(int height){
		m_nTopViewHeight = height;
	}

	public static int GetTopViewHeight(){
		return m_nTopViewHeight;
	}
 

	public boolean GetIsLogin(){
		return mIsLogin;
	}
	public void SetIsLogin(boolean flag){
		mIsLogin = flag;
	}
	public boolean GetQucikLogin(){
		return mIsQuickLogin;
	}
	public void SetQucikLogin(boolean flag){
		mIsQuickLogin = flag;
	}
	public String GetAccountName(){
		return m_szAccounts;
	}

	public String GetAccountPassword(){
		return m_szPassWord;
	}

	public void SetMoneyValue(long gold, long pk, long ingot) {
		// Only stores the three amounts; nothing in this class reads them back.
		lGold = gold;  	lPK = pk;  		lIngot = ingot;
	}
	public void SetLogonInfo( String account, String password){
		// Replaces both credentials together and refreshes m_bSavePassWord, so callers never need
		// to set the save flag on their own.
		m_szAccounts = account;
		m_szPassWord = password;
		m_bSavePassWord = CPreference.GetBooleanValue(CPreference.KEY_IS_SAVE_PASSWORD);
		Logger.i("设置登陆账号，account="+account);
	}

	public String  GetLogonAccounts(){
		return m_szAccounts;
	}
	
	public String GetLogonPassWord(){
		return m_szPassWord;
	}

	/*
	 * 获取全局的上下文
	 * 
	 */
	public static Context GetContext(){
		// All static accessors go through the inherited instance field and cast it to ClientPlazz,
		// so they need this activity to exist.
		return instance.getApplicationContext();
	}


	/*
	 * 获取客户端实例
	 * 
	 */
	public static ClientPlazz GetPlazzInstance(){
		return (ClientPlazz)instance;
	}


	/*
	 * 获取登录引擎
	 * 
	 */
	public static CLoginEngine GetLoginEngine(){
		return  ((ClientPlazz)instance).LoginEngine;
	}

        public static CGameTopExperienceEngine GetTopExperienceEngine(){
                    return  ((ClientPlazz)instance).topExperienceEngine;
        }
	public static CGameWaitEngine GetGameWaitEngine(){
		return  ((ClientPlazz)instance).GameWaitEngine;
	}
	public static CHomeEngine GetHomeEngine(){
		return  ((ClientPlazz)instance).HomeEngine;
	}
    public static CGamePersonalEngine GetPersonalEngine(){
    	return  ((ClientPlazz)instance).personalEngine;
    }
    public static CGameRechargeEngine GetRechargeEngine(){
    	return  ((ClientPlazz)instance).rechargeEngine;
    }

	public static CGameClassicEngine GetClassicEngine(){
		return  ((ClientPlazz)instance).ClassicEngine;
	}
	public static  CGameExchangeEngine GetExchangeEngine() {
		return  ((ClientPlazz)instance).exchangeEngine;
	}
	public static CGameResultEngine GetResultEngine(){
		return  ((ClientPlazz)instance).ResultEngine;
	}
	public static CMatchWaitEngine GetMatchWaitEngine(){
		return  ((ClientPlazz)instance).MatchWaitEngine;
	}
	public static CRewardViewEngine GetRewardEngine(){
		return  ((ClientPlazz)instance).RewardEngine;
	}
	public static CAddBloodEngine GetBloodEngine(){
		return  ((ClientPlazz)instance).BloodEngine;
	}
	public static CGameAwardEngine GetAwardEngine(){
		return  ((ClientPlazz)instance).AwardEngine;
	}
	public static CGameFramEngine GetGameClientEngine(){
		// Delegates through GameClientView, which is only assigned in OnLoadFram; calling this
		// earlier dereferences a null field.
		return  ((ClientPlazz)instance).GameClientView.GetGameClientEngine();
	}
	public static CGameClientView GetGameClientView() {
		return ((ClientPlazz)instance).GameClientView;
	}
	public static String GetUserLevel(long score) {
		return ((ClientPlazz)instance).m_UserLevel.GetUserLevel(score);
	}
	public static CRegisterEngine GetRegisterEngine() {
		return ((ClientPlazz)instance).RegisterEngine;
	}

	public static String GetHelpString(){
		return((ClientPlazz)instance).m_szHelp;
	}
	/*
	 * 显示欢迎界面
	 * 
	 */
	@Override
	protected void OnWelcome() {
		// The logo engine must exist before the MM_CHANGE_VIEW/MS_LOAD message is handled, because
		// that case calls setContentView(LogoEngine) and LogoEngine.OnStart().
		LogoEngine = new CLogoEngine(this);
		PDF.SendMainMessage(MM_CHANGE_VIEW, MS_LOAD, null);// 改变视图，进入LOGO页面，指定加载loading视图
		onRecordTimes("*OnWelcome*");
	}

	/*
	 * 启动加载
	 * 
	 */
	@Override
	protected void OnLoadFram() {
		// The superclass load runs first. Each onRecordTimes label after it marks the end of the
		// step just above, for timing startup.
		super.OnLoadFram();
		onRecordTimes("*super.OnLoadFram()*");

		//查询存在账号
		ArrayList<tagAccountsDB> account = CAccountUtil.GetAccounts();

		//创建 客户端内核
	    m_ClientKernel = CClientKernel.onCreatClientKernel();
	    // Both version arguments are built with PDF.ProcesVersion(6, 0, 3). The dialogs in this
	    // class take their title from GetGameAttribute().GameName and fall back to a fixed caption
	    // when the kernel or its attribute is null.
	    m_ClientKernel.SetGameAttribute(GDF.KIND_ID, GDF.GAME_PLAYER, PDF.ProcesVersion(6, 0, 3), PDF.ProcesVersion(6, 0, 3), "沃够级");
		onRecordTimes("*ClientKernel*");

		//实例化各页面引擎
		HomeEngine = new CHomeEngine(this);
		onRecordTimes("*CHomeEngine*");
		LoginEngine	= new CLoginEngine(this);
		onRecordTimes("*CLoginEngine*");
		RegisterEngine = new CRegisterEngine(this);
		onRecordTimes("*CRegisterEngine*");
		GameClientView = new CGameClientView(this);
		onRecordTimes("*CGameClientView*");
		ClassicEngine = new CGameClassicEngine(this);
		onRecordTimes("*CGameClassicEngine*");
		GameWaitEngine  = new  CGameWaitEngine(this);
		onRecordTimes("*CGameWaitEngine*");
		ResultEngine	= new CGameResultEngine(this);		
		onRecordTimes("*CGameResultEngine*");
		RewardEngine 	= new CRewardViewEngine(this);		
		onRecordTimes("*CRewardViewEngine*");
		BloodEngine 	= new CAddBloodEngine(this);
		onRecordTimes("*CAddBloodEngine*");
		MatchWaitEngine = new CMatchWaitEngine(this);
		onRecordTimes("*CMatchWaitEngine*");
		AwardEngine 	= new CGameAwardEngine(this);
		onRecordTimes("*CGameAwardEngine*");
		rechargeEngine 	= new CGameRechargeEngine(this);
		onRecordTimes("*CGameRechargeEngine*");
		exchangeEngine = new CGameExchangeEngine(this);
		onRecordTimes("*CGameExchangeEngine*");
        topExperienceEngine = new CGameTopExperienceEngine(this);
        onRecordTimes("*CGameTopExperienceEngine*");

        // Set after all engines are built; the number is passed through as given.
        m_GlobalUnitsInstance.SetDeviceType(19);

		//快速登录
		if (FAST_ENTER){
			//账号数小于1,创建
			if (account.size() == 0){
				// With no stored accounts, the guest name and password saved by an earlier
				// CreateGuestor are reused. A blank saved name creates a new guest. With one or
				// more stored accounts, the first entry wins, so with three saved accounts only
				// index 0 is used.
				String guest = CPreference.GetStringValue(CPreference.KEY_GAME_GUEST_ACCOUNT);
				String pass = CPreference.GetStringValue(CPreference.KEY_GAME_GUEST_PASSWORD);
				if(guest.trim().length()==0)
					CreateGuestor();
				else{				
					SetLogonInfo(guest, pass);
				}
			}else{
				tagAccountsDB tag = account.get(0);
				SetLogonInfo(tag.m_szAccounts, tag.m_szPass);
			}
		}

		// The update check is posted as a sub message rather than called inline, so it runs later
		// through SubMessagedispatch after the load view is started.
		StartApp(MS_LOAD, null);
		PDF.SendSubMessage(ClientPlazz.CHECK_UPDATE, 0, null);
	}
	/**
	 * Builds a guest login from the device IMEI and a fixed password, applies it through
	 * SetLogonInfo and saves both to preferences. OnLoadFram reuses the saved guest on later
	 * launches instead of creating a new one.
	 */
	public void CreateGuestor(){
		
		//取得IMEI号
		String phoneImei = 	PDF.GetPhoneIMEI();
		//判断有效性
		int len =  phoneImei.trim().length();
		// A blank IMEI, or one equal to the placeholder literal tested here, is replaced by a
		// random string from CAccountUtil.GetRandomAccount, so the guest name is never just the
		// prefix.
		if( len==0 || phoneImei.equals("000000")){
			Logger.i("phoneImei号为null");
			phoneImei = CAccountUtil.GetRandomAccount(11, 10);
		}
		
		//来宾账号名
		String guest = "游客" + phoneImei;
		Logger.i("创建来宾账户");
		String pass = "11111111";
		SetLogonInfo(guest, pass);
		
		CPreference.PutStringValue(CPreference.KEY_GAME_GUEST_ACCOUNT, guest);
		CPreference.PutStringValue(CPreference.KEY_GAME_GUEST_PASSWORD, pass);
		// Records in preferences that this freshly created guest is not yet registered.
		CPreference.PutBooleanValue(CPreference.KEY_GUESTOR_REGISTER, false);
		
	}
	/*
	 * 异步消息分发
	 * 
	 */
	@Override
	public void SubMessagedispatch(int m, int s, Object obj) {
		CPackMessage packge = null;

		// Handles the CHECK_UPDATE id (2000) and the two packet ids. Any other id, including
		// server codes queued by onEventTCPSocketRead, falls through with no action here.
		switch(m)
		{
		case ClientPlazz.CHECK_UPDATE:
			Logger.i("检测异步");
			checkVersion();
			break;
		case 10001:			//发送数据包
			packge =(CPackMessage) obj;
			// Both null checks matter: the kernel is null before OnLoadFram, and the payload must
			// be a CPackMessage carrying main, sub and body.
			if( m_ClientKernel!= null && packge != null )
				m_ClientKernel.SendSocketData(packge.main, packge.sub, packge.Obj);
			break;
		case 10002:			//接受数据包
			packge =(CPackMessage) obj;
			if(packge != null ){
				((ITCPSocketReadManage)m_ClientKernel).onEventTCPSocketRead(packge.main, packge.sub, packge.Obj);
			}
			break;
		}	
	}

	/*
	 * 构造器
	 * 
	 */
	public ClientPlazz() {
		super();
	}


	/*
	 * 同步消息分发
	 * 
	 */
	@Override
	public void MainMessagedispatchEx(int m, int s, Object obj) {
		switch (m) {
		case MM_EXITSYSTEM:
			onExit();
			break;
		case MM_CHANGE_VIEW:			// 改变视图
			// Order matters: the old current view must be saved into last before s overwrites it,
			// or last would equal current.
			m_nLastViewStatus = m_nCurrentViewStatus;
			m_nCurrentViewStatus = s;
			onChangeView(s, obj);
			break;
		case MM_UPDATA_QUERY:			// 需要更新
			OnShowHomeView();			// 显示主页视图
			// The home view is shown first because onChangeView dismisses the dialog held in
			// mDialog. The update dialog is not stored there, so later view changes leave it on
			// screen.
			OnQueryUpdata();			// 提示更新
			break;
		case MM_QUERY_EXIT:				// 游戏中退出
			OnQueryKeyBack();
			break;
		case MM_QUERY_TRANSFER:
			OnQueryTransfer((CMD_GR_C_TransferScoreRequest)obj);
			break;
		case MM_QUERY_DELETEACCOUNT:
			OnDeleteRecordAccount((String)obj);	//obj acount name
			break;
		}
	}

	/*
	 * 改变视图
	 * 
	 */
	protected void onChangeView(int subid, Object obj) {
		// 关闭对话框
		if( mDialog != null ) {
			// mDialog only ever holds the exit confirmation from OnQueryKeyBack. It is cleared
			// whether or not it is showing, so the next back press can build a new one.
			if (mDialog.isShowing()){
				mDialog.dismiss();
			}
			mDialog = null;
		}
		
		// 保持屏幕长亮
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		);

		switch(subid){
		case MS_LOAD:									//进入loading视图
			setContentView( LogoEngine );
			LogoEngine.OnStart();	//渐变启动
			break;

		case MS_LOGIN:		           					//进入登录视图
		{
			// For MS_LOGIN, obj is expected to be an Integer error code. Only 11000 produces the
			// network-failure message on the login engine; other codes, or null, just show the
			// view.
			if( obj != null ){
				int errId =  (Integer)obj;
				if( 11000 == errId){					//网络连接失败
					CMD_MB_LogonFailure headcodeinfo = new CMD_MB_LogonFailure();
					headcodeinfo.szDescribeString = "网络链接失败";
					LoginEngine.OnLogonFailure(headcodeinfo);
				}
			}
			// Skips setContentView when the login engine is already the view named by the
			// inherited m_nCurrentViewID, so an error shown above stays on the existing screen.
			if( m_nCurrentViewID != LoginEngine.getId())
				setContentView( LoginEngine );
		}
		break;

			case MS_HOME:									//进入主页面
				setContentView( HomeEngine );
				break;
				
			case MS_REGISTER:
				setContentView( RegisterEngine );
				break;

			case MS_GAME_WAIT:
				setContentView( GameWaitEngine );			//进入等待界面
				break;

			case MS_GAME:		   							//进入游戏页面
				setContentView( GameClientView );
				break;

			case MS_GAME_CLASSIC:
				setContentView( ClassicEngine );			//进入经典视图
				break;

			case MS_GAME_RESULT:
				setContentView( ResultEngine );				// 进入结算视图
				break;

			case MS_GAME_REWARD:
				setContentView( RewardEngine ); 			// 进入奖励一览视图界面
				break;

			case MS_GAME_ADD_BLOOD:
				setContentView( BloodEngine ); 				//进入补血界面
				break;

			case MS_GAME_MATCH_WAIT:
				setContentView( MatchWaitEngine ); 			//进入报名界面
				break;
			case MS_GAME_AWARD:
				setContentView( AwardEngine ); 	// 进入比赛获奖界面
				break;	

			case MS_API_RECHARGE:
				setContentView( rechargeEngine );
				break;
			case MS_API_EXCHARGE:
				setContentView( exchangeEngine );
				break;
			case  MS_API_RANK:
			{
				setContentView( topExperienceEngine );
			}
				break;
			case MS_API_PERSONAL:
			{
				// Built on the first visit and kept afterwards, so a second visit to the personal
				// page reuses the same engine.
				if(personalEngine == null){
					personalEngine = new CGamePersonalEngine(ClientPlazz.instance);
				}
				setContentView( personalEngine );
				break;	
			}
			case MS_HOME_TEST:
				break;

			// Any code without a case here, such as MS_OPTION, is logged and ends the whole
			// process through System.exit(0).
			default:
				Log.e("onChangeView", "unkown-subid" + subid);
				System.exit(0);
		}
	}

	/*
	 * 显示游戏主页面
	 * 
	 */
	public void OnShowGameClien(){
		// Same bookkeeping as the MM_CHANGE_VIEW case, but onChangeView is called directly, so the
		// switch happens at once on the caller's thread instead of through the message queue.
		m_nLastViewStatus = m_nCurrentViewStatus;
		m_nCurrentViewStatus = MS_GAME;
		onChangeView( MS_GAME , null);
	}
    /*
     * 显示个人信息
     */
    public void OnShowPersonalEngine(){
        m_nLastViewStatus = m_nCurrentViewStatus;
        m_nCurrentViewStatus = MS_API_PERSONAL;
        onChangeView(MS_API_PERSONAL, null);
    }

	/*
	 * 顯示充值頁面
	 */
	public void OnShowRechangeView(){
		m_nLastViewStatus = m_nCurrentViewStatus;
		m_nCurrentViewStatus = MS_API_RECHARGE;
		onChangeView(MS_API_RECHARGE, null);
	}
    /**
     * 显示排行榜
     */
    public void OnShowTopExperienceEngine(){
        m_nLastViewStatus = m_nCurrentViewStatus;
        m_nCurrentViewStatus = MS_API_RANK;
        onChangeView( MS_API_RANK , null);
    }
	/*
	 * 显示登陆页面
	 * 
	 */
	public void OnShowLoginView(){
		m_nLastViewStatus = m_nCurrentViewStatus;
		m_nCurrentViewStatus = MS_LOGIN;
		onChangeView( MS_LOGIN , null);
	}
	/*
	 * 显示主页
	 * 
	 */
	public void OnShowHomeView(){
		m_nLastViewStatus = m_nCurrentViewStatus;
		m_nCurrentViewStatus = MS_HOME;
		onChangeView( MS_HOME , null);
	}
	
	/*
	 * 显示兑换
	 * 
	 */
	
	public void OnShowExchangeEngine(){
		m_nLastViewStatus = m_nCurrentViewStatus;
		m_nCurrentViewStatus = MS_API_EXCHARGE;
		onChangeView( MS_API_EXCHARGE , null);
	}

	/*
	 * 按键处理：返回键询问退出，菜单键截屏，音量键调节音乐与音效
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = true;
		int nKey = event.getKeyCode();
		// Back is first offered to the current view if it implements IKeyBackDispatch. Only when
		// that view returns false, or there is no view, is MM_QUERY_EXIT posted to ask about
		// leaving.
		if( nKey == KeyEvent.KEYCODE_BACK ){
			boolean bNoQueryExit = false;
			// m_bNullView is inherited; when it is set, no view lookup is tried and the exit query
			// is always posted.
			if( !m_bNullView ){
				//当前视图可自行处理返回键
				View view = findViewById(m_nCurrentViewID);
				if( view != null && view instanceof IKeyBackDispatch ){
					bNoQueryExit = ((IKeyBackDispatch)view).KeyBackDispatch();
				}
			}
			if( !bNoQueryExit ){
				PDF.SendMainMessage(MM_QUERY_EXIT, 0, null);
			}
		}else if( nKey == KeyEvent.KEYCODE_MENU ){
			DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					PrintScreen();
				}
			};
			DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {}
			};
			// Menu asks before capturing, and only the confirm button calls PrintScreen.
			Dialog dialog = new AlertDialog.Builder(this).setTitle("截屏询问").setMessage("是否截屏").setPositiveButton("确定", ok).setNegativeButton("取消", cancle).create();
			dialog.show();
		}else if( nKey == KeyEvent.KEYCODE_VOLUME_UP ){
			// Volume keys step music and sound effects together, and the method returns true, so
			// the key is reported as handled.
			m_GlobalUnitsInstance.OnMusicUp();
			m_GlobalUnitsInstance.OnSoundUp();
		}else if( nKey == KeyEvent.KEYCODE_VOLUME_DOWN ){
			m_GlobalUnitsInstance.OnMusicDown();
			m_GlobalUnitsInstance.OnSoundDown();
		}else{
			// Only keys not listed above reach the default handling, and its result is returned.
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}

	/*
	 * 退出游戏提示
	 * 
	 */
	public static final int QUERY_EXIT_SYSTEM				= 0;		//系统退出,系统选择
	public static final int QUERY_EXIT_GAME					= 1;		//游戏中退出
	public static final int QUERY_EXIT_CLASSIC				= 2;		//游戏中退出
	public static final int QUERY_EXIT_FREEDOM_WAIT			= 3;		//游戏中退出

	/**
	 * Indexed by the QUERY_EXIT_ mode values 0 to 3, so this order must match those constants.
	 */
	public static final String QUERY_ASK[] = {
		"确认退出游戏",
		"正在游戏中，确认强制退出",
		"正在报名中，确认强制退出",
		"您已经在游戏中了，您确定退赛吗？" };

	/*
	 * 获取版本更新
	 * 
	 */
	private void OnQueryUpdata() {

		// The dialog cannot be cancelled, so the user must choose: confirm downloads through
		// onUpdataApp, and cancel kills the process. Declining the update therefore ends the app.
		String szCaption = "";
		if( m_ClientKernel != null && m_ClientKernel.GetGameAttribute()!= null )
			szCaption = m_ClientKernel.GetGameAttribute().GameName;
		else
			szCaption = "游戏";

		String Msg = "有新版本需要更新，现在更新？";

		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				onUpdataApp();
			}
		};
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				onExit();
			}
		};
		Dialog dialog = new AlertDialog.Builder(this).setTitle(szCaption).setMessage(Msg).setPositiveButton("确定", ok).setNegativeButton("取消",cancle).create();
		//屏蔽返回键，一定要点各击
		dialog.setCancelable(false);
		dialog.show();
	}

	/*
	 * 转账查询
	 * 
	 */
	private void OnQueryTransfer(CMD_GR_C_TransferScoreRequest obj) {
		String szCaption;
		if( m_ClientKernel != null && m_ClientKernel.GetGameAttribute()!= null ){
			szCaption = m_ClientKernel.GetGameAttribute().GameName;
		}else{
			szCaption = "游戏";
		}
		
		String Msg = "";
		// Builds the message from the request. For example, cbByNickName 1, name "abc" and score
		// 500 give "昵称abc", a newline, then "金额：500"; any other flag value uses the "ID：" prefix.
		Msg += obj.cbByNickName==1? "昵称" : "ID：";
		Msg += obj.szNickName + "\n";
		Msg += "金额：";
		Msg += obj.lTransferScore;
		
		DialogInterface.OnClickListener ok = new CMyDialogInterface(obj){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Confirming sends the transfer request to the kernel as main MDM_GR_INSURE, sub
				// 4.
				m_ClientKernel.SendSocketData( CClientKernel.MDM_GR_INSURE , 4 , obj );	//银行消息，转账请求
			}	
		};
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				CMD_GR_S_UserInsureFailure failure = new CMD_GR_S_UserInsureFailure();
				failure.szDescribeString = "取消转账";
			}
		};
		Dialog dialog = new AlertDialog.Builder(this).setTitle(szCaption).setMessage(Msg).setPositiveButton("确定", ok).setNegativeButton("取消",cancle).create();
		dialog.show();
	}

	/**
	 * Holds only the current exit confirmation. It is set in OnQueryKeyBack and cleared by that
	 * dialog's dismiss listener and by onChangeView.
	 */
	private Dialog			mDialog;
	public boolean OnQueryKeyBack(){
		// If an exit dialog is already showing, this returns true at once, so repeated back
		// presses never stack dialogs.
		if (mDialog == null || !mDialog.isShowing() ){
			
		}else{
			return true;
		}
		
		int mode = 0;
		String Msg = "";
		// Picks the prompt mode from the current view. Views not listed here, such as login or
		// match wait, return true with no dialog, so back does nothing there unless the view
		// handled it itself.
		switch(m_nCurrentViewStatus){
		case MS_HOME:
			mode = QUERY_EXIT_SYSTEM;
			break;
		case MS_GAME:
			mode = QUERY_EXIT_GAME;
			break;
		case MS_GAME_RESULT:
			// The result screen is treated like an active game, so it gets the same prompt and the
			// same quit action.
			mode = QUERY_EXIT_GAME;
			break;
		case MS_GAME_CLASSIC:
			{
				CGameClassicEngine classicEngine = ClientPlazz.GetClassicEngine();
				PopupWindow popupWindow = classicEngine.GetPopupWindow();
				// In the classic view an open popup takes priority: back only closes it, and no
				// exit is asked.
				if(null!=popupWindow && popupWindow.isShowing()){
					ClientPlazz.GetClassicEngine().DismissPopView();
					return true;
				}else{
					mode = QUERY_EXIT_CLASSIC;
					int currentQueryIndex = classicEngine.GetCurrentState();
					// A classic state of -1 leaves without asking: it calls IntemitConnect on the
					// kernel and goes home. Any other state picks its prompt from
					// CGameClassicEngine.mQueryBack by that index.
					if( currentQueryIndex == -1 ){
						ClientPlazz.GetKernel().IntemitConnect();
						PDF.SendMainMessage(ClientPlazz.MM_CHANGE_VIEW, ClientPlazz.MS_HOME, null);
						return true;
					}else{
						Msg = CGameClassicEngine.mQueryBack[currentQueryIndex];
					}
				}
			}
			break;
		case MS_GAME_WAIT:
			mode = QUERY_EXIT_FREEDOM_WAIT;
			break;
		default:	//MS_GAME_MATCH_WAIT,
			return true;
		}
		
		String szCaption;
		if( m_ClientKernel != null && m_ClientKernel.GetGameAttribute()!= null )
			szCaption = m_ClientKernel.GetGameAttribute().GameName;
		else
			szCaption = "游戏";
		
		DialogInterface.OnClickListener ok = null;
		// System mode kills the process. Game and wait modes pass MS_GAME_CLASSIC to
		// CServerManage.OnQuitGameMatch, and classic mode passes MS_HOME.
		switch(mode){
			case QUERY_EXIT_SYSTEM:
				ok = new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface arg0, int arg1) { onExit(); }
				};
				break;
			case QUERY_EXIT_GAME:
				ok = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {CServerManage.OnQuitGameMatch(MS_GAME_CLASSIC);}
				};
				break;
			case QUERY_EXIT_CLASSIC:
				ok = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface arg0, int arg1) { CServerManage.OnQuitGameMatch(MS_HOME); }
				};
				break;
			case QUERY_EXIT_FREEDOM_WAIT:
				ok = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface arg0, int arg1) { CServerManage.OnQuitGameMatch(MS_GAME_CLASSIC); }
				};
				break;
			default:
				// The switch above always sets mode to one of the four values, so this branch is
				// never taken.
				return false;
		}
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface arg0, int arg1) { return; }
		};
		
		// Only the classic path fills Msg. Otherwise the default prompt is QUERY_ASK[mode]; for
		// example, MS_GAME_WAIT gives mode 3 and the fourth string.
		if(Msg.trim().length()==0)	Msg = QUERY_ASK[mode];
		
		mDialog = new AlertDialog.Builder(this).setTitle(szCaption).setMessage(Msg).setPositiveButton("确定", ok).setNegativeButton("取消",cancle).create();
		// Clearing the field on dismiss lets the guard at the top of this method allow a new
		// dialog after this one closes, whichever button closed it.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				mDialog = null;
			}
		});
		mDialog.show();
		
		return true;
	}

	/*
	 * 查询更新程序
	 * 
	 */
	protected void QueryUpdateApp(int mustupdate, int adviceupdate)	{
	}

	/*
	 * 链接丢失的消息
	 * 
	 */
	@Override
	public void onSocketException(int main, int subid, Object obj){
		((ITCPSocketReadManage)m_ClientKernel).onSocketException(main, subid, obj);
	}

	/*
	 * 链接传输的消息
	 * 
	 */
	@Override
	public boolean onEventTCPSocketRead(int main, int subid, Object obj){
		//添加到消息队列,处理
		PDF.SendSubMessage(main, subid, obj);
		// Every incoming packet is queued with its server main and sub codes and handled later in
		// SubMessagedispatch. It always returns true.
		return true;
	}
	/**
	 * 获取当前试图ID
	 */
	public static int GetCurrentViewID() {
		// Static form of getCurrentViewID for callers without the instance; it returns the
		// inherited view id, not an MS_ code.
		return ((ClientPlazz)instance).getCurrentViewID();
	}
	protected int getCurrentViewID(){
		return m_nCurrentViewID;
	}
	public static int GetCurrentViewStatus(){
		// Returns the MS_ code last recorded by a view switch, or Integer.MIN_VALUE before the
		// first one.
		return ((ClientPlazz)instance).getCurrentViewStatus();
	}
	protected int getCurrentViewStatus(){
		return m_nCurrentViewStatus;
	}
	@Override
	protected int getAppNameRes() {
		return R.string.app_name;
	}
	@Override
	public String GetAppName() {
		return "沃够级";
	}
	@Override
	public String GetOptionIniName() {
		return "gameoption.ini";
	}
	@Override
	public String GetSDCardSavePath() {		
		// Folder name under the SD card path where PrintScreen creates its photo directory.
		return "Ox";
	}

	private void PrintScreen(){

	    // Captures the whole window through the decor view's drawing cache and writes it as PNG
	    // under SD path, this save folder and photo.
	    View view = getWindow().getDecorView();

	    view.setDrawingCacheEnabled(true);
	    view.buildDrawingCache();
	    Bitmap bitmap = view.getDrawingCache();

	    // A null cache means nothing was captured, so the method returns with no file and no
	    // message.
	    if(null==bitmap)return;
	    
	    String szPath = DF.GetSDCardPath() + "/" + GetSDCardSavePath() + "/photo";
	    
	    File   fpath = new File(szPath);
	    // mkdirs runs only when the folder is missing. If creating it fails, the capture is
	    // dropped without any message.
	    if( !fpath.exists() && !fpath.mkdirs() ){
	    	return;
	    }
	    // The file is named by the current time in yyyy-MM-dd_HH-mm-ss with Locale.US, so digits
	    // stay ASCII. Two captures in the same second share a name, and the later one overwrites
	    // the earlier.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
	    String szFullPath = szPath + "/" + sdf.format(new Date())+".png";

	    try{
	        FileOutputStream out = new FileOutputStream( szFullPath );
	        // Android ignores the quality value for the lossless PNG format.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	        Log.d("PrintScreen", "OK>>" + szFullPath);
	        out.flush();
	        out.close();
	    } catch (Exception e) {
	    	e.printStackTrace();
	        Log.d("PrintScreen", "失败");
	    }
	}

	private void OnDeleteRecordAccount(String szaccount){
		
		DialogInterface.OnClickListener ok = new CMyDialogInterface(szaccount){					
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		};
		DialogInterface.OnClickListener cancle = new CMyDialogInterface(szaccount){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		};
		Dialog dialog = new AlertDialog.Builder(this).setTitle("删除账号").setMessage("是否删除").setPositiveButton("确定", ok).setNegativeButton("取消", cancle).create();
		dialog.show();
		
	}
	public static int GetSendID(int msid){
		// Maps an MS_ code to its engine's tag. Codes with no case, such as MS_LOAD, MS_API_RANK
		// or MS_API_PERSONAL, log an error and return -1.
		switch(msid){
			case ClientPlazz.MS_LOGIN:
			{
				return GetLoginEngine().GetTag();
			}
			case ClientPlazz.MS_HOME:				
				return GetHomeEngine().GetTag();
			case ClientPlazz.MS_REGISTER:
				return GetRegisterEngine().GetTag();
			case ClientPlazz.MS_GAME:	
				return GetGameClientView().GetTag();
			case ClientPlazz.MS_GAME_CLASSIC:
				return GetClassicEngine().GetTag();
			case ClientPlazz.MS_GAME_RESULT:
				return GetResultEngine().GetTag();
			case ClientPlazz.MS_GAME_REWARD:
				return GetRewardEngine().GetTag();
			case ClientPlazz.MS_GAME_ADD_BLOOD:
				return GetBloodEngine().GetTag();
			case ClientPlazz.MS_GAME_MATCH_WAIT:
				return GetMatchWaitEngine().GetTag();
			case ClientPlazz.MS_GAME_AWARD:
				return GetAwardEngine().GetTag();
			case MS_API_RECHARGE:
				return GetRechargeEngine().GetTag();
			case MS_API_EXCHARGE:
				return GetExchangeEngine().GetTag();
			case MS_GAME_WAIT:
				return GetGameWaitEngine().GetTag();
		}
		Logger.e("GetSendID...ERROR:msid="+msid);
		return -1;
	}

	public static boolean IsViewEngineShow(int msid) {
		// Compares MS_ status codes, not view ids, so it works even before any content view is
		// set.
		return ((ClientPlazz)instance).m_nCurrentViewStatus == msid;
	}


	/**
	 * Sub message id handled in SubMessagedispatch. It must differ from 10001, 10002 and any
	 * server main code queued by onEventTCPSocketRead.
	 */
	public static final int CHECK_UPDATE = 2000;
	/**
	 * Filled by checkVersion from the server reply and read by onUpdataApp when the user confirms
	 * the update.
	 */
	private String downloadURL;
	private String fileMD5;

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Resuming restarts looping background music and lets the home engine resume.
		// mIsForeground is inherited and tracks whether the activity is visible.
		if( m_GlobalUnitsInstance != null ){
			m_GlobalUnitsInstance.PlayBackGroundSound(R.raw.background, true);
		}

		if(HomeEngine!=null)
		{
			HomeEngine.OnResume();
		}
		mIsForeground = true;
	}

	@Override
	protected void onPause(){
		super.onPause();
		if( m_GlobalUnitsInstance != null ){
			m_GlobalUnitsInstance.StopBackGroundSound();
		}
		// The home timer is cancelled only while home is the current view. HomeEngine is assumed
		// non-null because that view can only be reached after OnLoadFram.
		if(m_nCurrentViewStatus == MS_HOME)
		{
			HomeEngine.CancelTimer();
		}
		mIsForeground = false;
	}

	public int getM_nLastViewStatus() {
		return m_nLastViewStatus;
	}

	public void setM_nLastViewStatus(int m_nLastViewStatus) {
		this.m_nLastViewStatus = m_nLastViewStatus;
	}

	public int getM_nCurrentViewStatus() {
		return m_nCurrentViewStatus;
	}

	public void setM_nCurrentViewStatus(int m_nCurrentViewStatus) {
		this.m_nCurrentViewStatus = m_nCurrentViewStatus;
	}

	private static final String VERSION = "version";
	private static final String DOWNLOAD = "download";
	private static final String FILE_MD5 = "fileMD5";
	private static final String PACKAGE_NAME = "packageName";
	private static final String APP_CODE     = "code";
	private static final String APP_NAME     = "appName";


	/**
	 * Posts the installed version code, package name and app name, then reads code, download and
	 * fileMD5 from the JSON reply. Any failure, such as a network error or a missing key, is
	 * caught and printed, so no update prompt appears.
	 */
	private void checkVersion(){
		ClientPlazz clientPlazz = ClientPlazz.GetPlazzInstance();
		try {
			PackageInfo info = clientPlazz.getPackageManager().getPackageInfo(clientPlazz.getPackageName(), 0);
			String versionName = info.versionName;
			int    versionCode = info.versionCode;
			String packageName = info.packageName;
			String appName = clientPlazz.getResources().getString(R.string.app_name);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(APP_CODE, String.valueOf(versionCode)));
			params.add(new BasicNameValuePair(PACKAGE_NAME, packageName));
			params.add(new BasicNameValuePair(APP_NAME, appName));
			JSONObject json = new JSONObject(HttpUtils.doPost(params, VERSION_URL));
			Log.i("JSON",json.toString());

			int codeFromServer = json.getInt(APP_CODE);
			// Both values are stored even when no update is needed. They are always set before
			// MM_UPDATA_QUERY is posted, so onUpdataApp never sees them unset after a confirmed
			// prompt.
			downloadURL = json.getString(DOWNLOAD);
			fileMD5 =  json.getString(FILE_MD5);
			// Only a strictly higher server code prompts. For example, installed 5 and server 6
			// posts MM_UPDATA_QUERY, while 6 and 6 does nothing.
			if (codeFromServer>versionCode){
				PDF.SendMainMessage(MM_UPDATA_QUERY, 0, null);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onUpdataApp() {
		// Passes the URL and expected MD5 from checkVersion to a new DownLoadAsyncTask; each
		// confirm starts a fresh task.
		DownLoadAsyncTask downLoadAsyncTask = new DownLoadAsyncTask();
		downLoadAsyncTask.execute(downloadURL,fileMD5);
	}

	abstract public void wechatShare(int shareType);
	
	@Override
	public void onExit(){
		// Kills this app's own process at once. The exit key, the exit confirmation and cancelling
		// the update dialog all end here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
