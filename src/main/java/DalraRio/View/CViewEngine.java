/*
 * Abstract ViewGroup base class for the engine's views. The constructor gives each instance the id
 * from its CTagID and registers it with the CActivity singleton for the message interfaces it
 * implements. onDraw delegates to the subclass's Render and, when DRAW_DEBUG_INFO is on, draws the
 * class name and memory figures on top.
 */
package DalraRio.View;

import BrariMex.CText;

import Lib_Handle.CTagID;

import LorneTro.ButtonInterface.ISingleClickListener;
import LorneTro.HandleInterface.IMainMessage;
import LorneTro.HandleInterface.ISubMessage;
import LorneTro.ResInterface.IResManage;

import DalraRio.CActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

// VIEW引擎基类
public abstract class CViewEngine extends ViewGroup implements IResManage {

	// 是否开启绘制调试信息
	protected static boolean DRAW_DEBUG_INFO = false;
	// 需要显示的调试信息
	protected String DebugDescribe = "";

	// 控件标识，同时用作View的ID
	protected CTagID m_TagID = new CTagID();

	// 注册SingleClick事件
	protected ISingleClickListener SingleClickListener;

	public CViewEngine(Context context) {
		super(context);
		// The view id and GetTag return the same value.
		setId(m_TagID.GetTag());
		// 如果该对象是消息接收者的话，自动加入消息管理中
		if (this instanceof IMainMessage) {
			// Registration happens during construction, so CActivity.GetInstance must be available
			// before any subclass is created.
			CActivity.GetInstance().AddMainMessage((IMainMessage) this);
		}

		if (this instanceof ISubMessage) {
			CActivity.GetInstance().AddSubMessage((ISubMessage) this);
		}

	}

	/**
	 * Left empty, so children are not positioned by this class.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	public final int GetTag() {
		return m_TagID.GetTag();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Render(canvas);

		if (DRAW_DEBUG_INFO) {
			// maxMemory is the heap ceiling and totalMemory is the heap currently allocated, shown
			// as available and used.
			long max = Runtime.getRuntime().maxMemory();
			long use = Runtime.getRuntime().totalMemory();

			Paint p = new Paint();
			p.setColor(Color.GREEN);
			p.setTextSize(16);

			// Strips the package prefix so that only the simple class name is shown.
			CText.DrawTextEllip(canvas, "测试模式:" + this.getClass().getName().replaceAll(this.getClass().getPackage().getName() + ".", ""), 0, 0, 255, p);
			CText.DrawTextEllip(canvas, "可用内存:" + max, 0, 20, 255, p);
			CText.DrawTextEllip(canvas, "已用内存:" + use, 0, 40, 255, p);

			if (DebugDescribe != null && DebugDescribe.equals("") == false) {
				CText.DrawTextEllip(canvas, DebugDescribe, 0, 40, 255, p);
			}
		}
	}

	protected abstract void Render(Canvas canvas);

}
