/*
 * Popup with a label and a seek bar that sets the stroke width of the Paint passed in. That Paint
 * object is modified directly, so the caller's pen changes live as the bar moves.
 */
package com.selvira.zz.drawings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarDialog {
	
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress p becomes width p + 1, with p ≤ 0 giving 1. With the default max of 20 the
			// width ranges from 1 to 21.
			pen.setStrokeWidth( progress <= 0 ? 1 : progress + 1);
			tView.setText("画笔像素:" + (int)pen.getStrokeWidth() + " pixel");
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	
	private Paint pen = null;
	private SeekBar seekBar = null;
	private PopupWindow penWindow = null;
	private TextView tView = null;
	
	public SeekBarDialog(Context context,Paint pen,int width){
		this.pen= pen;
	    this.seekBar = new SeekBar(context);
	    this.seekBar.setMax(20);
	    int progress = (int)pen.getStrokeWidth();
	    // Width 5 gives progress 4, which maps back to 5; widths up to 2 give progress 1. The
	    // listener is attached afterwards, so this initial value does not change the pen.
	    this.seekBar.setProgress(progress > 2 ? progress -1 : 1);
	    this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
	    LinearLayout vLayout = new LinearLayout(context);
	    vLayout.setOrientation(LinearLayout.VERTICAL);
	    vLayout.setBackgroundColor(0x99888888);
	    this.tView = new TextView(context);
	    tView.setTextColor(Color.BLACK);
	    tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    vLayout.setPadding(50,8,50,45);
	    tView.setPadding(0, 0, 0, 22);
	    // The label starts from the pen's truncated width, not from the seek bar value.
	    tView.setText("画笔像素:" + progress  + " pixel");
	    tView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
	    vLayout.addView(tView);
	    vLayout.setGravity(Gravity.CENTER);
	    vLayout.addView(seekBar);
	    // The popup width comes from the caller and its height wraps the content.
	    penWindow = new PopupWindow(vLayout,width,LinearLayout.LayoutParams.WRAP_CONTENT, true);
		penWindow.setBackgroundDrawable(new BitmapDrawable());
		penWindow.setTouchable(true);
		penWindow.setFocusable(true);
		penWindow.setOutsideTouchable(true);
	}
	
    public void show(View v) {
    	if( this.penWindow != null && !this.penWindow.isShowing())
    		this.penWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    
    public int getSeekBarMax() {
    	return this.seekBar.getMax();
    }
    
    public void setSeekBarMax(int max) {
    	// A new max changes only the range; the width is still computed as progress + 1.
    	this.seekBar.setMax(max);
    }
}
