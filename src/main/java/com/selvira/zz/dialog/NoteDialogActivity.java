/*
 * Context menu for a note with two options, report and delete, shown as a list with no confirm or
 * cancel action. Tapping an option writes "report" or "delete" into the "type" extra of the
 * launching intent, sets ResultCode.NOTE_DIALOG and closes the dialog.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.constant.ResultCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 笔记上下文menu
 */
public class NoteDialogActivity extends DialogActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteCancel();
		deleteConfirm();
	}
	
	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_note_6, null);
		ListView options = (ListView) view.findViewById(R.id.page_note_options);
		
		// The first label means "report note" and the second "delete note". The click handler
		// compares against the first label's text, so the two must match exactly.
		List<String> strings = new ArrayList<String>();
		strings.add("举报笔记");
		strings.add("删除笔记");
		options.setAdapter(new OptionMenuAdapter(strings));
		
		return view;
	}

	@Override
	protected void confirm() {
	}

	@Override
	protected void cancel() {
		
	}
	
	private class OptionMenuAdapter extends BaseAdapter{
		
		private List<String> menus;
		
		/**
		 * The labels are copied into a new list. A null collection leaves menus null, and the list
		 * then shows no rows.
		 */
		public OptionMenuAdapter(Collection<String> data){
			if(data != null)
				menus = new ArrayList<String>(data);
		}

		@Override
		public int getCount() {
			return menus == null ? 0 : menus.size();
		}

		@Override
		public String getItem(int position) {
			return menus == null ? null : menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			HolderView holder;
			if(convertView == null){
				
				convertView = getLayoutInflater().inflate(R.layout.page_note_7, null);
				holder = new HolderView();
				holder.option_menu = (TextView) convertView.findViewById(R.id.page_note_option_menu);
				
			}else
				holder = (HolderView) convertView.getTag();
			
			// The action is chosen from the tapped TextView's text: any text other than the report
			// label maps to "delete".
			holder.option_menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String t = ((TextView) v).getText().toString();
					if("举报笔记".equals(t))
						setResult("report");
					else
						setResult("delete");
					finish();
				}
			});
			
			holder.option_menu.setText(getItem(position));
			convertView.setTag(holder);
			return convertView;
		}
		
		private class HolderView{
			TextView option_menu;
		}
	}
	
	/**
	 * Reuses the launching intent, so any extras the caller passed in are returned along with
	 * "type".
	 */
	private void setResult(String type){
		Intent intent = getIntent();
		intent.putExtra("type", type);
		setResult(ResultCode.NOTE_DIALOG, intent);
	}

	
}
