/*
 * Builds a popup colour picker: a vertical layout with an optional title and a 200×200 view that
 * draws a hue ring around a filled centre circle. Dragging on the ring sets the centre colour. A
 * press and release both inside the centre reports that colour to the caller's listener and
 * dismisses the popup. show() displays the popup only when it is not already showing.
 */
package com.selvira.zz.drawings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ColorPickerDialog {
	
	private PopupWindow penWindow = null;
	private OnColorChangedListener mListener = null;
	private int mInitialColor = 0;
	
	public ColorPickerDialog(Context context,OnColorChangedListener listener, int initialColor,String title){
		this.mListener = listener;
		this.mInitialColor = initialColor;
	    LinearLayout vLayout = new LinearLayout(context);
	    vLayout.setOrientation(LinearLayout.VERTICAL);
	    vLayout.setBackgroundColor(0x99888888);
	    if( title != null ){
	    	TextView tView = new TextView(context);
	    	tView.setTextColor(Color.BLACK);
	    	tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    	// With a title the top padding is 8 and the title adds 22 below itself; without one
	    	// the top padding is 30.
	    	vLayout.setPadding(50,8,50,45);
	    	tView.setPadding(0, 0, 0, 22);
	    	tView.setText(title);
	    	tView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
	    	 vLayout.addView(tView);
	    } else {
	    	vLayout.setPadding(50,30,50,45);
	    }
	    vLayout.setGravity(Gravity.CENTER);
	    // The wrapper forwards the chosen colour and then dismisses the popup, so a single pick
	    // closes the window.
	    ColorPickerView cvColorPickerView = new ColorPickerView(context,
	    		new OnColorChangedListener(){
					@Override
					public void colorChanged(int color) {
						ColorPickerDialog.this.mListener.colorChanged(color);
						penWindow.dismiss();
					}
	    		},
	    		this.mInitialColor);
	    vLayout.addView(cvColorPickerView);
	    
	    penWindow = new PopupWindow(vLayout,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A non-null background drawable is what lets a PopupWindow dismiss on outside touches on
		// older Android versions.
		penWindow.setBackgroundDrawable(new BitmapDrawable());
		penWindow.setTouchable(true);
		penWindow.setFocusable(true);
		penWindow.setOutsideTouchable(true);
	}
	
    public void show(View v) {
    	if( this.penWindow != null && !this.penWindow.isShowing())
    		this.penWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    
    public interface OnColorChangedListener {
    	void colorChanged(int color);
    }
    
    class ColorPickerView extends View {
      private Paint mPaint;
      private Paint mCenterPaint;
      private final int[] mColors;
      private ColorPickerDialog.OnColorChangedListener mListener;
      ColorPickerView(Context c, ColorPickerDialog.OnColorChangedListener l, int color){
        super(c);
        this.mListener = l;
        // Seven stops give six hue segments. The first and last stops are both red, so the ring
        // joins without a seam.
        this.mColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 
        						   0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
        // The gradient is centred at the origin; onDraw translates the canvas to (100,100) so the
        // gradient centre sits at the ring centre.
        Shader localShader = new SweepGradient(0.0F, 0.0F, this.mColors, null);
        // Shader(摘要 渐变着色器基类。子类有线性，放射性，梯度，BitmapShader。可配置setLocalMatrix)
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setShader(localShader);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(32.0F);
        this.mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mCenterPaint.setColor(color);
        this.mCenterPaint.setStrokeWidth(5.0F);
      }
      private boolean mTrackingCenter;
      private boolean mHighlightCenter;
      protected void onDraw(Canvas canvas){
	        // radius = 100 − 0.5 × 32 = 84, so the 32-px stroke covers 68..100 and fits inside the
	        // 200-px view.
	        float radius = 100.0F - 0.5F * this.mPaint.getStrokeWidth();
	        canvas.translate(100.0F, 100.0F);
	        canvas.drawOval(new RectF(-radius, -radius, radius, radius), this.mPaint);
	        canvas.drawCircle(0.0F, 0.0F, 32.0F, this.mCenterPaint);
	        // While tracking a centre press, an outer ring of radius 37 is drawn, opaque when the
	        // finger is inside and half transparent when not. setAlpha alters the colour, so the
	        // colour is saved and restored.
	        if (this.mTrackingCenter){
	          int mCenterPaintColor = this.mCenterPaint.getColor();
	          this.mCenterPaint.setStyle(Paint.Style.STROKE);
	          if (this.mHighlightCenter)
	            this.mCenterPaint.setAlpha(255);
	          else
	            this.mCenterPaint.setAlpha(128);
	          canvas.drawCircle(0.0F, 0.0F, 32.0F + this.mCenterPaint.getStrokeWidth(), this.mCenterPaint);
	          this.mCenterPaint.setStyle(Paint.Style.FILL);
	          this.mCenterPaint.setColor(mCenterPaintColor);
	        }
      }
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The size is fixed at 200×200 whatever the parent's measure specs, which the 100-px
        // offsets elsewhere depend on.
        setMeasuredDimension(200, 200);
      }
      private static final float PI = 3.1415925F;
      private int ave(int s, int d, float p){
        // Linear interpolation rounded with Math.round: s=255, d=0, p=0.5 gives 255 +
        // round(−127.5) = 255 − 127 = 128.
        return s + Math.round(p * (d - s));
      }
      private int interpColor(int[] colors, float unit){
          int result;
          if (unit <= 0.0F)
            result = colors[0];
          else if (unit >= 1.0F)
            result = colors[(-1 + colors.length)];
          else{
            // unit spreads over length−1 = 6 segments. For unit 0.25, position 1.5 gives index 1
            // and fraction 0.5 between magenta and blue, which yields 0xFF8000FF.
            float position = unit * (-1 + colors.length);
            int index = (int)position;
            position -= index;
            int startColor = colors[index];
            int endColor = colors[(index + 1)];
            int alpha = ave(Color.alpha(startColor), Color.alpha(endColor), position);
            int red = ave(Color.red(startColor), Color.red(endColor), position);
            int green = ave(Color.green(startColor), Color.green(endColor), position);
            int blue = ave(Color.blue(startColor), Color.blue(endColor), position);
            result = Color.argb(alpha, red, green, blue);
          }
          return result;
      }
      public boolean onTouchEvent(MotionEvent event){
        // Touch coordinates are shifted so (0,0) is the ring centre, matching the translate in
        // onDraw.
        float x = event.getX() - 100.0F;
        float y = event.getY() - 100.0F;
        // Compared with the centre circle's radius of 32.
        boolean inCenter = Math.sqrt(x * x + y * y) <= 32.0D;
        switch (event.getAction()){
          // Action 0 is ACTION_DOWN. A press outside the centre falls through to the move case so
          // the ring colour is taken at once.
          case 0:
            this.mTrackingCenter = inCenter;
            if (inCenter){
              this.mHighlightCenter = true;
              invalidate();
              break;
            }
            // 按下位置不在中心时，按移动处理取色
          case 2:
	          // Action 2 is ACTION_MOVE. During a centre press only the highlight toggles as the
	          // finger leaves or re-enters the centre.
	          if (this.mTrackingCenter){
	            if (this.mHighlightCenter != inCenter){
	              this.mHighlightCenter = inCenter;
	              invalidate();
	            }
	          } else {
	            // atan2 divided by 2π gives −0.5..0.5, and negatives are shifted into 0..1. A
	            // touch straight above the centre (screen y negative) gives −0.25, then 0.75.
	            float unit = (float)Math.atan2(y, x) / 6.283185F;
	            if (unit < 0.0F)
	              unit += 1.0F;
	            this.mCenterPaint.setColor(interpColor(this.mColors, unit));
	            invalidate();
	          }
            break;
          // Action 1 is ACTION_UP. A colour is reported only when the press both started and ended
          // inside the centre.
          case 1:
	          if (this.mTrackingCenter){
	            if (inCenter){
	              this.mListener.colorChanged(this.mCenterPaint.getColor());
	            }
	            this.mTrackingCenter = false;
	            invalidate();
	          }
            break;
          default:
        }
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
      }
    }
}
