/*
 * Shows a two-tab membership screen: a tab strip bound to a ViewPager whose adapter gives a
 * privileges page at index 0 and a purchase page at index 1, titled from title_strings. purchase()
 * moves the pager to the last tab, and any click reaching onClick closes the activity.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.fragment.PrivilegeFragment;
import com.selvira.zz.fragment.PurchaseFragment;
import com.selvira.zz.listener.PurchaseListener;
import com.selvira.zz.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity implements View.OnClickListener,PurchaseListener {

	private PagerSlidingTabStrip titles;
	private ViewPager contents;
	private List<String> title_strings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionBarTitle("会员中心");
		setContentView(R.layout.page_vip);
		// The list order sets both the tab titles and the page count, so the privileges title must
		// stay first to match getItem.
		title_strings = new ArrayList<String>();
		title_strings.add(getResourceString(R.string.page_vip_privilege_information));
		title_strings.add(getResourceString(R.string.page_vip_pay_center));
		titles = (PagerSlidingTabStrip) findViewById(R.id.page_vip_titles);
		contents = (ViewPager) findViewById(R.id.page_vip_contents);
		contents.setAdapter(new ContentAdapter());
		titles.setViewPager(contents);
	}

	private String getResourceString(int id) {
		return getResources().getString(id);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public void purchase() {
		// The last index is the purchase page, since getItem returns PurchaseFragment for every
		// position above 0.
		contents.setCurrentItem(title_strings.size() - 1);
	}
	
	private class ContentAdapter extends FragmentPagerAdapter {

		public ContentAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int arg0) {
			return arg0 == 0 ? PrivilegeFragment.newInstance() : PurchaseFragment.newInstance();
		}

		@Override
		public int getCount() {
			return title_strings.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title_strings.get(position);
		}
	}
}
