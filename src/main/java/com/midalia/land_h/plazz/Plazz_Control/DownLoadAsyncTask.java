/*
 * Downloads an update package in the background while a horizontal dialog shows percent progress.
 * The first argument is the download address and the second is the expected MD5. CDownLoad reports
 * progress on the worker thread through onUpdate, which publishProgress hands to the UI thread. A
 * false result shows a failure toast.
 */
package com.midalia.land_h.plazz.Plazz_Control;

import WelreZa.CDownLoad;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;

/**
 * 下载更新包：execute(下载地址, 文件MD5)。CDownLoad 下载到 SD 卡、校验 MD5 并打开安装界面，
 * 下载中显示进度。
 */
public class DownLoadAsyncTask extends AsyncTask<String, Integer, Boolean> implements CDownLoad.IDownLoadProgress {

	private ProgressDialog mDialog;

	@Override
	protected void onPreExecute() {
		mDialog = new ProgressDialog(ClientPlazz.GetPlazzInstance());
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setTitle("正在下载更新");
		mDialog.setMax(100);
		// Because the dialog cannot be cancelled, it stays until onPostExecute dismisses it.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		CDownLoad downLoad = new CDownLoad(this);
		downLoad.setFileMD5(params[1]);
		return downLoad.StartDownLoad(params[0], ClientPlazz.GetPlazzInstance().GetSDCardSavePath());
	}

	@Override
	public void onUpdate(int npercent, String sinfoText) {
		// CDownLoad calls this on the worker thread. Only the percent is forwarded; the info text
		// is dropped.
		publishProgress(npercent);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mDialog.dismiss();
		if (!result) {
			Toast.makeText(ClientPlazz.GetPlazzInstance(), "更新下载失败", Toast.LENGTH_LONG).show();
		}
	}
}
