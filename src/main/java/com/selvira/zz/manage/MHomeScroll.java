/*
 * Builds the paged home grid of word-book tiles. setWordBookList splits the list into HomeLayout
 * pages of six tiles, up to seven pages, and places them in a ScrollLayout. After the last book it
 * adds a tile that has no word book. Clicks and long clicks on a tile act according to the tile's
 * model. Scrolling updates selectedIndex and the page dots in bottomPoint, and starts a
 * LoadImageTask that resets the shown page and recovers the others. addAddItem and removeItem keep
 * the grid in step after a book is added or deleted from the database.
 */
package com.selvira.zz.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvira.zz.activity.CourseListActivity;
import com.selvira.zz.activity.MainActivity;
import com.selvira.zz.db.DBWordBook;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoWordBook;
import com.selvira.zz.widget.HomeLayout;
import com.selvira.zz.widget.HomeView;
import com.selvira.zz.widget.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class MHomeScroll implements View.OnClickListener, ScrollLayout.OnScrollToScreenListener, View.OnLongClickListener
{
	/**
	 * Holds the gap between cells in pixels. The constructor replaces it with 10dp converted to
	 * pixels.
	 */
	private int spacing = 10;
	private ScrollLayout scrollLayout = null;
	private LinearLayout bottomPoint = null;
	private Dialog paintDialog = null;
	
	private List<HomeLayout> homeLayouts = null;
	private List<HomeView> homeViews = null;
	private HomeView codeHomeView = null;
	
	private boolean canClick = true;
	
	/**
	 * resetBottomPoint reads index 4 for the selected page dot and index 5 for the other dots.
	 */
	private Drawable[] defDrawables = new Drawable[6];
	
	private LoadImageTask loadImageTask = null;
	
	private int selectedIndex = 0;
	
	/**
	 * Cell size set by setWordBookList. addAddItem and removeItem reuse it for tiles they create
	 * later.
	 */
	private int cw = 0;
	private int ch = 0;
	
	private MainActivity mainActivity = null;
	
	/**
	 * SCREEN_MAX_NUM is the number of tiles per page, and MAX_SCREEN is the page cap enforced in
	 * addHomeLayout.
	 */
	private static final int SCREEN_MAX_NUM = 6;
	private static final int MAX_SCREEN = 7;
	
	/**
	 * onClick and onLongClick compare view ids with these. A view with DEL_ID carries its tile as
	 * its tag.
	 */
	public static final int HOMEBUTTON_ID = 0x2000;
	
	public static final int DEL_ID = 0x2100;
	public static final int ADD_ID = 0x2300;
	
	public MHomeScroll(MainActivity context, LinearLayout bottomPoint)
	{
		this.bottomPoint = bottomPoint;
		
		mainActivity = context;
		
		// A dialog with no title bar, sized to wrap its content and placed at offset 0,0.
		paintDialog = new Dialog(context,android.R.style.Theme_NoTitleBar);
		Window win = paintDialog.getWindow();
		WindowManager.LayoutParams p = win.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.x = 0;
		p.y = 0;
		win.setAttributes(p);
		
		spacing = Util.dip2px(context, 10);
		
		scrollLayout = new ScrollLayout(context);
		
		context.getResources();
		
		scrollLayout.setOnScrollToScreen(this);
		
		
	}
	
	public void setWordBookList(Context context, List<VoWordBook> wList, int w, int h)
	{
		if(scrollLayout!=null)
		{
			scrollLayout.removeAllViewsInLayout();
		}
		if(homeLayouts != null)
		{
			homeLayouts.clear();
			homeLayouts = null;
		}
		if(homeViews != null)
		{
			homeViews.clear();
			homeViews = null;
		}
		
		// Fits two columns with three gaps and three rows with four gaps. For example, w=720,
		// h=1000 and spacing=20 give cw=(720-60)/2=330 and ch=(1000-80)/3=306.
		cw = (w - spacing * 3) / 2;
		ch = (h - spacing * 4) / 3;
		
		if(wList != null)
		{
			boolean isend = false;
			// This layout is only a placeholder, because i=0 always enters the modulo branch and
			// replaces it.
			HomeLayout hl = new HomeLayout(context);
			ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(cw, ch);
			int l = wList.size();
			HomeView bt = null;
			VoWordBook wb = null;
			// With an empty list, homeViews stays null and no page is created, but the scroll
			// still snaps to 0.
			if(l > 0) homeViews = new ArrayList<HomeView>();
			for(int i=0; i<l; i++)
			{
				wb = (VoWordBook) wList.get(i);
				// A new page starts at i=0, 6, 12 and so on. With 13 books, the third page holds
				// one book plus the extra tile. With 43 books, the eighth page is refused at i=42
				// and the loop stops.
				if(i%SCREEN_MAX_NUM==0)
				{
					hl = new HomeLayout(context);
					hl.setHorizontalSpacing(spacing);
					hl.setVerticalSpacing(spacing);
					if(!addHomeLayout(hl))
					{
						isend = true;
					}
					if(isend)
					{
						break;
					}
				}
				bt = new HomeView(context, this, wb);
				bt.setLayoutParams(lParams);
				hl.addView(bt);
				homeViews.add(bt);
				if(l - 1 == i)
				{
					//最后一个：当前容器未满则补一个新增按钮，已满且少于七屏则新建一屏放新增按钮
					if(hl.getChildCount() < SCREEN_MAX_NUM)
					{
						bt = new HomeView(context, this, null);
						bt.setLayoutParams(lParams);
						hl.addView(bt);
						homeViews.add(bt);
					}else if(homeLayouts.size() < MAX_SCREEN)
					{
						hl = new HomeLayout(context);
						hl.setHorizontalSpacing(spacing);
						hl.setVerticalSpacing(spacing);
						if(addHomeLayout(hl))
						{
							bt = new HomeView(context, this, null);
							bt.setLayoutParams(lParams);
							hl.addView(bt);
							homeViews.add(bt);
						}
					}
				}
			}
		}
		if(scrollLayout != null)
		{
			scrollLayout.snapToScreen(0);
		}
		
		resetBottomPoint(0);
	}
	
	private void resetBottomPoint(int selected)
	{
		if(bottomPoint != null && homeLayouts != null)
		{
			int l = homeLayouts.size();
			int bl = bottomPoint.getChildCount();
			
			if(l > bl)
			{
				for(int i=0; i<l-bl; i++)
				{
				}
			}else if(l < bl)
			{
				// Drops surplus dots from the front until the dot count equals the page count.
				bottomPoint.removeViewsInLayout(0, bl-l);
			}
			
			bl = bottomPoint.getChildCount();
			
			// A single dot is hidden. Otherwise every dot is shown, and the one at the selected
			// index gets the highlighted drawable.
			if(1 == bl)
			{
				bottomPoint.getChildAt(0).setVisibility(View.INVISIBLE);
			}else if(selected < bl)
			{
				ImageView iView = null;
				for(int i = 0; i<bl; i++)
				{
					iView = (ImageView) bottomPoint.getChildAt(i);
					iView.setVisibility(View.VISIBLE);
					if(selected == i)
					{
						iView.setImageDrawable(defDrawables[4]);
					}else
					{
						iView.setImageDrawable(defDrawables[5]);
					}
				}
			}
		}
	}
	
	private boolean addHomeLayout(HomeLayout homeLayout)
	{
		boolean add = false;
		if(homeLayout != null)
		{
			if(homeLayouts == null)
			{
				homeLayouts = new ArrayList<HomeLayout>();
			}
			
			// Returns false once seven pages exist, and callers use that to stop adding.
			if(homeLayouts.size() < MAX_SCREEN)
			{
				homeLayouts.add(homeLayout);
				scrollLayout.addView(homeLayout);
				add = true;
			}
		}
		return add;
	}
	
	@Override
	public void onClick(View v)
	{
		if(canClick)
		{
			// Blocks re-entry while the click is handled. The model-0 branch returns early, so
			// applyRotation re-enables clicks instead.
			canClick = false;
			
			int id = v.getId();
			
			if(MHomeScroll.HOMEBUTTON_ID == id)
			{
				HomeView hb = (HomeView) v;
				codeHomeView = hb;
				
				// Model 0 only plays the animation. Model 2 takes every page out of delete mode.
				// Model 1 opens CourseListActivity for a result with request code 0.
				if(hb.getModel() == 0)
				{
					applyRotation(v, 360, 270);
					return;
					
				}else if(2 == hb.getModel())
				{
					recoverDelModel();
				}else if(1 == hb.getModel())
				{
					Intent it = new Intent(mainActivity, CourseListActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mainActivity.startActivityForResult(it, 0);
				}
				
				
			}else if(MHomeScroll.DEL_ID == id){
				codeHomeView = (HomeView) v.getTag();
				removeItem(codeHomeView);
			}
			
			canClick = true;
		}
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		int id = v.getId();
		if(MHomeScroll.HOMEBUTTON_ID == id)
		{
			HomeView hb = (HomeView) v;
			codeHomeView = hb;
			
			if(hb.getModel() == 0)
			{
				// A long click on a model-0 tile puts every page into delete mode. The method
				// always consumes the long click.
				setDelModel();
			}else if(2 == hb.getModel())
			{
				
			}else if(1 == hb.getModel())
			{
				
			}
		}
		
		return true;
	}
	
	/**
	 * The start and end arguments are not used. It plays a 500 ms enlarge-and-fade and re-enables
	 * clicks at once, without waiting for the animation to end.
	 */
	private void applyRotation(View v, float start, float end)
	{
		if(v != null)
		{
			v.startAnimation(getEnlargeAlphaAnimation(500));
		}
		canClick = true;
	}
	
	private AnimationSet getEnlargeAlphaAnimation(long duration)
	{
		// Scales to 2.5 times about the view centre while alpha goes from 1 to 0.
		// AnimationSet(true) makes both parts share one interpolator.
		Animation viewEnlarge = new ScaleAnimation(1.0f, 2.5f, 1.0f, 2.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		viewEnlarge.setDuration(duration);
		
		Animation viewAlpha = new AlphaAnimation(1.0f, 0.0f);
		viewAlpha.setDuration(duration);
		
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(viewEnlarge);
		animationSet.addAnimation(viewAlpha);
		return animationSet;
	}
	
	@Override
	public void doAction(int whichScreen, boolean s, boolean end)
	{
		selectedIndex = whichScreen;
		
		try
		{
			// Sleeps 25 ms on the thread that delivers the scroll callback, before image loading
			// starts.
			Thread.sleep(25);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		loadImage(whichScreen);
		resetBottomPoint(whichScreen);
	}
	
	public void loadImage(int whichScreen)
	{
		// A task that is still running is sent to the new screen instead of starting a second
		// thread.
		if(loadImageTask != null && loadImageTask.running)
		{
			loadImageTask.reset(whichScreen);
		}else
		{
			loadImageTask = new LoadImageTask(whichScreen);
			loadImageTask.start();
		}
	}
	
	public void recovery()
	{
		if(homeLayouts != null)
		{
			int l = homeLayouts.size();
			for(int i=0; i<l; i++)
			{
				homeLayouts.get(i).recovery();
			}
		}
	}
	
	//忽略同步
	class LoadImageTask extends Thread
	{
		private int selected = -1;
		private boolean running = false;
		private boolean reset = false;
		
		public LoadImageTask(int selected)
		{
			this.selected = selected;
		}
		
		public void reset(int selected)
		{
			this.selected = selected;
			// The reset flag is only raised while the task is running. Before start, only selected
			// changes.
			if(running)
			{
				reset = true;
			}
		}
		
		@Override
		public void run()
		{
			running = true;
			if(homeLayouts != null)
			{
				try {
					int l = homeLayouts.size();
					// An out-of-range page index does nothing.
					if(selected < l)
					{
						homeLayouts.get(selected).reset();
						for(int i=0; i<l; i++)
						{
							if(selected != i)
							{
								homeLayouts.get(i).recovery();
								// On a redirect, setting i=-1 restarts the loop at 0 after the
								// increment. Suppose pages 0 to 3 with page 0 selected, and a
								// reset to 3 arrives at i=2. Page 3 is reset, then pages 0, 1 and
								// 2 are recovered.
								if(reset)
								{
									i = -1;
									reset = false;
									homeLayouts.get(selected).reset();
								}
							}
						}
					}
				} catch (Exception e)  {
					e.printStackTrace();
				}
			}
			running = false;
		}
	}

	public ScrollLayout getScrollLayout()
	{
		return scrollLayout;
	}

	public Drawable getDefDrawable(int index)
	{
		return defDrawables[index];
	}

	public List<HomeLayout> getHomeLayouts()
	{
		return homeLayouts;
	}
	
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	private void setDelModel()
	{
		if(homeLayouts != null)
		{
			int l = homeLayouts.size();
			for(int i=0; i<l; i++)
			{
				homeLayouts.get(i).setDelModel();
			}
		}
	}
	public void recoverDelModel()
	{
		if(homeLayouts != null)
		{
			int l = homeLayouts.size();
			for(int i=0; i<l; i++)
			{
				homeLayouts.get(i).recoverDelModel();
			}
		}
	}
	
	//追加新学习内容
	public void addAddItem(VoWordBook item)
	{
		// The book goes into the last clicked tile, or else into the last tile in homeViews. Then
		// a new empty tile is appended.
		if(homeLayouts != null)
		{
			if(codeHomeView !=null)
			{
				codeHomeView.setVoWordBook(item);
			}else
			{
				if(homeViews.size()>0)
				{
					homeViews.get(homeViews.size()-1).setVoWordBook(item);
				}
			}
			
			int l = homeLayouts.size();
			
			// The new tile goes on the last page if it has room, otherwise on a new page. With
			// seven full pages, no tile is added.
			if(l > 0 && l <= MAX_SCREEN)
			{
				HomeLayout lastHomeLayout = homeLayouts.get(l - 1);
				//最后一个容器未满时直接追加新增按钮，否则新建一屏
				if(lastHomeLayout.getChildCount() < SCREEN_MAX_NUM)
				{
					HomeView homeView = new HomeView(scrollLayout.getContext(), this, null);
					lastHomeLayout.addView(homeView, new ViewGroup.LayoutParams(cw, ch));
					homeViews.add(homeView);
					lastHomeLayout.postInvalidate();
				}else if(l < MAX_SCREEN){
					HomeLayout hl = new HomeLayout(scrollLayout.getContext());
					hl.setHorizontalSpacing(spacing);
					hl.setVerticalSpacing(spacing);
					if(addHomeLayout(hl))
					{
						// Updates the dots so the new page gets its own dot.
						resetBottomPoint(scrollLayout.getCurScreen());
						HomeView homeView = new HomeView(scrollLayout.getContext(), this, null);
						hl.addView(homeView, new ViewGroup.LayoutParams(cw, ch));
						hl.postInvalidate();
						homeViews.add(homeView);
					}
				}
				
				if(scrollLayout != null)
				{
					scrollLayout.postInvalidate();
				}
			}
		}
	}
	
	//移除界面上的元素
	private void removeItem(HomeView item)
	{
		if(item != null && item.getWordBook() != null && homeViews != null && homeLayouts != null)
		{
			// The word book with this cid is refused with a toast and left in place.
			if("def_wordbook_10001".equals(item.getWordBook().getCid()))
			{
				Toast.makeText(mainActivity, "默认生词本不允许删除", Toast.LENGTH_LONG).show();
			}else
			{
				// The grid changes only after the database removal succeeds.
				if(DBWordBook.getInstance().removeLogic(MDataBase.UID, item.getWordBook().getCid()))
				{
					int l = homeLayouts.size();
					HomeLayout homeLayout = null;
					// Every page is emptied first. The remaining tiles are then refilled in order,
					// six per page, so no gaps are left.
					for(int i=0; i<l; i++)
					{
						homeLayout = homeLayouts.get(i);
						homeLayout.stopShake();
						homeLayout.removeAllViewsInLayout();
					}
					
					item.stopShake();
					homeViews.remove(item);
					
					int ll = homeViews.size();
					int j = 0;
					// For example, 8 remaining tiles go to page 0 for i=0 to 5 and page 1 for i=6
					// and 7, which leaves j at 2.
					for(int i=0; i<ll; i++)
					{
						if(i%SCREEN_MAX_NUM==0)
						{
							homeLayout = homeLayouts.get(j);
							j++;
						}
						HomeView homeView = homeViews.get(i);
						homeView.stopShake();
						homeLayout.addView(homeView);
						if(2 == homeView.getModel())
						{
							homeView.shake();
						}
						if(ll - 1 == i)
						{
							// Unless the last remaining tile has model 1, a fresh tile with no
							// word book is appended after it.
							if(1 != homeView.getModel())
							{
								HomeView homeView2 = new HomeView(homeView.getContext(), this, null);
								homeView2.setLayoutParams(new ViewGroup.LayoutParams(cw, ch));
								homeLayout.addView(homeView2);
								homeViews.add(homeView2);
							}
						}
					}
					
					// j counts the pages refilled, so only the page at index j is checked. It is
					// dropped if nothing was placed there. For example, 6 tiles ending in a
					// model-1 tile give j=1, and page 1 is removed.
					if(j<l)
					{
						HomeLayout homeLayout2 = homeLayouts.get(j);
						if(homeLayout2 != null)
						{
							if(homeLayout2.getChildCount() <= 0)
							{
								scrollLayout.removeView(homeLayout2);
								homeLayouts.remove(homeLayout2);
								resetBottomPoint(scrollLayout.getCurScreen());
							}
						}
					}
					
					Util.toast(mainActivity, "删除成功!");
				}else
				{
					Util.toast(mainActivity, "删除失败!");
				}
			}
		}
	}
	
}
