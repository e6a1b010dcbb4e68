/*
 * Checks connectivity, connects to the logon server, then runs a caller's callback.
 * CheckAndConnectServer stores the callback and dispatches it at once only when the network is up,
 * mobile data needs no warning, and the connection succeeds. On mobile data the first check shows
 * a prompt instead, and its continue button connects and dispatches the stored callback. The
 * singleton holds the callback and the one-time warning flag, while IsAvailableNetwork records the
 * active network type in a shared static.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import LorneTro.ICallBack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Kernel.CClientKernel;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.midalia.land_h.plazz.df.PDF;

public class CNetWorkUtil {

	/**
	 * Minus one until IsAvailableNetwork sees a connected network; after that, it holds that
	 * network's ConnectivityManager type.
	 */
	public static int NETWORK_TYPE_CURRENT = -1;
	private static CNetWorkUtil mInstance;
	/**
	 * Cleared after the first mobile-data prompt, so later checks on mobile data pass straight
	 * through for the life of this instance.
	 */
	private boolean inNotifyNetworkState = true;
	private ICallBack mCallBack;

	public static CNetWorkUtil GetInstance() {
		if (mInstance == null) {
			mInstance = new CNetWorkUtil();
		}
		return mInstance;
	}

	public boolean CheckAndConnectServer( ICallBack callBack ) {
		mCallBack = callBack;
		// Because of short-circuiting, no connection is tried when the check fails or a prompt is
		// shown.
		if (NoticeNetworkState() && ConnectServer()) {
			if (mCallBack != null) {
				mCallBack.OnCallBackDispath(true, null);
			}
			return true;
		}
		return false;
	}

	public boolean NoticeNetworkState() {
		boolean flag = false;
		if (!IsAvailableNetwork()) {
			Toast.makeText(ClientPlazz.GetContext(), "当前无可用网络，请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
		else {
			// wifi不提示
			if (NETWORK_TYPE_CURRENT == ConnectivityManager.TYPE_MOBILE && inNotifyNetworkState) {
				ShowNetworkMobileState();
			}
			else {
				flag = true;
			}
		}
		return flag;
	}

	public boolean ConnectServer() {
		boolean bSucceed = ClientPlazz.GetKernel().CreateConnect(ClientPlazz.LOGIN_URL, ClientPlazz.LOGIN_PORT);
		if (!bSucceed) {
			CMD_MB_LogonFailure cmd = new CMD_MB_LogonFailure();
			cmd.lErrorCode = 0;
			cmd.szDescribeString = "无法链接到服务器，请稍后再试!";
			// A failed connect is reported as a logon failure with error code 0, sent to the
			// receiver of the current view, so the UI handles it like any other logon failure.
			PDF.SendMainMessage(CClientKernel.MDM_MB_LOGON, CClientKernel.SUB_MB_LOGON_FAILURE, ClientPlazz.GetSendID(ClientPlazz.GetCurrentViewStatus()), cmd);
		}
		return bSucceed;
	}

	/**
	 * 网络是否可用
	 */
	public boolean IsAvailableNetwork() {
		try {
			ConnectivityManager mManager = (ConnectivityManager) ClientPlazz.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mManager != null) {
				NetworkInfo mActiveInfo = mManager.getActiveNetworkInfo();
				// Counts only an active network that is both connected and in the CONNECTED state;
				// any exception is treated as no network.
				if (mActiveInfo != null && mActiveInfo.isConnected() && mActiveInfo.getState() == NetworkInfo.State.CONNECTED) {
					NETWORK_TYPE_CURRENT = mActiveInfo.getType();
					return true;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void ShowNetworkInvalidState() {
		new AlertDialog.Builder(ClientPlazz.GetInstance()).setTitle("网络错误").setMessage("网络连接失败，请确认网络连接").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which ) {

			}
		}).show();
	}

	public void ShowNetworkMobileState() {
		AlertDialog.Builder dailog = new AlertDialog.Builder(ClientPlazz.GetInstance()).setTitle("提醒").setMessage("当前不在wifi状态下会产生流量费用，是否继续游戏").setPositiveButton("继续", new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which ) {
				dialog.cancel();
				// The loading overlay is shown while connecting only when the home screen is
				// current.
				if (ClientPlazz.GetCurrentViewStatus() == ClientPlazz.MS_HOME) {
					CNetPopView.ShowPopView(ClientPlazz.GetPlazzInstance().getApplicationContext(), ClientPlazz.GetHomeEngine());
				}
				if (ConnectServer() && mCallBack != null) {
					mCallBack.OnCallBackDispath(true, null);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which ) {
				dialog.cancel();
			}
		});
		dailog.show();
		inNotifyNetworkState = false;
	}
}
