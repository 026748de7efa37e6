/*
 * Base for shapes drawn by dragging. The three finger methods track the start and stop points, and
 * only fingerUp draws to the given canvas. Subclasses supply draw and may override the finger
 * methods, as PathLine does. The base fingerDown and fingerMove ignore their canvas and pen.
 */
package com.selvira.zz.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 画板上一种图形的基类。按下时记下起点，移动时记下终点（PaintPad 在移动中用 draw 预览），
 * 抬起时把最终图形画到纸上（画板的 bitmap）。
 */
public abstract class Drawing {

	protected float startX = 0;
	protected float startY = 0;
	protected float stopX = 0;
	protected float stopY = 0;

	/** 手指按下：起点和终点都落在按下的位置 */
	public void fingerDown(float x, float y, Canvas canvas, Paint pen) {
		startX = x;
		startY = y;
		stopX = x;
		stopY = y;
	}

	/** 手指移动：只更新终点，预览由 PaintPad.onDraw 调用 draw 完成 */
	public void fingerMove(float x, float y, Canvas canvas, Paint pen) {
		stopX = x;
		stopY = y;
	}

	/** 手指抬起：把图形画到纸上 */
	public void fingerUp(float x, float y, Canvas canvas, Paint pen) {
		// The stop point is set again before drawing, so a tap with no move still draws, using the
		// lift position.
		stopX = x;
		stopY = y;
		draw(canvas, pen);
	}

	/** 按起点和终点画出图形 */
	public abstract void draw(Canvas canvas, Paint pen);
}
