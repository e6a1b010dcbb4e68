/*
 * Mutable per-card record; its point is allocated up front so coordinates can be written directly.
 */
package com.midalia.land_h.game.Card;

import android.graphics.Point;

public class TagCardItem 
{
	public Point pt;
	public boolean mask;
	public boolean shoot;
	public int data;

	public TagCardItem() 
	{
		pt = new Point();
	}	
}
