/*
 * Shows a list of statistics rows, each holding three numbers under the keys vocabinary, time and
 * range. onCreate fills data with 12 maps of values from 0 to 999 and hands them to
 * StatisticsAdapter. The adapter reads the activity's list directly, so changes to data show once
 * the adapter is notified.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DataStatisticsActivity extends BaseActivity {
    private MyListView dataList;
    private StatisticsAdapter adapter;
    List data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_data_statistics);
        dataList = (MyListView) this.findViewById(R.id.datas);
        data = new ArrayList();
        for (int i = 0; i < 12; i++) {
            // Each row gets a new Random seeded with the clock plus the row index. nextInt(1000)
            // already returns 0 to 999, so abs leaves the value as it is.
            Random roam = new Random(System.currentTimeMillis() + i);
            Map map = new HashMap();
            map.put("vocabinary", Math.abs(roam.nextInt(1000)));
            map.put("time", Math.abs(roam.nextInt(1000)));
            map.put("range", Math.abs(roam.nextInt(1000)));
            data.add(map);
        }
        adapter = new StatisticsAdapter(this);
        dataList.setAdapter(adapter);
    }

    /**
     * One row per map in data: words learned, time spent and rank.
     */
    static class StatisticsAdapter extends BaseAdapter {
        private final DataStatisticsActivity activity;

        StatisticsAdapter(DataStatisticsActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Null data shows an empty list.
            return activity.data == null ? 0 : activity.data.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused, and only their three texts are reset.
                convertView = activity.getLayoutInflater().inflate(R.layout.item_data_statistics, parent, false);
            }
            // Keys must match those written in onCreate, including the spelling vocabinary.
            Map map = (Map) getItem(position);
            ((TextView) convertView.findViewById(R.id.statistics_vocabulary)).setText(String.valueOf(map.get("vocabinary")));
            ((TextView) convertView.findViewById(R.id.statistics_time)).setText(String.valueOf(map.get("time")));
            ((TextView) convertView.findViewById(R.id.statistics_range)).setText(String.valueOf(map.get("range")));
            return convertView;
        }
    }
}
