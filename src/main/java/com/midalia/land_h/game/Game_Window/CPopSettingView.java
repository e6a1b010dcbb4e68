package com.midalia.land_h.game.Game_Window;

import LorneTro.ButtonInterface.ISingleClickListener;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

/**
 * Full-screen popup: a dim backdrop with a panel holding the quit, trust and setting buttons,
 * centred at the top.
 */
public class CPopSettingView extends ViewGroup implements ISingleClickListener {

    private CImageButton mTrusteen;//托管
    private CImageButton mQuit;
    private CImageButton mSetting;
    private int mMarginHor;//横向space
    private int mMarginVer;//纵向space

    private int mWidth;
    private int mHeight;
    private PopupWindow mWindow;

    public CPopSettingView(Context context) {
        super(context);
        setWillNotDraw(false);
        mTrusteen = new CImageButton(context, R.drawable.gaming_btns_trusteen);
        mTrusteen.setSingleClickListener(this);
        addView(mTrusteen);
        mQuit = new CImageButton(context, R.drawable.gaming_btns_quit);
        mQuit.setSingleClickListener(this);
        addView(mQuit);
        mSetting = new CImageButton(context, R.drawable.gaming_btns_setting);
        mSetting.setSingleClickListener(this);
        addView(mSetting);
        OnInitPosition();
    }

    /**
     * Panel width is three buttons plus four margins, e.g. 3*100 + 4*20 = 380; height is the
     * button plus two margins. mQuit's size is used for all three buttons.
     */
    private void OnInitPosition() {
        mMarginHor = (int) this.getResources().getDimension(R.dimen.gaming_pop_settings_margin_hor);
        mMarginVer = (int) this.getResources().getDimension(R.dimen.gaming_pop_settings_margin_ver);
        mWidth = mQuit.getW() * 3 + mMarginHor * 4;
        mHeight = mMarginVer * 2 + mQuit.getH();
    }

    public void OnInitRes() {
        mSetting.setVisibility(View.VISIBLE);
        mQuit.setVisibility(View.VISIBLE);
        mTrusteen.setVisibility(View.VISIBLE);
    }

    public void OnDestoryRes() {
        mSetting.setVisibility(View.INVISIBLE);
        mQuit.setVisibility(View.INVISIBLE);
        mTrusteen.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from layout when this view should assign a size and position to each of its children.
     * Derived classes with children should override this method and call layout on each of their children.
     *
     * @param changed This is a new size or position for this view
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int btnWidth = mTrusteen.getW();
        // Buttons go in the order quit, trust, setting, one margin in from the panel's left edge;
        // each next one shifts by a margin plus a button width.
        l = (ClientPlazz.SCREEN_WIDHT - mWidth) / 2 + mMarginHor;
        mQuit.layout(l, mMarginVer, 0, 0);
        l = l + mMarginHor + btnWidth;
        mTrusteen.layout(l, mMarginVer, 0, 0);
        l = l + mMarginHor + btnWidth;
        mSetting.layout(l, mMarginVer, 0, 0);
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Dims the whole popup with translucent black before drawing the panel.
        canvas.drawColor(Color.parseColor("#60000000"));
        NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.gaming_pop_setttings_bg);
        int l = (ClientPlazz.SCREEN_WIDHT - mWidth) / 2;
        int r = l + mWidth;
        int t = 0;
        int b = t + mHeight;
        drawable.setBounds(l, t, r, b);
        drawable.draw(canvas);
    }


    @Override
    public boolean onSingleClick(View view, Object data) {
        // Any click closes the popup first. The result is true for the trust and quit buttons and
        // false for any other view.
        boolean flag = true;
        if (mWindow != null) {
            mWindow.dismiss();
        }
        int id = view.getId();
        if (id == mTrusteen.getId()) {

        } else if (id == mQuit.getId()) {
            // Quit goes through the same path as the back key.
            ClientPlazz.GetPlazzInstance().OnQueryKeyBack();

        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch anywhere on the full-screen view also closes the popup.
        if (mWindow != null) {
            mWindow.dismiss();
        }
        return super.onTouchEvent(event);
    }

    public void SetPopWindow(PopupWindow window) {
        this.mWindow = window;
    }

    /**
     * Each call builds a new view; its buttons are hidden again when the popup is dismissed.
     */
    public static void ShowPopView(Context context, View parent) {
        final CPopSettingView view = new CPopSettingView(context);
        view.OnInitRes();
        // Screen-sized, so the backdrop covers the screen and every outside touch reaches
        // onTouchEvent.
        PopupWindow popupWindow = new PopupWindow(view, ClientPlazz.SCREEN_WIDHT, ClientPlazz.SCREEN_HEIGHT);
        view.SetPopWindow(popupWindow);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.OnDestoryRes();
                Logger.i("销毁popView");
            }
        });
    }
}
