/*
 * Runs a data sync, then offers to download the service packs it returns. Pressing start clears
 * the list, cancels any earlier download task and executes a SyncTask, which reports through the
 * OnSyncListener callbacks. onSyncFinish copies the sync result into downloadItems, which the
 * adapter displays, and builds a DownloadAllTask that the download-all view executes. The
 * downloading and aborted flags are shared with that nested task. A back press while downloading
 * asks for confirmation, and confirming, like destroying the activity, cancels both tasks.
 */
package com.selvira.zz.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.sync.OnSyncListener;
import com.selvira.zz.sync.SyncTask;
import com.selvira.zz.task.DownloadAndUnzipTaskProgressDialog;
import com.selvira.zz.util.DialogCallback;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.VoServicepack;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 数据同步
 *
 */
public class SysActivity extends BaseActivity implements OnClickListener, OnSyncListener, DialogCallback {

	private TextView startButton;
	private TextView progressView;
	private TextView downloadAllView;
	private ListView downloadList;
	private LinearLayout tipsLayout;

	/**
	 * Holds VoServicepack elements. The adapter reads this list, and DownloadAllTask reads it on
	 * its background thread. onSyncFinish replaces it with a new list.
	 */
	List downloadItems;
	/**
	 * Always shows two fraction digits. For example, 50 of 200 gives 0.25, formatted as "25.00%"
	 * in locales that write percentages that way.
	 */
	NumberFormat percentFormat;
	DownloadListAdapter downloadAdapter;

