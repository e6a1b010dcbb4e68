package Lib_DF;

import DalraRio.CActivity;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 框架公共定义：消息投递、上下文、SD 卡与密度换算。全部为静态成员，可被继承（PDF、GDF）。
 */
public class DF {

	/* Activity 自身的消息标识（CTagID 从 1 开始分配） */
	public static final int ACTIVITY_TAG = 0;

	/* 屏幕密度 dpi，美术按 320 dpi 制作；CActivity 启动时设置 */
	public static float CURRENT_DENSITY = 320;

	protected DF() {
	}

	/**
	 * 主消息：投递给标识为 tag 的 IMainMessage，在 UI 线程上按顺序执行
	 */
	public static void SendMainMessage(int main, int sub, int tag, Object obj) {
		SendMainMessageDelayed(main, sub, tag, obj, 0);
	}

	/**
	 * 延时主消息
	 */
	public static void SendMainMessageDelayed(int main, int sub, int tag, Object obj, long ms) {
		CActivity activity = CActivity.GetInstance();
		if (activity == null) {
			Log.e("DF", "SendMainMessage without activity: " + main + "/" + sub);
			return;
		}
		activity.PostMessage(true, main, sub, tag, obj, ms);
	}

	/**
	 * 异步消息：投递给标识为 tag 的 ISubMessage，在工作线程上按顺序执行
	 */
	public static void SendSubMessage(int main, int sub, int tag, Object obj) {
		CActivity activity = CActivity.GetInstance();
		if (activity == null) {
			Log.e("DF", "SendSubMessage without activity: " + main + "/" + sub);
			return;
		}
		activity.PostMessage(false, main, sub, tag, obj, 0);
	}

	/**
	 * 全局上下文（当前 Activity）
	 */
	public static Context GetContext() {
		return CActivity.GetInstance();
	}

	/**
	 * SD 卡根目录，结尾不带 "/"
	 */
	public static String GetSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 在 SD 卡上准备目录 szPath 并查看其中的文件
	 * @return 0 目录与文件都存在；1 目录存在（缺少时已创建），文件不存在；-1 失败
	 */
	public static int CreateFileToSDCard(String szPath, String szFileName) {
		File dir = new File(GetSDCardPath() + "/" + szPath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return -1;
		}
		return new File(dir, szFileName).exists() ? 0 : 1;
	}

	/**
	 * 视图内坐标是否落在视图范围内
	 */
	public static boolean InRect(View v, int x, int y) {
		return x >= 0 && y >= 0 && x < v.getWidth() && y < v.getHeight();
	}

	/**
	 * 按屏幕密度换算像素（320 dpi 时不变）
	 */
	public static int scaleFromDensity(int px) {
		return Math.round(px * CURRENT_DENSITY / 320f);
	}

	/**
	 * 文件的 MD5，32 位小写十六进制
	 */
	public static String fileMD5(String path) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
