/*
 * Draws a button from a background bitmap that may be a horizontal strip of equal-width frames,
 * with m_nImageStatus giving the frame count. The view is sized to one frame: onMeasure, onLayout,
 * getW and getH all divide the image width by that count. When m_bChangeStatus is set, touch
 * events update the pressed flag and the draw alpha, and onDraw uses them to choose a frame and
 * its opacity. Non-clickable buttons are drawn in grayscale. setVisibility reloads the bitmap when
 * the button is shown and releases it when hidden.
 */
package DalraRio.View.ButtonView;

import BrariMex.CImageEx;
import BrariMex.CText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

/*
 * 图片Button类
 */

public class CImageButton extends CButton {

	/**
	 * Kept so that setButtonImage can build new CImageEx instances after construction.
	 */
	Context mContext;
	// 背景图的状态数量
	protected int m_nImageStatus;
	// 背景图
	protected CImageEx m_ImageBack;
	// 翻转效果
	protected boolean m_bButtonPressed, m_bChangeStatus;

	// 设置背景图的状态数量
	public void setImageStatus(int nImageStatus) {
		// This is the divisor for the frame width in onMeasure, onLayout and getW, so it must be
		// at least 1.
		m_nImageStatus = nImageStatus;
	}

	// 设置翻转效果
	public void setChangeStatus(boolean bChange) {
		m_bChangeStatus = bChange;
	}

	// 强制设置状态
	public void setChangeOppositeState(boolean bChange) {
		// When there is more than one frame, a true value makes onDraw take the second frame,
		// whether or not touch tracking is on.
		m_bButtonPressed = bChange;
	}

	// 获取状态
	public boolean getChangeOppositeState() {
		return m_bButtonPressed;
	}

