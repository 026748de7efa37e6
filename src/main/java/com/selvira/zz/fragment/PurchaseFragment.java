/*
 * Shows the membership price tiers, lets the user pick one and buys it. When the view is created,
 * MemberDataTask fetches price and membership-time data in one request, fills prices, preselects
 * the last tier and enables the purchase button. onItemClick moves the single selection and the
 * button's tag, and setPrice shows the chosen amount. A tap on purchase runs PurchaseTask with the
 * tagged tier. On a server result of 0 it records the membership locally; on -2000 it hands a
 * positive amount to Alipay or else sends the user to a top-up page. The prices list's selected
 * flags and the purchase button's tag are the state these steps share.
 */
package com.selvira.zz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.activity.WebViewActivity;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.alipay.AlipayUtils;
import com.selvira.zz.alipay.IAlipayCallback;
import com.selvira.zz.bean.Entity;
import com.selvira.zz.bean.Member;
import com.selvira.zz.bean.Purchase;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageGoodsPurchase;
import com.selvira.zz.message.MessageMemberPrice;
import com.selvira.zz.message.MessageMemberTime;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.util.List;
import java.util.Properties;

public class PurchaseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Banner that is visible only when the loaded member carries non-empty text.
     */
    private View purchase_tip;
    private TextView purchase_tip_text;
    
    private ListView price_list;
    private TextView price;
    private View purchase;
    private PriceAdapter priceAdapter;
    
    /**
     * Panel shown after a successful purchase when the member has an advertisement; its look
     * button is tagged with the advertisement URL.
     */
    private View purchase_success;
    private View purchase_success_look;
    private TextView purchase_success_tip;
    
    /**
     * Set by MemberDataTask.onPostExecute, even to null, and read by PurchaseTask for the
     * advertisement.
     */
    private Member member;
    /**
     * The same list the adapter displays; its selected flags decide which tier setPrice shows and
     * which label onClick reports.
     */
    private List<Member.Price> prices;
    
    /**
     * Created in onCreate with a null callback; PurchaseTask installs its own callback just before
     * calling payVip.
     */
    private AlipayUtils alipayUtils = null;
    
    public static PurchaseFragment newInstance() {
        return new PurchaseFragment();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alipayUtils = new AlipayUtils(getActivity(), null);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_vip_3, null);
        
        price_list = (ListView) view.findViewById(R.id.page_vip_3_price_list);
        
        price = (TextView) view.findViewById(R.id.page_vip_3_price);
        purchase = view.findViewById(R.id.page_vip_3_purchase);
        
        purchase_success = view.findViewById(R.id.page_vip_purchase_success);
        purchase_success_look = view.findViewById(R.id.page_vip_purchase_success_look);
        purchase_success_look.setOnClickListener(this);
        purchase_success_tip = (TextView) view.findViewById(R.id.page_vip_purchase_success_tip);
        purchase_tip = view.findViewById(R.id.page_vip_purchase_tip);
        purchase_tip_text = (TextView) view.findViewById(R.id.page_vip_purchase_tip_text);
        
        // Loading runs each time the view is created, and the purchase button gets its listener
        // only when this task finishes, so taps before then do nothing.
        new MemberDataTask().execute();
        
        return view;
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.page_vip_3_purchase:
                // Maps the selected tier's index to a label: index 0 gives "low", 1 gives
                // "middle", and any later index gives "high". With the default selection of the
                // last of three tiers, the label is "high".
                if (prices != null) {
                    String type = null;
                    for (int i = 0; i < prices.size(); i++) {
                        Member.Price item = prices.get(i);
                        if (!item.isSelected()) continue;
                        if (i == 0) {
                            type = "low";
                        } else if (i == 1) {
                            type = "middle";
                        } else {
                            type = "high";
                        }
                        break;
                    }
                    Properties properties = new Properties();
                    properties.setProperty("type", type);
                    setProperties("purchase", properties);
                }
                // The tier to buy comes from the button's tag, which onItemClick and
                // MemberDataTask keep in step with the selection, not from the loop above.
                Member.Price temp = (Member.Price) v.getTag();
                new PurchaseTask(temp).execute();
                break;
            case R.id.page_vip_purchase_success_look:
                // The tag holds the advertisement URL that PurchaseTask sets after a successful
                // purchase.
                String url = (String) v.getTag();
                Intent intent = getIntent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Clears every other item's flag, so at most one tier stays selected, and retags the
        // purchase button. For example, tapping position 1 of three leaves only item 1 selected.
        if (prices == null) return;
        for (int i = 0; i < prices.size(); i++) {
            Member.Price price = prices.get(i);
            if (i == arg2) {
                price.setSelected(true);
                purchase.setTag(price);
            } else {
                price.setSelected(false);
            }
        }
        // Redraw the check marks, then update the price label from the new selection.
        priceAdapter.notifyDataSetChanged();
        setPrice();
    }
    
    /**
     * Shows the selected tier's amount: the discounted lowPrice when positive, otherwise the
     * regular price, divided by 10 with "元" appended. For example, lowPrice 0 and price 300 give
     * "30元". If nothing is selected, the label keeps its previous text.
     */
    public void setPrice() {
        if (prices != null) {
            for (int i = 0; i < prices.size(); i++) {
                Member.Price item = prices.get(i);
                if (item.isSelected()) {
                    if (item.getLowPrice() > 0) {
                        price.setText(String.valueOf(item.getLowPrice() / 10) + "元");
                    } else {
                        price.setText(String.valueOf(item.getPrice() / 10) + "元");
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Row adapter for the tiers: title, month count followed by "个月", and the price pair.
     */
    private class PriceAdapter extends SimpleListAdapter<Member.Price> {
        
        public PriceAdapter(List<Member.Price> data) {
            super(data);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // The holder is stored as the row's tag further down, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.page_vip_4, null);
                holderView = new HolderView();
                holderView.title = (TextView) convertView.findViewById(R.id.page_vip_3_title);
                holderView.duration = (TextView) convertView.findViewById(R.id.page_vip_3_duration);
                holderView.prime_cost = (TextView) convertView.findViewById(R.id.page_vip_3_prime_cost);
                holderView.promotion_rate = (TextView) convertView.findViewById(R.id.page_vip_3_promotion_rate);
                holderView.selected = (ImageView) convertView.findViewById(R.id.page_vip_3_selected);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            
            Member.Price price = (Member.Price) getItem(position);
            holderView.title.setText(price.getTitle());
            holderView.duration.setText(price.getMonth() + "个月");
            // With a discount, the regular price is struck through and the discounted price is the
            // main amount. Without one, the regular price is the main amount and the struck field
            // is hidden but keeps its space. Example: price 300 and lowPrice 200 show "30" struck
            // and "20元".
            if (price.getLowPrice() > 0) {
                holderView.prime_cost.setText(String.valueOf(price.getPrice() / 10));
                holderView.prime_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holderView.promotion_rate.setText((price.getLowPrice() / 10) + "元");
                holderView.prime_cost.setVisibility(View.VISIBLE);
            } else {
                holderView.prime_cost.setVisibility(View.INVISIBLE);
                holderView.promotion_rate.setText((price.getPrice() / 10) + "元");
            }
            
            // The check drawable mirrors the item's selected flag.
            if (price.isSelected()) {
                holderView.selected.setImageResource(R.drawable.page_learn_check_1);
            } else {
                holderView.selected.setImageResource(R.drawable.page_learn_check_0);
            }
            convertView.setTag(holderView);
            return convertView;
        }
        
        private class HolderView {
            TextView title;
            TextView duration;
            TextView prime_cost;
            TextView promotion_rate;
            ImageView selected;
        }
        
    }
    
    /**
     * Sends a purchase request for one tier in the background and acts on the server's reply on
     * the UI thread.
     */
    private class PurchaseTask extends ProgressDialogAsyncTask<Void, Void, Purchase> {
        
        /**
         * A dialog of its own, shown in onPreExecute and dismissed first thing in onPostExecute.
         */
        private ProgressDialog progressDialog;
        private Member.Price price;
        
        private PurchaseTask(Member.Price price) {
            super(getActivity());
            this.price = price;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("进入支付页面,请稍等...");
            progressDialog.setTitle("提示");
            progressDialog.show();
        }
        
        @Override
        protected Purchase doInBackground(Void... params) {
            Purchase purchase = null;
            try {
                MessageGoodsPurchase messageGoodsPurchase = new MessageGoodsPurchase();
                messageGoodsPurchase.setGid(price.getPid());
                messageGoodsPurchase.setMonth(price.getMonth());
                // Sends the tier id and month count. Any exception, network or parsing, is printed
                // and leaves purchase null, which onPostExecute reports as "网络异常".
                Entity entity = Util.requestMessage(false, false, new MessageBase[]{messageGoodsPurchase});
                purchase = messageGoodsPurchase.result(entity.getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return purchase;
        }
        
        @Override
        protected void onPostExecute(Purchase result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                // Result 0: the toast appears only if uid is non-empty, logged in and the
                // membership time is saved locally; otherwise a dialog asks the user to log in
                // again to sync.
                if (result.getResult() == 0) {
                    if (StringUtil.isNotEmpty(uid) && DBZZUser.getInstance().isLogin(uid)
                            && DBZZUser.getInstance().saveOrUpdateMemberTime(uid, result.getPid(), result.getDuration(),
                                    result.getEndTime())) {
                        Util.toast(getActivity(), "购买成功！");
                    } else {
                        Util.showDialog(getActivity(), "购买成功,但本地保存数据失败，请重新登录进行数据同步!");
                    }
                    // Show the member's advertisement panel if there is one, tagging the look
                    // button with its URL; otherwise hide the panel.
                    Member.Advertisement advertisement = member.getAdvertisement();
                    if (advertisement != null) {
                        purchase_success.setVisibility(View.VISIBLE);
                        purchase_success_tip.setText(StringUtil.getString(advertisement.getText()));
                        purchase_success_look.setTag(advertisement.getUrl());
                    } else {
                        purchase_success.setVisibility(View.INVISIBLE);
                    }
                } else if (result.getResult() == -2000) {
                    if (result.getPrice() > 0 && alipayUtils != null) {
                        final Purchase purchasevo = result;
                        // The callback's uid comes from MDataBase.UID. A missing or non-numeric
                        // value leaves 0, so the local save is skipped and the re-login dialog is
                        // shown.
                        int muid = 0;
                        final String email = MDataBase.EMAIL;
                        try {
                            muid = Integer.parseInt(MDataBase.UID);
                        } catch (Exception e) {}
                        final int uid = muid;
                        alipayUtils.setAlipayCallBack(new IAlipayCallback() {
                            @Override
                            public void callback(int state) {
                                // Only state 0 produces a message; other states are ignored.
                                if (state == 0) {
                                    // toprice is the tier's effective amount, lowPrice when
                                    // positive, else price. When the server amount is lower, the
                                    // difference is reported as coins deducted. For example,
                                    // toprice 300 and a server price of 100 show "扣除学币200.0" and a
                                    // paid amount of Util.div(100, 10.0).
                                    double toprice;
                                    if (PurchaseTask.this.price.getLowPrice() > 0) {
                                        toprice = PurchaseTask.this.price.getLowPrice();
                                    } else {
                                        toprice = PurchaseTask.this.price.getPrice();
                                    }
                                    if (purchasevo.getPrice() < toprice) {
                                        if (uid > 0
                                                && DBZZUser.getInstance().saveOrUpdateMemberTime(String.valueOf(uid),
                                                        purchasevo.getPid(), purchasevo.getDuration(),
                                                        purchasevo.getEndTime())) {
                                            Util.toast(getActivity(), "扣除学币" + (toprice - purchasevo.getPrice())
                                                    + ", " + "已支付￥" + Util.div(purchasevo.getPrice(), 10.0) + "元");
                                        } else {
                                            Util.showDialog(getActivity(), "扣除学币" + (toprice - purchasevo.getPrice())
                                                    + ", " + "已支付￥" + Util.div(purchasevo.getPrice(), 10.0)
                                                    + "元,但本地保存数据失败，请重新登录进行数据同步!");
                                        }
                                    } else {
                                        if (uid > 0
                                                && DBZZUser.getInstance().saveOrUpdateMemberTime(String.valueOf(uid),
                                                        purchasevo.getPid(), purchasevo.getDuration(),
                                                        purchasevo.getEndTime())) {
                                            Util.toast(getActivity(), "已支付￥" + Util.div(purchasevo.getPrice(), 10.0) + "元");
                                        } else {
                                            Util.showDialog(getActivity(), "已支付￥" + Util.div(purchasevo.getPrice(), 10.0)
                                                    + "元,但本地保存数据失败，请重新登录进行数据同步!");
                                        }
                                    }
                                }
                            }
                        });
                        // The callback is set before this call so it is in place when payment
                        // finishes. The amount passed is the server price divided by 10.0 via
                        // Util.div, along with the tier's id, title and month count.
                        alipayUtils.payVip(uid, StrUtil.nvl(email), price.getPid(), price.getTitle(),
                                Util.div(purchasevo.getPrice(), 10.0), price.getMonth());
                    } else {
                        // No payable amount or no Alipay helper: tell the user the balance is too
                        // low and open the charge page.
                        Util.toast(getActivity(), "余额不足，请先充值！");
                        Util.goHttp(getActivity(), "http://www.shop.example:80/ps/?cmd=chargepage&ct=login.check&vt=xml.ui");
                    }
                }
            } else {
                Util.toast(getActivity(), "网络异常");
            }
        }
        
    }
    
    /**
     * Loads price tiers and membership time in one combined request.
     */
    private class MemberDataTask extends ProgressDialogAsyncTask<Void, Void, Member> {
        
        public MemberDataTask() {
            super(getActivity());
        }
        
        @Override
        protected Member doInBackground(Void... params) {
            Member member = null;
            try {
                MessageMemberPrice messageMemberPrice = new MessageMemberPrice();
                MessageMemberTime messageMemberTime = new MessageMemberTime();
                Entity entity = Util.requestMessage(new MessageBase[]{messageMemberPrice, messageMemberTime});
                // The stream is read once into a string because both message parsers need the same
                // JSON.
                String json = Util.getStreamString(entity.getInputStream());
                messageMemberTime.result(json);
                member = messageMemberPrice.result(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return member;
        }
        
        @Override
        protected void onPostExecute(Member result) {
            super.onPostExecute(result);
            member = result;
            if (member != null) {
                if (StringUtil.isNotEmpty(member.getText())) {
                    purchase_tip.setVisibility(View.VISIBLE);
                    purchase_tip_text.setText(StringUtil.getString(member.getText()));
                } else {
                    purchase_tip.setVisibility(View.INVISIBLE);
                }
                prices = member.getPrices();
                priceAdapter = new PriceAdapter(prices);
                price_list.setAdapter(priceAdapter);
                price_list.setOnItemClickListener(PurchaseFragment.this);
                
                // By default the last tier is selected. An empty or missing list leaves the
                // purchase button without a listener.
                if ((prices != null) && (!prices.isEmpty())) {
                    Member.Price price = prices.get(prices.size() - 1);
                    price.setSelected(true);
                    purchase.setTag(price);
                    purchase.setOnClickListener(PurchaseFragment.this);
                } else {
                    purchase.setOnClickListener(null);
                }
            } else {
                purchase.setOnClickListener(null);
            }
            // Called on every path, so the label shows the default selection; when there are no
            // prices it is left unchanged.
            setPrice();
        }
    }
    
}
