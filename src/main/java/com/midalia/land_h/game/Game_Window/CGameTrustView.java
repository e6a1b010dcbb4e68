package com.midalia.land_h.game.Game_Window;

import BrariMex.CImageEx;

import DalraRio.View.ButtonView.CImageButton;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.new_land.R;

/**
 * Overlay shown while trust is on: a background strip, an image and a cancel button in the
 * bottom-right corner.
 */
public class CGameTrustView extends ViewGroup {

    private CImageEx mTrustBg;
    private CImageEx mTrustImg;
    private int mWidth;
    private int mHeight;
    private int mPadding;
    private CImageButton mBtnTrust;
    private int mVisiblity;

    public CImageButton GetTrustButton() {
        return mBtnTrust;
    }

    public CGameTrustView(Context context) {
        super(context);
        setWillNotDraw(false);
        mBtnTrust = new CImageButton(context, R.drawable.game_btn_trust_cancel);
        addView(mBtnTrust);
        // A failed image load is only printed, so the image fields stay null after it.
        try {
            mTrustBg = new CImageEx(context, R.drawable.game_trust_bg);
            mTrustImg = new CImageEx(context, R.drawable.game_trust_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Size comes from the stored screen dimensions, not from the parent's measurement.
        mPadding = (int) getResources().getDimension(R.dimen.padding);
        mWidth = ClientPlazz.SCREEN_WIDHT;
        mHeight = ClientPlazz.SCREEN_HEIGHT;
    }

    public int GetW() {
        return mWidth;
    }

    public int GetH() {
        return mHeight;
    }

    /**
     * Only VISIBLE reloads the images; any other value releases both and hides the button. onDraw
     * reads this stored flag, not the View visibility.
     */
    public void SetVisiblity(int vis) {
        mVisiblity = vis;
        if (vis == View.VISIBLE) {
            try {
                mTrustBg.OnReLoadImage();
                mTrustImg.OnReLoadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBtnTrust.setVisibility(View.VISIBLE);
            this.postInvalidate();
        } else {
            mTrustBg.OnReleaseImage();
            mTrustImg.OnReleaseImage();
            mBtnTrust.setVisibility(View.INVISIBLE);
            this.postInvalidate();
        }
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
        // The button sits left of the image with three paddings between them, e.g. 1280 - 3*10 -
        // 100 - 80 = 1070. Its bottom edge stays one padding above the screen bottom.
        mBtnTrust.layout(mWidth - mPadding * 3 - mBtnTrust.getW() - mTrustImg.GetW(),
                mHeight - mBtnTrust.getH() - mPadding, 0, 0);
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Images are drawn unless the stored flag is INVISIBLE.
        if (mVisiblity != View.INVISIBLE) {
            mTrustBg.DrawImage(canvas, mWidth - mBtnTrust.getW() * 2 - mTrustImg.GetW(), mHeight - mTrustBg.GetH());
            mTrustImg.DrawImage(canvas, mWidth - mPadding - mTrustImg.GetW(), mHeight - mPadding - mTrustImg.GetH());
        }
    }

}
