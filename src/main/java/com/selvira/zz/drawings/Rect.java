/*
 * Draws an axis-aligned rectangle with the start and stop points as opposite corners.
 */
package com.selvira.zz.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Rect extends Drawing {
	
	@Override
	public void draw(Canvas canvas, Paint pen) {
		canvas.drawRect(startX,startY,stopX,stopY,pen);
	}
	
}
