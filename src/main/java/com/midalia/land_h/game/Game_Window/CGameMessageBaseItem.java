/*
 * Base for the rows shown in the game message list; each subclass loads and releases its own
 * resources through the two hooks.
 */
package com.midalia.land_h.game.Game_Window;

import android.content.Context;
import android.view.ViewGroup;

public abstract class CGameMessageBaseItem extends ViewGroup {
	public CGameMessageBaseItem(Context context) {
		super(context);
	}
	
	public abstract void OnInitRes();
	public abstract void OnDestoryRes();
}
