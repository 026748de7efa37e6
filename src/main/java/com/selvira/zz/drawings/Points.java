/*
 * Draws filled dots of radius stroke width + 1 at the down, move and stop points. The fill pen is
 * a copy taken at construction, while the radius comes from the pen passed to each call.
 */
package com.selvira.zz.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Points extends Drawing {

	private Paint pen = null;
	
	public Points(Paint ppen){
		// Copying the pen lets the dots use FILL without changing the caller's pen style.
		pen = new Paint(ppen);
		pen.setStyle(Paint.Style.FILL);
	};	 
	
	/** 绘图时指针低头时画出点的方法 */
	@Override
	public void fingerDown(float x,float y,Canvas canvas,Paint ppen){
		canvas.drawCircle(x, y, ppen.getStrokeWidth()+1, pen);
	};

	/** 绘图时指针随指针移动是画出点的方法 */
	@Override
	public void fingerMove(float x,float y,Canvas canvas,Paint ppen){
		canvas.drawCircle(x, y, ppen.getStrokeWidth()+1, pen);
	};

	/** 在终点处画出点 */
	@Override
	public void draw(Canvas canvas, Paint ppen){
		canvas.drawCircle(stopX, stopY, ppen.getStrokeWidth()+1, pen);
	}
}
