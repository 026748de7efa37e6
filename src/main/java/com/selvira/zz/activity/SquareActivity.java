package com.selvira.zz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.model.TopStat;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.DaytopRequest;
import com.selvira.zz.net.DynamicRequest;
import com.selvira.zz.net.ImageDownloadListener;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.common.TopCache;
import com.selvira.zz.common.UserSession;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.TopTable;
import com.selvira.zz.util.AppUtil;
import com.selvira.zz.util.DateUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 热门界面：新鲜事、今日头榜、今日积分榜等
 */
public class SquareActivity extends BaseActivity {
	
	/**
	 * Tab index: 1 is the dynamic list, 2 the daytop list, 3 the daytop score list. Any other
	 * value makes updateTabs do nothing.
	 */
	int currentTab = 1;
	
	private TextView tvDynamic = null;
	private TextView tvDaytop = null;
	private TextView tvDaytopScore = null;
	private TextView tvRefresh = null;
	private TextView tvMore = null;
	
	private ListView lvDynamic = null;
	private ListView lvDaytop = null;
	private ListView lvDaytopScore = null;
	
	private LinearLayout llMyTop = null;
	private TextView tvRank = null;
	private TextView tvTimeLen = null;
	private TextView tvWords = null;
	
	private DynamicAdapter dynamicAdapter = null;
	private DaytopAdapter daytopAdapter = null;
	private DaytopAdapter daytopScoreAdapter = null;
	
	List dynamicList = null;
	List daytopList = null;
	List daytopScoreList = null;
	
	TopStat myDaytopStat = null;
	TopStat myDaytopScoreStat = null;
	
	ImageDownloadListener cacheLoader = null;
	
	Handler handler = new SquareHandler(this);
	
