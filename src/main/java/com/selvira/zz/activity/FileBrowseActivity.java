/*
 * Browses external storage so the user can pick a file, or with the "directory" extra a directory,
 * and returns its path in a "path" extra with result code 0. Every navigation step goes through
 * notifyDataChanged, which sets currentPath, rebuilds currentFiles from the filtered and sorted
 * listing, and rebinds the adapter and path label. Item clicks descend into directories or return
 * a file. Back climbs to the parent until the storage root is reached and then finishes. The
 * confirm button returns the directory currently shown.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView files;
	/**
	 * Filename ending that files must match; isValid accepts every file when it is empty.
	 */
	private String suffix;
	private String currentPath;
	private TextView path;
	private List< File > currentFiles;
	/**
	 * True means files are left out of listings, and the confirm button, the only way to return a
	 * directory, is shown.
	 */
	private boolean isDirectory;
	private View confirm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionBarTitle("文件浏览");
		this.setContentView(R.layout.page_file_browse);
		
		this.suffix = StringUtil.getString(this.getIntent().getStringExtra("suffix"));
		
		this.files = (ListView)super.findViewById(R.id.page_file_browse_files);
		this.path = (TextView)super.findViewById(R.id.page_file_browse_path);
		this.confirm = super.findViewById(R.id.page_file_browse_confirm);
		
		this.isDirectory = this.getIntent().getBooleanExtra("directory", false);
		if (this.isDirectory)
			this.confirm.setVisibility(View.VISIBLE);
		else
			this.confirm.setVisibility(View.GONE);
		
		this.confirm.setOnClickListener(this);
		this.files.setOnItemClickListener(this);
		try {
			// If the root cannot be loaded, the activity shows a message and closes.
			this.notifyDataChanged(Environment.getExternalStorageDirectory().getPath());
		} catch (Exception e) {
			this.toast("无法加载文件");
			this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position matches currentFiles because the adapter was built from that same list.
		File file = this.currentFiles.get(position);
		if (file.isDirectory())
			this.notifyDataChanged(file.getPath());
		else {
			this.setResult(file.getPath());
		}
	}
	
	/**
	 * 刷新数据
	 */
	private void notifyDataChanged(String path) {
		this.currentPath = path;
		File file = new File(path);
		this.currentFiles = new ArrayList< File >();
		try {
			// If the listing fails, the exception is caught, and the finally block still binds
			// whatever currentFiles holds, possibly nothing.
			List< File > files = Arrays.asList(file.listFiles());
			if (files != null) {
				for (File item : files) {
					// A directory is always kept; a file is kept only when not in directory mode
					// and when its name ends with suffix or suffix is empty.
					if (this.isValid(item, this.suffix) && (item.isDirectory() || (!this.isDirectory && item.isFile())))
						this.currentFiles.add(item);
				}
			}
			this.sort(this.currentFiles);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Running this in finally keeps the list and the label in step with currentPath even
			// after an error.
			this.files.setAdapter(new FileAdapter(this.currentFiles));
			this.path.setText(StringUtil.getString(path));
		}
	}
	
	/**
	 * 排序
	 */
	private void sort(List< File > list) {
		try {
			Collections.sort(list, new SortComparator());
		} catch(Exception e) {e.printStackTrace();}
	}
	
	
	private class SortComparator implements Comparator< File > {

		@Override
		public int compare(File object0, File object1) {
			// Files come before directories, and newer files come first: modification times 200
			// and 100 give -1, so the file modified at 200 is placed first. Two directories
			// compare as 0 and keep their listing order, because Collections.sort is stable.
			int result = 0;
			try {
				boolean isFile0 = object0.isFile();
				boolean isFile1 = object1.isFile();
				if (isFile0 && isFile1) {
					long lm0 = object0.lastModified();
					long lm1 = object1.lastModified();
					if (lm0 > lm1)
						result = -1;
					else if (lm0 < lm1)
						result = 1;
				} else if (isFile0) {
					result = -1;
				} else if (isFile1)
					result = 1;
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		try {
			String rootPath = Environment.getExternalStorageDirectory().getPath();
			// At the root, back leaves the activity. Elsewhere it lists the parent, and if that
			// lookup throws, the catch closes the activity.
			if (StringUtil.equals(rootPath, this.currentPath))
				this.finish();
			else {
				File file = new File(this.currentPath);
				File parent = file.getParentFile();
				this.notifyDataChanged(parent.getPath());
			}
		} catch (Exception e) {
			this.finish();
		}
	}
	
	
	/**
	 * 验证文件有效性
	 */
	private boolean isValid(File file, String suffix) {
		// A null file is rejected, any directory passes, and a file passes only with the right
		// suffix or when suffix is empty.
		if (file != null && ((file.isFile() && 
				(file.getName().endsWith(suffix) || StringUtil.isEmpty(suffix))) || file.isDirectory()))
			return true;
		return false;
	}
	
	
	private class FileAdapter extends SimpleListAdapter< File > {

		public FileAdapter(Collection< File > list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				convertView = FileBrowseActivity.this.getLayoutInflater().inflate(R.layout.page_file_browse_0, null);
				holderView = new HolderView();
				holderView.name = (TextView)convertView.findViewById(R.id.page_file_browse_name);
				holderView.image = (ImageView)convertView.findViewById(R.id.page_file_browse_image);
			} else
				holderView = (HolderView)convertView.getTag();
			
			File file = (File)this.getItem(position);
			holderView.name.setText(file.getName());
			
			if (file.isDirectory())
				holderView.image.setImageResource(R.drawable.page_file_browse_directory);
			else
				holderView.image.setImageResource(R.drawable.page_file_browse_file);
			
			// The tag is set on every bind, including views just inflated, so recycled views can
			// get their holder back.
			convertView.setTag(holderView);
			return convertView;
		}
		
		private class HolderView {
			
			public TextView name;
			public ImageView image;
		}
	}
	
	
	private void setResult(String path) {
		Intent intent = new Intent();
		intent.putExtra("path", path);
		// The chosen path goes back in the "path" extra, and the activity closes at once.
		this.setResult(0, intent);
		this.finish();
	}
	
	
	@Override
	public void onClick(View v) {
		// Returns the directory now listed; this button is visible only in directory mode.
		this.setResult(this.currentPath);
	}
}
