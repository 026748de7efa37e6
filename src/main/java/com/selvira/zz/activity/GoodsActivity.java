/*
 * Lists goods that can be bought. It reads them from the tb_good table, fills in their items from
 * tb_gooditem, and then refreshes from the server. Each successful goods reply is written back to
 * those tables and the list is read again with loadGoods, so the adapter shows table contents, not
 * reply objects. Tapping a good stores its id in GoodsCallback.detailId and sends a detail query.
 * Once that reply is stored, handler message 1 carrying the id looks the good up again and shows
 * it in a dialog. Result code 2022 from a child screen reads the list again.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.model.Good;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.GoodsRequest;
import com.selvira.zz.net.GoodsResponse;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.GoodItemTable;
import com.selvira.zz.db.GoodsTable;
import com.selvira.zz.net.GoodDetailQuery;
import com.selvira.zz.net.GoodsFilter;
import com.selvira.zz.widget.GoodsPopupWindow;

import java.util.List;

/**
     * 商品列表
     */
public class GoodsActivity extends BaseActivity implements PopupWindow.OnDismissListener{
	
     /**
      * Set by onCreate and loadGoods from the tables; null when queryAll returns null, and the
      * adapter then shows no rows.
      */
     List goods = null;
	 ListView listView = null;
     private TextView refreshView = null;
     
     GoodsAdapter adapter = null;
     GoodsPopupWindow popup = null;
     
     private View.OnClickListener refreshListener = new GoodsRefreshListener(this);
     private AdapterView.OnItemClickListener itemListener = new GoodsItemClickListener(this);
     Handler handler = new GoodsHandler(this);
     ResponseListener callback = new GoodsCallback(this);
     

	/**
	 * Linear search by id. Goods with an empty id never match, and the result is null when nothing
	 * matches or the list is null.
	 */
	static Good findGood(GoodsActivity activity, String id){
		if(activity.goods != null){
			for(int i = 0; i < activity.goods.size(); i++){
				Good good = (Good)activity.goods.get(i);
				if(good != null && !TextUtils.isEmpty(good.id) && good.id.equals(id)){
					return good;
				}
			}
		}
		return null;
	}


	/**
	 * Sends a goods request whose filter is a detail query for one id; the reply reaches the
	 * shared callback just like a list reply.
	 */
	static void requestGoodDetail(GoodsActivity activity, String id){
		GoodsRequest request = new GoodsRequest();
		GoodDetailQuery query = new GoodDetailQuery();
		query.setId(id);
		request.setFilter(query);
		ApiTask task = new ApiTask(activity, activity.callback, "POST", false);
		task.execute(request);
	}


     /**
      * 加载商品列表
      * 
      */
	public final void loadGoods(){
		// Reads both tables again and fills each good's items, then refreshes the adapter if it
		// exists. Runs after each stored reply and on result 2022.
		DbSession session = DbSession.getInstance(this);
		session.open();
		GoodsTable goodTable = (GoodsTable)session.getTable("tb_good");
		goods = goodTable.queryAll();
		if(goods != null){
			GoodItemTable itemTable = (GoodItemTable)session.getTable("tb_gooditem");
			itemTable.fillItems(goods);
		}
		session.close();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
    
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
			case 2022:
				loadGoods();
				break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(itemListener);
		refreshView = (TextView) findViewById(R.id.tv_refresh);
		refreshView.setOnClickListener(refreshListener);
		adapter = new GoodsAdapter(this);
		listView.setAdapter(adapter);
		
		// Stored goods are shown before any request is made.
		DbSession session = DbSession.getInstance(this);
		session.open();
		GoodsTable goodTable = (GoodsTable)session.getTable("tb_good");
		goods = goodTable.queryAll();
		if(goods != null){
			GoodItemTable itemTable = (GoodItemTable)session.getTable("tb_gooditem");
			itemTable.fillItems(goods);
		}
		session.close();
		GoodsRequest request = new GoodsRequest();
		request.setFilter(new GoodsFilter());
		// The fourth ApiTask argument is true when cached goods exist and false when the list is
		// null or empty; the callback is the same in both cases.
		if(goods != null && goods.size() > 0){
			ApiTask task = new ApiTask(this, callback, "POST", true);
			task.execute(request);
		}
		else{
			ApiTask task = new ApiTask(this, callback, "POST", false);
			task.execute(request);
		}
		
		popup = new GoodsPopupWindow(this);
		
	}

	


