/*
 * Controls a drawing surface made of a shared Paint, the current Drawing produced by a
 * DrawingFactory, and a PaintPad view hosted in paintLayout. setPaintPad swaps in a new pad and
 * hands it the pen and the current drawing, while the setters change the pen in place. Binding a
 * drawing through setDrawing also drops the cached pen popup, color dialog and width dialog, so
 * the show methods rebuild them lazily against the current pen. The pen, factory and layout fields
 * are used without null checks.
 */
package com.selvira.zz.manage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selvira.zz.drawings.ColorPickerDialog;
import com.selvira.zz.drawings.Drawing;
import com.selvira.zz.drawings.DrawingFactory;
import com.selvira.zz.drawings.SeekBarDialog;
import com.selvira.zz.util.Util;
import com.selvira.zz.widget.HomeView;
import com.selvira.zz.widget.PaintPad;

public class MDrawingBoard implements View.OnClickListener {

	private RelativeLayout layout = null;
	private PaintPad paintPad = null;
	private Drawing drawing = null;
	private Paint pen = null;
	private DrawingFactory factory = null;
	private Activity activity = null;
	private int widthPixels = 0;

	private PopupWindow penWindow = null;
	private ColorPickerDialog colorDialog = null;
	private SeekBarDialog seekBarDialog = null;

	private LinearLayout paintLayout = null;
	
	private int p_w = 0;
	private int p_h = 0;
	
	private HomeView homeView = null;
	
	private Dialog paintDialog = null;
	
	private boolean click = false;
	private EditText titleText=null;

	public MDrawingBoard(Activity context, String title) {
	}

	public void showPaintDialog()
	{
		if(!paintDialog.isShowing())
		{
			paintDialog.show();
		}
	}
	
	/**
	 * Does nothing without paintLayout. Otherwise the old pad is detached and destroyed, a p_w by
	 * p_h pad for filePath takes its place, and the current drawing is applied to it again.
	 */
	public void setPaintPad(String filePath,PaintPad.SaveOK saveOK){
		if(paintLayout != null){	
			if(paintPad != null){
				paintLayout.removeView(paintPad);
				paintPad.onDestroy();
			}
			
			paintPad = new PaintPad(paintLayout.getContext(),pen,p_w,p_h,filePath);
			paintLayout.addView(paintPad,new ViewGroup.LayoutParams(p_w,p_h));
			setDrawing();
			if(saveOK != null) paintPad.setSaveOK(saveOK);
		}
	}

	public void onDestroy(){
		if(paintPad != null){
			paintPad.onDestroy();
		}
	}
	
	
	public void reset(){
		drawing = factory.createDrawing(0, pen);
		setDrawing();
		
		resetPaint();
	}
	
	/**
	 * Besides binding the drawing, this clears the three cached popups so the next show call
	 * recreates them.
	 */
	private void setDrawing(){
		if(paintPad != null){
			paintPad.setDrawing(drawing);
		}
		penWindow = null;
		colorDialog = null;
		seekBarDialog = null;
	}
	
	public void setPenStyle(boolean isSolidPen){
		if(isSolidPen){
			pen.setStyle(Paint.Style.FILL);
		}else{
			pen.setStyle(Paint.Style.STROKE);
		}
	}
	
	public void resetPaint(){
		pen.setAntiAlias(true);
		pen.setDither(true);
		pen.setColor(Color.BLACK);		
		pen.setStyle(Paint.Style.STROKE);
		pen.setStrokeJoin(Paint.Join.ROUND);
		pen.setStrokeCap(Paint.Cap.ROUND);
		pen.setStrokeWidth(2);
	}

	/**
	 * The drawing field is overwritten even when the factory returns null, but the pad switches
	 * only on a non-null drawing. Unlike setDrawing, this keeps the cached popups.
	 */
	public void setWhatToDraw(int what) {
		drawing = factory.createDrawing(what, pen);
		if(drawing!=null&&paintPad!=null){
			paintPad.setDrawing(drawing);
		}
	}
	public void saveBitmap(){
		
	}

	public void clearCanvas() {
		if(paintPad != null){
			paintPad.clearCanvas();
		}
	}

	public void setStrokeWidth(int strokewidth) {
		pen.setStrokeWidth(strokewidth);
	}

	public void setColor(int color) {
		pen.setColor(color);
	}

	public void onClick(View v) {
		v.getId();
	}

	private void showWhatToDrawWin(View v) {
		if(penWindow == null){
		}
		if(penWindow != null)
		{
			penWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * The dialog is created once, with the pen's color as its start value, and picked colors flow
	 * back through setColor into the pen.
	 */
	private void showColorDialog(View v) {
		if(colorDialog==null){
			colorDialog = new ColorPickerDialog(activity, new ColorPickerDialog.OnColorChangedListener() {
				public void colorChanged(int color) {
					setColor(color);
				}
			},pen.getColor(),"点中间选颜色");
		}
		colorDialog.show(v);
	}

	private void showSetBrushWidthWin(View v) {
		if(seekBarDialog == null){
			// Gives the dialog the screen width less two dip2px(10) margins, so 720 becomes 720 -
			// 2*20 = 680 when dip2px yields 20.
			seekBarDialog = new SeekBarDialog(activity,pen, widthPixels - Util.dip2px(activity, 10) * 2);
		}
		seekBarDialog.show(v);
	}

	public HomeView getHomeView() {
		return homeView;
	}

	public void setHomeView(HomeView homeView) {
		this.homeView = homeView;
	}

	
	public String getTitle(){
		if(titleText != null){
			return titleText.getText().toString();
		}
		return null;
	}

}
