/*
 * Multi-select list dialog. The caller passes labels in "strings" and initial states in "checks",
 * and each pair becomes a Check row that toggles when tapped. The checks list is shared by the
 * activity and its adapter, and row clicks edit it in place. confirm copies the current states, in
 * the same order, into the "checks" extra of the launching intent with ResultCode.MULTIPLE_CHECK.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.constant.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class MultipleCheckDialogActivity extends ListDialogActivity{
	
	private List<Check> checks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent != null){
			List<String> strings = intent.getStringArrayListExtra("strings");
			boolean[] isChecks = intent.getBooleanArrayExtra("checks");
			
			setTitle(intent.getStringExtra("title"));
			// isChecks is read by index, so it needs at least as many entries as strings. With no
			// labels, checks stays null and no adapter is set.
			if(strings != null && !strings.isEmpty()){
				checks = new ArrayList<Check>();
				for (int i = 0; i < strings.size(); i++) {
					checks.add(new Check(strings.get(i), isChecks[i]));
				}
				setAdapter(new ListAdapter());
			}
		}
		
	}

	@Override
	protected void confirm() {
		// If no list was built, the dialog closes without setting a result.
		if(checks != null){
			boolean[] isChecks = new boolean[checks.size()];
			for (int i = 0; i < checks.size(); i++) {
				isChecks[i] = checks.get(i).isCheck();
			}
			
			Intent intent = getIntent();
			intent.putExtra("checks", isChecks);
			setResult(ResultCode.MULTIPLE_CHECK, intent);
		}
		
		finish();
	}

	@Override
	protected void cancel() {
		finish();
	}
	
	/**
	 * One row's label and its mutable checked state. Row clicks flip the state, and confirm reads
	 * it.
	 */
	private class Check{
		private String text;
		private boolean check;
		public Check(String text, boolean check) {
			this.text = text;
			this.check = check;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public boolean isCheck() {
			return check;
		}
		public void setCheck(boolean check) {
			this.check = check;
		}
		
	}
	
	
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return checks != null ? checks.size() : 0;
		}

		@Override
		public Check getItem(int position) {
			return checks != null ? checks.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if(convertView == null){
				holder = new HolderView();
				convertView = getLayoutInflater().inflate(R.layout.page_dialog_15, null);
				holder.check = convertView.findViewById(R.id.page_dialog_check);
				holder.text = (TextView) convertView.findViewById(R.id.page_dialog_check_text);
				holder.image = (ImageView) convertView.findViewById(R.id.page_dialog_check_image);
			}else
				holder = (HolderView) convertView.getTag();
			
			Check check = getItem(position);
			// The row's Check is stored as the tag of the clickable view. The listener therefore
			// acts on whichever item the view currently shows, even after recycling.
			holder.check.setTag(check);
			holder.text.setText(check.getText());
			if(check.isCheck())
				holder.image.setImageResource(R.drawable.page_learn_check_1);
			else
				holder.image.setImageResource(R.drawable.page_learn_check_0);
			holder.check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Check check = (Check) v.getTag();
					check.setCheck(!check.isCheck());
					
					// The icon is looked up inside the clicked view, so in page_dialog_15 the
					// image must be a descendant of page_dialog_check.
					ImageView image = (ImageView) v.findViewById(R.id.page_dialog_check_image);
					if(check.isCheck())
						image.setImageResource(R.drawable.page_learn_check_1);
					else
						image.setImageResource(R.drawable.page_learn_check_0);
				}
			});
			
			// Tagging the holder lets a recycled convertView skip the findViewById lookups.
			convertView.setTag(holder);
			
			return convertView;
		}
		
		private class HolderView{
			private View check;
			private ImageView image;
			private TextView text;
		}
		
	}
	
}
