/*
 * Base for list fragments that show materials in a pull-to-refresh list. Each row's picture comes
 * from a url that the subclass builds from the item's cid. The image is cached to a file named by
 * the url's md5 and scaled to the size of the placeholder drawable. Subclasses supply getUrl, a
 * DataTask to load items and a DataAdapter whose setDatabase fills each row's views.
 */
package com.selvira.zz.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.bean.Data;
import com.selvira.zz.common.Common;
import com.selvira.zz.image.ImageLoader;
import com.selvira.zz.listener.ImageLoadingListener;
import com.selvira.zz.pulltorefresh.PullToRefreshBase;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.ImageUtil;
import com.selvira.zz.util.Util;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * 资料中心基类
 *
 */
public abstract class DataFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
	
	protected PullToRefreshListView refresh;
	protected ListView materials;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_material_0, null);
		refresh = (PullToRefreshListView)view.findViewById(R.id.page_material_refresh);
		refresh.setOnRefreshListener(this);
		materials = (ListView) refresh.getRefreshableView();
		return view;
	}
	
	protected Bitmap getBitmap(String url){
		// The file name is the md5 of the url, so it matches the path used by displayImage. The
		// result is null when that file does not exist or cannot be decoded.
		String path = Common.PICTUREPATH + "/download/"+ Util.md5file(url);
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private void displayImage(String url, ImageView imageView){
		String path = Common.PICTUREPATH + "/download/"+ Util.md5file(url);
		DisplayImageOptions options = ImageLoader.getDisplayImageOptions(R.drawable.page_material_picture, 
				R.drawable.page_material_picture, ImageScaleType.EXACTLY, new ScaleBitmapDisplayer(path));
		imageLoader.displayImage(url, new File(path), imageView, options, new ImageLoadingListener(path));
	}
	
	/**
	 * 把图片缩放到默认图片的大小再显示
	 */
	private class ScaleBitmapDisplayer implements BitmapDisplayer {
		
		private String path;
		
		private ScaleBitmapDisplayer(String path){
			this.path = path;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
	        // The placeholder is decoded on every display only to read its width and height.
	        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.page_material_picture);  
			
			int width = bitmap2.getWidth();  
			int height = bitmap2.getHeight();  
			
	        bitmap = ImageUtil.zoomBitmap(bitmap, width, height);
			imageAware.setImageBitmap(bitmap);
		}
	}
	
	protected abstract String getUrl(String cid);
	
	public abstract class DataTask extends ProgressDialogAsyncTask<Void, Void, List<Data>> {
		
		public DataTask() {
			// getActivity is called at construction, so a task must be created while the fragment
			// is attached.
			super(getActivity());
		}
		
	}
	
	public abstract class DataAdapter extends SimpleListAdapter<Data> {

		public DataAdapter(Collection<Data> model) {
			super(model);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.page_material_1, null);
				holderView = new HolderView();
				holderView.title = (TextView) convertView
						.findViewById(R.id.page_material_title);
				holderView.information = (TextView) convertView
						.findViewById(R.id.page_material_information);
				holderView.status = (TextView) convertView
						.findViewById(R.id.page_material_status);
				holderView.parent = (View) convertView
						.findViewById(R.id.page_material_parent);
				holderView.picture = (ImageView) convertView
						.findViewById(R.id.page_material_picture);
				holderView.vip = (View) convertView
						.findViewById(R.id.page_material_vip);
			} else {
				// A recycled row gets its holder back from the tag set when the row was last
				// bound.
				holderView = (HolderView) convertView.getTag();
			}
			Data model = (Data) getItem(position);
			String url = getUrl(model.getCid());
			// Every bind loads the image again, including rows that are recycled.
			displayImage(url, holderView.picture);
			setDatabase(holderView, model);
			// The tag is set after binding on every call, which also covers newly inflated rows.
			convertView.setTag(holderView);
			return convertView;
		}

		public abstract void setDatabase(HolderView holderView, Data model);

		/**
		 * The fields are package-private so that setDatabase in subclasses can reach them
		 * directly.
		 */
		public class HolderView {
			TextView title;
			TextView information;
			TextView status;
			View parent;
			ImageView picture;
			View vip;
		}
	}

}
