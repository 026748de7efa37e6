/*
 * Draws a straight segment from the start point to the stop point with the given pen.
 */
package com.selvira.zz.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;

public class StraightLine extends Drawing {
    
	@Override
	public void draw(Canvas canvas, Paint pen) {   
	        canvas.drawLine( startX, startY, stopX, stopY, pen);   
	}   
}
