/*
 * Receives the view whose seek progress changed, so a listener can react.
 */
package com.midalia.land_h.plazz.Plazz_Interface;

import android.view.View;

public interface ISeekControl {

	/**
	 * 进度条改变事件
	 */
	public void OnSeekChange(View v);

}
