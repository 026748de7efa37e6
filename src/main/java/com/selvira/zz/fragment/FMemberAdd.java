/*
 * Shows the membership plans the host activity offers as a tappable list, and buys the selected
 * plan in the background. showMembers builds one row per MemberItem, stores the item in the row's
 * tag and preselects the first row. selectItem highlights a row and shows its effective price. The
 * add button either sends a logged-out user to login or starts a BuyMemberTask for the highlighted
 * row's item, and the shared submitting flag blocks a second purchase until that task ends. After
 * a successful purchase the task stores the new membership and onMemberAdded refreshes the
 * privilege page.
 */
package com.selvira.zz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.activity.LoginActivity;
import com.selvira.zz.activity.MemberActivity;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.Request;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.MemberItem;
import com.norretro.api.util.ApiChecker;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMemberAdd extends Fragment implements View.OnClickListener
{
	/**
	 * BuyMemberTask sets this before the request and clears it when the request finishes. While it
	 * is true, onClick ignores the add button. It is package-private so the nested task can write
	 * it.
	 */
	boolean submitting = false;
	
	private LinearLayout itemContainer = null;
	/**
	 * Child index of the highlighted plan in itemContainer, or -1 for none.
	 * ViewGroup.getChildAt(-1) returns null, so the add button then does nothing.
	 */
	private int selectedIndex = -1;
	private View addButton = null;
	private TextView priceText = null;

	public FMemberAdd()
	{
		super();
	}

	public static FMemberAdd newInstance(int index)
	{
		FMemberAdd f = new FMemberAdd();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", index);
		f.setArguments(args);

		return f;
	}

	private void selectItem(View v)
	{
		if (itemContainer != null)
		{
			// indexOfChild gives -1 for a view that is not a direct child; then no row is
			// repainted and the selection is cleared.
			selectedIndex = itemContainer.indexOfChild(v);
			if (selectedIndex >= 0)
			{
				int c = itemContainer.getChildCount();
				for (int i = 0; i < c; ++i)
				{
					View item = itemContainer.getChildAt(i);
					if (i == selectedIndex)
					{
						item.findViewById(R.id.pay).setBackgroundResource(R.drawable.on_2);
						if (item.getTag() instanceof MemberItem)
						{
							MemberItem m = (MemberItem) item.getTag();
							// A positive discount wins. For example, price 300 with discount 240
							// gives 240, and with discount 0 gives 300. A result of zero or less
							// shows only the exchange-rate text.
							int price = m.getDiscountPrice() > 0 ? m.getDiscountPrice() : m.getPrice();
							if (price > 0)
							{
								priceText.setText(DialogUtils.formatPrice((double) price) + "元(1元=10学币)");
							}
							else
							{
								priceText.setText("1元=10学币");
							}
						}
					}
					else
					{
						item.findViewById(R.id.pay).setBackgroundResource(R.drawable.off_2);
					}
				}
			}
		}
	}

	// Refreshes the privilege page and sets the activity result code.
	static void onMemberAdded(FMemberAdd add)
	{
		try
		{
			// Finds the privilege page by a fixed fragment tag. Any exception here is swallowed,
			// so the result code below is still set.
			Fragment fragment = add.getActivity().getSupportFragmentManager()
					.findFragmentByTag("android:switcher:2131427684:0");
			if (fragment instanceof FMemberPrivilege)
			{
				((FMemberPrivilege) fragment).refreshView();
			}
		}
		catch (Exception e)
		{
		}
		// Result 111 is set whether or not the privilege page was found and refreshed.
		add.getActivity().setResult(111);
	}

	public final void showMembers(List<MemberItem> members)
	{
		// Both guards return before anything is cleared, so a call before onCreateView, or with a
		// null list, keeps the current rows and selection.
		if (itemContainer == null)
		{
			return;
		}
		if (members == null)
		{
			return;
		}
		// The selection is reset before the rebuild so an old index cannot point at a new row. An
		// empty list leaves the container empty and selectedIndex at -1.
		selectedIndex = -1;
		priceText.setText("1元=10学币");
		itemContainer.removeAllViews();
		if (members != null)
		{
			int count = members.size();

			if (count > 0)
			{
				LayoutInflater inflater = getLayoutInflater(getArguments());

				for (int index = 0; index < count; index++)
				{
					final MemberItem tmp = members.get(index);
					final View v = inflater.inflate(R.layout.item_buymember, null);
					// The tag carries the plan so that selectItem and the purchase path can read
					// it back from the row.
					v.setTag(tmp);
					((TextView) v.findViewById(R.id.text)).setText(ApiChecker.nullToEmpty(tmp.getName()));

					if (ApiChecker.isNotEmpty(tmp.getPromotion()))
					{
						TextView tv = (TextView) v.findViewById(R.id.promotion);
						tv.setVisibility(View.VISIBLE);
						tv.setText(tmp.getPromotion());
					}

					TextView tv = (TextView) v.findViewById(R.id.price);
					if (tmp.getDiscountPrice() > 0)
					{
						// The strikethrough covers only the list-price digits. For price 300 and
						// discount 240 the text is "300  240学币" and the span runs from 0 to 3.
						String firstP = String.valueOf(tmp.getPrice());
						int firstPLen = firstP.length();
						String s = firstP + "  " + tmp.getDiscountPrice() + "学币";
						SpannableString ss = new SpannableString(s);
						ss.setSpan(new StrikethroughSpan(), 0, firstPLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv.setText(ss);
						tv.setTextColor(0xFFF58927);
					}
					else
					{
						tv.setText(tmp.getPrice() + "学币");
						tv.setTextColor(0xFFF58927);
					}

					tv = (TextView) v.findViewById(R.id.month);
					// A plan of 0 months is shown as lifetime (终身).
					tv.setText(tmp.getMonths() == 0 ? "终身" : tmp.getMonths() + "个月");

					if (count - 1 == index)
					{
						// The last row hides its separator line.
						v.findViewById(R.id.line).setVisibility(View.GONE);
					}

					itemContainer.addView(v);
					// Row clicks come to onClick, which matches them on R.id.buymember, so the
					// root of item_buymember must carry that id.
					v.setOnClickListener(this);
				}

				// The first row is preselected, so the add button works without a tap on a row.
				selectItem(itemContainer.getChildAt(0));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		if (R.id.buymember == id)
		{
			selectItem(v);
		}
		else if (R.id.addMember == id)
		{
			// A logged-out user is only sent to login; the purchase is not resumed afterwards.
			if (!AccountManager.getInstance().isLoggedIn(MDataBase.UID))
			{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			else
			{
				if (submitting)
				{
					return;
				}
				if (itemContainer == null)
				{
					return;
				}
				v = itemContainer.getChildAt(selectedIndex);
				if (v != null && v.getTag() instanceof MemberItem)
				{
					MemberItem tmp = (MemberItem) v.getTag();

					// This charges the same effective price that selectItem displayed: the
					// discount if it is positive, otherwise the list price.
					if (tmp.getDiscountPrice() > 0)
					{
						new BuyMemberTask(this, tmp.getId(), tmp.getName(), tmp.getDiscountPrice(), tmp.getMonths()).execute();
					}
					else
					{
						new BuyMemberTask(this, tmp.getId(), tmp.getName(), tmp.getPrice(), tmp.getMonths()).execute();
					}
				}
			}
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
		// itemContainer and priceText must be bound before showMembers runs, because it returns
		// early without the container and writes priceText.
		View v = inflater.inflate(R.layout.page_member_add, container, false);

		itemContainer = (LinearLayout) v.findViewById(R.id.body);
		addButton = v.findViewById(R.id.addMember);
		addButton.setOnClickListener(this);
		priceText = (TextView) v.findViewById(R.id.showtext);

		MemberActivity act = (MemberActivity) getActivity();
		// The cast requires the host to be MemberActivity.
		showMembers(act.getAddItems());

		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Buys the chosen plan with study coins (msg.purchase.goods). The server decides: ret 0 means
	 * bought, and the new membership period it returns is stored for the current user; any other
	 * answer leaves the membership as it was and shows the reason.
	 */
	static class BuyMemberTask extends AsyncTask<Void, Void, JSONObject>
	{
		/**
		 * The command name is also the key that wraps the request body and the key read from the
		 * response.
		 */
		private static final String PURCHASE = "msg.purchase.goods";

		private final FMemberAdd fragment;
		private final String id;
		private final String name;
		private final int price;
		private final int months;
		/**
		 * Created and shown in onPreExecute on the UI thread, and dismissed in onPostExecute.
		 */
		private ProgressDialog progressDialog;

		BuyMemberTask(FMemberAdd fragment, String id, String name, int price, int months)
		{
			this.fragment = fragment;
			this.id = id;
			this.name = name;
			this.price = price;
			this.months = months;
		}

		@Override
		protected void onPreExecute()
		{
			// Set on the UI thread before any network work. The dialog cannot be cancelled, so the
			// user waits for the result.
			fragment.submitting = true;
			progressDialog = new ProgressDialog(fragment.getActivity());
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在购买" + ApiChecker.nullToEmpty(name) + "，请稍等...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(Void... params)
		{
			Request request = new Request()
			{
				@Override
				public String getCommand()
				{
					return PURCHASE;
				}

				@Override
				public JSONObject buildParams() throws JSONException
				{
					// Builds the body
					// {"msg.purchase.goods":[{"pid":id,"months":months,"price":price}]} with a
					// single item.
					JSONObject item = new JSONObject();
					item.put("pid", id);
					item.put("months", months);
					item.put("price", price);
					JSONArray array = new JSONArray();
					array.put(item);
					JSONObject json = new JSONObject();
					json.put(PURCHASE, array);
					return json;
				}
			};
			try
			{
				HttpResponse response = new HttpClient(fragment.getActivity()).execute(request);
				// A null return here covers a non-200 status, an exception, or a response without
				// the command key. onPostExecute treats all of these as a network error.
				if (response != null && response.getStatusCode() == 200)
				{
					return new JSONObject(response.getText()).optJSONObject(PURCHASE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			// The flag is cleared first, so a new purchase is allowed even when the fragment has
			// left its activity.
			fragment.submitting = false;
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// With no activity attached there is nothing to show a toast on, so the result is
			// dropped.
			if (fragment.getActivity() == null)
			{
				return;
			}
			if (result == null)
			{
				Toast.makeText(fragment.getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// A missing ret reads as -1 and falls through to the generic message branch.
			int ret = result.optInt("ret", -1);
			if (ret == 0)
			{
				// etime and duration default to 0 when the server leaves them out.
				DBZZUser.getInstance().updateGoods(MDataBase.UID, result.optLong("etime", 0),
						result.optLong("duration", 0), null);
				Toast.makeText(fragment.getActivity(), "已开通" + ApiChecker.nullToEmpty(name), Toast.LENGTH_SHORT).show();
				onMemberAdded(fragment);
			}
			else if (ret == -2000)
			{
				Toast.makeText(fragment.getActivity(), "学币不足，请先充值", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// An empty or missing msg falls back to the fixed failure text.
				String msg = result.optString("msg", "");
				Toast.makeText(fragment.getActivity(), msg.length() > 0 ? msg : "购买失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
