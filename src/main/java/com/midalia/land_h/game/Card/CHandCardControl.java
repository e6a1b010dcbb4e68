package com.midalia.land_h.game.Card;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.midalia.land_h.game.Game_Cmd.GDF;
import com.midalia.land_h.game.Game_Engine.CGameClientView;

/**
 * The player's hand. Cards are drawn left to right with a fixed step worked out for
 * SetShowCount cards, centred in the width right of the own face. A tap raises or lowers one
 * card; a drag marks every card it passes and toggles them all on release.
 * The setters are called from the network and sub-message threads, so every access to the cards
 * holds the control's lock and only postInvalidate is used.
 */
public class CHandCardControl extends View {

	private final TagCardItem[] mCardItem;
	private int mCardCount;
	/**
	 * Number of slots the step is worked out for, so the layout stays fixed as the hand shrinks.
	 */
	private int mShowCount = GDF.PLAYER_CARDS;
	/**
	 * Width kept free at the left for the own face.
	 */
	private int mUserfaceWidth;
	/**
	 * Card where the current touch started, and the card it is over now; -1 with no touch.
	 */
	private int mDownIndex = -1;
	private int mMoveIndex = -1;

	public CHandCardControl(Context context) {
		super(context);
		CardModule.OnInit(context);
		mCardItem = new TagCardItem[GDF.PLAYER_CARDS];
		for (int i = 0; i < mCardItem.length; i++) {
			mCardItem[i] = new TagCardItem();
		}
	}

	public synchronized void SetShowCount(int count) {
		mShowCount = Math.max(1, count);
		postInvalidate();
	}

	public synchronized void SetUserfaceLayoutWidth(int width) {
		mUserfaceWidth = width;
	}

	/**
	 * Replaces the hand with a copy of the first count entries; null or 0 empties it. Every card
	 * starts lowered.
	 */
	public synchronized void SetCardData(int[] data, int count) {
		if (data == null || count < 0) {
			count = 0;
		}
		count = Math.min(count, Math.min(mCardItem.length, data == null ? 0 : data.length));
		for (int i = 0; i < mCardItem.length; i++) {
			mCardItem[i].data = (i < count) ? data[i] : 0;
			mCardItem[i].shoot = false;
			mCardItem[i].mask = false;
		}
		mCardCount = count;
		mDownIndex = -1;
		mMoveIndex = -1;
		postInvalidate();
	}

	/**
	 * Counts the cards whose raised state equals bShoot and, when data is not null, copies them
	 * in display order.
	 */
	public synchronized int GetShootCard(int[] data, boolean bShoot) {
		int count = 0;
		for (int i = 0; i < mCardCount; i++) {
			if (mCardItem[i].shoot == bShoot) {
				if (data != null) {
					data[count] = mCardItem[i].data;
				}
				count++;
			}
		}
		return count;
	}

	/**
	 * Lowers every card, then raises one hand card for each entry. The hand may hold the same
	 * card up to four times, so each entry takes the first matching card not raised yet.
	 */
	public synchronized void SetCardShoot(int[] data, int count) {
		for (int i = 0; i < mCardCount; i++) {
			mCardItem[i].shoot = false;
		}
		for (int j = 0; data != null && j < count && j < data.length; j++) {
			for (int i = 0; i < mCardCount; i++) {
				if (!mCardItem[i].shoot && mCardItem[i].data == data[j]) {
					mCardItem[i].shoot = true;
					break;
				}
			}
		}
		postInvalidate();
	}

	public synchronized void SetAllCardShoot(boolean bShoot) {
		for (int i = 0; i < mCardCount; i++) {
			mCardItem[i].shoot = bShoot;
		}
		postInvalidate();
	}

	/**
	 * Control height: one card plus the raise offset.
	 */
	public int getCardHeight() {
		return CardModule.getHeight(CardModule.CARD_TYPE_HANDLE) + getShootOffset();
	}

