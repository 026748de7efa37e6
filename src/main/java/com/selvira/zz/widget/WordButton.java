/*
 * Button that swaps among three background drawables for its normal, pressed and disabled looks.
 * setDrawables installs the array and shows index 0, and setEnabled switches between index 0 and
 * index 2. onTouchEvent shows index 1 while a touch is down or moving and index 0 on release or
 * cancel.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class WordButton extends Button{
    
    /**
     * Index 0 is normal, 1 pressed and 2 disabled. A non-null array must hold at least three
     * entries, or the index lookups throw.
     */
    private Drawable[] drawables = null;
    
    public WordButton(Context context) {
        super(context);
    }
    
    public WordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public WordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setDrawables(Drawable[] drawables){
        this.drawables = drawables;
        if(drawables != null){
            super.setBackgroundDrawable(drawables[0]);
        }else{
            super.setBackgroundDrawable(null);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(drawables == null){
            return;
        }
        // Skipped when no drawables are set, which leaves whatever background the button already
        // has.
        super.setBackgroundDrawable(enabled ? drawables[0] : drawables[2]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler runs first, so click handling is unchanged, and its result is returned
        // as is.
        boolean flag = super.onTouchEvent(event);
        if(!isEnabled() || drawables == null){
            return flag;
        }
        switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    super.setBackgroundDrawable(drawables[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 设置背景为按下背景
                    if (drawables[1] != super.getBackground()) {
                        super.setBackgroundDrawable(drawables[1]);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (drawables[0] != super.getBackground()) {
                        super.setBackgroundDrawable(drawables[0]);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 取消事件处理
                    if (drawables[0] != super.getBackground()) {
                        super.setBackgroundDrawable(drawables[0]);
                    }

                default:
                    break;
        }
        return flag;
    }
}
