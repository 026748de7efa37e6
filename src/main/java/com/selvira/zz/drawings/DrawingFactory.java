/*
 * Maps shape modes 0–6 to a new Drawing, and mode 5 passes the pen to Points. Any other mode
 * returns whatever drawing the field already holds, or null before any valid call.
 */
package com.selvira.zz.drawings;

import android.graphics.Paint;

public class DrawingFactory {

	Drawing drawing = null;
		
	public Drawing createDrawing(int shapesMode,Paint pen){
		switch(shapesMode){
		case 0:  drawing = new PathLine();
			break;
		case 1:  drawing = new StraightLine();
			break;
		case 2:  drawing = new Rect();
			break;
		case 3:  drawing = new Oval();
			break;
		case 4:  drawing = new Circle();
			break;
		case 5:  drawing = new Points(pen);
			break;
		case 6:  drawing = new Eraser();
			break;
		}
		return drawing; 
	}	
}
