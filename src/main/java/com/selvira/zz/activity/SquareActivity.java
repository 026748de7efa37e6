/*
 * Shows three tabs, a text feed and two daily leaderboards, along with a row holding the user's
 * own rank, time and word count. onCreate binds the views and, for a logged-in user, reloads each
 * leaderboard from the local tb_top table if it was fetched today after hour 9; it then calls
 * updateTabs. updateTabs styles the chosen tab and shows its list: an empty list starts an ApiTask
 * request, and a loaded one gets its adapter refreshed or replaced. SquareResponseListener stores
 * each reply, stamps the fetch time in TopCache and saves the leaderboards to tb_top. It then
 * posts message 0, and SquareHandler reacts by calling updateTabs again.
 */
package com.selvira.zz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.model.TopStat;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.DaytopRequest;
import com.selvira.zz.net.DynamicRequest;
import com.selvira.zz.net.DynamicResponse;
import com.selvira.zz.net.ImageDownloadListener;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.net.TopResponse;
import com.selvira.zz.state.TopCache;
import com.selvira.zz.state.UserSession;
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
	 * Selected tab: 1 is the feed, 2 the daily board and 3 the score board; updateTabs has no case
	 * for any other value, so another value would leave the screen unchanged.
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
	
	/**
	 * Null or empty means not loaded, and updateTabs then requests the list. The feed holds items
	 * rendered with String.valueOf, while the two boards hold TopStat items, which DaytopAdapter
	 * casts.
	 */
	List dynamicList = null;
	List daytopList = null;
	List daytopScoreList = null;
	
	/**
	 * Shown in the shared llMyTop row; a null stat leaves whatever text the row already had.
	 */
	TopStat myDaytopStat = null;
	TopStat myDaytopScoreStat = null;
	
	ImageDownloadListener cacheLoader = null;
	
	/**
	 * Message 0 from the response listener goes through this handler so that the redraw runs on
	 * the thread's looper rather than inside the callback.
	 */
	Handler handler = new SquareHandler(this);
	
	/**
	 * 处理tab按钮切换
	 */
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	/**
	 * 刷新列表
	 */
	final void updateTabs() {
		// Each case highlights its own tab, hides the other two lists, then loads or redraws its
		// data.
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
			
			// A request here returns through loadCallback; a non-empty reply posts a redraw, and
			// this branch is then skipped because the list is filled. DynamicAdapter reads
			// activity.dynamicList on every call, so notifying it is enough even after the list
			// object is replaced.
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
			
			// tvRank, tvTimeLen and tvWords are shared with tab 3, so with a null stat the row
			// still shows the other board's numbers.
			if (myDaytopStat != null) {
				tvRank.setText("" + myDaytopStat.getRank());
				String strTime = AppUtil.formatDuration(myDaytopStat.getTimeLen());
				tvTimeLen.setText(strTime);
				tvWords.setText("" + myDaytopStat.getWords());
			}
			
			if (daytopList == null || daytopList.size() <= 0) {
				DaytopRequest request = new DaytopRequest(ApiActions.DAYTOP);
				new ApiTask(this, loadCallback).execute(request);
			} else if (daytopAdapter != null && daytopAdapter.list == daytopList) {
				daytopAdapter.notifyDataSetChanged();
			} else {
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
			} else if (daytopScoreAdapter != null && daytopScoreAdapter.list == daytopScoreList) {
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
		
		// The cache is only read for a logged-in user; otherwise every tab fetches from the
		// network.
		if (UserSession.isLoggedIn(this)) {
			Calendar calendar = Calendar.getInstance();
			DbSession dbSession = DbSession.getInstance(this);
			dbSession.open();
			TopTable topTable = (TopTable)dbSession.getTable("tb_top");
			// A cached board is reused only if its fetch time is set, falls on today's day index
			// and was taken after hour 9 (hour 10 or later). For example, a fetch at 09:40 gives
			// hour 9, so the board is requested again, while one at 10:05 is loaded from the
			// table.
			if (0 < TopCache.lastDaytopTime && DateUtil.getDayIndex(TopCache.lastDaytopTime) == DateUtil.getDayIndex(System.currentTimeMillis())) {
				calendar.setTimeInMillis(TopCache.lastDaytopTime);
				if (9 < calendar.get(Calendar.HOUR_OF_DAY) && topTable != null) {
					// Slot 0 and stat kind 2 are the codes the response listener uses when saving
					// the daily board.
					daytopList = topTable.getDaytopList(0);
					myDaytopStat = topTable.getMyStat(2, UserSession.current.getUserId());
				}
			}
			if (0 < TopCache.lastDaytopScoreTime && DateUtil.getDayIndex(TopCache.lastDaytopScoreTime) == DateUtil.getDayIndex(System.currentTimeMillis())) {
				calendar.setTimeInMillis(TopCache.lastDaytopScoreTime);
				if (9 < calendar.get(Calendar.HOUR_OF_DAY) && topTable != null) {
					// Slot 1 and stat kind 3 match the score board's save codes in the response
					// listener.
					daytopScoreList = topTable.getDaytopList(1);
					myDaytopScoreStat = topTable.getMyStat(3, UserSession.current.getUserId());
				}
			}
			// Closed once, after both boards are read, so the open session covers both lookups.
			dbSession.close();
		}
		
		// currentTab starts at 1, so the first draw shows the feed and fetches it if it is empty.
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

	/**
	 * 0：有新数据，重画当前页
	 */
	static final class SquareHandler extends Handler {
		private final SquareActivity activity;

		SquareHandler(SquareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 0) {
				activity.updateTabs();
			}
		}
	}

	/**
	 * 三个页签切换；刷新清掉当前页的数据后重新取
	 */
	static final class TabClickListener implements View.OnClickListener {
		private final SquareActivity activity;

		TabClickListener(SquareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Tab buttons only change currentTab. Refresh nulls the current tab's list, so the
			// following updateTabs finds it empty and fetches again.
			switch (v.getId()) {
			case R.id.tv_dynamic:
				activity.currentTab = 1;
				break;
			case R.id.tv_daytop:
				activity.currentTab = 2;
				break;
			case R.id.tv_daytopscore:
				activity.currentTab = 3;
				break;
			case R.id.tv_refresh:
				if (activity.currentTab == 1) {
					activity.dynamicList = null;
				} else if (activity.currentTab == 2) {
					activity.daytopList = null;
				} else if (activity.currentTab == 3) {
					activity.daytopScoreList = null;
				}
				break;
			default:
				// Clicks from any other view return before updateTabs, so they redraw nothing.
				return;
			}
			activity.updateTabs();
		}
	}

	/**
	 * 新鲜事列表(文本)
	 */
	static final class DynamicAdapter extends BaseAdapter {
		private final SquareActivity activity;

		DynamicAdapter(SquareActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Reads the activity field on every call rather than a saved reference, so a replaced
			// feed list shows up after notifyDataSetChanged.
			return activity.dynamicList == null ? 0 : activity.dynamicList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.dynamicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is a TextView. The padding is 10 dp turned into
			// pixels, so a density of 2.0 gives 20 px on each side.
			TextView view = convertView instanceof TextView ? (TextView) convertView : null;
			if (view == null) {
				view = new TextView(activity);
				int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
			}
			view.setText(String.valueOf(getItem(position)));
			return view;
		}
	}

	/**
	 * 排行榜：名次、昵称、学习时长和单词数
	 */
	static final class DaytopAdapter extends BaseAdapter {
		private final SquareActivity activity;
		/**
		 * Fixed at construction; updateTabs compares it by identity with the activity's current
		 * list to decide whether this adapter is stale.
		 */
		private final List list;

		DaytopAdapter(SquareActivity activity, List list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : null;
			if (view == null) {
				view = new TextView(activity);
				int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
			}
			TopStat stat = (TopStat) getItem(position);
			// A null nickname becomes an empty string. For example, rank 3 with no nickname and
			// 120 words gives "3.   " followed by the formatted duration and "  120词".
			view.setText(stat.getRank() + ". " + (stat.getNickname() != null ? stat.getNickname() : "")
					+ "  " + AppUtil.formatDuration(stat.getTimeLen()) + "  " + stat.getWords() + "词");
			return view;
		}
	}

	/**
	 * 新鲜事和两个排行榜的回复。排行榜连同自己的名次存入 tb_top，并记下取到的时间。
	 */
	static final class SquareResponseListener implements ResponseListener {
		private final SquareActivity activity;

		SquareResponseListener(SquareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Response response) {
			// A null response, missing head or non-zero code shows the server message, or the
			// fallback text when there is none, and leaves all lists untouched.
			ApiResponse head = response != null ? response.getHead() : null;
			if (head == null || head.getCode() != 0) {
				Toast.makeText(activity, head != null && head.getMessage() != null && head.getMessage().length() > 0
						? head.getMessage() : "网络异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			String cmd = head.getCmd();
			boolean changed = false;
			// The command and the body type must agree; a reply matching neither branch leaves
			// changed false and triggers no redraw.
			if (ApiActions.DYNAMIC.equals(cmd) && response.getBody() instanceof DynamicResponse) {
				activity.dynamicList = ((DynamicResponse) response.getBody()).getItems();
				changed = activity.dynamicList.size() > 0;
			} else if ((ApiActions.DAYTOP.equals(cmd) || ApiActions.DAYTOP_SCORE.equals(cmd))
					&& response.getBody() instanceof TopResponse) {
				TopResponse top = (TopResponse) response.getBody();
				// A single branch serves both boards; score selects which fields, TopCache stamp
				// and table codes are used.
				boolean score = ApiActions.DAYTOP_SCORE.equals(cmd);
				if (score) {
					activity.daytopScoreList = top.getList();
					activity.myDaytopScoreStat = top.getMine();
					// These stamps are what onCreate checks before trusting tb_top.
					TopCache.lastDaytopScoreTime = System.currentTimeMillis();
				} else {
					activity.daytopList = top.getList();
					activity.myDaytopStat = top.getMine();
					TopCache.lastDaytopTime = System.currentTimeMillis();
				}
				// The board is saved only while a user session exists, keyed by the user's id, and
				// read back by onCreate on its next run.
				if (UserSession.current != null) {
					DbSession session = DbSession.getInstance(activity);
					session.open();
					TopTable table = (TopTable) session.getTable("tb_top");
					table.saveList(score ? 1 : 0, top.getList());
					table.saveMyStat(score ? 3 : 2, UserSession.current.getUserId(), top.getMine());
					session.close();
				}
				changed = top.getList().size() > 0;
			}
			// 空列表不重画，否则 updateTabs 会再次请求
			if (changed) {
				// The redraw always targets the current tab; a reply for another tab is only
				// stored and is shown when that tab is selected.
				activity.handler.sendEmptyMessage(0);
			}
		}

		@Override
		public boolean isCancelable() {
			return true;
		}

		@Override
		public void onCancel() {
		}
	}
}
