/*
 * Lists question-bank materials, loads them off the UI thread and lets a VIP user download one. A
 * refresh starts ZhentiMaterialTask, which reads the JSON from a local file or the server, parses
 * it and tags each entry with a status from the user's saved records. Its onPostExecute then
 * stores the list in zhentiMaterials and binds a new ZhentiMaterialAdapter. A row click asks for
 * confirmation through showAlertDialog, and onAlertDialogResult then saves the chosen entry for
 * the user and opens ZhentiDialogActivity with request code 6. A returning result either closes
 * the host activity or reloads the list.
 */
package com.selvira.zz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvira.zz.bean.Data;
import com.selvira.zz.bean.UserZhenti;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.db.DBZhentiMaterial;
import com.selvira.zz.dialog.ZhentiDialogActivity;
import com.selvira.zz.listener.AlertDialogListener;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageZhentiMaterial;
import com.selvira.zz.pulltorefresh.PullToRefreshBase;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ZhentiFragment extends DataFragment implements AlertDialogListener {

    /**
     * Latest list from the background task, read by both the adapter and the confirmation handler;
     * it is null until the first load finishes and after a load that fails before parsing.
     */
    private List<Data> zhentiMaterials;


    public static ZhentiFragment newInstance() {
        return new ZhentiFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the list as soon as the fragment is ready, without waiting for a pull gesture.
        onRefresh(refresh);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Each pull and each direct call starts a fresh task, and the shown list changes only when
        // that task posts its result.
        new ZhentiMaterialTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request and result code must both match: code 6 pairs with the launch in
        // onAlertDialogResult, and any other combination is ignored.
        if (requestCode == 6 && resultCode == 6) {
            getActivity().finish();
        } else if (requestCode == 5 && resultCode == 5) {
            onRefresh(refresh);
        }
    }

    @Override
    public void onAlertDialogResult(boolean result, Intent data) {
        // The intent is read only when the user accepted, so a declined dialog's data is never
        // touched.
        if (result) {
            String cid = data.getStringExtra("cid");
            String url = data.getStringExtra("url");

            if (zhentiMaterials != null) {
                // Only the first non-null entry with the chosen cid is saved; if none matches,
                // nothing is stored but the dialog still opens.
                for (Data zhentiMaterial : zhentiMaterials) {
                    if (zhentiMaterial != null && StringUtil.equals(cid, zhentiMaterial.getCid())) {
                        UserZhenti item = UserZhenti.getUserZhenti(DBZZUser.getInstance().getUser(uid), zhentiMaterial);
                        DBZhentiMaterial.getInstance().addOrUpdate(item);
                        break;
                    }
                }
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cid", cid);
            params.put("url", url);
            startActivityForResult(getIntent(getActivity(), ZhentiDialogActivity.class, params), 6);
        }
    }


    @Override
    protected String getUrl(String cid) {
        return "http://books.example/ciguanjia_book_json/" + cid + "/tk_cover.jpg";
    }

    private class ZhentiMaterialAdapter extends DataAdapter {

        /**
         * Hands the current list to the base adapter, so the adapter must be built after
         * zhentiMaterials is assigned.
         */
        protected ZhentiMaterialAdapter() {
            super(zhentiMaterials);
        }

        @Override
        public void setDatabase(HolderView holder, Data item) {
            holder.status.setVisibility(View.GONE);
            holder.vip.setVisibility(View.VISIBLE);

            holder.title.setText(item.getTitle());
            holder.information.setText(item.getInformation());
            holder.status.setText(item.getStatus());

            // The item is kept as the row's tag so the click listener can read it back from the
            // clicked view.
            holder.parent.setTag(item);
            holder.parent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Data item = (Data) v.getTag();
                    // vip is checked at click time, so it decides here between the download prompt
                    // and the membership screen.
                    if (vip) {
                        String cid = item.getCid();
                        String url = item.getUrl();
                        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                        params.put("cid", cid);
                        params.put("url", url);
                        showAlertDialog("提示", "是否下载\"" + item.getTitle() + "\"题库?", params, ZhentiFragment.this);
                    } else {
                        goVipActivity();
                    }
                }
            });
        }
    }


    private class ZhentiMaterialTask extends DataTask {

        @Override
        protected List<Data> doInBackground(Void... params) {
            List<Data> datas = null;

            try {
                String path = Common.DOWNLOADPATH + "/zhenti.json";

                MessageZhentiMaterial zhentiMaterial = new MessageZhentiMaterial();
                String json;
                // Prefer the locally downloaded copy, otherwise fetch from the server
                if (FileUtil.exist(path)) {
                    FileInputStream fis = new FileInputStream(path);
                    json = Util.getStreamString(fis);
                } else {
                    json = Util.getStreamString(Util.requestMessage(new MessageBase[] {zhentiMaterial}).getInputStream());
                }

                // The same message object parses the json, whether it came from the local file or
                // from the server.
                datas = zhentiMaterial.result(json);

                if (datas != null) {
                    // Non-VIP users see "会员专属" on every entry; VIP users see "已添加" for a saved cid
                    // and "未添加" otherwise.
                    if (vip) {
                        List<UserZhenti> zhentis = DBZhentiMaterial.getInstance().getUserZhentis(uid);

                        if (zhentis != null) {
                            for (Data data : datas) {
                                if (data != null) {
                                    for (UserZhenti userZhenti : zhentis) {
                                        if (userZhenti != null && StringUtil.equals(data.getCid(), userZhenti.getCid())) {
                                            data.setStatus("已添加");
                                            break;
                                        }
                                    }
                                    // Fills in only a status that is still blank, so a match found
                                    // above or a status already set by parsing is kept.
                                    if (StringUtil.isBlank(data.getStatus())) {
                                        data.setStatus("未添加");
                                    }
                                }
                            }
                        } else {
                            for (Data data : datas) {
                                if (data != null) {
                                    data.setStatus("未添加");
                                }
                            }
                        }
                    } else {
                        for (Data data : datas) {
                            if (data != null) {
                                data.setStatus("会员专属");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return datas;
        }

        @Override
        protected void onPostExecute(List<Data> datas) {
            super.onPostExecute(datas);

            // The result may be null; the spinner is still stopped and a new adapter is bound
            // either way.
            zhentiMaterials = datas;
            refresh.onRefreshComplete();
            materials.setAdapter(new ZhentiMaterialAdapter());
        }
    }
}
