/*
 * A three-column grid of square picture cells, one per Word item, that loads each picture off the
 * main thread. getView shows a cached bitmap or the placeholder, and when the user is not dragging
 * it queues an ImageLoadTask on a single-thread executor. The task downloads a missing file,
 * decodes it scaled down toward the cell size, and posts the result to ImageLoadHandler. The
 * handler caches the result in the adapter and puts it on any visible cell tagged with that name.
 * Loads skipped while dragging set pending, and the handler refreshes the grid once dragging
 * stops.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selvira.zz.R;
import com.selvira.zz.activity.ImageWordActivity;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.config.DisplayConfig;
import com.selvira.zz.model.Word;
import com.selvira.zz.util.FileUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShowImageGridView extends GridView implements AbsListView.OnScrollListener{
	
	ImageGridAdapter adapter = null;
	int firstVisible = 0;
	int visibleCount = 0;
	/**
	 * True only while a finger drags the list; a fling or idle state counts as not scrolling, so
	 * loads still start during a fling.
	 */
	boolean scrolling = false;
	Handler handler = null;
	/**
	 * Keeps a single MSG_PENDING chain queued no matter how many loads are skipped while dragging.
	 */
	boolean pending = false;
	Drawable placeholder = null;
	/**
	 * One thread, so pictures are downloaded and decoded one at a time in the order their tasks
	 * were queued.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(1);
	ImageWordActivity activity = null;
	int position = 0;  // 当前view所显示的数据位置.
	
	public ShowImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public ShowImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		// Left null when the view sits in any other context.
		if (this.getContext() instanceof ImageWordActivity)
			activity = (ImageWordActivity)this.getContext();
		
		placeholder = getContext().getResources().getDrawable(R.drawable.cover_bg_02);
		setNumColumns(3);
		setGravity(Gravity.CENTER);
		setHorizontalSpacing(8);
		adapter = new ImageGridAdapter(this);
		setAdapter(adapter);
		setOnScrollListener(this);
		// Created without a looper argument, so it runs on the thread that built the view, and
		// results from ImageLoadTask are applied there.
		handler = new ImageLoadHandler(this);
	}
	
	public final void notifyDataChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	public final void setPosition(int position) {
		this.position = position;
	}
	
	public final void setItems(List items) {
		adapter.setItems(items);
	}
	
	public final int getPosition() {
		return this.position;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A detach shut the old pool down, and execute on it would be rejected, so re-attaching
		// needs a fresh one.
		if (executor.isShutdown())
			executor = Executors.newFixedThreadPool(1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Already queued tasks may still finish, but new submissions are refused; load catches
		// that refusal.
		executor.shutdown();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			scrolling = true;
		} else {
			scrolling = false;
		}
	}

	/**
	 * 图片单词的格子，每格一张正方形的助记图。图不在内存时先显示占位图，
	 * 不在滑动中才交给 executor 去读(本地没有就先下载到 AppConfig.imagePath)，
	 * 读好由 handler 放进缓存并换上。滑动中漏读的记为 pending，停下后由 handler 补上。
	 */
	static final class ImageGridAdapter extends BaseAdapter {
		private final ShowImageGridView grid;
		private List items = null;
		/** 读好的图，以图片文件名为键 */
		private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
		/** 已交给 executor、还没读完的图 */
		private final Set<String> loading = new HashSet<String>();

		ImageGridAdapter(ShowImageGridView grid) {
			this.grid = grid;
		}

		void setItems(List items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			if (convertView instanceof ImageView) {
				image = (ImageView) convertView;
			} else {
				image = new ImageView(grid.getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Height equals the cell width, so with MATCH_PARENT width each cell comes out square.
			int size = cellSize();
			image.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, size));
			Word word = (Word) getItem(position);
			String name = word != null ? word.getImageName() : null;
			// The tag records which picture this possibly recycled view now shows, so a late
			// result lands only on views still tagged with that name.
			image.setTag(name);
			Bitmap bitmap = getCached(name);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				image.setImageDrawable(grid.placeholder);
				// Items without a name or URL keep the placeholder and are never loaded.
				if (name != null && word.getImageUrl() != null)
					load(name, word.getImageUrl(), size);
			}
			return image;
		}

		/**
		 * 每格的边长：三列，列间 8 像素
		 */
		private int cellSize() {
			int width = grid.getWidth();
			if (width <= 0)
				width = DisplayConfig.screenWidth;
			if (width <= 0)
				width = grid.getResources().getDisplayMetrics().widthPixels;
			// Subtracts the two 8-pixel gaps between three columns; for example, a width of 1080
			// gives (1080 - 16) / 3 = 354. max keeps the size positive on very narrow widths.
			return Math.max(1, (width - 8 * 2) / 3);
		}

		private Bitmap getCached(String name) {
			if (name == null)
				return null;
			SoftReference<Bitmap> ref = cache.get(name);
			Bitmap bitmap = ref != null ? ref.get() : null;
			// A recycled bitmap is treated as a miss so the picture is read again.
			if (bitmap != null && bitmap.isRecycled())
				bitmap = null;
			return bitmap;
		}

		private void load(String name, String url, int size) {
			if (grid.scrolling) {
				// 滑动中先不读，停下后再刷新一次
				if (!grid.pending) {
					grid.pending = true;
					grid.handler.sendEmptyMessageDelayed(ImageLoadHandler.MSG_PENDING,
							ImageLoadHandler.PENDING_DELAY);
				}
				return;
			}
			// getView runs many times for the same cell, so this stops a name from being queued
			// twice before its result arrives.
			if (loading.contains(name))
				return;
			loading.add(name);
			// If the executor is shut down, the name is dropped from loading so a later getView
			// can retry.
			try {
				grid.executor.execute(new ImageLoadTask(grid.handler, name, url, size));
			} catch (Exception e) {
				// executor 已关闭
				loading.remove(name);
			}
		}

		/**
		 * 读完一张图：放进缓存(读不出的不放)，下次 getView 不再读它
		 */
		void loaded(String name, Bitmap bitmap) {
			loading.remove(name);
			// Failures are not cached, so the next getView for that cell tries the download and
			// decode again.
			if (bitmap != null)
				cache.put(name, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * 在 executor 上读一张助记图：本地没有先下载，再按格子大小缩小读入，
	 * 结果(文件名与图，读不出时图为 null)交给 handler 的消息 MSG_LOADED
	 */
	static final class ImageLoadTask implements Runnable {
		private final Handler handler;
		private final String name;
		private final String url;
		private final int size;

		ImageLoadTask(Handler handler, String name, String url, int size) {
			this.handler = handler;
			this.name = name;
			this.url = url;
			this.size = size;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			try {
				File file = new File(AppConfig.imagePath, name);
				// Existence is checked again after the download, since a failed download leaves no
				// file to decode.
				if (!file.exists())
					FileUtil.download(file.getPath(), url);
				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(file.getPath(), options);
					// Halves while both sides stay at least twice the cell. For a 1600x1200 image
					// and size 354 the limit is 708: sample 2 gives 800x600, and 600 < 708 stops
					// the loop, so 800x600 is decoded. If the bounds could not be read, the sizes
					// are negative and sample stays 1.
					int sample = 1;
					// 两边都还不小于格子的两倍时再减半
					while (options.outWidth / sample >= size * 2
							&& options.outHeight / sample >= size * 2)
						sample *= 2;
					options.inJustDecodeBounds = false;
					options.inSampleSize = sample;
					bitmap = BitmapFactory.decodeFile(file.getPath(), options);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Posted even when decoding failed or threw, so the adapter always clears the name
			// from loading.
			handler.obtainMessage(ImageLoadHandler.MSG_LOADED,
					new Object[] { name, bitmap }).sendToTarget();
		}
	}

	/**
	 * MSG_LOADED：一张图读完，obj 为 {文件名, 图}，换到正显示这张图的格子上；
	 * MSG_PENDING：滑动中漏读了图，等滑动停下后刷新一次网格
	 */
	static final class ImageLoadHandler extends Handler {
		static final int MSG_LOADED = 0;
		static final int MSG_PENDING = 1;
		static final long PENDING_DELAY = 300;

		private final ShowImageGridView grid;

		ImageLoadHandler(ShowImageGridView grid) {
			this.grid = grid;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADED:
				Object[] result = (Object[]) msg.obj;
				String name = (String) result[0];
				Bitmap bitmap = (Bitmap) result[1];
				grid.adapter.loaded(name, bitmap);
				if (bitmap != null) {
					for (int i = 0; i < grid.getChildCount(); i++) {
						View child = grid.getChildAt(i);
						// Cells whose view was recycled to another word carry a different tag and
						// are left alone.
						if (child instanceof ImageView && name.equals(child.getTag()))
							((ImageView) child).setImageBitmap(bitmap);
					}
				}
				break;
			case MSG_PENDING:
				if (grid.pending) {
					if (grid.scrolling) {
						// Still dragging, so check again after the delay and keep pending set.
						sendEmptyMessageDelayed(MSG_PENDING, PENDING_DELAY);
					} else {
						grid.pending = false;
						// Re-running getView on the visible cells queues the loads that were
						// skipped while dragging.
						grid.notifyDataChanged();
					}
				}
				break;
			}
		}
	}

}