	/**
	 * Width of a full hand of SetShowCount cards.
	 */
	public synchronized int getCardWidth() {
		return CardModule.getWidth(CardModule.CARD_TYPE_HANDLE) + getCardSpace() * (mShowCount - 1);
	}

	// Raised cards are drawn this much higher: a fifth of the card height.
	private int getShootOffset() {
		return CardModule.getHeight(CardModule.CARD_TYPE_HANDLE) / 5;
	}

	// Step between neighbouring cards so that mShowCount cards fit right of the face, at most one
	// card width.
	private int getCardSpace() {
		int cardW = CardModule.getWidth(CardModule.CARD_TYPE_HANDLE);
		if (mShowCount <= 1) {
			return cardW;
		}
		int space = (getWidth() - mUserfaceWidth - cardW) / (mShowCount - 1);
		return Math.max(0, Math.min(cardW, space));
	}

	// Left edge of the first card: the present cards are centred in the width right of the face.
	private int getStartX() {
		int handW = CardModule.getWidth(CardModule.CARD_TYPE_HANDLE) + getCardSpace() * (mCardCount - 1);
		return mUserfaceWidth + (getWidth() - mUserfaceWidth - handW) / 2;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCardCount == 0) {
			return;
		}
		int space = getCardSpace();
		int x = getStartX();
		int offset = getShootOffset();
		for (int i = 0; i < mCardCount; i++) {
			TagCardItem item = mCardItem[i];
			item.pt.set(x + i * space, item.shoot ? 0 : offset);
			CardModule.DrawCard(canvas, item.pt.x, item.pt.y, item.data, item.mask, CardModule.CARD_TYPE_HANDLE, true);
		}
	}

	// Card under x: each card owns its visible strip, the last one its whole width; -1 if none.
	private int GetCardIndex(float x) {
		if (mCardCount == 0) {
			return -1;
		}
		int space = getCardSpace();
		int startX = getStartX();
		int endX = startX + space * (mCardCount - 1) + CardModule.getWidth(CardModule.CARD_TYPE_HANDLE);
		if (x < startX || x >= endX) {
			return -1;
		}
		if (space == 0) {
			return mCardCount - 1;
		}
		return Math.min(mCardCount - 1, (int) (x - startX) / space);
	}

	// Masks the cards between the touch's first card and the current one.
	private void MarkTouchCards() {
		int from = Math.min(mDownIndex, mMoveIndex);
		int to = Math.max(mDownIndex, mMoveIndex);
		for (int i = 0; i < mCardCount; i++) {
			mCardItem[i].mask = (mDownIndex >= 0 && i >= from && i <= to);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bChanged = false;
		synchronized (this) {
			int index = GetCardIndex(event.getX());
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (index < 0) {
						return false;
					}
					mDownIndex = index;
					mMoveIndex = index;
					MarkTouchCards();
					break;
				case MotionEvent.ACTION_MOVE:
					if (mDownIndex < 0) {
						return false;
					}
					if (index >= 0 && index != mMoveIndex) {
						mMoveIndex = index;
						MarkTouchCards();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mDownIndex < 0) {
						return false;
					}
					// Every marked card flips between raised and lowered.
					for (int i = 0; i < mCardCount; i++) {
						if (mCardItem[i].mask) {
							mCardItem[i].shoot = !mCardItem[i].shoot;
							mCardItem[i].mask = false;
						}
					}
					mDownIndex = -1;
					mMoveIndex = -1;
					bChanged = true;
					break;
				case MotionEvent.ACTION_CANCEL:
					mDownIndex = -1;
					MarkTouchCards();
					break;
				default:
					break;
			}
		}
		if (bChanged) {
			OnShootChanged();
		}
		invalidate();
		return true;
	}

	// As the engine's own button state: any raised card makes the out-card button clickable.
	private void OnShootChanged() {
		ViewParent parent = getParent();
		if (parent instanceof CGameClientView) {
			((CGameClientView) parent).mBtnOutcard.setClickable(GetShootCard(null, true) > 0);
		}
	}
}
