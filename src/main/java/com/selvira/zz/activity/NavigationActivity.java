/*
 * Shows a swipeable sequence of five guide images. Each page is a NavigationFragment that receives
 * a drawable id through its "resource_id" argument. Leaving by the back key or by an explicit
 * completeNavigation call does the same thing: it stores VERSION in SpSet as the navigation
 * version, sets result code 26 and finishes.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.selvira.zz.R;
import com.selvira.zz.fragment.NavigationFragment;
import com.selvira.zz.sp.SpSet;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends FragmentActivity {

	/**
	 * Written as the navigation version when the guide completes.
	 */
	public static final int VERSION = 3000;

	private ViewPager navigation;
	private List<Integer> resourceIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_navigation);
		navigation = (ViewPager) findViewById(R.id.page_navigation_navigation);
		resourceIds = new ArrayList<Integer>();
		resourceIds.add(R.drawable.page_navigation_0);
		resourceIds.add(R.drawable.page_navigation_1);
		resourceIds.add(R.drawable.page_navigation_2);
		resourceIds.add(R.drawable.page_navigation_3);
		resourceIds.add(R.drawable.page_navigation_4);
		navigation.setAdapter(new NavigationAdapter());
	}

	@Override
	public void onBackPressed() {
		// Back does not just close the activity. It goes through completeNavigation, so the
		// version is still recorded and result 26 still returned.
		completeNavigation();
	}

	private class NavigationAdapter extends FragmentPagerAdapter {

		public NavigationAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			NavigationFragment fragment = new NavigationFragment();
			Bundle bundle = new Bundle();
			// The position indexes resourceIds directly. It stays in range because getCount
			// reports that list's size.
			bundle.putInt("resource_id", resourceIds.get(position));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return resourceIds.size();
		}
	}

	public void completeNavigation() {
		// The version is saved before setResult and finish, so the guide counts as seen on every
		// exit path through this method.
		SpSet.get().setNavigationVersion(VERSION);
		setResult(26);
		finish();
	}
}
