/*
 * Home-screen tile for one word book, or an empty slot when no book is bound. It shows a centred
 * add icon, a title across the top and a delete icon at the top-left. Binding a book switches to
 * default mode, while binding null switches to add mode. Delete mode can be entered only from
 * default mode and starts a shake animation. Clicks, long clicks and the default icons by index
 * all come from MHomeScroll. The book's cover image is held through a SoftReference, applied on
 * the UI thread through the handler, and released by recovery.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.manage.MHomeScroll;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoWordBook;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.lang.ref.SoftReference;

public class HomeView extends FrameLayout {
	
	public static final int MODEL_DEF = 0;// 默认模式
	public static final int MODEL_ADD = 1;// 增加模式
	public static final int MODEL_DEL = 2;// 删除模式

	private int model = MODEL_DEF;// 模式
	private ImageView delView = null;// 删除按钮
	private ImageView addView = null;// 增加按钮
	private TextView titleTv = null;// 标题
	private MHomeScroll mHomeScroll = null;// 界面管理器
	private SoftReference<Drawable> mbackground = null;// 背图
	private Handler handler = null;
	private VoWordBook wordBook = null;
	private Paint paint=null;

	public HomeView(Context context, MHomeScroll mHomeScroll, VoWordBook wordBook) {
		super(context);
		// Handler() binds to the Looper of the thread that builds the view, so posted background
		// changes run on that thread; the view must be built on the UI thread.
		this.handler = new Handler();
		this.mHomeScroll = mHomeScroll;
		this.paint=new Paint();
		// Every tile gets the same id. The tag, set to the bound book in setVoWordBook, is what
		// tells tiles apart.
		setId(MHomeScroll.HOMEBUTTON_ID);
		initUI(context, wordBook);
	}

	private void initUI(Context context, VoWordBook wordBook) {
		setBackgroundColor(0xffdededc);
		setOnClickListener(mHomeScroll);
		setOnLongClickListener(mHomeScroll);
		
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(Util.dip2px(context, 40), Util.dip2px(context, 40));
		lParams.gravity = Gravity.CENTER;
		addView = new ImageView(context);
		addView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The icon's tag points back to its tile, so a click handler can find which tile the icon
		// belongs to.
		addView.setTag(this);
		addView.setId(MHomeScroll.ADD_ID);
		addView(addView, lParams);
		titleTv = new TextView(context);//标题文字控件
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTv.setTextColor(0xff333333);
		titleTv.setEllipsize(TextUtils.TruncateAt.END);
		titleTv.setPadding(8,2,8,2);
		addView(titleTv, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		delView = new ImageView(context);
		delView.setId(MHomeScroll.DEL_ID);
		delView.setScaleType(ImageView.ScaleType.FIT_XY);
		delView.setOnClickListener(mHomeScroll);
		delView.setTag(this);
		lParams = new FrameLayout.LayoutParams(Util.dip2px(context, 40), Util.dip2px(context, 40));
		lParams.gravity = Gravity.TOP | Gravity.LEFT;
		addView(delView, lParams);
		// Must run after titleTv, addView and delView exist, because setVoWordBook and setModel
		// use all three.
		setVoWordBook(wordBook);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Paints the gradient over the children after they draw, shading from the top down. With
		// null positions the nine colours are spaced evenly, so the bottom five ninths stay fully
		// transparent.
		paint.setShader(
				new LinearGradient(0, 0, 0, getHeight(), new int[] {0x99bbbbbb,0x77cccccc,0x55eeeeee,0x22ffffff,0x00ffffff,0x00ffffff,0x00ffffff,0x00ffffff,0x00ffffff},
						null, Shader.TileMode.REPEAT));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}
	
	/**
	 * 设置单词本的标题
	 * @param title
	 */
	public void setTitle(String title){
		// Blank titles, or calls when no book is bound, do nothing. Otherwise the title is copied
		// into the book and the cover is reloaded through the posting path.
		if(StrUtil.isNotBlank(title) && wordBook!=null){
			titleTv.setText(title);
			wordBook.setTitle(title);
			this.setBackImage(false);
		}
	}
	
	/**
	 * 前按钮与单词本绑定
	 * @param wbook
	 */
	public void setVoWordBook(VoWordBook wbook) {
		this.wordBook = wbook;
		this.setTag(wordBook);
		if (wordBook != null) {
			titleTv.setText(wordBook.getTitle());
			titleTv.setVisibility(View.VISIBLE);
			setModel(MODEL_DEF);
		} else {
			titleTv.setVisibility(View.GONE);
			setModel(MODEL_ADD);
		}
	}
	
	/**
	 * 设置单词本的背景图
	 * @param ui
	 * 			true 用于在UI线程把背图加入到空间
	 * 			false 在非线程UI中调用 
	 */
	public void setBackImage(boolean ui) {
		if (wordBook != null) {
			// The image path comes from the cid. If the file exists, it is decoded. If not, any
			// cid other than "10000" falls back to default drawable 0. For "10000" with no file,
			// mbackground keeps its earlier value.
			File f = new File(CommonStatic.getWordBookImagePath(wordBook.getCid()));
			if (f.exists()) {
				mbackground=new SoftReference<Drawable>(Drawable.createFromPath(f.getPath()));
			} else if (!(""+10000).equals(wordBook.getCid())){
				mbackground=new SoftReference<Drawable>(mHomeScroll.getDefDrawable(0));
			}
			// With ui true the background is set at once. Otherwise a runnable is posted, and it
			// checks the soft reference again because the drawable may be collected before it
			// runs.
			if(ui){
				//若已经存在背图 直接加入
				if(mbackground!=null && mbackground.get()!=null){
					setBackgroundDrawable(mbackground.get());
				}
			}else{
				//若已经存在背图 直接加入
				if(mbackground!=null && mbackground.get()!=null){
					handler.post(new Runnable() {//在UI线程把背图加入到空间
						@Override
						public void run() {
							//若已经存在背图 直接加入
							if(mbackground!=null && mbackground.get()!=null){
								setBackgroundDrawable(mbackground.get());
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * 恢复 回收引用
	 */
	public void recovery(){
		// In default mode, a tile with no background, or with a background other than default
		// drawable 0, gets the default background posted to the UI thread. The soft reference is
		// then cleared so a decoded cover can be garbage-collected.
		if(model==MODEL_DEF && (getBackground()==null || mHomeScroll.getDefDrawable(0)!=getBackground())){
			handler.post(new Runnable() {//在UI线程把默认背图加入到空间
				@Override
				public void run() {
					setBackgroundDrawable(mHomeScroll.getDefDrawable(0));
				}
			});
		}
		if(null!=mbackground){
			mbackground.clear();
			mbackground=null;
		}
	}

	/**
	 * 返回当前模式
	 * @return
	 */
	public int getModel() {
		return model;
	}

	/**
	 * 设置按钮模式
	 * @param model
	 * 		MODEL_DEF 默认模式 
	 * 		MODEL_ADD 增加模式
	 * 		MODEL_DEL 删除模式
	 */
	public void setModel(int model) {
		// Model values other than the three constants are ignored and leave the mode unchanged.
		switch (model) {
		case MODEL_DEF:
			this.model = model;
			delView.setVisibility(View.GONE);
			delView.setImageDrawable(null);
			addView.setVisibility(View.GONE);
			addView.setImageDrawable(null);
			stopShake();
			break;
		case MODEL_ADD:
			this.model = model;
			delView.setVisibility(View.GONE);
			delView.setImageDrawable(null);
			addView.setVisibility(View.VISIBLE);
			addView.setImageDrawable(mHomeScroll.getDefDrawable(2));
			stopShake();
			break;
		case MODEL_DEL:
			// A request for delete mode while in add mode is ignored, so empty slots never shake
			// or show a delete icon.
			if (this.model == MODEL_DEF) {
				this.model = model;
				delView.setVisibility(View.VISIBLE);
				delView.setImageDrawable(mHomeScroll.getDefDrawable(3));
				addView.setVisibility(View.GONE);
				addView.setImageDrawable(null);
				shake();
			}
			break;
		}
	}
	
	/**
	 * 抖动
	 */
	public void shake() {
		Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
		shake.reset();
		// fillAfter keeps the animation's last transform on the view until stopShake calls
		// clearAnimation.
		shake.setFillAfter(true);
		startAnimation(shake);
	}

	/**
	 * 停止抖动
	 */
	public void stopShake() {
		clearAnimation();
	}

	/**
	 * 返回当前按钮绑定的单词本
	 * @return
	 */
	public VoWordBook getWordBook() {
		return wordBook;
	}
}
