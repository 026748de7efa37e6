/*
 * Oval drawn inside the rectangle spanned by the drag's start and stop points.
 */
package com.selvira.zz.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Oval extends Drawing {

	@Override
	public void draw(Canvas canvas, Paint pen) {
		// 以拖动的起点和终点为外接矩形的两个角，先排好左上右下
		RectF bounds = new RectF(Math.min(startX, stopX), Math.min(startY, stopY),
				Math.max(startX, stopX), Math.max(startY, stopY));
		// A drag from (100,100) to (40,60) gives bounds from (40,60) to (100,100).
		canvas.drawOval(bounds, pen);
	}
}
