/*
 * Horizontal progress bar with labels laid over it: a fixed-width block at the left shows a fixed
 * text and the studied count, and the total sits at the right. init builds all the children in
 * code. setMax updates the total text and the bar's maximum. setProgress shows the raw count but
 * may raise the bar's drawn progress so the fill covers at least the left text block, which relies
 * on maxWidth holding the bar's pixel width.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.util.Util;

/**
 * 自定义进度条
 */
public class WordProgress extends FrameLayout {

    /**
     * Both max and progress start at 0 and are pushed to the bar at the end of init.
     */
    private int max = 0;
    private int progress = 0;
    private ProgressBar studyProgress;// 学习进度
    private TextView totalNumber;// 总的数量
    private TextView studyNumber;// 学习的数量
    private TextView finish;// 完成
    /**
     * Set this to the bar's full pixel width before calling setProgress; contentWidth is compared
     * against it there.
     */
    private int maxWidth;//最大宽度
    /**
     * Width of the left text block, 100 dp, and the minimum width the fill is drawn to.
     */
    private int contentWidth;
    
    public WordProgress(Context context) {
        super(context);
        init( context);
    }

    public WordProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( context);
    }

    public void init(Context context) {
        contentWidth = Util.dip2px(context, 100);
        LinearLayout linearLayout = new LinearLayout(context);
        totalNumber = new TextView(context);
        totalNumber.setText(String.valueOf(0));
        totalNumber.setTextColor(getResources().getColorStateList(R.color.deep_grey));
        totalNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        studyProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        studyProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_item));
        studyNumber = new TextView(context);
        studyNumber.setText(String.valueOf(0));
        studyNumber.setTextColor(getResources().getColor(R.color.white));
        studyNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        finish = new TextView(context);
        finish.setText("\u5b8c\u6210");
        finish.setTextColor(getResources().getColor(R.color.white));// 白色
        finish.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        
        // The bar is added first and fills the width at 40 dp tall, so the later children draw
        // over it.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                Util.dip2px(context, 40));
        this.addView(studyProgress, flp);
        // The text block is contentWidth wide and vertically centred at the left edge.
        flp = new FrameLayout.LayoutParams(contentWidth, FrameLayout.LayoutParams.FILL_PARENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        this.addView(linearLayout, flp);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The total label sits at the right edge with 5 dp margins on all sides.
        flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        flp.bottomMargin = Util.dip2px(context, 5);
        flp.topMargin = Util.dip2px(context, 5);
        flp.rightMargin = Util.dip2px(context, 5);
        flp.leftMargin = Util.dip2px(context, 5);
        this.addView(totalNumber, flp);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        llp.bottomMargin = Util.dip2px(context, 5);
        llp.topMargin = Util.dip2px(context, 5);
        llp.rightMargin = Util.dip2px(context, 2);
        llp.leftMargin = Util.dip2px(context, 5);
        linearLayout.addView(finish, llp);
        // Copies the previous params to keep their top and bottom margins, then swaps the side
        // margins.
        llp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) llp);
        llp.gravity = Gravity.CENTER;
        llp.rightMargin = Util.dip2px(context, 5);
        llp.leftMargin = Util.dip2px(context, 2);
        linearLayout.addView(studyNumber, llp);
        studyProgress.setMax(max);
        studyProgress.setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        totalNumber.setText(String.valueOf(this.max));
        studyProgress.setMax(this.max);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Example: max 100, contentWidth 200 px and maxWidth 800 px give a ratio of 0.25. Progress 10
     * (0.1) draws the bar at 25, while progress 50 draws at 50.
     */
    public void setProgress(int progress) {
        // 进度条至少显示到文字区域的宽度
        if((progress * 1.0/ this.max) > (this.contentWidth * 1.0/ this.maxWidth)){
            this.progress = progress;
        }else{
            this.progress = (int)(this.contentWidth * 1.0/ this.maxWidth * this.max);
        }   
        // The label shows the argument, while getProgress returns the possibly raised value.
        studyNumber.setText(String.valueOf(progress));
        studyProgress.setProgress(this.progress);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
