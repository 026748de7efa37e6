/*
 * Builds a bottom popup that lists one share button for each platform from
 * Utility.getSupportPlatforms, with a cancel button below, inside a scrollable vertical layout
 * that slides up when the popup is created. A platform button calls startShare, which has three
 * outcomes. Without a network it shows an alert. For types Utility does not treat as Baidu
 * platforms, it sends the content straight through BaiduSocialShare. For Baidu platforms, it opens
 * ShareDialog when the stored access token is valid and otherwise runs startAuth first. startShare
 * assigns tokenHelper before startAuth reads its API key, so startAuth must be reached through
 * startShare. Cancel calls finish, which slides the layout out and dismisses the popup when that
 * animation ends.
 */
package com.baidu.sharesdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.sharesdk.AccessTokenHelper;
import com.baidu.sharesdk.AuthDialog;
import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.R.DrawableUtils;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;
import com.baidu.sharesdk.Utility;

import java.util.ArrayList;

public class ShareMenuLineDialog extends PopupWindow implements
		OnClickListener {

	protected Button button_cancel;
	protected TextView textview;
	protected ImageView buttonimg;
	protected LinearLayout layout;
	protected ProgressDialog progress;
	protected GridView gridview;
	protected LinearLayout shareLayout;

	/**
	 * Supplies the app key for authorization and the sender for non-Baidu platforms, and is passed
	 * to each ShareDialog opened here.
	 */
	private BaiduSocialShare mSocialShare;
	/**
	 * Created again on each startShare call for a Baidu platform; startAuth relies on that
	 * assignment.
	 */
	private AccessTokenHelper tokenHelper;

	/**
	 * Pixel sizes converted from dp in the constructor and used for side margins, the vertical gap
	 * unit and button height.
	 */
	private int dp_21;
	private int dp_7;// 4
	private int dp_46;

	private Animation animShow, animHide;

	public ShareMenuLineDialog(BaiduSocialShare baiduSocialShare,
			final Activity activity, final ShareContent shareContent,
			final ShareListener listener) {
		super(activity);
		this.mSocialShare = baiduSocialShare;

		// The animations must exist before the end of the constructor, which starts animShow on
		// layout.
		initAnim();
		ScrollView scrollView = new ScrollView(activity);
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(DrawableUtils.getDrawable(activity,
				"tray_background"));

		this.dp_21 = Utility.dip2px(activity, 21);
		this.dp_7 = Utility.dip2px(activity, 4);
		this.dp_46 = Utility.dip2px(activity, 46);

		shareLayout = new LinearLayout(activity);
		shareLayout.setOrientation(LinearLayout.VERTICAL);

		// Buttons are stacked in list order; an empty list leaves only the cancel button in the
		// tray.
		ArrayList<String> supportPlatforms = Utility.getSupportPlatforms();

		for (String platform : supportPlatforms) {
			addButtonBytype(activity, shareContent, listener, platform);
		}

		// 将分享的按扭添加到layout中
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Twice the dp_7 gap below the share list separates it from the cancel button.
		params.setMargins(0, 0, 0, dp_7 * 2);
		layout.addView(shareLayout, params);

		button_cancel = new Button(activity);
		button_cancel.setTextColor(Color.WHITE);
		button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		button_cancel.setText(DrawableUtils.getString(activity, "cancel"));
		addCancelButtonBackground(activity, button_cancel);
		LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT,
				this.dp_46);
		// Same side inset as the share buttons, with a doubled gap under the cancel button at the
		// tray's bottom.
		params1.setMargins(this.dp_21, 0, this.dp_21, this.dp_7 * 2);
		layout.addView(button_cancel, params1);
		button_cancel.setOnClickListener(this);

		// A non-null background, together with setFocusable(true), lets the popup close on an
		// outside touch or the back key.
		setBackgroundDrawable(new BitmapDrawable());

		LayoutParams params2 = new LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollView.addView(layout, params2);
		this.setContentView(scrollView);

		this.setWidth(FrameLayout.LayoutParams.FILL_PARENT);
		this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		// Clearing first stops any running animation so animShow starts from its first frame.
		layout.clearAnimation();
		layout.startAnimation(animShow);
	}

	/**
	 * Adds one full-width button for a platform type to shareLayout; the click handler captures
	 * type, so each button starts sharing for its own platform.
	 */
	private void addButtonBytype(final Activity activity,
			final ShareContent shareContent, final ShareListener listener,
			final String type) {
		Button button = new Button(activity);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		// Types starting with weixin_ take their label from the type plus _fullname; for example,
		// weixin_x reads the string weixin_x_fullname, while any other type uses its own name as
		// the string key.
		if (type.startsWith("weixin_")) {
			button.setText(DrawableUtils.getString(activity, type
					+ "_fullname"));
		} else {
			button.setText(DrawableUtils.getString(activity, type));
		}

		addShareButtonBackgroud(activity, button);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				startShare(activity, shareContent, listener, type);
			}
		});
		// 将分享的按钮添加到layout
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				this.dp_46);
		params.setMargins(this.dp_21, this.dp_7, this.dp_21, 0);
		shareLayout.addView(button, params);
	}

	private void addCancelButtonBackground(final Activity activity, Button button) {
		Drawable normal = DrawableUtils.getDrawable(activity, "cancel_btn");
		Drawable pressed = DrawableUtils.getDrawable(activity,
				"share_btn_click");

		// A StateListDrawable picks the first matching state, so pressed is added before enabled;
		// in the other order an enabled button would never show the pressed image.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		button.setBackgroundDrawable(bg);
	}

	/**
	 * Same pressed and normal pairing as the cancel button, but with share_btn as the normal
	 * image.
	 */
	private void addShareButtonBackgroud(final Activity activity, Button button) {
		Drawable n = DrawableUtils.getDrawable(activity, "share_btn");
		Drawable p = DrawableUtils.getDrawable(activity, "share_btn_click");
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, p);
		d.addState(new int[] { android.R.attr.state_enabled }, n);
		button.setBackgroundDrawable(d);
	}

	/**
	 * Both slides are measured in the layout's own height: animShow goes from 1f, one full height
	 * below, to 0f, and animHide the reverse, each over 300 ms.
	 */
	private void initAnim() {
		// 显示时自下而上滑入，隐藏时自上而下滑出
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1f, Animation.RELATIVE_TO_SELF, 0f);
		animShow.setDuration(300);

		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1f);
		animHide.setDuration(300);

	}

	/**
	 * Opens the authorization dialog for platform with a URL built from tokenHelper's API key. On
	 * success the callback opens ShareDialog for the type it receives, then dismisses progress.
	 * Call only after startShare has assigned tokenHelper.
	 */
	private void startAuth(final Activity activity, String platform,
			final ShareContent shareContent, final ShareListener listener) {

		progress = new ProgressDialog(activity);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage("Loading...");
		AuthDialog dialog = new AuthDialog(mSocialShare.getApp_key(), listener);
		wvClient client = new wvClient() {
			@Override
			protected void onAuthSuccess(Bundle values, String type) {
				new ShareDialog(mSocialShare).startDialog(activity, shareContent,
						type, listener);
				progress.dismiss();
			}
		};
		dialog.startAuthDialog(activity,
				Utility.getAuthUrlWithShareType(tokenHelper.getApi_key(), platform),
				platform, client);
	}

	final void startShare(final Activity activity,
			final ShareContent shareContent, final ShareListener listener,
			String type) {

		// With no network nothing is attempted; the alert uses the tishi and
		// Error_No_Network_Support strings.
		if (Utility.isNetworkConnected(activity)) {
			// Baidu platforms need a valid access token for the given type; other types are sent
			// directly with sendShareContent.
			if (Utility.isBaiduPlatformSupport(type)) {
				tokenHelper = new AccessTokenHelper(activity);
				// 是否授权成功，如果是，直接startDialog分享，否则先认证
				if (tokenHelper.isAccessTokenValid(type)) {
					new ShareDialog(mSocialShare).startDialog(activity, shareContent,
							type, listener);
				} else {

					progress = new ProgressDialog(activity);
					progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progress.setMessage("Loading...");
					startAuth(activity, type, shareContent, listener);
				}
			} else {
				mSocialShare.sendShareContent(type, shareContent, listener);
			}
		} else {
			Utility.showAlert(activity, DrawableUtils.getString(activity, "tishi"),
					DrawableUtils.getString(activity, "Error_No_Network_Support"));
		}
	}

	public void finish() {

		// Dismissal waits for onAnimationEnd so the popup stays visible while the tray slides
		// down; calling dismiss here would cut the slide off.
		animHide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ShareMenuLineDialog.this.dismiss();
			}
		});

		layout.clearAnimation();
		layout.startAnimation(animHide);

	}

	@Override
	public void onClick(View view) {
		// Platform buttons have their own listeners, so only the cancel button triggers finish
		// here.
		if (view.equals(button_cancel)) {
			finish();
		}
	}

}
