/*
 * Member center screen with two pager pages, privileges and plans to buy, chosen by swiping or by
 * the two tabs. onCreate builds the tabs and pager, restores the saved page index, shows a
 * progress dialog and hands MemberDataCallback to MemberDataLoader. That callback fetches and
 * parses the member info over HTTP and reports back through the Handler. handleMessage stores the
 * info, passes its lists to page fragments that already exist and closes the dialog. The stored
 * info is also read by the list getters, which return null, or 0 for the count, before it arrives.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.controller.MemberDataLoader;
import com.selvira.zz.fragment.FMemberAdd;
import com.selvira.zz.fragment.FMemberPrivilege;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.request.HttpRequest;
import com.selvira.zz.parser.MemberInfoParser;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.MemberInfo;
import com.norretro.api.util.ApiChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员页面
 */
 public class MemberActivity extends BaseActivity
			implements Handler.Callback, ViewPager.OnPageChangeListener, View.OnClickListener {
	
	//页面
	private ViewPager pager = null;
	
	//会员数据类型
	private String memberType = "member";
	//标签
	private View[] tabs = new View[2];
	
	/**
	 * Null until a MSG_DATA message arrives.
	 */
	private MemberInfo memberInfo = null;
	
	//记录当前选择页
	private int currentIndex = 0;
	//处理器
	Handler handler = null;
	/**
	 * Message codes posted by MemberDataCallback and handled in handleMessage.
	 */
	private final int MSG_ERROR = 0;
	private final int MSG_DATA = 1;
	private final int MSG_DONE = 2;
		
	//保存当前页索引的键
	private final String INDEX_KEY = "INDEX";
	
	//进度
	private ProgressDialog progressDialog = null;
	
	@Override
	public boolean handleMessage(Message msg) {
		// An error shows its text and closes the progress dialog. Data does not close the dialog;
		// that waits for MSG_DONE, which is posted right after it.
		if (msg.what == MSG_ERROR) {
			if (msg.obj instanceof String) {
				DialogUtils.showMessage(this, (String) msg.obj);
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} else if (msg.what == MSG_DATA) {
			if (msg.obj instanceof MemberInfo) {
				memberInfo = (MemberInfo) msg.obj;
				try {
					FragmentManager fm = getSupportFragmentManager();
					// Pages are found by the tag FragmentPagerAdapter gives them, whose last part
					// is the item position: 0 for privileges, 1 for plans. A page not created yet
					// is not the expected type and is skipped, and any exception is ignored.
					Fragment fragment = fm.findFragmentByTag("android:switcher:2131427684:0");
					if (fragment instanceof FMemberPrivilege) {
						((FMemberPrivilege) fragment).showPrivileges(memberInfo.getPrivilegeItems());
					}
				} catch (Exception e) {}
				try {
					FragmentManager fm = getSupportFragmentManager();
					Fragment fragment = fm.findFragmentByTag("android:switcher:2131427684:1");
					if (fragment instanceof FMemberAdd) {
						((FMemberAdd) fragment).showMembers(memberInfo.getAddableItems());
					}
				} catch (Exception e) {}
			}
		} else if (msg.what == MSG_DONE) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler built around a callback.
		return false;
	}
	
	public final ArrayList getPrivilegeItems() {
		return memberInfo != null ? memberInfo.getPrivilegeItems() : null;
	}
	
	/**
	 * 会员特权数目
	 */
	public final int getPrivilegeCount() {
		ArrayList privileges = getPrivilegeItems();
		return privileges != null ? privileges.size() : 0;
	}
	
	/**
	 * 选择标签页
	 */
	public final void selectTab(int index) {
		if (pager != null) {
			pager.setCurrentItem(index);
		}
	}
	/**
	 * 加载会员信息
	 */
	static MemberInfo loadMemberInfo() {
		// Returns null when there is no response, when the body fails ApiChecker.isValid, or when
		// any exception occurs. The stream is closed in finally on every path, and the URL is
		// built from the logged-in user's UID.
		MemberInfo memberInfo = null;
		InputStream is = null;
		try {
			HttpRequest request = new HttpRequest(true);
			request.setParser(new MemberInfoParser());
			HttpClient client = new HttpClient(null);
			HttpResponse response = client.execute(request, DialogUtils.getMemberInfoUrl(MDataBase.UID));
			if (response != null) {
				is = response.getStream();
				String content = DialogUtils.readStream(is);
				if (ApiChecker.isValid(content)) {
					memberInfo = MemberInfoParser.parse(content);
				}
			}
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return memberInfo;
	}
	
	public final List getAddItems() {
		return memberInfo != null ? memberInfo.getAddableItems() : null;
	}	
	
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (R.id.tab1 == viewId) {
			selectTab(0);
		} else if (R.id.tab2 == viewId){
			selectTab(1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pageName = "MemberActivity";
		// Created in onCreate on the main thread with this activity as callback, so messages sent
		// from any thread are handled on the main thread.
		handler = new Handler(MemberActivity.this);
		setContentView(R.layout.page_member_center);
		
		tabs[0] = findViewById(R.id.tab1);
		tabs[0].setOnClickListener(this);
		// Each tab's tag holds its two images, the indicator first and the icon second, which
		// onPageSelected swaps.
		tabs[0].setTag(new ImageView[]{
								(ImageView) findViewById(R.id.tag_1), 
								(ImageView) findViewById(R.id.tab_1)});
		tabs[1] = findViewById(R.id.tab2);
		tabs[1].setOnClickListener(this);
		tabs[1].setTag(new ImageView[]{
								(ImageView) findViewById(R.id.tag_2), 
								(ImageView) findViewById(R.id.tab_2)});
		
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText("掌英会员");
		
		//设置页面适配器
		MemberPagerAdapter adapter = new MemberPagerAdapter(this, getSupportFragmentManager());
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);	
		pager.setOnPageChangeListener(this);
		
		//记录当前界面 
		if (savedInstanceState != null) {
			// Restores the page saved in onSaveInstanceState; false jumps there without a scroll
			// animation.
			currentIndex = savedInstanceState.getInt(INDEX_KEY);
		}
		pager.setCurrentItem(currentIndex, false);
		
		//显示进度
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(MemberActivity.this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("请稍等...");
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		
		MemberDataLoader.getInstance().load(memberType);
		// This call carries the MemberDataCallback whose run reports the result through handler.
		MemberDataLoader.getInstance().load(memberType, new MemberDataCallback(this));
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) { }

	@Override
	public void onPageSelected(int index) {
		// The selected tab gets the bg_13 indicator and its "on" icon, and the other loses the
		// indicator and gets its "off" icon. For example, selecting page 1 gives tab 0 off_10 and
		// tab 1 on_11.
		currentIndex = index;		
		//变化标签页的状态
		for(int i=0; i<tabs.length; i++) {
			ImageView[] pics = (ImageView[]) tabs[i].getTag();
			if (currentIndex == i) {
				if (null != tabs[i]) {
					pics[0].setImageResource(R.drawable.bg_13);
							
					if(i==0){
						pics[1].setImageResource(R.drawable.on_10);
					}else{
						pics[1].setImageResource(R.drawable.on_11);
					}		
				}
			}else{
				if (null != tabs[i]) {
					pics[0].setImageDrawable(null);	
							
					if(i==0){
						pics[1].setImageResource(R.drawable.off_10);
					}else{
						pics[1].setImageResource(R.drawable.off_11);
					}								
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(INDEX_KEY, currentIndex);
		}
	}

	/**
	 * Two pages: privileges first, then the plans that can be bought.
	 */
	static class MemberPagerAdapter extends FragmentPagerAdapter {
		private final MemberActivity activity;

		MemberPagerAdapter(MemberActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the privileges page and every other position the plans page; getCount
			// limits positions to 0 and 1.
			if (position == 0) {
				return FMemberPrivilege.newInstance(position);
			}
			return FMemberAdd.newInstance(position);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 * Loads the member data in the background and posts it to the handler: MSG_DATA then
	 * MSG_DONE, or MSG_ERROR with a message when nothing came back.
	 */
	static class MemberDataCallback implements Runnable {
		private final MemberActivity activity;

		MemberDataCallback(MemberActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			MemberInfo info = loadMemberInfo();
			// A null result posts only MSG_ERROR, which also closes the dialog. Success posts
			// MSG_DATA and then MSG_DONE to the same handler, so the data is handled before the
			// dialog closes.
			if (info == null) {
				activity.handler.obtainMessage(activity.MSG_ERROR, "获取会员信息失败，请检查网络后重试").sendToTarget();
			} else {
				activity.handler.obtainMessage(activity.MSG_DATA, info).sendToTarget();
				activity.handler.sendEmptyMessage(activity.MSG_DONE);
			}
		}
	}
}