	/**
	 * 仅保存Context，不加载背景图
	 */
	CImageButton(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 加载背景图，一个状态
	 * 
	 * @param Imagepath
	 *            背景图路径
	 */
	public CImageButton(Context context, String Imagepath) {
		// 必须要调用super
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(context, Imagepath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A single frame with touch feedback on: a press only dims the whole image to alpha 180.
		m_nImageStatus = 1;
		m_bChangeStatus = true;
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
		m_paint = new Paint();
		m_paint.setTextAlign(Align.CENTER);
		m_paint.setAntiAlias(true);

	}

	/**
	 * 加载背景图，一个状态
	 * 
	 * @param BackImageID
	 *            背景图ID
	 */
	public CImageButton(Context context, int BackImageID) {
		// 必须要调用super
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(context, BackImageID);
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_nImageStatus = 1;
		m_bChangeStatus = true;
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
		m_paint = new Paint();
		m_paint.setTextAlign(Align.CENTER);
		m_paint.setAntiAlias(true);
	}

	/**
	 * 加载背景图，一个或两个状态
	 * 
	 * @param Imagepath
	 *            背景图路径
	 * @param bChangeStatus
	 *            为true时一个状态，否则两个状态
	 */
	public CImageButton(Context context, String Imagepath, boolean bChangeStatus) {
		// 必须要调用super
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(context, Imagepath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// true gives one frame; false gives two. m_bChangeStatus keeps its default false here, so
		// touches never change the pressed state, and the second frame shows only through
		// setChangeOppositeState.
		m_nImageStatus = bChangeStatus == true ? 1 : 2;
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
		m_paint = new Paint();
		m_paint.setTextAlign(Align.CENTER);
		m_paint.setAntiAlias(true);
	}

	/**
	 * 加载背景图，两个状态
	 * 
	 * @param Imagepath
	 *            背景图路径
	 * @param cImageTextDraw
	 *            图片画笔，当NULL即用原始画笔
	 */
	public CImageButton(Context context, String Imagepath, Paint cImageTextDraw) {
		// 必须要调用super
		super(context);
		this.mContext = context;
		try {
			m_ImageBack = new CImageEx(context, Imagepath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Two frames with m_bChangeStatus left false, so the pressed frame is chosen only by
		// setChangeOppositeState.
		m_nImageStatus = 2;
		// 设置控件默认背景透明，PS若不设置，设置view的bg为透明时，出现黑色背景
		setBackgroundDrawable(null);
		if (cImageTextDraw != null) {
			m_paint = cImageTextDraw;
		} else {
			m_paint = new Paint();
			m_paint.setTextAlign(Align.CENTER);
			m_paint.setAntiAlias(true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (m_ImageBack != null) {
			// The measure specs are ignored while an image exists. For example, a 200x60 strip
			// with 2 states measures as 100x60.
			setMeasuredDimension(m_ImageBack.GetW() / m_nImageStatus, m_ImageBack.GetH());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (m_ImageBack != null) {
			// The left and top are kept, and the right and bottom are recomputed from the frame
			// size, overriding what the parent passed.
			layout(l, t, l + m_ImageBack.GetW() / m_nImageStatus, t + m_ImageBack.GetH());
		}
	}

	// 绘制透明度，按下时变淡
	private int mAlpha = 255;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With feedback off, the event goes to CButton without touching the pressed flag or alpha.
		if (m_bChangeStatus == false) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			m_bButtonPressed = true;
			// 180 of 255 dims the button while the finger is down. Only DOWN and UP change state;
			// other actions leave it as it is.
			mAlpha = 180;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			m_bButtonPressed = false;
			mAlpha = 255;
			invalidate();
		}
		// Every event is still passed to CButton, so its own gesture handling sees the full
		// sequence.
		return super.onTouchEvent(event);
	}

	// 显示时重新加载图片资源，隐藏时释放
	@Override
	public void setVisibility(int visibility) {
		// The image is reloaded on VISIBLE and released on INVISIBLE or GONE. A button without an
		// image (context-only constructor, or a failed load) has none to reload or release.
		if (visibility == View.VISIBLE && m_ImageBack != null) {
			// 重新加载存储资源
			try {
				m_ImageBack.OnReLoadImage();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (m_ImageBack != null) {
			// 隐藏释放存储资源
			m_ImageBack.OnReleaseImage();
		}
		// The image is reloaded before the view becomes visible, so the next draw has a bitmap.
		super.setVisibility(visibility);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn, including the label, until the image has loaded.
		if (m_ImageBack != null && m_ImageBack.LoadSucceed()) {
			int nW = getW();
			int nH = getH();
			// 如果不能点击，屏蔽原有效果
			if (this.isClickable()) {
				if (m_nImageStatus > 1) {
					// The source x offset is frame index × frame width. With nW = 100, the pressed
					// state draws from x = 100 (the second frame) and the normal state from x = 0.
					m_ImageBack.DrawImage(canvas, 0, 0, nW, nH, (m_bButtonPressed == true ? 1 : 0) * nW, 0, mAlpha);
				} else {
					m_ImageBack.DrawImage(canvas, 0, 0, mAlpha);
				}
			} else {
				// A saturation of 0 turns the image grayscale. In this branch the alpha and the
				// pressed frame are ignored.
				Paint paint = new Paint();
				ColorMatrix mat = new ColorMatrix();
				mat.setSaturation(0); // 设置饱和度
				ColorMatrixColorFilter mcf = new ColorMatrixColorFilter(mat);
				paint.setColorFilter(mcf);
				m_ImageBack.DrawImage(canvas, 0, 0, nW, nH, paint);
			}

			if (m_szMessage != null && m_szMessage.equals("") == false) {
				// The text is centred at nW/2, which relies on the paint's CENTER alignment. Its
				// vertical position is shifted up by half the text height, and it is ellipsized to
				// the button width.
				CText.DrawTextEllip(canvas, m_szMessage, nW / 2, nH / 2 - (int) CText.GetTextHeight(m_paint) / 2, nW,
						m_paint);
			}
		}
	}

	public int getW() {
		// Gives the width of one frame, or the laid-out view width when there is no image.
		return m_ImageBack != null ? m_ImageBack.GetW() / m_nImageStatus : super.getWidth();
	}

	public int getH() {
		return m_ImageBack != null ? m_ImageBack.GetH() : super.getHeight();
	}

	public void setButtonImage(String path) {
		try {
			// The previous image is not released here, and no new layout is requested.
			m_ImageBack = new CImageEx(mContext, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setButtonImage(int id) {
		try {
			// The previous image, if any, is released before the new one is loaded.
			if (m_ImageBack != null)
				m_ImageBack.OnReleaseImage();
			// If loading throws, the old image has already been released and m_ImageBack still
			// points to it.
			m_ImageBack = new CImageEx(mContext, id);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a non-null m_ImageBack. A scale of (1, -1) mirrors the bitmap top to bottom, and the
	 * flipped copy replaces the stored bitmap.
	 */
	public void OnTurnBitmap() {
		Bitmap bm = m_ImageBack.GetBitMap();
		if (bm != null) {
			Matrix matrix = new Matrix();
			matrix.setScale(1, -1);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			m_ImageBack.SetBitmap(bm);
		}
	}
}
