/*
 * Product detail screen; onCreate only calls the base implementation and sets no layout.
 */
package com.selvira.zz.activity;

import android.os.Bundle;

/**
     * 商品详情
     */
public class GoodDetailsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
