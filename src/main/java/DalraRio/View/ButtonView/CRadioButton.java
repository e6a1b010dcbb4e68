/*
 * Draws a check box as a background image, a tick image centred over it while m_bTickOff is true,
 * and an optional label placed m_Space pixels to the right. The measured and laid-out width is the
 * background width plus the gap plus the text width, and the height is the background height. A
 * tap toggles the tick through SetTickOff, unless a registered SingleClickListener takes a tap
 * that lands inside the view. setVisibility reloads both images when shown and releases them when
 * hidden.
 */
package DalraRio.View.ButtonView;

import Lib_DF.DF;

import BrariMex.CImageEx;
import BrariMex.CText;

import LorneTro.ButtonInterface.IRadioButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

/*
 * 单选框CheckBox类
 */

public class CRadioButton extends CButton implements IRadioButton {

	/**
	 * Used to create both CImageEx instances in the constructors.
	 */
	Context mContext;
	protected CImageEx m_ImageBack;
	/**
	 * Drawn centred on the background only while the box is ticked.
	 */
	protected CImageEx m_ImageTick;
	// 是否选中
	protected boolean m_bTickOff;
	// 两者距离
	protected int m_Space = 10;

	// 获取状态
	@Override
	public boolean GetTickOff() {
		// true means the tick is drawn.
		return m_bTickOff;
	}

	/**
	 * Both images load in one try block, so a failure on the background skips loading the tick. A
	 * null or empty Describe leaves m_szMessage as it was. The default paint keeps left alignment,
	 * so the label's x is its left edge.
	 */
	public CRadioButton(Context context, int resbackId, int restickId, String Describe) {
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(this.mContext, resbackId);
			m_ImageTick = new CImageEx(this.mContext, restickId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Describe != null && Describe.equals("") == false) {
			m_szMessage = Describe;
		}
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
	}

	/**
	 * Same as the four-argument form, but with a caller-chosen gap between the image and the
	 * label.
	 */
	public CRadioButton(Context context, int resbackId, int restickId, String Describe, int Space) {
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(this.mContext, resbackId);
			m_ImageTick = new CImageEx(this.mContext, restickId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Describe != null && Describe.equals("") == false) {
			m_szMessage = Describe;
		}
		m_Space = Space;
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
	}

	public CRadioButton(Context context, String resbackpath, String restickpath, String Describe) {
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(this.mContext, resbackpath);
			m_ImageTick = new CImageEx(this.mContext, restickpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Describe != null && Describe.equals("") == false) {
			m_szMessage = Describe;
		}
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
	}

	public CRadioButton(Context context, String resbackpath, String restickpath, String Describe, int Space) {
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(this.mContext, resbackpath);
			m_ImageTick = new CImageEx(this.mContext, restickpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Describe != null && Describe.equals("") == false) {
			m_szMessage = Describe;
		}
		m_Space = Space;
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
	}

	/**
	 * A null paint falls back to a new anti-aliased one. A given paint is used as it is, for both
	 * measuring and drawing the label.
	 */
	public CRadioButton(Context context, String resbackpath, String restickpath, String Describe, int Space, Paint p) {
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(this.mContext, resbackpath);
			m_ImageTick = new CImageEx(this.mContext, restickpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Describe != null && Describe.equals("") == false) {
			m_szMessage = Describe;
		}
		m_Space = Space;
		if (p == null) {
			m_paint = new Paint();
			m_paint.setAntiAlias(true);
		} else {
			m_paint = p;
		}
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
	}

	public CRadioButton(Context context, String resbackpath, String restickpath, String Describe, Paint p) {
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(this.mContext, resbackpath);
			m_ImageTick = new CImageEx(this.mContext, restickpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Describe != null && Describe.equals("") == false) {
			m_szMessage = Describe;
		}
		if (p == null) {
			m_paint = new Paint();
			m_paint.setAntiAlias(true);
		} else {
			m_paint = p;
		}
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			// 重新加载存储资源
			try {
				// Both images are restored together because onDraw draws from both.
				m_ImageBack.OnReLoadImage();
				m_ImageTick.OnReLoadImage();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// 隐藏释放存储资源
			m_ImageBack.OnReleaseImage();
			m_ImageTick.OnReleaseImage();
		}
		super.setVisibility(visibility);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, a 40x40 background, a gap of 10 and a label 60 pixels wide measure as
		// 110x40. The label never adds height.
		if (m_ImageBack != null && m_ImageBack.LoadSucceed() == true) {
			if (m_szMessage == null || m_szMessage.equals(""))
				setMeasuredDimension(m_ImageBack.GetW(), m_ImageBack.GetH());
			else
				setMeasuredDimension(m_ImageBack.GetW() + m_Space + (int) m_paint.measureText(m_szMessage),
						m_ImageBack.GetH());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// The width is computed as in onMeasure, and the parent's right and bottom are replaced.
		if (m_ImageBack != null && m_ImageBack.LoadSucceed() == true) {
			if (m_szMessage == null || m_szMessage.equals(""))
				layout(l, t, l + m_ImageBack.GetW(), t + m_ImageBack.GetH());
			else
				layout(l, t, l + m_ImageBack.GetW() + m_Space + (int) m_paint.measureText(m_szMessage),
						t + m_ImageBack.GetH());
		}
	}

	@Override
	public void SetTickOff(boolean btickoff) {
		// A redraw is posted only when the value actually changes. postInvalidate can also be
		// called from a non-UI thread.
		if (m_bTickOff != btickoff) {
			m_bTickOff = btickoff;
			this.postInvalidate();
		}
	}

	// 重写SingleTap
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// 如果注册了，只事件监听
		if (SingleClickListener != null && DF.InRect(this, (int) e.getX(), (int) e.getY()) == true) {
			// The listener replaces the toggle only when the tap falls inside the view according
			// to DF.InRect. Otherwise the tick flips and the result is whether the view is
			// clickable.
			return SingleClickListener.onSingleClick(this, e);
		} else {
			SetTickOff(!m_bTickOff);
			return this.isClickable();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		m_ImageBack.DrawImage(canvas, 0, 0);
		if (m_bTickOff == true) {
			// This centres the tick. For example, a 40-pixel background and a 24-pixel tick give
			// an offset of 8 on that axis.
			m_ImageTick.DrawImage(canvas, (m_ImageBack.GetW() - m_ImageTick.GetW()) / 2,
					(m_ImageBack.GetH() - m_ImageTick.GetH()) / 2);
		}

		if (m_szMessage != null && m_szMessage.equals("") == false) {
			int x = m_ImageBack.GetW() + m_Space;
			// The baseline is computed from CText.GetTextY and adjusted so the text's middle lines
			// up with the middle of the background.
			int y = (int) CText.GetTextY(m_paint) + m_ImageBack.GetH() / 2 - (int) CText.GetTextHeight(m_paint) / 2;
			canvas.drawText(m_szMessage, x, y, m_paint);
		}
	}

	public int getW() {
		// This mirrors the width formula in onMeasure, but it checks only for a non-null image,
		// not for a successful load.
		return m_ImageBack != null
				? m_szMessage == null || m_szMessage.equals("") == true ? m_ImageBack.GetW()
						: m_ImageBack.GetW() + m_Space + (int) m_paint.measureText(m_szMessage)
				: super.getWidth();
	}

	public int getH() {
		return m_ImageBack != null ? m_ImageBack.GetH() : super.getHeight();
	}
}
