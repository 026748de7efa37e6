/*
 * Shows the current user's membership state, avatar photo and a tappable list of privileges inside
 * a host that must be a MemberActivity, since getActivity() is cast to it. onCreateView binds the
 * views, then passes the host's privilege items to showPrivileges. showPrivileges rebuilds the
 * rows and then calls refreshView, which sets the name, expiry line, button, badge and count texts
 * and ends with loadPhoto. The photo opens a picker whose OK result reloads the photo, the button
 * switches the host's tab, and a row opens PrivilegeActivity with the whole list and the tapped
 * index.
 */
package com.selvira.zz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.activity.MemberActivity;
import com.selvira.zz.activity.PrivilegeActivity;
import com.selvira.zz.activity.SelectPicActivity;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.db.DBMyGood;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.Privilege;
import com.selvira.zz.vo.UserInfo;
import com.norretro.api.util.ApiChecker;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FMemberPrivilege extends Fragment implements View.OnClickListener
{
	private Button opButton = null;
	private TextView timeoutText = null;
	private TextView nameText = null;
	private LinearLayout listContainer = null;
	private TextView introText = null;
	private TextView memberText = null;
	private ImageView vipCodeImage = null;
	private ImageView photoImage = null;
	/**
	 * Set false at the start of onClick and true at its end, so it only blocks a click handled
	 * re-entrantly during the same call.
	 */
	private boolean clickEnabled = true;
	
	public FMemberPrivilege()
	{
		super();
	}

	/**
	 * The index is stored under "num"; this class only reads the arguments back to pass them to
	 * getLayoutInflater.
	 */
	public static FMemberPrivilege newInstance(int index)
	{
		FMemberPrivilege f = new FMemberPrivilege();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", index);
		f.setArguments(args);

		return f;
	}

	/**
	 * Uses the saved photo file for MDataBase.UID only when the UID is non-empty, the file exists
	 * and the soft reference still holds a drawable; every other case shows pic_6. Does nothing
	 * until onCreateView has bound photoImage.
	 */
	private void loadPhoto()
	{
		if (photoImage != null)
		{
			boolean findImage = false;
			if (!ApiChecker.isEmpty(MDataBase.UID))
			{
				File file = new File(DialogUtils.getPhotoPath(MDataBase.UID));
				if (file.exists())
				{
					SoftReference<Drawable> drawableRef = DialogUtils.loadDrawable(file);
					Drawable drawable = drawableRef != null ? drawableRef.get() : null;
					if (drawable != null)
					{
						photoImage.setImageDrawable(drawable);
						findImage = true;
					}
				}
			}
			if (!findImage)
			{
				photoImage.setImageResource(R.drawable.pic_6);
			}
		}
	}

	/**
	 * Works in two passes: the first sets the name and expiry line from UserInfo, and the second,
	 * from AccountManager's membership checks, sets the badge and button and may override the
	 * expiry line's visibility. Before the views are bound only loadPhoto runs.
	 */
	public final void refreshView()
	{
		if (opButton != null && timeoutText != null)
		{
			final UserInfo userInfo = AccountManager.getInstance().getUser(MDataBase.UID);

			boolean hasMember = false;
			if (userInfo != null)
			{
				// 有会员信息
				if (!userInfo.isRegistered())
				{
					if (nameText != null)
					{
						nameText.setText("欢迎您!");
					}
					if (timeoutText != null)
					{
						timeoutText.setVisibility(View.GONE);
					}
				}
				else
				{
					if (nameText != null)
					{
						// The nickname is URL-decoded for display, so a stored "a%20b" or "a+b"
						// shows as "a b".
						nameText.setText(ApiChecker.nullToEmpty(URLDecoder.decode(userInfo.getNickname())));
					}

					if (AccountManager.getInstance().isLifetimeMember(MDataBase.UID))
					{
						timeoutText.setText("终身会员");
						timeoutText.setVisibility(View.VISIBLE);
					}
					else if (AccountManager.getInstance().hasMemberExpiry(MDataBase.UID))
					{
						if (timeoutText != null)
						{
							long timestamp = AccountManager.getInstance().getMemberExpiry(MDataBase.UID);
							// The value is formatted as epoch milliseconds; zero or a negative
							// value hides the line with GONE instead of showing a date.
							if (timestamp > 0)
							{
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								timeoutText.setText("会员到期:" + simpleDateFormat.format(timestamp));
								timeoutText.setVisibility(View.VISIBLE);
							}
							else
							{
								timeoutText.setVisibility(View.GONE);
							}
						}
					}
					else
					{
						timeoutText.setVisibility(View.INVISIBLE);
					}
				}
			}

			// This pass runs even when userInfo is null and wins over the first pass: a lifetime
			// member gets a disabled button, and the expiry line is made INVISIBLE even if it was
			// just shown.
			if (AccountManager.getInstance().isLifetimeMember(MDataBase.UID))
			{
				// 会员
				if (vipCodeImage != null)
				{
					vipCodeImage.setImageResource(R.drawable.on_8);
				}
				opButton.setEnabled(false);
				timeoutText.setVisibility(View.INVISIBLE);
				opButton.setText("终身会员");
				hasMember = true;
			}
			else if (AccountManager.getInstance().isMember(MDataBase.UID))
			{
				if (vipCodeImage != null)
				{
					vipCodeImage.setImageResource(R.drawable.on_8);
				}
				opButton.setEnabled(true);
				opButton.setText("会员续期");
				hasMember = true;
				
				if (timeoutText != null)
				{
					long timestamp = AccountManager.getInstance().getMemberExpiry(MDataBase.UID);
					if (timestamp > 0)
					{
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						timeoutText.setText("会员到期:" + simpleDateFormat.format(timestamp));
						timeoutText.setVisibility(View.VISIBLE);
					}
					else
					{
						timeoutText.setVisibility(View.INVISIBLE);
					}
				}
			}
			else
			{
				// 不是会员
				if (vipCodeImage != null)
				{
					vipCodeImage.setImageResource(R.drawable.off_8);
				}
				opButton.setEnabled(true);
				timeoutText.setVisibility(View.INVISIBLE);
				opButton.setText("开通会员");
			}

			if (nameText != null)
			{
				DialogUtils.setMemberNameStyle(nameText, hasMember);
			}

			// The count comes from the host. For example, 5 gives an intro ending "尊享5大特权" and
			// "5大特权"; zero or less drops the number.
			MemberActivity act = (MemberActivity) getActivity();
			int count = act.getPrivilegeCount();
			if (introText != null)
			{
				if (count > 0)
				{
					introText.setText("开通掌英会员，尊享" + count + "大特权");
				}
				else
				{
					introText.setText("开通掌英会员，尊享特权");
				}
			}
			if (memberText != null)
			{
				if (count > 0)
				{
					memberText.setText(count + "大特权");
				}
				else
				{
					memberText.setText("特权");
				}
			}

		}

		loadPhoto();
	}

	/**
	 * Null items, an unbound container or an empty list leave the current rows untouched.
	 * refreshView is called in every case.
	 */
	public final void showPrivileges(ArrayList<Privilege> items)
	{
		if (items != null && listContainer != null)
		{
			int count = items.size();

			if (count > 0)
			{
				// Old rows and separators are removed first so repeated calls don't stack
				// duplicates.
				listContainer.removeAllViewsInLayout();

				LayoutInflater inflater = getLayoutInflater(getArguments());

				for (int index = 0; index < count; index++)
				{
					final Privilege privilege = items.get(index);
					final View v = inflater.inflate(R.layout.listitem_iconlist, null);
					v.setOnClickListener(this);
					// The tag carries the full list and this row's index, which onClick forwards
					// to PrivilegeActivity.
					v.setTag(new Object[]
					{ items, index });

					boolean gotResId = false;
					if (ApiChecker.isNotEmpty(privilege.getCode()))
					{
						try
						{
							// The icon is looked up by name: code "abc" looks for drawable
							// "abc_icon". An id of 0 or an exception leaves gotResId false, so
							// pic_9 is used.
							int resId = getResources()
									.getIdentifier(privilege.getCode() + "_icon", "drawable",
											MyApplication.MYAPPLICATION.getPackageName());
							if (resId != 0)
							{
								((ImageView) v.findViewById(R.id.icon)).setImageResource(resId);
								gotResId = true;
							}
						}
						catch (Exception e)
						{
							gotResId = false;
						}
					}
					if (!gotResId)
					{
						((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.pic_9);
					}

					// For code "zj", a purchase of product id "6000" or "6006" by this user
					// appends a coloured HTML note to the name.
					if ("zj".equals(privilege.getCode())
							&& (DBMyGood.getInstance().isPurchaseByPid(MDataBase.UID, "6000") || DBMyGood.getInstance().isPurchaseByPid(MDataBase.UID, "6006")))
					{
						((TextView) v.findViewById(R.id.item)).setText(Html.fromHtml(ApiChecker.nullToEmpty(privilege.getName() + " <font color=\"#2b5d92\">您已是单词助记终身用户</font>")));
					}
					else
					{
						((TextView) v.findViewById(R.id.item)).setText(ApiChecker.nullToEmpty(privilege.getName()));
					}

					listContainer.addView(v);
					// Separators go only between rows: 3 items give 3 rows and 2 lines, each 1dp
					// high converted to pixels.
					if (index < count - 1)
					{
						ImageView line = new ImageView(getActivity());
						line.setImageResource(R.drawable.line_1);
						line.setScaleType(ImageView.ScaleType.FIT_XY);
						listContainer.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DialogUtils.dip2px(getActivity(), 1f)));
					}
				}
			}
		}
		refreshView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the photo; the request code is not checked.
		if (Activity.RESULT_OK == resultCode)
		{
			loadPhoto();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (clickEnabled)
		{
			clickEnabled = false;
			// The button hands off to the host's tab 1 instead of acting here.
			if (v == opButton)
			{
				((MemberActivity) getActivity()).selectTab(1);
			}
			else if (v == photoImage)
			{
				Intent intent = new Intent(getActivity(), SelectPicActivity.class);
				startActivityForResult(intent, 0);
			}
			else if (R.id.list2item == v.getId() && v.getTag() instanceof Object[])
			{
				Object[] infos = (Object[]) v.getTag();
				Intent intent = new Intent();
				intent.setClass(getActivity(), PrivilegeActivity.class);
				intent.putExtra(PrivilegeActivity.EXTRA_INDEX_LIST, (ArrayList<Privilege>) infos[0]);
				intent.putExtra(PrivilegeActivity.EXTRA_NUM, (Integer) infos[1]);
				startActivity(intent);
			}
			// Re-enabled after the handled branch returns, including after starting another
			// activity.
			clickEnabled= true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Every field is bound before showPrivileges runs, so refreshView and loadPhoto find the
		// views non-null on this first pass.
		View v = inflater.inflate(R.layout.page_member_privilege, container, false);

		opButton = (Button) v.findViewById(R.id.op);
		opButton.setOnClickListener(this);
		timeoutText = (TextView) v.findViewById(R.id.timeout);
		nameText = (TextView) v.findViewById(R.id.name);
		introText = (TextView) v.findViewById(R.id.intro);
		memberText = (TextView) v.findViewById(R.id.mtxt);
		listContainer = (LinearLayout) v.findViewById(R.id.list_con);
		vipCodeImage = (ImageView) v.findViewById(R.id.vipCode);
		photoImage = (ImageView) v.findViewById(R.id.photo);
		photoImage.setOnClickListener(this);

		MemberActivity act = (MemberActivity) getActivity();
		// The first list build happens here, so the rows and status reflect the host's data as
		// soon as the view exists.
		showPrivileges(act.getPrivilegeItems());

		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