	/**
	 * 处理tab按钮切换
	 */
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	/**
	 * 刷新列表
	 */
	final void updateTabs() {
		// Each case restyles all three tabs and hides the other two lists, so a switch never
		// leaves two lists visible.
		switch (currentTab) {
		case 1:
			tvDynamic.setBackgroundResource(R.drawable.but_tab_1);
			tvDynamic.setTextColor(Color.WHITE);
			lvDynamic.setVisibility(View.VISIBLE);
			
			tvDaytop.setBackgroundResource(R.drawable.but_tab_0);
			tvDaytop.setTextColor(Color.BLACK);
			tvDaytopScore.setBackgroundResource(R.drawable.but_tab_0);
			tvDaytopScore.setTextColor(Color.BLACK);
			lvDaytop.setVisibility(View.GONE);
			lvDaytopScore.setVisibility(View.GONE);
			
			llMyTop.setVisibility(View.GONE);
			tvMore.setVisibility(View.GONE);
			
			// A missing or empty list starts a network fetch, and the reply comes back through
			// loadCallback. The adapter is only created or refreshed once data exists.
			if (dynamicList == null || dynamicList.size() <= 0) {
				DynamicRequest request = new DynamicRequest();
				new ApiTask(this, loadCallback).execute(request);
			} else if (dynamicAdapter != null){
				dynamicAdapter.notifyDataSetChanged();
			} else {
				dynamicAdapter = new DynamicAdapter(this);
				lvDynamic.setAdapter(dynamicAdapter);
			}
			break;
		
		case 2:
			tvDaytop.setBackgroundResource(R.drawable.but_tab_1);
			tvDaytop.setTextColor(Color.WHITE);
			lvDaytop.setVisibility(View.VISIBLE);
			llMyTop.setVisibility(View.VISIBLE);
			
			tvDynamic.setBackgroundResource(R.drawable.but_tab_0);
			tvDynamic.setTextColor(Color.BLACK);
			tvDaytopScore.setBackgroundResource(R.drawable.but_tab_0);
			tvDaytopScore.setTextColor(Color.BLACK);
			lvDynamic.setVisibility(View.GONE);
			lvDaytopScore.setVisibility(View.GONE);
			
			tvMore.setVisibility(View.GONE);
			
			// tvRank, tvTimeLen and tvWords are shared by tabs 2 and 3. With no cached stat they
			// keep whatever the other tab last wrote.
			if (myDaytopStat != null) {
				tvRank.setText("" + myDaytopStat.getRank());
				String strTime = AppUtil.formatDuration(myDaytopStat.getTimeLen());
				tvTimeLen.setText(strTime);
				tvWords.setText("" + myDaytopStat.getWords());
			}
			
			if (daytopList == null || daytopList.size() <= 0) {
				DaytopRequest request = new DaytopRequest(ApiActions.DAYTOP);
				new ApiTask(this, loadCallback).execute(request);
			} else if (daytopAdapter != null) {
				daytopAdapter.notifyDataSetChanged();
			} else {
				// The adapter is bound to the daytopList instance it is built with.
				daytopAdapter = new DaytopAdapter(this, daytopList);
				lvDaytop.setAdapter(daytopAdapter);
			}
			break;
		
		case 3:
			tvDaytopScore.setBackgroundResource(R.drawable.but_tab_1);
			tvDaytopScore.setTextColor(Color.WHITE);
			lvDaytopScore.setVisibility(View.VISIBLE);
			llMyTop.setVisibility(View.VISIBLE);
			
			tvDynamic.setBackgroundResource(R.drawable.but_tab_0);
			tvDynamic.setTextColor(Color.BLACK);
			tvDaytop.setBackgroundResource(R.drawable.but_tab_0);
			tvDaytop.setTextColor(Color.BLACK);
			lvDynamic.setVisibility(View.GONE);
			lvDaytop.setVisibility(View.GONE);
			
			tvMore.setVisibility(View.GONE);
			
			if (myDaytopScoreStat != null) {
				tvRank.setText("" + myDaytopScoreStat.getRank());
				String strTime = AppUtil.formatDuration(myDaytopScoreStat.getTimeLen());
				tvTimeLen.setText(strTime);
				tvWords.setText("" + myDaytopScoreStat.getWords());
			}
			
			if (daytopScoreList == null || daytopScoreList.size() <= 0) {
				DaytopRequest request = new DaytopRequest(ApiActions.DAYTOP_SCORE);
				new ApiTask(this, loadCallback).execute(request);
			} else if (daytopScoreAdapter != null) {
				daytopScoreAdapter.notifyDataSetChanged();
			} else {
				daytopScoreAdapter = new DaytopAdapter(this, daytopScoreList);
				lvDaytopScore.setAdapter(daytopScoreAdapter);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square);
		
		tvDynamic = (TextView)findViewById(R.id.tv_dynamic);
		tvDynamic.setOnClickListener(tabClickListener);
		tvDaytop = (TextView)findViewById(R.id.tv_daytop);
		tvDaytop.setOnClickListener(tabClickListener);
		tvDaytopScore = (TextView)findViewById(R.id.tv_daytopscore);
		tvDaytopScore.setOnClickListener(tabClickListener);
		tvRefresh = (TextView)findViewById(R.id.tv_refresh);
		tvRefresh.setOnClickListener(tabClickListener);
		tvMore = (TextView)findViewById(R.id.tv_more);
		tvMore.setOnClickListener(tabClickListener);
		
		lvDynamic = (ListView)findViewById(R.id.lv_dynamic);
		lvDaytop = (ListView)findViewById(R.id.lv_daytop);
		lvDaytopScore = (ListView)findViewById(R.id.lv_daytopscore);
		
		llMyTop = (LinearLayout)findViewById(R.id.ll_mytop);
		tvRank = (TextView)findViewById(R.id.tv_rank);
		tvTimeLen = (TextView)findViewById(R.id.tv_timelen);
		tvWords = (TextView)findViewById(R.id.tv_words);
		
		cacheLoader = new ImageDownloadListener(this);
		
		// The cache is read only for a logged-in user, because getMyStat needs
		// UserSession.currentUser's id.
		if (UserSession.isLoggedIn(this)) {
			// One Calendar is reused for both checks; setTimeInMillis resets it each time.
			Calendar calendar = Calendar.getInstance();
			DbSession dbSession = DbSession.getInstance(this);
			dbSession.open();
			TopTable topTable = (TopTable)dbSession.getTable("tb_top");
			// The cached ranking is used only if it was fetched today. A zero time means never
			// fetched.
			if (0 < TopCache.lastDaytopTime && DateUtil.getDayIndex(TopCache.lastDaytopTime) == DateUtil.getDayIndex(System.currentTimeMillis())) {
				calendar.setTimeInMillis(TopCache.lastDaytopTime);
				// The hour must be above 9, so a fetch at 09:59 (hour 9) is ignored and one at
				// 10:00 is used. topTable may be null and is checked here.
				if (9 < calendar.get(Calendar.HOUR_OF_DAY) && topTable != null) {
					// List type 0 pairs with stat type 2 here, and 1 pairs with 3 below. Keep the
					// pairs matched.
					daytopList = topTable.getDaytopList(0);
					myDaytopStat = topTable.getMyStat(2, UserSession.currentUser.getUserId());
				}
			}
			if (0 < TopCache.lastDaytopScoreTime && DateUtil.getDayIndex(TopCache.lastDaytopScoreTime) == DateUtil.getDayIndex(System.currentTimeMillis())) {
				calendar.setTimeInMillis(TopCache.lastDaytopScoreTime);
				if (9 < calendar.get(Calendar.HOUR_OF_DAY) && topTable != null) {
					daytopScoreList = topTable.getDaytopList(1);
					myDaytopScoreStat = topTable.getMyStat(3, UserSession.currentUser.getUserId());
				}
			}
			// The session is closed only after both reads.
			dbSession.close();
		}
		
		// This runs after the cache load. currentTab starts at 1, so the dynamic list loads first
		// and cached ranks show only when tab 2 or 3 is chosen.
		updateTabs();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 处理网络返回
	 */
	ResponseListener loadCallback = new SquareResponseListener(this);
}
