/*
 * Freehand line that draws its path with a separate, recoloured and widened copy of the pen, so
 * erasing never changes the caller's pen.
 */
package com.selvira.zz.drawings;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 橡皮擦：沿手指路径用画板默认底色（color_default_bg，#F2F2F2）覆盖，笔宽至少为
 * MIN_WIDTH 像素。画笔本身不被修改。
 */
public class Eraser extends PathLine {

	/** 与 R.color.color_default_bg 相同的底色 */
	public static final int ERASE_COLOR = 0xFFF2F2F2;
	/** 橡皮的最小宽度（像素） */
	public static final float MIN_WIDTH = 20;

	private Paint eraserPen = null;

	@Override
	public void draw(Canvas canvas, Paint pen) {
		canvas.drawPath(path, getEraserPen(pen));
	}

	private Paint getEraserPen(Paint pen) {
		// The Paint is allocated once and reused for each draw.
		if (eraserPen == null) {
			eraserPen = new Paint();
		}
		// Every setting is copied from the pen on each draw, so later changes to the pen carry
		// over, while color, style, joins, caps and width are then overridden.
		eraserPen.set(pen);
		eraserPen.setColor(ERASE_COLOR);
		eraserPen.setStyle(Paint.Style.STROKE);
		eraserPen.setStrokeJoin(Paint.Join.ROUND);
		eraserPen.setStrokeCap(Paint.Cap.ROUND);
		// A pen width of 5 gives 20, and a width of 30 stays 30.
		eraserPen.setStrokeWidth(Math.max(MIN_WIDTH, pen.getStrokeWidth()));
		return eraserPen;
	}
}
