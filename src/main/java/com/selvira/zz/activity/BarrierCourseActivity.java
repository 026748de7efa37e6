/*
 * Shows the barrier-mode course list. onCreate reads type-1 courses from the tb_course_game table
 * and, if there are any, posts message 0 to the handler; otherwise it asks the server through
 * loadCourses. On success the callback saves the server list back into the same table with type 1,
 * replaces courses and posts message 0, so both paths end in the handler. The handler attaches the
 * adapter the first time and only notifies it afterwards. Tapping a row puts the chosen Course in
 * AppState.currentCourse and starts BarrierActivity, and the refresh label runs the server request
 * again.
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
import com.selvira.zz.model.BarrierData;
import com.selvira.zz.model.Course;
import com.selvira.zz.net.ApiRequest;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.CourseListResponse;
import com.selvira.zz.net.CourseQueryRequest;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.db.CourseTable2;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.state.AppState;

import java.util.List;

public class BarrierCourseActivity extends BaseActivity{


	private TextView tvRefresh = null;
	ListView courseList = null;
	CourseListAdapter courseAdapter = null;
	/**
	 * Shared by the adapter, the item listener and the callback; when it is null or empty the
	 * adapter reports zero rows.
	 */
	List courses = null;
	
	Handler handler = new BarrierCourseHandler(this);
	
	private View.OnClickListener refreshClickListener = new BarrierCourseClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new BarrierCourseItemListener(this);
	/**
	 * Passed to every ApiTask that loadCourses starts; its onResponse replaces courses and posts
	 * to handler.
	 */
	private ResponseListener callback = new BarrierCourseCallback(this);
	
	

	/**
	 * Starts an asynchronous course query whose result arrives in callback, not here, so callers
	 * cannot read courses right after calling it.
	 */
	final void loadCourses(){		
		ApiRequest request = new CourseQueryRequest();
		((CourseQueryRequest) request).parentId = "-9999";	
		ApiTask task = new ApiTask(this, callback);
		task.execute(request);
	}
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barriercourse);
        
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(refreshClickListener);
        
        courseList = (ListView) findViewById(R.id.lv_list);
        courseList.setOnItemClickListener(itemClickListener);
        
        
        // The session is opened only for this read and closed before any UI work; queryCourses(1)
        // asks for the same type that the callback stores with saveCourses(list, 1).
        DbSession session = DbSession.getInstance(this);
		session.open();
		CourseTable2 courseTable = (CourseTable2)session.getTable("tb_course_game");
		courses = courseTable.queryCourses(1);
		session.close();
		
		// Cached courses skip the network. For example, three stored rows post message 0 and show
		// at once, and after that only the refresh label fetches again.
		if(courses != null && courses.size() > 0){
			handler.sendEmptyMessage(0);
		}
		else{
			loadCourses();
		}
        
    }

	/**
	 * 闯关课程列表，每行显示课程名和关卡数
	 */
	static final class CourseListAdapter extends BaseAdapter {
		private final BarrierCourseActivity activity;

		CourseListAdapter(BarrierCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.courses == null ? 0 : activity.courses.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.courses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled TextView. The 10 dp padding is converted with the screen density,
			// so it becomes 20 px at density 2.0.
			TextView view = convertView instanceof TextView ? (TextView) convertView : null;
			if (view == null) {
				view = new TextView(activity);
				int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			Course course = (Course) getItem(position);
			String text = course.getName() != null ? course.getName() : "";
			// Module 1 is read as BarrierData. The level count is appended only when it is
			// positive: a course with 12 levels shows as its name followed by （12关）, and one
			// without data shows its bare name.
			BarrierData data = (BarrierData) course.getModule(1);
			if (data != null && data.getLevelCount() > 0) {
				text += "（" + data.getLevelCount() + "关）";
			}
			view.setText(text);
			return view;
		}
	}

	/**
	 * 0：课程列表已就绪，填入列表
	 */
	static final class BarrierCourseHandler extends Handler {
		private final BarrierCourseActivity activity;

		BarrierCourseHandler(BarrierCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The adapter is built on the first message, so the ListView gets it only once
				// courses exist; later messages only refresh the rows.
				if (activity.courseAdapter == null) {
					activity.courseAdapter = new CourseListAdapter(activity);
					activity.courseList.setAdapter(activity.courseAdapter);
				} else {
					activity.courseAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 刷新：重新向服务器取课程
	 */
	static final class BarrierCourseClickListener implements View.OnClickListener {
		private final BarrierCourseActivity activity;

		BarrierCourseClickListener(BarrierCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadCourses();
		}
	}

	/**
	 * 选中一门课程后进入它的关卡界面
	 */
	static final class BarrierCourseItemListener implements AdapterView.OnItemClickListener {
		private final BarrierCourseActivity activity;

		BarrierCourseItemListener(BarrierCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores a click whose position no longer fits, for example after courses was
			// replaced by a shorter list.
			if (activity.courses == null || position < 0 || position >= activity.courses.size()) {
				return;
			}
			// BarrierActivity is started with no extras and reaches the course through this shared
			// static field.
			AppState.currentCourse = (Course) activity.courses.get(position);
			activity.startActivity(new Intent(activity, BarrierActivity.class));
		}
	}

	/**
	 * 课程回复：存入 tb_course_game(类型 1)后交给列表
	 */
	static final class BarrierCourseCallback implements ResponseListener {
		private final BarrierCourseActivity activity;

		BarrierCourseCallback(BarrierCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Response response) {
			// A null response and a missing head both count as a network failure.
			ApiResponse head = response != null ? response.getHead() : null;
			if (head == null) {
				Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			// A non-zero code shows the server message when there is one, else the generic text,
			// and leaves the current list as it was.
			if (head.getCode() != 0) {
				Toast.makeText(activity, head.getMessage() != null && head.getMessage().length() > 0
						? head.getMessage() : "网络异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (response.getBody() instanceof CourseListResponse) {
				List<Course> list = ((CourseListResponse) response.getBody()).getCourses();
				// The list is saved before it replaces courses, so the next onCreate can show it
				// from the table without a request.
				DbSession session = DbSession.getInstance(activity);
				session.open();
				((CourseTable2) session.getTable("tb_course_game")).saveCourses(list, 1);
				session.close();
				activity.courses = list;
				activity.handler.sendEmptyMessage(0);
			}
		}

		@Override
		public boolean isCancelable() {
			// Lets the request be cancelled; onCancel then does nothing, so the list stays as it
			// was.
			return true;
		}

		@Override
		public void onCancel() {
		}
	}
}
