/*
 * Builds a smoothed path from finger moves and draws it to the canvas when the finger lifts.
 */
package com.selvira.zz.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 随手画的曲线。移动中把点连成平滑的路径，抬起时画到纸上并清空路径。
 */
public class PathLine extends Drawing {

	protected Path path = new Path();
	private float lastX, lastY;

	@Override
	public void fingerDown(float x, float y, Canvas canvas, Paint pen) {
		// The base call keeps start and stop in step with the path.
		super.fingerDown(x, y, canvas, pen);
		// Clears any path left from an earlier stroke.
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	@Override
	public void fingerMove(float x, float y, Canvas canvas, Paint pen) {
		super.fingerMove(x, y, canvas, pen);
		// 用上一点作控制点、两点中点作终点，画出平滑的二次曲线
		path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		lastX = x;
		lastY = y;
	}

	@Override
	public void fingerUp(float x, float y, Canvas canvas, Paint pen) {
		// super.fingerUp is not called, because it would draw before the closing segment is added.
		stopX = x;
		stopY = y;
		path.lineTo(x, y);
		draw(canvas, pen);
		// The path is cleared after drawing, so later previews start empty.
		path.reset();
	}

	@Override
	public void draw(Canvas canvas, Paint pen) {
		canvas.drawPath(path, pen);
	}
}
