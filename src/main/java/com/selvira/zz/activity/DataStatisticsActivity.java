package com.selvira.zz.activity;

import android.os.Bundle;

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
        // Fills 12 rows of values from 0 to 999. Each Random is seeded with the time plus i so
        // that the rows differ.
        for (int i = 0; i < 12; i++) {
            Random roam = new Random(System.currentTimeMillis() + i);
            Map map = new HashMap();
            map.put("vocabinary", Math.abs(roam.nextInt(1000)));
            map.put("time", Math.abs(roam.nextInt(1000)));
            map.put("range", Math.abs(roam.nextInt(1000)));
            data.add(map);
        }
        adapter = new StatisticsAdapter(this);
        dataList.setListAdapter(adapter);
    }
}
