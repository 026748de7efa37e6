/*
 * A view that lets a finger draw onto an offscreen ARGB bitmap and saves that bitmap as a JPEG.
 * Each touch event is passed to the current Drawing together with the backing canvas and the
 * shared pen, and then the view is repainted. onDraw copies the bitmap to the screen, overlays the
 * Drawing's in-progress preview while a move is under way, adds a cursor icon and draws a frame.
 * setDrawing must be called before the first touch, because every finger handler dereferences the
 * drawing. onDestroy recycles the bitmaps, so the view must not be drawn after it.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.drawings.Drawing;
import com.selvira.zz.drawings.Eraser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**手指移动的画笔绘画板
 */
public class PaintPad extends View {
	/**
	 * Holds the committed picture: strokes reach it through paper, and onDraw only copies it to
	 * the screen.
	 */
	private Bitmap bitmap = null;//画的是一个bitmap，不是subView
	private Canvas paper = null;
	/**
	 * The last move position, used to place the cursor icon; finger up resets it to 0,0.
	 */
	private float tempX,tempY;
	/**
	 * Set only between the first move and finger up, so a bare tap shows no preview.
	 */
	private boolean isMoving = false;
    private Drawing drawing = null;
    private String filePath = null;
    private Bitmap oldBitmap = null;
    private Bitmap penBitmp = null,eraserBitmap = null;
    private Paint ditherPaint = new Paint(Paint.DITHER_FLAG);

    private Paint pen = null;//公用一只笔,画笔

    /**
     * w and h fix the bitmap size, independent of the view's own size. Any image already stored at
     * filePath is drawn at the top-left over the default background, so editing resumes from the
     * saved file.
     */
    public PaintPad(Context context, Paint pen, int w, int h, String filePath) {
		super(context);
        ditherPaint.setColor(0xffd2d3d7);
        this.pen = pen;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paper = new Canvas(bitmap);
        paper.drawColor(getResources().getColor(R.color.color_default_bg));//设置后面新的图形为背景色
        this.filePath = filePath;
		oldBitmap = BitmapFactory.decodeFile(filePath);
        if (oldBitmap != null)
			paper.drawBitmap(oldBitmap, 0, 0, ditherPaint);//绘制某行某列指定bitmap
		isMoving = false;
	}
	public void setDrawing(Drawing drawing) {
		this.drawing = drawing;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, 0, 0, ditherPaint);
        // The preview goes to the screen canvas, not to paper, so it disappears on the next frame
        // unless the Drawing commits it to paper in fingerUp.
        if (drawing != null && isMoving) //移动的时候，画的是指定的图形，帮助画图
			drawing.draw(canvas,pen);
        // The eraser icon is shown only for an Eraser, and the pen icon otherwise, including when
        // drawing is null; the icon's bottom-left corner sits at the finger position.
        if (!(drawing instanceof Eraser)) {//在光标周围显示当前笔的形状
            if (penBitmp != null)
                canvas.drawBitmap(penBitmp, tempX, tempY - penBitmp.getHeight(), ditherPaint);
        } else{
            if (eraserBitmap != null)
                canvas.drawBitmap(eraserBitmap, tempX, tempY - eraserBitmap.getHeight(), ditherPaint);
        }
        canvas.drawLine(0, 0, getWidth(), 0, ditherPaint);//上横
        canvas.drawLine(0, getHeight(), bitmap.getWidth(), getHeight(), ditherPaint);//下横
        canvas.drawLine(0, 0, 0, getHeight(), ditherPaint);//左竖
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), ditherPaint);//右竖
    }

    public Paint getPen() {
        return pen;
    }

    public void setPen(Paint pen) {
        this.pen = pen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Other actions, such as cancel, are ignored, but returning true still claims the gesture
        // so that the later move and up events are delivered here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fingerDown(x, y, pen);
                reDraw();
                break;
            case MotionEvent.ACTION_MOVE:
                fingerMove(x, y, pen);
                reDraw();
                break;
            case MotionEvent.ACTION_UP:
                fingerUp(x, y, pen);
                reDraw();
                break;
        }
        return true;
    }
    private void reDraw() {
        invalidate();
    }
	private void fingerUp(float x, float y, Paint pen) {
		tempX = 0;
		tempY = 0;
		drawing.fingerUp(x, y, paper, pen);
		isMoving = false;
	}

	private void fingerMove(float x, float y, Paint pen) {
		tempX = x;
		tempY = y;
		isMoving = true;
		drawing.fingerMove(x, y, paper, pen);
	}

	private void fingerDown(float x, float y, Paint pen) {
		isMoving = false;
		drawing.fingerDown(x, y, paper, pen);
	}

	/**
	 * Returns 1 when saved; 0 when there is no path, the file can't be opened, or compression
	 * fails; -1 when storage is read-only; and -2 for any other storage state.
	 */
	public int saveBitmap() {
		int result = -2;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {  
			/* Sdcard可用，可以写入文件 */
			result = saveToSdcard();
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			/* Sdcard只可读，无法写入文件 */
			result = -1;
		} else {
			/* Sdcard 未安装好，无法写入文件*/
		}
		return result;
	}

	/**
	 * Fills the whole bitmap, so existing strokes are covered as well.
	 */
	public void changeBgColor(int color) {
		paper.drawColor(color);//设置背景色
        reDraw();
    }

	public void clearCanvas() {
		paper.drawColor(getResources().getColor(R.color.color_default_bg));//重置为默认背景色
        reDraw();
        // The old image was already copied into bitmap by the constructor, so freeing it removes
        // nothing from the screen.
        if (oldBitmap != null && !oldBitmap.isRecycled())
			oldBitmap.recycle();
	}

	private int saveToSdcard() {
        if (filePath != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filePath);
                // Quality 50 JPEG has no alpha channel, and any existing file at the path is
                // overwritten. The callback runs on the caller's thread before 1 is returned.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {//存储格式，和保存路径
					if (saveOK != null)
						saveOK.saveOk();
                    return 1;
                }
            } catch (FileNotFoundException e) {
                Toast.makeText(getContext(), getResources().getString(
                        R.string.tip_sava_failed), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
		}//保存的路径有问题
		// Also reached when compress returns false.
		return 0;
	}

	private SaveOK saveOK = null;//监听保存图片完成，进行相应的UI线程操作
    public SaveOK getSaveOK() {
        return saveOK;
    }

    public void setSaveOK(SaveOK saveOK) {
        this.saveOK = saveOK;
    }

    public interface SaveOK {
        public void saveOk();
    }

    public void onDestroy() {
        if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
        if (oldBitmap != null && !oldBitmap.isRecycled())
			oldBitmap.recycle();
        if (penBitmp != null && !penBitmp.isRecycled())
			penBitmp.recycle();
        if (eraserBitmap != null && !eraserBitmap.isRecycled())
			eraserBitmap.recycle();
    }
}
