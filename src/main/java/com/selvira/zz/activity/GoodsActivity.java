package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.a.Good;
import com.selvira.zz.c.ApiTask;
import com.selvira.zz.c.GoodsRequest;
import com.selvira.zz.c.ResponseListener;
import com.selvira.zz.e.DbSession;
import com.selvira.zz.e.GoodItemTable;
import com.selvira.zz.e.GoodsTable;
import com.selvira.zz.h.GoodDetailQuery;
import com.selvira.zz.h.GoodsFilter;
import com.selvira.zz.widget.GoodsPopupWindow;

import java.util.List;

/**
     * 商品列表
     */
public class GoodsActivity extends BaseActivity implements PopupWindow.OnDismissListener{
	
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
	 * Linear search by id. Null entries and entries with an empty id are skipped. A null list or
	 * no match returns null.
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
	 * Requests one good's details through a GoodDetailQuery. The reply goes to callback, the same
	 * listener as the list reply.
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
		// Reloads goods and their items from the local tables, then refreshes the adapter.
		// onActivityResult calls this on result 2022.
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
		
		// Local goods are loaded first. The same list request is sent either way. Only the fourth
		// ApiTask argument differs: true when local goods exist.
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


}
