/*
 * Shows a score from 0 to 100 as a word label and a row of five star images inflated from
 * zwdegreeview. setScore clamps the score, picks the label from DisplayConfig.levelThresholds, and
 * sets each star to one of three images by its own ten-point band. hideStars and hideLevelText
 * only hide views; setScore does not make them visible again.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.config.DisplayConfig;

public class DegreeView extends LinearLayout{
	
	private LinearLayout root = null; // 根布局
	
	private ImageView star1 = null;     //5个星星
	private ImageView star2 = null;
	private ImageView star3 = null;
	private ImageView star4 = null;
	private ImageView star5 = null;
	private TextView levelText = null;  //显示文字：模糊。。

	public DegreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zwdegreeview, null);

		addView(root, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		star1 = (ImageView) root.findViewById(R.id.iv_start1);
		star2 = (ImageView) root.findViewById(R.id.iv_start2);
		star3 = (ImageView) root.findViewById(R.id.iv_start3);
		star4 = (ImageView) root.findViewById(R.id.iv_start4);
		star5 = (ImageView) root.findViewById(R.id.iv_start5);
		
		levelText = (TextView)root.findViewById(R.id.tv_level);
	}
	
	/**
	 * 隐藏星星
	 */
	public final void hideStars() {
		star1.setVisibility(View.GONE);
		star2.setVisibility(View.GONE);
		star3.setVisibility(View.GONE);
		star4.setVisibility(View.GONE);
		star5.setVisibility(View.GONE);
	}
	
	/**
	 * 设置等级:分数
	 * @param score
	 */
	public final void setScore(int score) {
		
		// Clamping maps -5 to 0 and 130 to 100, so the bands below always see a value in 0..100.
		score =  Math.min(Math.max(0, score), 100);
		// Reads the first four threshold entries in order; the first one the score does not exceed
		// picks the label, and a score equal to a threshold takes that threshold's label.
		if (score <= DisplayConfig.levelThresholds[0])
			levelText.setText("新学");
		else if (score <= DisplayConfig.levelThresholds[1])
			levelText.setText("模糊");
		else if (score <= DisplayConfig.levelThresholds[2])
			levelText.setText("认识");
		else if (score <= DisplayConfig.levelThresholds[3])
			levelText.setText("熟悉");
		else
			levelText.setText("掌握");
		
		// Star k (1 to 5) gets ot_star_a from 20k, ot_star_c from 20k - 10, and ot_star_b below
		// that; a score of 55 gives stars 1 and 2 ot_star_a, star 3 ot_star_c, and stars 4 and 5
		// ot_star_b.
		if (20 <= score) {
			star1.setImageResource(R.drawable.ot_star_a);
		} else if (10 <= score) {
			star1.setImageResource(R.drawable.ot_star_c);
		} else {
			star1.setImageResource(R.drawable.ot_star_b);
		}
		
		if (40 <= score) {
			star2.setImageResource(R.drawable.ot_star_a);
		} else if (30 <= score) {
			star2.setImageResource(R.drawable.ot_star_c);
		} else {
			star2.setImageResource(R.drawable.ot_star_b);
		}
		
		if (60 <= score) {
			star3.setImageResource(R.drawable.ot_star_a);
		} else if (50 <= score) {
			star3.setImageResource(R.drawable.ot_star_c);
		} else {
			star3.setImageResource(R.drawable.ot_star_b);
		}
		
		if (80 <= score) {
			star4.setImageResource(R.drawable.ot_star_a);
		} else if (70 <= score) {
			star4.setImageResource(R.drawable.ot_star_c);
		} else {
			star4.setImageResource(R.drawable.ot_star_b);
		}
		
		// After clamping, only a score of exactly 100 gives star 5 ot_star_a.
		if (100 <= score) {
			star5.setImageResource(R.drawable.ot_star_a);
		} else if (90 <= score) {
			star5.setImageResource(R.drawable.ot_star_c);
		} else {
			star5.setImageResource(R.drawable.ot_star_b);
		}
	}

	/**
	 * 隐藏等级文字
	 */
	public final void hideLevelText() {
		levelText.setVisibility(View.GONE);
	}
}
