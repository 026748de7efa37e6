/*
 * Shows a two-page swipeable screen. The adapter builds a CourseFragment for page 0 and a
 * ZhentiFragment for any other position, and each tab title comes from titleStrings. The caller
 * picks the opening page with the "index" intent extra, which defaults to 0.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.selvira.zz.R;
import com.selvira.zz.fragment.CourseFragment;
import com.selvira.zz.fragment.ZhentiFragment;

import java.util.ArrayList;
import java.util.List;

public class MaterialActivity extends BaseActivity {

	private ViewPager contents;
	private PagerTabStrip titles;
	private List<String> titleStrings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("资料库");
		setContentView(R.layout.page_material);
		contents = (ViewPager) findViewById(R.id.page_material_contents);
		titles = (PagerTabStrip) findViewById(R.id.page_material_titles);
		// titleStrings must be filled before setAdapter runs, because the adapter's getCount and
		// getPageTitle read it. Its two entries set the page count to 2.
		titleStrings = new ArrayList<String>();
		titleStrings.add(getString(R.string.page_material_course));
		titleStrings.add(getString(R.string.page_material_zhenti));
		titles.setTabIndicatorColorResource(R.color.page_lock_screen_base_1);
		contents.setAdapter(new ContentAdapter());
		Intent intent = getIntent();
		// A caller that sends no "index" extra lands on the first page, the course page.
		int index = intent.getIntExtra("index", 0);
		contents.setCurrentItem(index);
	}

	private class ContentAdapter extends FragmentPagerAdapter {

		public ContentAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Position 0 is the only course page. Position 1, and any other position, gets the
			// ZhentiFragment.
			if (position == 0) {
				fragment = CourseFragment.newInstance();
			} else {
				fragment = ZhentiFragment.newInstance();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return titleStrings.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleStrings.get(position);
		}
	}
}
