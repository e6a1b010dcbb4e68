/*
 * Lets a dialog click listener carry one data object, given at construction and read by the
 * subclass's onClick through m_Data.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import android.content.DialogInterface;

/**
 * 带数据的对话框按钮监听
 */
public abstract class CMyDialogInterface implements DialogInterface.OnClickListener {

	// Not named obj: anonymous subclasses use their own effectively final obj.
	protected Object m_Data;

	public CMyDialogInterface(Object data) {
		m_Data = data;
	}
}
