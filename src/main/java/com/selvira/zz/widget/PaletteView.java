/*
 * Draws a coating with a centred hint over whatever lies beneath it, and lets a finger stroke
 * clear that coating to transparency. onSizeChanged allocates the coating bitmap and its canvas at
 * the view's size and coats them. onTouchEvent passes the finger path to the Drawing, which draws
 * with the CLEAR pen onto that same canvas, and onDraw copies the bitmap to the screen. Until the
 * view has a non-zero size there is no bitmap, so touches are refused and nothing is drawn. A
 * touch-down also updates static counters shared with TestActivity.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.activity.TestActivity;
import com.selvira.zz.drawings.Drawing;
import com.selvira.zz.drawings.DrawingFactory;

/**
 * 刮刮卡：盖在答案上面的一层涂层，手指划过的地方被刮开，露出下面的答案。
 * 涂层画在一张 bitmap 上，刮用的是随手画的曲线(drawings.PathLine)，笔为透明清除(CLEAR)。
 * 每个单词第一次被刮时计数一次(TestActivity.SCRAPED / TestActivity.SCRAPE)，
 * reset() 重新盖上涂层。
 */
public class PaletteView extends View {

	/** 涂层颜色 */
	private static final int COATING_COLOR = 0xFFC0C0C0;
	/** 涂层上提示文字的颜色 */
	private static final int HINT_COLOR = 0xFF808080;
	/** 刮开的笔宽(dp) */
	private static final float SCRAPE_WIDTH = 20;
	/** 自适应高度时的默认高度(dp) */
	private static final float DEFAULT_HEIGHT = 48;

	/**
	 * Null until onSizeChanged sees a non-zero size; paper is the canvas drawing into it, and both
	 * are replaced together on every size change.
	 */
	private Bitmap bitmap = null;// 涂层
	private Canvas paper = null;
	private Paint pen = null;// 刮开用的笔
	private Paint hintPaint = null;
	private Drawing drawing = null;
	private String hint = null;

	public PaletteView(Context context) {
		super(context);
		init();
	}

	public PaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		pen = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		pen.setStyle(Paint.Style.STROKE);
		pen.setStrokeJoin(Paint.Join.ROUND);
		pen.setStrokeCap(Paint.Cap.ROUND);
		// The stroke width is in pixels, so 20 dp becomes 40 px at density 2.
		pen.setStrokeWidth(SCRAPE_WIDTH * density);
		pen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		drawing = new DrawingFactory().createDrawing(0, pen);// 0：随手画的曲线
		hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		hintPaint.setColor(HINT_COLOR);
		hintPaint.setTextAlign(Paint.Align.CENTER);
		hintPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		hint = getResources().getString(R.string.palette_hint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: at density 2 the wanted height is 96 px; resolveSize keeps 96 when the height
		// is unspecified, gives 80 under an at-most limit of 80, and takes the given size when an
		// exact one is imposed.
		int h = (int) (DEFAULT_HEIGHT * getResources().getDisplayMetrics().density);
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change makes the old bitmap the wrong size, so it is freed before the new one
		// replaces it; any scraping done so far is lost and the coating starts whole again.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
		paper = null;
		if (w > 0 && h > 0) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			paper = new Canvas(bitmap);
			coat();
		}
	}

	/**
	 * 重新盖上整层涂层
	 */
	public void reset() {
		coat();
		invalidate();
	}

	private void coat() {
		if (paper == null)
			return;
		// SRC mode replaces every pixel, including ones a stroke has cleared to transparent, so
		// reset() restores full coverage instead of blending over the holes.
		paper.drawColor(COATING_COLOR, PorterDuff.Mode.SRC);
		if (hint != null && hint.length() > 0) {
			Paint.FontMetrics fm = hintPaint.getFontMetrics();
			// Ascent is negative, so this moves the baseline down to centre the glyphs vertically;
			// e.g. height 96, ascent -26 and descent 7 give y = 48 + 9.5 = 57.5.
			float y = bitmap.getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
			paper.drawText(hint, bitmap.getWidth() / 2f, y, hintPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on the down event means no further events of that gesture are delivered
		// here.
		if (paper == null || drawing == null)
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scraped();
			drawing.fingerDown(x, y, paper, pen);
			break;
		case MotionEvent.ACTION_MOVE:
			drawing.fingerMove(x, y, paper, pen);
			drawing.draw(paper, pen);// 边划边刮开
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing.fingerUp(x, y, paper, pen);
			break;
		}
		// Redraw after each event so the cleared stroke shows; returning true keeps the rest of
		// the gesture coming to this view.
		invalidate();
		return true;
	}

	/**
	 * 当前单词第一次被刮时计数
	 */
	private void scraped() {
		// The count rises only on a touch-down while SCRAPED is false, so repeated touches add
		// nothing until SCRAPED is set back to false.
		if (!TestActivity.SCRAPED) {
			TestActivity.SCRAPED = true;
			TestActivity.SCRAPE++;
		}
	}
}
