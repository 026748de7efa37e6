/*
 * Horizontal row of five star images showing a level in half-star steps: every two levels fill one
 * star, and an odd level adds one partial star after the full stars. setDegree takes a value ten
 * times larger and divides it down.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvira.zz.R;
import com.selvira.zz.util.Util;

/**
 * 
 * 等级星星
 *
 */
public class LevelGradeLayout extends LinearLayout{
	
	private Drawable[] draws=new Drawable[3];//Drawable资源
	
	private ImageView[] ivs=new ImageView[5];
	
	public LevelGradeLayout(Context context) {
		super(context);
		init(context);
	}

	public LevelGradeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	private void init(Context context) {
		draws[0]=context.getResources().getDrawable(R.drawable.ot_star_b);
		draws[1]=context.getResources().getDrawable(R.drawable.ot_star_c);
		draws[2]=context.getResources().getDrawable(R.drawable.ot_star_a);
		ViewGroup.LayoutParams vLayoutParams=new ViewGroup.LayoutParams(
				Util.dip2px(context, 15),
				Util.dip2px(context, 14));
		for(int i=0;i<ivs.length;i++){
			ivs[i]=new ImageView(context);
			addView(ivs[i],vLayoutParams);
		}
	}

	/**
	 * 每2级一颗整星，余数显示为半颗星
	 * @param level
	 */
	public void setLevel(int level) {
		// draws[2] marks full stars, draws[1] the single remainder star and draws[0] the rest. For
		// level 5: v=2 and m=1, so stars 0 and 1 are full, star 2 is the remainder, and stars 3
		// and 4 use draws[0]. Level 10 or above fills all five.
		int i, v = level / 2, m = level % 2;
		boolean it=false;
		for (i = 0; i < ivs.length; i++) {
			ImageView iv=ivs[i];
			if (i < v) {
				iv.setImageDrawable(draws[2]);
			} else {
				if (m > 0&& !it) {
					iv.setImageDrawable(draws[1]);
					it=true;
				} else {
					iv.setImageDrawable(draws[0]);
				}
			}
		}
	}

	/**
	 * degree 为 level 的十倍
	 * @param degree
	 */
	public void setDegree(int degree) {
		// Integer division drops the remainder, so degree 57 gives level 5.
		setLevel(degree / 10);
	}
}
