/*
 * Presents the main menu, where each entry opens its screen with startActivityForResult. The close
 * button and the back key both finish the menu with a slide-down animation. Returned results with
 * codes 2005, 2006, 2009 and 2010 are swallowed here, and every other code is passed to
 * BaseActivity.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvira.zz.R;

public class MenuActivity extends BaseActivity {

	private TextView myCourseView = null;
	private TextView squareView = null;
	private TextView accountView = null;
	private TextView gameView = null;
	private TextView newBookView = null;
	private TextView shopView = null;
	private TextView recommendView = null;

	private TextView imageWordView = null;

	private TextView aboutView = null;
	private ImageButton closeButton = null;
	private View.OnClickListener clickListener = new MenuClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These four result codes stop here and are not forwarded to BaseActivity.
		switch(resultCode){
		case 2005:
		case 2006:
		case 2009:
		case 2010:
			break;
		default:
			super.onActivityResult(requestCode,resultCode,data);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		myCourseView = (TextView) findViewById(R.id.tv_mycourse);
		myCourseView.setOnClickListener(this.clickListener);

		squareView = (TextView) findViewById(R.id.tv_square);
		squareView.setOnClickListener(this.clickListener);

		accountView = (TextView) findViewById(R.id.tv_account);
		accountView.setOnClickListener(this.clickListener);

		gameView = (TextView) findViewById(R.id.tv_game);
		gameView.setOnClickListener(this.clickListener);

		newBookView = (TextView) findViewById(R.id.tv_newbook);
		newBookView.setOnClickListener(this.clickListener);

		shopView = (TextView) findViewById(R.id.tv_shop);
		shopView.setOnClickListener(this.clickListener);

		recommendView = (TextView) findViewById(R.id.tv_recommand);
		recommendView.setOnClickListener(this.clickListener);

		imageWordView = (TextView) findViewById(R.id.imgword);
		imageWordView.setOnClickListener(clickListener);

		aboutView = (TextView) findViewById(R.id.tv_about);
		aboutView.setOnClickListener(this.clickListener);

		closeButton = (ImageButton) findViewById(R.id.ib_menu_close);
		closeButton.setOnClickListener(this.clickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			// Called after finish so the exit plays the slide-down animation instead of the
			// default one.
			overridePendingTransition(R.anim.slide_in_down,
					R.anim.slide_out_down);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 菜单各项打开对应的界面，关闭按钮同返回键
	 */
	static final class MenuClickListener implements View.OnClickListener {
		private final MenuActivity activity;

		MenuClickListener(MenuActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Remains null for an id with no case, so such a click starts nothing. The close
			// button returns early instead of setting a target.
			Class target = null;
			switch (v.getId()) {
			case R.id.tv_mycourse:
				target = MyCourseActivity.class;
				break;
			case R.id.tv_square:
				target = SquareActivity.class;
				break;
			case R.id.tv_account:
				target = AccountActivity.class;
				break;
			case R.id.tv_game:
				target = BarrierCourseActivity.class;
				break;
			case R.id.tv_newbook:
				target = NewBookActivity.class;
				break;
			case R.id.tv_shop:
				target = GoodsActivity.class;
				break;
			case R.id.tv_recommand:
				target = RecommendActivity.class;
				break;
			case R.id.imgword:
				target = ImageWordActivity.class;
				break;
			case R.id.tv_about:
				target = AboutActivity.class;
				break;
			case R.id.ib_menu_close:
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
				return;
			}
			if (target != null) {
				// Every screen uses request code 0, so results are told apart only by their result
				// code in onActivityResult.
				activity.startActivityForResult(new Intent(activity, target), 0);
			}
		}
	}
}
