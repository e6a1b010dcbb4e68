/*
 * A text field built in code that can be single-line, takes an input type, and can clear its text
 * each time it gains focus.
 */
package com.midalia.land_h.plazz.Plazz_Control;

import android.content.Context;
import android.graphics.Rect;
import android.widget.EditText;

/**
 * 输入框：可设为单行，可在获得焦点时清空内容（如记住的密码，点一下即可重新输入）
 */
public class EmptyEditText extends EditText {

	private boolean mEmptyOnFocus;

	/**
	 * @param singleLine	单行
	 * @param inputType	输入类型（InputType）
	 * @param emptyOnFocus	获得焦点时清空
	 */
	public EmptyEditText(Context context, boolean singleLine, int inputType, boolean emptyOnFocus) {
		super(context);
		setSingleLine(singleLine);
		// After setSingleLine, whose transformation would otherwise replace the password one.
		setInputType(inputType);
		mEmptyOnFocus = emptyOnFocus;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// super runs first, so normal focus handling completes before the text is cleared.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && mEmptyOnFocus) {
			// The text is cleared only when focus is gained, never when it is lost.
			setText("");
		}
	}
}
