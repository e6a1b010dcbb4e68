package DalraRio;

import Lib_DF.DF;

import Lib_Sql.CDatabaseService;

import LorneTro.IClientKernel;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.HandleInterface.ISubMessage;
import LorneTro.ResInterface.IResManage;

import DalraRio.GlobalUnits.CGlobalUnitsEx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity 基类：启动流程（OnWelcome → OnLoadFram → StartApp/OnStartApp）、视图切换与两条消息队列。
 * 主消息在 UI 线程上按顺序分发，异步消息在唯一的工作线程上按顺序分发；都按标识投递，
 * 标识 DF.ACTIVITY_TAG 指 Activity 自身（MainMessagedispatchEx / SubMessagedispatch）。
 */
public abstract class CActivity extends Activity {

	private static final String TAG = "CActivity";

	/* 设计分辨率（美术按 1280x720 制作） */
	public static final int DESING_WIDTH = 1280;
	public static final int DESING_HEIGHT = 720;

	/* 屏幕分辨率（横屏，像素） */
	public static int SCREEN_WIDHT = DESING_WIDTH;
	public static int SCREEN_HEIGHT = DESING_HEIGHT;

	/* 游戏规则（JSON 数组文本），空表示没有规则 */
	public static String GAMERULES;

	protected static CActivity instance;

	protected IClientKernel m_ClientKernel;				//客户端内核
	protected CGlobalUnitsEx m_GlobalUnitsInstance;		//全局单元
	private CDatabaseService m_DBService;				//数据库

	public boolean mIsForeground;						//是否在前台
	protected int m_nCurrentViewID = View.NO_ID;		//当前视图ID
	protected boolean m_bNullView = true;				//尚未设置视图
	private View m_CurrentView;

	/* 消息接收者，按标识登记 */
	private final Map<Integer, IMainMessage> m_MainMessages = new ConcurrentHashMap<Integer, IMainMessage>();
	private final Map<Integer, ISubMessage> m_SubMessages = new ConcurrentHashMap<Integer, ISubMessage>();
	private Handler m_MainHandler;
	private HandlerThread m_SubThread;
	private Handler m_SubHandler;

	private long m_lRecordTime;

	public static CActivity GetInstance() {
		return instance;
	}

	public static IClientKernel GetKernel() {
		return instance.m_ClientKernel;
	}

	public static CGlobalUnitsEx GetGlobalUnits() {
		return instance.m_GlobalUnitsInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		m_lRecordTime = SystemClock.elapsedRealtime();

		// 屏幕尺寸：横屏，宽取长边
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		SCREEN_WIDHT = Math.max(dm.widthPixels, dm.heightPixels);
		SCREEN_HEIGHT = Math.min(dm.widthPixels, dm.heightPixels);
		DF.CURRENT_DENSITY = dm.densityDpi;

		// 消息队列
		m_MainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				DispatchMainMessage(msg);
				return true;
			}
		});
		m_SubThread = new HandlerThread("SubMessage");
		m_SubThread.start();
		m_SubHandler = new Handler(m_SubThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				DispatchSubMessage(msg);
				return true;
			}
		});

		// 界面代码里有联网操作（房间连接、排行、兑换）
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);

		OnWelcome();
		// 欢迎界面画出后再加载框架
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				OnLoadFram();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsForeground = false;
	}

	@Override
	protected void onDestroy() {
		if (m_GlobalUnitsInstance != null) {
			m_GlobalUnitsInstance.SaveGlobalUnits();
		}
		m_SubThread.quitSafely();
		m_MainHandler.removeCallbacksAndMessages(null);
		if (m_DBService != null) {
			m_DBService.closeDatabase("game_accounts_info");
		}
		super.onDestroy();
	}

	/**
	 * 显示欢迎界面
	 */
	protected abstract void OnWelcome();

	/**
	 * 加载框架：全局单元（声音、亮度、选项）
	 */
	protected void OnLoadFram() {
		m_GlobalUnitsInstance = new CGlobalUnitsEx();
	}

	/**
	 * 启动程序
	 */
	protected void StartApp(int nViewID, Object obj) {
		onRecordTimes("*StartApp*");
		OnStartApp();
	}

	protected abstract void OnStartApp();

	/**
	 * 切换视图：旧视图释放资源，新视图加载资源并激活
	 */
	@Override
	public void setContentView(View v) {
		if (m_CurrentView instanceof IResManage) {
			((IResManage) m_CurrentView).OnDestoryRes();
		}
		super.setContentView(v);
		m_CurrentView = v;
		m_nCurrentViewID = v.getId();
		m_bNullView = false;
		if (v instanceof IResManage) {
			((IResManage) v).OnInitRes();
			((IResManage) v).ActivateView();
		}
	}

	/**
	 * 登记主消息接收者（重复登记忽略）
	 */
	public void AddMainMessage(IMainMessage msg) {
		m_MainMessages.putIfAbsent(msg.GetTag(), msg);
	}

	/**
	 * 登记异步消息接收者（重复登记忽略）
	 */
	public void AddSubMessage(ISubMessage msg) {
		m_SubMessages.putIfAbsent(msg.GetTag(), msg);
	}

	/**
	 * 消息入队（任何线程）：bMain 为真进主队列，否则进异步队列
	 */
	public void PostMessage(boolean bMain, int main, int sub, int tag, Object obj, long ms) {
		Handler handler = bMain ? m_MainHandler : m_SubHandler;
		handler.sendMessageDelayed(handler.obtainMessage(main, sub, tag, obj), ms);
	}

	private void DispatchMainMessage(Message msg) {
		if (msg.arg2 == DF.ACTIVITY_TAG) {
			MainMessagedispatchEx(msg.what, msg.arg1, msg.obj);
			return;
		}
		IMainMessage target = m_MainMessages.get(msg.arg2);
		if (target == null) {
			Log.e(TAG, "main message " + msg.what + "/" + msg.arg1 + " to unknown tag " + msg.arg2);
			return;
		}
		target.MainMessagedispatch(msg.what, msg.arg1, msg.obj);
	}

	private void DispatchSubMessage(Message msg) {
		if (msg.arg2 == DF.ACTIVITY_TAG) {
			SubMessagedispatch(msg.what, msg.arg1, msg.obj);
			return;
		}
		ISubMessage target = m_SubMessages.get(msg.arg2);
		if (target == null) {
			Log.e(TAG, "sub message " + msg.what + "/" + msg.arg1 + " to unknown tag " + msg.arg2);
			return;
		}
		target.SubMessagedispatch(msg.what, msg.arg1, msg.obj);
	}

	/**
	 * 发给 Activity 自身的主消息（UI 线程）
	 */
	public abstract void MainMessagedispatchEx(int main, int sub, Object obj);

	/**
	 * 发给 Activity 自身的异步消息（工作线程）
	 */
	public abstract void SubMessagedispatch(int main, int sub, Object obj);

	/**
	 * 记录距上次记录（或启动）的耗时
	 */
	protected void onRecordTimes(String szWhat) {
		long now = SystemClock.elapsedRealtime();
		Log.i(TAG, szWhat + " " + (now - m_lRecordTime) + "ms");
		m_lRecordTime = now;
	}

	/**
	 * 数据库服务（第一次使用时创建）
	 */
	public CDatabaseService GetDBService() {
		if (m_DBService == null) {
			m_DBService = new CDatabaseService(this);
		}
		return m_DBService;
	}

	/**
	 * 退出程序
	 */
	public void onExit() {
		finish();
	}

	protected abstract int getAppNameRes();

	public abstract String GetAppName();

	public abstract String GetOptionIniName();

	public abstract String GetSDCardSavePath();
}