	@Override
	public void onDismiss() {
		
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 商品列表：名称、价格、是否已购买
	 */
	static final class GoodsAdapter extends BaseAdapter {
		private final GoodsActivity activity;

		GoodsAdapter(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.goods == null ? 0 : activity.goods.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.goods.get(position);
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
				int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}
			Good good = (Good) getItem(position);
			String text = "";
			if (good != null) {
				// A row is the name, the price followed by 元, and 已购买 when status is 1, for
				// example a good priced 30 with status 1 ends in 30元  已购买.
				text = (good.name != null ? good.name : "") + "  " + good.price + "元"
						+ (1 == good.status ? "  已购买" : "");
			}
			view.setText(text);
			return view;
		}
	}

	/**
	 * 刷新：重新向服务器取商品列表
	 */
	static final class GoodsRefreshListener implements View.OnClickListener {
		private final GoodsActivity activity;

		GoodsRefreshListener(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			GoodsRequest request = new GoodsRequest();
			request.setFilter(new GoodsFilter());
			// Passes false as the fourth ApiTask argument, as onCreate does when no goods are
			// cached.
			new ApiTask(activity, activity.callback, "POST", false).execute(request);
		}
	}

	/**
	 * 点一个商品取它的详情
	 */
	static final class GoodsItemClickListener implements AdapterView.OnItemClickListener {
		private final GoodsActivity activity;

		GoodsItemClickListener(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (activity.goods == null || position < 0 || position >= activity.goods.size()) {
				return;
			}
			Good good = (Good) activity.goods.get(position);
			// detailId is set before the request, so the callback knows a detail was asked for; a
			// good with an empty id is not queried.
			if (good != null && !TextUtils.isEmpty(good.id)) {
				((GoodsCallback) activity.callback).detailId = good.id;
				requestGoodDetail(activity, good.id);
			}
		}
	}

	/**
	 * 0：列表已重新读出，刷新；1：显示 obj 中商品(id)的详情
	 */
	static final class GoodsHandler extends Handler {
		private final GoodsActivity activity;

		GoodsHandler(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activity.adapter.notifyDataSetChanged();
				break;
			case 1:
				// msg.obj carries the id. The good is searched for in the list just read again, so
				// a good that is missing from the tables shows no dialog.
				Good good = findGood(activity, (String) msg.obj);
				if (good == null) {
					break;
				}
				StringBuilder sb = new StringBuilder();
				if (good.brief != null) {
					sb.append(good.brief).append("\n");
				}
				sb.append("价格：").append(good.price).append("元");
				// Adds each item's name on its own line after the price.
				for (int i = 0; i < good.items.size(); i++) {
					sb.append("\n· ").append(good.items.get(i).name);
				}
				// Status 1 shows as bought; any other value shows as not bought.
				sb.append("\n").append(1 == good.status ? "已购买" : "未购买");
				new AlertDialog.Builder(activity)
						.setTitle(good.name)
						.setMessage(sb.toString())
						.setPositiveButton("确定", null)
						.show();
				break;
			}
		}
	}

	/**
	 * 商品回复：存入 tb_good、tb_gooditem 后重读列表；点商品取的详情回来后显示
	 */
	static final class GoodsCallback implements ResponseListener {
		private final GoodsActivity activity;
		/**
		 * 点商品后等待详情的商品 id
		 */
		String detailId = null;

		GoodsCallback(GoodsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Response response) {
			ApiResponse head = response != null ? response.getHead() : null;
			if (head == null || head.getCode() != 0) {
				Toast.makeText(activity, head != null && head.getMessage() != null && head.getMessage().length() > 0
						? head.getMessage() : "网络异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Other body types are ignored, and detailId stays set until the next goods reply or a
			// cancel.
			if (!(response.getBody() instanceof GoodsResponse)) {
				return;
			}
			List<Good> list = ((GoodsResponse) response.getBody()).getGoods();
			DbSession session = DbSession.getInstance(activity);
			session.open();
			GoodsTable goodTable = (GoodsTable) session.getTable("tb_good");
			GoodItemTable itemTable = (GoodItemTable) session.getTable("tb_gooditem");
			// Each good and its items are saved in one open session, and loadGoods then reads
			// everything back.
			for (int i = 0; i < list.size(); i++) {
				goodTable.saveGood(list.get(i));
				itemTable.saveItems(list.get(i));
			}
			session.close();
			activity.loadGoods();
			// The pending id is read and cleared before sending, so one detail request shows at
			// most one dialog; any goods reply, even a list refresh, uses it up.
			if (detailId != null) {
				Message msg = activity.handler.obtainMessage(1, detailId);
				detailId = null;
				activity.handler.sendMessage(msg);
			}
		}

		@Override
		public boolean isCancelable() {
			return true;
		}

		@Override
		public void onCancel() {
			// A cancelled request drops the pending detail, so a later list reply opens no dialog.
			detailId = null;
		}
	}
}
