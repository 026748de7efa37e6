/*
 * Draws a circle centred in the start–stop box with radius half the horizontal span:
 * (0,0)–(100,40) gives centre (50,20) and radius 50.
 */
package com.selvira.zz.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Circle extends Drawing {

	@Override
	public void draw(Canvas canvas, Paint pen) {   
	        canvas.drawCircle( startX + (stopX-startX)/2, startY + (stopY-startY)/2, Math.abs(startX-stopX)/2, pen );   
	}   
}
