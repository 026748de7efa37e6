/*
 * Shows a pull-to-refresh list of privileges fetched over HTTP, plus a purchase button that hands
 * off to the host activity. onCreateView wires the button and refresh listener, then calls
 * onRefresh once to do the first load. Each refresh starts a DataTask, which posts a privilege
 * request in the background and parses the response into a list. On the UI thread the task swaps
 * in a new PrivilegeAdapter, which binds each Privilege to a recycled row.
 */
package com.selvira.zz.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.bean.Privilege;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.listener.PurchaseListener;
import com.selvira.zz.message.MessagePrivilege;
import com.selvira.zz.pulltorefresh.PullToRefreshBase;
import com.selvira.zz.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.Util;

import java.util.Collection;
import java.util.List;

public class PrivilegeFragment extends BaseFragment implements OnClickListener,
		OnRefreshListener {

	/**
	 * List view shared with DataTask; inside doInBackground a local of the same name shadows it,
	 * but onPostExecute uses this field.
	 */
	private PullToRefreshListView privileges;
	
	public static PrivilegeFragment newInstance(){
		return new PrivilegeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_vip_5, null);
		privileges = (PullToRefreshListView) view
				.findViewById(R.id.page_vip_privileges);
		view.findViewById(R.id.page_vip_purchase).setOnClickListener(this);
		privileges.setOnRefreshListener(this);
		// The first load goes through the same refresh path, so data is requested as soon as the
		// view is built.
		onRefresh(privileges);
		return view;
	}

	private PurchaseListener purchaseListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement PurchaseListener, the cast throws and is only
		// printed, so the listener stays null and purchase clicks do nothing.
		try {
			purchaseListener = (PurchaseListener) activity;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (purchaseListener != null) {
			purchaseListener.purchase();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Every pull starts a new task; the progress bar is shown before the request and dismissed
		// after it.
		new DataTask().execute();
	}

	private class DataTask extends ProgressDialogAsyncTask<Void, Void, List<Privilege>> {

		public DataTask() {
			super(getActivity());
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected List<Privilege> doInBackground(Void... arg0) {
			// Stays null when there is no response, no body, or any exception, and onPostExecute
			// reads null as a failed load.
			List<Privilege> privileges = null;
			try {
				ReqMessage reqMessage = new ReqMessage(true);
				MessagePrivilege msgPrivilege = new MessagePrivilege();
				reqMessage.addMessage(msgPrivilege);
				HttpEngine httpEngine = new HttpEngine(null);
				HttpRsp httpRspMessage = httpEngine.httpPost(reqMessage,
						Util.isCmwap(getActivity()));
				if (httpRspMessage != null
						&& httpRspMessage.getRspBodyStream() != null) {
					// The whole body is read into a string and parsed by the same MessagePrivilege
					// instance that was added to the request.
					privileges = msgPrivilege.result(Util
							.getStreamString(httpRspMessage.getRspBodyStream()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return privileges;
		}

		@Override
		protected void onPostExecute(List<Privilege> result) {
			super.onPostExecute(result);
			// The adapter is replaced only when a result arrived; a failed load keeps the current list
			// and tells the user.
			if (result != null) {
				privileges.setAdapter(new PrivilegeAdapter(result));
			} else {
				toast("加载失败");
			}
			// Runs on both branches, so the refresh header is released even after a failure.
			privileges.onRefreshComplete();
			dismissProgressBar();
		}
	}

	private class PrivilegeAdapter extends SimpleListAdapter<Privilege> {

		public PrivilegeAdapter(Collection<Privilege> collection) {
			super(collection);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// A new row is inflated and its child views looked up once; recycled rows get them
			// back from the tag stored below.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.page_vip_6, null);
				holderView = new HolderView();
				holderView.title = (TextView) convertView
						.findViewById(R.id.page_vip_title);
				holderView.message = (TextView) convertView
						.findViewById(R.id.page_vip_message);
				holderView.picture = (ImageView) convertView
						.findViewById(R.id.page_vip_picture);
				holderView.usage = (TextView) convertView
						.findViewById(R.id.page_vip_usage);
				
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			Privilege privilege = (Privilege) getItem(position);
			holderView.title.setText(privilege.getTitle());
			holderView.message.setText(privilege.getMessage());
			holderView.usage.setText("使用范围:" + privilege.getUsage());
			Bitmap bitmap = privilege.getPicture();
			// Both branches set the image, so a recycled row never keeps the previous item's
			// picture; items without a bitmap get a fallback drawable.
			if (bitmap != null) {
				holderView.picture.setImageBitmap(privilege.getPicture());
			} else {
				holderView.picture.setImageResource(R.drawable.pic_13);
			}
			// Stores the holder for later reuse; on recycled rows this writes back the same
			// holder.
			convertView.setTag(holderView);
			return convertView;
		}
		private class HolderView {
			TextView title;
			TextView message;
			ImageView picture;
			TextView usage;
		}
	}

}
