/*
 * Custom view that draws a circular progress gauge: an outer ring and an inner ring, each filled
 * clockwise from twelve o'clock by progress/max, with a white centre disc that shows a text label.
 * The constructor reads the colours, limits, radius and text from layout attributes. onMeasure
 * uses the attribute radius only to choose a preferred size. onDraw then works out its own radius
 * from the actual size, so the gauge always fits the view. The progress, max and text setters call
 * postInvalidate, so they can request a redraw from any thread.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.util.StringUtil;

public class CircleProgressView extends View {

    private int progress;
    private int max;
    private int progressColor;//外部进度
    private int progressSecondColor;//内部进度
    private int maxColor;//外部最大值
    private int maxSecondColor;//内部最大值
    private int radius;//半径
    private String text;//显示的字符串
    private float textSize;//字符串大小
    private int textColor;//字符串颜色

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by position in R.styleable.CircleProgressView, so each index here
        // must match the order of entries in that styleable: 0 progress, 1 max, 2 and 4 progress
        // colours, 3 and 5 max colours, 6 radius, 7 text, 8 text size, 9 text colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        progress = typedArray.getInt(0, 0);//默认进度为零
        max = typedArray.getInt(1, 100);//默认最大值为100
        progressColor = typedArray.getColor(2, android.graphics.Color.WHITE);//默认进度为白色
        progressSecondColor = typedArray.getColor(4, android.graphics.Color.WHITE);//默认进度为白色
        maxColor = typedArray.getColor(3, android.graphics.Color.BLACK);//默认进度为黑色
        maxSecondColor = typedArray.getColor(5, android.graphics.Color.BLACK);//默认进度为黑色
        text = typedArray.getString(7);//现显的字符串
        textColor = typedArray.getColor(9, android.graphics.Color.BLACK);//默认字符串的颜色为黑色
        // This field affects only the measured size; onDraw declares a local radius that hides it.
        radius = typedArray.getDimensionPixelSize(6, 50);//半径
        // The default of 13 is in raw pixels, not scaled units.
        textSize = typedArray.getDimensionPixelSize(8, 13);//默认13像素
        typedArray.recycle();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //计算圆形所在的地方

        int radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        // The local radius is half the smaller side inside the padding. For a 300x200 view it gives 100 outer, 70
        // inner and 60 for the text disc.
        float small_w = radius;//外圆半径
        float scale_radius = radius * 0.7f;//内圆半径
        float text_radius = radius * 0.6f;//文字所在圆的半径
        // These offsets centre the circle's square on the longer axis. For a 300x200 view with no
        // padding and radius 100, left is 0 + max(0, 150 - 100) = 50 and top is 0 + max(0, 100 -
        // 100) = 0.
        int paddingLeft = getPaddingLeft(getWidth() - getPaddingLeft() - getPaddingRight(), radius);
        int paddingTop = getPaddingTop(getHeight() - getPaddingTop() - getPaddingBottom(), radius);
        // Fraction of the full turn to fill; for example, progress 25 with max 100 gives 0.25, a
        // sweep of 90 degrees.
        float progress_percently = (float) (progress * 1.0 / max);//进度的百分比
        //中心圆的坐标，正方形的左上角坐标和右下角坐标

        float large_left = paddingLeft;
        // Despite the *_right names, these variables hold the top y coordinate of each bounding
        // square.
        float large_right = paddingTop;

        // Each smaller square is inset by the difference in radii so all three circles share one
        // centre. With an outer radius of 100, the inner square is inset by 30 and the text square
        // by 40.
        float scale_left = paddingLeft + (small_w - scale_radius);
        float scale_right = paddingTop + (small_w - scale_radius);

        float text_left = paddingLeft + (small_w - text_radius);
        float text_right = paddingTop + (small_w - text_radius);

        RectF smallRectF = new RectF(large_left, large_right, large_left + 2 * small_w, large_right + 2 * small_w);
        RectF scaleRectF = new RectF(scale_left, scale_right, scale_left + 2 * scale_radius, scale_right + 2 * scale_radius);
        RectF textRectF = new RectF(text_left, text_right, text_left + 2 * text_radius, text_right + 2 * text_radius);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);

        //画小圆
        paint.setColor(maxColor);
        // Drawing order matters. The two full discs come first, then the progress wedges
        // (useCenter true) drawn over them. The inner wedge covers the middle of the outer one, so
        // outer progress shows only as a band from 70% to 100% of the radius.
        canvas.drawOval(smallRectF, paint);
        //画大圆
        paint.setColor(maxSecondColor);
        canvas.drawOval(scaleRectF, paint);
        //画小圆击中
        paint.setColor(progressColor);
        canvas.drawArc(smallRectF, -90, 360 * progress_percently, true, paint);
        //画大圆击中
        paint.setColor(progressSecondColor);
        canvas.drawArc(scaleRectF, -90, 360 * progress_percently, true, paint);
        //把大小圆合并得到一个圆


        paint.setColor(android.graphics.Color.WHITE);
        // The white text disc covers everything inside 60% of the radius, which leaves the inner
        // progress visible as a band from 60% to 70%.
        canvas.drawOval(textRectF, paint);
        //画边界值
        canvas.drawArc(smallRectF, -90, 1, true, paint);
        canvas.drawArc(smallRectF, -90 + (360 * progress_percently) - 1, 1, true, paint);

        // The result is written back into the text field before it is measured and drawn.
        text = StringUtil.getString(text);
        //写字
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        // Measures the tight bounds of the glyphs, which gives the width and height used to place
        // the text.
        paint.getTextBounds(text, 0, text.length(), rect);
        int width = rect.width();
        int height = rect.height();
        // x centres the text in the text disc. The baseline sits a third of the text height below
        // the outer radius, measured from the circle's top edge.
        canvas.drawText(text, text_left + (text_radius - width * 1.0f / 2), paddingTop + (small_w + height * 1.0f / 3), paint);
    }

    private int getPaddingLeft(int length, int radius) {
        return getPaddingLeft() + Math.max(0, length / 2 - radius);
    }

    private int getPaddingTop(int length, int radius) {
        return getPaddingTop() + Math.max(0, length / 2 - radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getMeasureWidth(widthMeasureSpec), getMeasureHeight(heightMeasureSpec));
    }

    private int getMeasureWidth(int sepc) {
        int mode = MeasureSpec.getMode(sepc);
        int size = MeasureSpec.getSize(sepc);

        int result = 0;
        // EXACTLY takes the parent's size. Otherwise the preferred size is the diameter plus
        // padding, capped by the size in AT_MOST mode. For example, radius 50 with 10px padding on
        // each side gives 120, and AT_MOST 100 gives 100.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = radius * 2 + getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int getMeasureHeight(int sepc) {
        int mode = MeasureSpec.getMode(sepc);
        int size = MeasureSpec.getSize(sepc);

        int result = 0;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = radius * 2 + getPaddingBottom() + getPaddingTop();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // The value is stored as given, and the sweep is always 360 * progress / max.
        this.progress = progress;
        postInvalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }
}
