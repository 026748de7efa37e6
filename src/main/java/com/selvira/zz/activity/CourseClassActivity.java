/*
 * Lists course categories from the shared AppState.courseClasses. onCreate binds the adapter at
 * once and requests the list only when that cache is null or empty. The activity is its own
 * response listener: a successful COURSE_LIST reply replaces the cache and posts message 1, which
 * refreshes the adapter. Choosing a row puts the course in AppState.selectedCourse and opens
 * CourseDetailActivity for a result, and result code 2002 also closes this screen.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.model.Course;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiRequest;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.CourseListRequest;
import com.selvira.zz.net.CourseListResponse;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.state.AppState;

public class CourseClassActivity extends BaseActivity implements ResponseListener{
	
	private ListView listView = null;
	
	/**
	 * Created with the field, before onCreate. It reads the static cache on every call, so it
	 * holds no data of its own.
	 */
	CourseClassAdapter adapter = new CourseClassAdapter(this);
	
	private Handler handler = new CourseClassHandler(this);

	
	
	@Override
	public final boolean isCancelable() {
		return false;
	}

	@Override
	public final void onCancel() {
		
	}
	
	@Override
	public final void onResponse(Response data) {		
		if(data != null){
		  ApiResponse head = data.getHead();
		  if(head != null){
			if(head.getCode() == 0){
				// Only COURSE_LIST replies are used; a null body leaves both the cache and the
				// list unchanged.
				if(head.getCmd().equals(ApiActions.COURSE_LIST)){
					CourseListResponse ins = (CourseListResponse)data.getBody();
					if(ins != null){
						AppState.courseClasses = ins.getCourses();
						handler.sendEmptyMessage(1);
					}
				}
			}
			else{
				// Shows the server message when there is one, else the generic network text.
				if(head.getMessage() != null && head.getMessage().length() > 0){
					Toast.makeText(this, head.getMessage(), Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			}
		  }
		  else{
			Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
		  }  
		}
		else{
			Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
		}	
	}
	 
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2002 from the detail screen finishes this one too; any other code goes to the base
		// class.
		switch(resultCode){
			case 2002:
				finish();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}


		@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courseclass);
        
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CourseClassItemListener(this));
        
        
        // The cache is static, so categories loaded once show at once on later visits without a
        // new request.
        if(AppState.courseClasses == null || AppState.courseClasses.size() <= 0){
        	ApiRequest request = new CourseListRequest();
        	ApiTask task = new ApiTask(this, this);
        	task.execute(request);
        }
    }

	/**
	 * 课程分类列表(AppState.courseClasses)
	 */
	static final class CourseClassAdapter extends BaseAdapter {
		private final CourseClassActivity activity;

		CourseClassAdapter(CourseClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return AppState.courseClasses == null ? 0 : AppState.courseClasses.size();
		}

		@Override
		public Object getItem(int position) {
			return AppState.courseClasses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : null;
			if (view == null) {
				view = new TextView(activity);
				// 12 dp of padding in pixels, for example 36 px at density 3.0.
				int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			Course course = (Course) getItem(position);
			view.setText(course != null && course.getName() != null ? course.getName() : "");
			return view;
		}
	}

	/**
	 * 1：分类缓存已更新，刷新列表
	 */
	static final class CourseClassHandler extends Handler {
		private final CourseClassActivity activity;

		CourseClassHandler(CourseClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 选中的一项交给课程详情界面
	 */
	static final class CourseClassItemListener implements AdapterView.OnItemClickListener {
		private final CourseClassActivity activity;

		CourseClassItemListener(CourseClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (AppState.courseClasses == null || position < 0 || position >= AppState.courseClasses.size()) {
				return;
			}
			AppState.selectedCourse = (Course) AppState.courseClasses.get(position);
			// Request code 0; onActivityResult checks only the result code.
			activity.startActivityForResult(new Intent(activity, CourseDetailActivity.class), 0);
		}
	}
}
