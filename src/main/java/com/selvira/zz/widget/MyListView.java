/*
 * Lays out every item of a BaseAdapter as stacked children of a LinearLayout, building them all at
 * once inside setAdapter. Each item view is created with a null convertView, and later changes to
 * the adapter's data are not picked up unless setAdapter is called again.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyListView extends LinearLayout{
	
	private BaseAdapter baseAdapter;
	
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseAdapter getAdapter(){
		return this.baseAdapter;
	}
	
	/**
	 * 数据适配器
	 * @param baseAdapter
	 */
	public void setAdapter(BaseAdapter baseAdapter){
		this.baseAdapter=baseAdapter;
		// A null adapter is stored but leaves the current children on screen.
		if(this.baseAdapter!=null){
			if(getChildCount()>0){
				removeAllViews();
			}
			//线性布局参数, 创建组件的宽、高
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			View convertView=null;
			for(int i=0;i<this.baseAdapter.getCount();i++){
				// The parent passed to getView is null, so adapters must not rely on it; each view
				// is then added at full width and wrap-content height.
				View v=this.baseAdapter.getView(i, convertView, null);
				addView(v,layoutParams);
			}
		}
	}
}