	/**
	 * Set to null after a finished sync, so the next start builds a new task instead of executing
	 * the old one again.
	 */
	private SyncTask syncTask;
    /**
     * Set when the user confirms cancelling or the activity is destroyed. It stops DownloadAllTask
     * from showing its result toast, and onPreExecute resets it.
     */
    boolean aborted;
    /**
     * True from onSyncStart or the task's onPreExecute until the finish or cancel callbacks. It
     * decides whether back asks for confirmation.
     */
    boolean downloading;
    /**
     * Created in onSyncFinish only when the sync returned at least one pack.
     */
    private DownloadAllTask downloadTask;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_syn_1);
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setMinimumFractionDigits(2);
        downloadItems = new ArrayList();
        
        startButton = ((TextView)findViewById(R.id.start_syn));
        startButton.setOnClickListener(this);
        downloadAllView = ((TextView)findViewById(R.id.download_all));
        downloadAllView.setOnClickListener(this);
        downloadList = ((ListView)findViewById(R.id.download_lists));
        tipsLayout = (LinearLayout)findViewById(R.id.download_tips);
        progressView = ((TextView)findViewById(R.id.syn_progress));
        findViewById(R.id.detail).setOnClickListener(this);
        downloadAdapter = new DownloadListAdapter(this);
        downloadList.setAdapter(downloadAdapter);
    }   

    @Override
    public void onBackPressed() {
        if (downloading) {
            // Confirming reaches onConfirm, which cancels the work and finishes.
            DialogUtils.showConfirmDialog(this, "提示", "是否取消下载?", this, "确认", "取消");
        } else {
            super.finish();
        }
    } 
    
    @Override
	public final void onSyncPrepare() {
    }

	@Override
	public final void onSyncStart() {
		downloading = true;
	}	
	
	@Override
	public final void onSyncFinish() {
		// Re-enables the start button that onClick disabled.
		startButton.setEnabled(true);
		downloading = false;
		try {
			if (null == downloadItems) {
				downloadItems = new ArrayList();
			} else {
				downloadItems.clear();
			}
			// The sync result is copied into a new list. If get() throws, the catch blocks only
			// print, so syncTask is not cleared.
			downloadItems = new ArrayList((Collection) syncTask.get());
			progressView.setVisibility(View.GONE);
			if (null == downloadItems || downloadItems.isEmpty()) {
				DialogUtils.showToast(this, "同步完成");
			} else {
				tipsLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.download_check).setVisibility(View.VISIBLE);
		        downloadAdapter.notifyDataSetChanged();
		        // Built here but not run. A click on download_all executes it.
		        downloadTask = new DownloadAllTask(this);
			}
			syncTask = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
    }

	@Override
	public final void onSyncProgress(Object [] bs) {
		// bs holds either a single message, or a message, the progress so far and the maximum as
		// Long values.
		String string = (String)bs[0];
		if (bs.length == 1) {
			progressView.setText(string);
		} else {
			long hasProgress = (Long)bs[1];
	    	long max = (Long)bs[2];
			progressView.setVisibility(View.VISIBLE);
	    	// A non-positive maximum means the total is unknown, so only the message is shown.
	    	if (max <= 0) {
				progressView.setText(string);
	    	} else {
		        double percent = 1.0D * hasProgress / max;
		        progressView.setText(string + percentFormat.format(percent));
	    	}
	    	// Progress at or past the maximum hides the view.
	    	if (max > 0 && hasProgress >= max) {
	    		progressView.setVisibility(View.GONE);
	    	}
		}
	}

	@Override
	public final void onConfirm(DialogInterface dialog) {
		// Set before cancelling, so DownloadAllTask shows no result toast.
		aborted = true;
        downloading = false;
		if (null != syncTask) syncTask.cancel(true);
		if (null != downloadTask) downloadTask.cancel(true);
		finish();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail:
			Intent intent = new Intent(this, DownloadActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
			break;
		case R.id.download_all:
			findViewById(R.id.download_check).setVisibility(View.GONE);
			downloadTask.execute();
			break;
		case R.id.start_syn:
			// Stays disabled until onSyncFinish.
			v.setEnabled(false);
			if (null == downloadItems) {
				downloadItems = new ArrayList();
			} else {
				downloadItems.clear();
			}
	        downloadAdapter.notifyDataSetChanged();
	        // A download prepared by an earlier sync is cancelled and dropped, so the new sync's
	        // finish builds a fresh one.
	        if (null != downloadTask) {
				aborted = true;
		        downloading = false;
		        downloadTask.cancel(true);
		        downloadTask = null;
	        }
			tipsLayout.setVisibility(View.GONE);
			if (null == syncTask) {
				syncTask = new SyncTask(false, this);
			}
			syncTask.execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Same cleanup as onConfirm, without calling finish.
		aborted = true;
        downloading = false;
    	if (null != syncTask) syncTask.cancel(true);
    	if (null != downloadTask) downloadTask.cancel(true);
		super.onDestroy();
	}
	
	
	

	/**
	 * Lists the service packs the sync found out of date: title and pack date.
	 */
	static class DownloadListAdapter extends BaseAdapter {
		private final SysActivity activity;

		DownloadListAdapter(SysActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return activity.downloadItems == null ? 0 : activity.downloadItems.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.downloadItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses a recycled row view when one is given.
				convertView = activity.getLayoutInflater().inflate(R.layout.item_sync_download, parent, false);
			}
			VoServicepack pack = (VoServicepack) getItem(position);
			((TextView) convertView.findViewById(R.id.sync_title)).setText(pack.getTitle());
			((TextView) convertView.findViewById(R.id.sync_status)).setText("1".equals(pack.getStatus()) ? "有更新" : "可下载");
			return convertView;
		}
	}

	/**
	 * Downloads, unpacks and imports every pack in downloadItems with the main download task,
	 * then tells the user and ends the downloading state.
	 */
	static class DownloadAllTask extends DownloadAndUnzipTaskProgressDialog {
		private final SysActivity activity;

		DownloadAllTask(SysActivity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Makes back ask for confirmation during the download, and clears any earlier abort.
			activity.downloading = true;
			activity.aborted = false;
		}

		@Override
		protected Boolean doInBackground(String... values) {
			// Collects the cid of each pack in list order and passes the array to the parent
			// download.
			List items = activity.downloadItems;
			if (items == null || items.isEmpty()) {
				// An empty list yields false, which shows the failure toast unless the download
				// was aborted.
				return false;
			}
			String[] cids = new String[items.size()];
			for (int i = 0; i < cids.length; i++) {
				cids[i] = ((VoServicepack) items.get(i)).getCid();
			}
			return super.doInBackground(cids);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			activity.downloading = false;
			if (!activity.aborted) {
				// A null result counts as a failure.
				DialogUtils.showToast(activity, result != null && result.booleanValue() ? "下载完成" : "下载失败");
			}
		}

		@Override
		protected void onCancelled() {
			// Stops the parent's work and ends the downloading state. No toast is shown.
			stop();
			activity.downloading = false;
		}
	}
}
