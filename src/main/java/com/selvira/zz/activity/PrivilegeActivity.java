/*
 * Shows one membership privilege at a time, taken from a list passed in the launching intent, with
 * a popup of every title for switching between them. onCreate reads the list and the starting
 * position and fills the popup with each title in list order. showSelected then renders the chosen
 * entry: its icon, title, note and rule, plus a table of limit rows that showLimits builds.
 * Tapping the icon, the second image or the title opens the popup, and picking an item closes it
 * and renders that position.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.LimitItem;
import com.selvira.zz.vo.Privilege;
import com.selvira.zz.widget.PrivilegePopup;
import com.norretro.api.util.ApiChecker;

import java.util.ArrayList;

/**
 * 会员特权详情
 */
public class PrivilegeActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	public static String EXTRA_INDEX_LIST = "INDEX_LIST";
    public static String EXTRA_NUM = "NUM";
    
    /**
     * Elements are cast to Privilege one by one. The list is null when the intent carries none,
     * and then nothing is rendered and no popup is created.
     */
    private ArrayList entries = null;
    /**
     * This is the position being shown. showSelected resets any value at or past the end of the
     * list to 0.
     */
    private int selectedIndex = 0;
    /**
     * Each handler clears this while it runs and restores it at the end. A click that arrives
     * while it is false is ignored.
     */
    private boolean clickLocked = true;
    /**
     * This stays null unless entries has at least one element, so both click handlers check it
     * before use.
     */
    private PrivilegePopup tipPopup = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "PrivilegeActivity";
        Intent intent = getIntent();
		if (null != intent) {
			// A missing extra leaves entries null.
			entries = (ArrayList) intent.getSerializableExtra(EXTRA_INDEX_LIST);
			selectedIndex = intent.getIntExtra(EXTRA_NUM, 0);
		}
        setContentView(R.layout.page_privilege);
        
        findViewById(R.id.mtitle).setOnClickListener(this);
        findViewById(R.id.timg).setOnClickListener(this);
        findViewById(R.id.timg2).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("掌英会员");
        
        if (null != entries) {
        	int m = entries.size();
        	if (m > 0) {
        		// Titles are added in list order, so popup position i matches entries index i.
        		// onItemClick relies on this.
        		tipPopup = new PrivilegePopup(this);
        		tipPopup.setOnItemClickListener(this);
	        	for (int i = 0; i < m; i++) {
	        		tipPopup.addItem(((Privilege) entries.get(i)).getTitle());
	        	}
        	}
        }
        showSelected();
    }
	
	private void showSelected() {
		if (null == entries) return;
		int m = entries.size();
		if (m <= 0) return;
		// Example: with 3 entries and NUM 5, entry 0 is shown.
		selectedIndex = (selectedIndex >= m) ? 0 : selectedIndex;
		Privilege privilege = (Privilege) entries.get(selectedIndex);
		// A null element leaves the views showing the previous selection.
		if (null == privilege) return;

		if (ApiChecker.isNotEmpty(privilege.getIcon())) {
			try {
				// The icon name plus "_icon" is looked up as a drawable in the app package.
				// getIdentifier returns 0 when there is no match, and then pic_9 is shown, as it
				// is after an exception.
				int resId = this.getResources().getIdentifier(privilege.getIcon() + "_icon", "drawable", MyApplication.MYAPPLICATION.getPackageName());
				((ImageView)findViewById(R.id.timg)).setImageResource((0 != resId) ? resId : R.drawable.pic_9);
			} catch (Exception e) {
				((ImageView)findViewById(R.id.timg)).setImageResource(R.drawable.pic_9);
			}
		} else {
			((ImageView)findViewById(R.id.timg)).setImageResource(R.drawable.pic_9);
		}
        ((TextView)findViewById(R.id.mtitle)).setText(ApiChecker.safeText(privilege.getTitle()));
		((TextView)findViewById(R.id.note)).setText(ApiChecker.safeText(privilege.getNote()));
		((TextView)findViewById(R.id.rule)).setText(ApiChecker.safeText(privilege.getRule()));
		// The bare icon name sets the mimg background. A failed lookup gives 0, and
		// setBackgroundResource(0) removes the background.
		if (ApiChecker.isNotEmpty(privilege.getIcon())) {
			try {
				((TextView)findViewById(R.id.mimg)).setBackgroundResource(
					this.getResources().getIdentifier(privilege.getIcon(), "drawable", MyApplication.MYAPPLICATION.getPackageName()));
			} catch (Exception e) {
			}
		} else {
			((TextView)findViewById(R.id.mimg)).setBackgroundDrawable(null);
		}
		// The limit table is rebuilt on every selection.
		showLimits(privilege.getLimits());
	}
	
	/**
	 * Each LimitItem becomes a horizontal row: a label, a 1dp gray vertical divider, then the
	 * value. Rows are separated by 1dp gray lines, and the container is hidden when the list is
	 * null or empty.
	 */
	private void showLimits(ArrayList limits) {
		LinearLayout parentView = ((LinearLayout)findViewById(R.id.limits));
		// Drops the rows of the previous selection before new ones are added.
		parentView.removeAllViewsInLayout();
    	
    	if (null != limits) {
    		int n = limits.size();
    		if (n > 0) {
		    	LayoutParams lpFill = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				LayoutParams lpLine = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DialogUtils.dipToPx(this, 1));
				LayoutParams lpLine2 = new LinearLayout.LayoutParams(DialogUtils.dipToPx(this, 1), LayoutParams.FILL_PARENT);
				LinearLayout.LayoutParams lpWeight1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
				// Both text cells in a row share this weight-1 params object.
				lpWeight1.weight = 1;
				TextView txt;
				TextView line;
				LinearLayout hLayout;
				// Horizontal padding is 6dp. Top padding is 2dp doubled to 4dp, and bottom padding
				// is 2dp.
				int hp = DialogUtils.dipToPx(this, 6);
				int vp = DialogUtils.dipToPx(this, 2);
				for (int i = 0; i < n; i++) {
					LimitItem item = (LimitItem) limits.get(i);
					hLayout = new LinearLayout(this);
					hLayout.setOrientation(LinearLayout.HORIZONTAL);
					txt = new TextView(this);
					txt.setText(ApiChecker.safeText(item.getLabel()));
					txt.setTextColor(Color.GRAY);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					txt.setPadding(hp, vp * 2, hp, vp);
					hLayout.addView(txt, lpWeight1);
					line = new TextView(this);
					line.setBackgroundColor(Color.GRAY);
					hLayout.addView(line, lpLine2);
					txt = new TextView(this);
					txt.setText(ApiChecker.safeText(item.getValue()));
					txt.setTextColor(Color.GRAY);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					txt.setPadding(hp, vp * 2, hp, vp);
					hLayout.addView(txt, lpWeight1);
					parentView.addView(hLayout, lpFill);
					// There is no line after the last row, so 3 items give 2 separators.
					if (i < n - 1) {
						line = new TextView(this);
						line.setBackgroundColor(Color.GRAY);
						parentView.addView(line, lpLine);
					}
				}
				parentView.setVisibility(View.VISIBLE);
				// Returning here skips the GONE below, which is reached only for a null or empty
				// list.
				return;
    		}
    	}
    	parentView.setVisibility(View.GONE);
	}

	
	@Override
	public void onClick(View v) {
		// All three header views open the same popup, anchored at tcon.
		if (clickLocked) {
			clickLocked = false;
			int id = v.getId();
			if ((R.id.timg == id) || (R.id.timg2 == id) || (R.id.mtitle == id)) {
				if (null != tipPopup) {
					tipPopup.showAt(findViewById(R.id.tcon));
				}
			}
			clickLocked = true;
		}
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (clickLocked) {
			clickLocked = false;
			if (null != tipPopup) {
				tipPopup.dismiss();
			}
			if (null != entries) {
				// A position beyond the list is ignored after the popup closes.
				if (position < entries.size()) {
					selectedIndex = position;
					showSelected();
				}
			}
			clickLocked = true;
		}
	}

}
