/*
 * Lists the user's courses, lets the user pick the current course, opens course adding, and
 * uploads study records. onCreate loads the courses into the static AppState.courses and restores
 * the current course from the user session, and CourseAdapter then draws rows straight from that
 * static list. syncCourses gathers each course with its logs and their word logs, serializes them,
 * and sends them. CourseSyncListener marks the logs of every course as synced once the server
 * answers with code 0 for COURSE_SYNC.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.db.CourseLogTable;
import com.selvira.zz.db.CourseTable;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.WordLogTable;
import com.selvira.zz.model.Course;
import com.selvira.zz.model.AnswerItem;
import com.selvira.zz.model.CourseRecord;
import com.selvira.zz.model.SyncData;
import com.selvira.zz.model.SyncSerializer;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiRequest;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.CourseSyncRequest;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.state.AppState;
import com.selvira.zz.state.UserSession;

import java.util.List;

public class MyCourseActivity extends BaseActivity {

	private ImageButton syncButton = null;
	private ListView listView = null;
	private LinearLayout addCourseView = null;
	CourseAdapter adapter = null;

	private View.OnClickListener clickListener = new CourseClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new CourseItemListener(this);

    ResponseListener syncListener = new CourseSyncListener(this);

	/**
	 * Builds one CourseRecord per course, with state 0 when enabled and -1 when disabled, and
	 * attaches its course logs, each carrying its word logs. uid falls back to an empty string
	 * when no courses or no session exist. The request is sent even when no records were added.
	 */
	static void syncCourses(MyCourseActivity activity) {
		DbSession session = DbSession.getInstance(activity);
		session.open();
		List courses = ((CourseTable) session.getTable("tb_course")).queryAll();
		SyncData data = new SyncData();
		String uid;
		if (null != courses) {
			for (int i = 0; i < courses.size(); i++) {
				Course course = (Course) courses.get(i);
				if (null != course) {
					CourseRecord record = new CourseRecord();
					record.courseId = course.getId();
					record.state = course.isEnabled() ? 0 : -1;
					List logs = ((CourseLogTable) session.getTable("tb_course_log"))
							.queryLogs(course.getId(), true, false);
					if (null != logs) {
						record.setLogs(logs);
						for (int j = 0; j < logs.size(); j++) {
							AnswerItem item = (AnswerItem) logs.get(j);
							if (null != item) {
								List wordLogs = ((WordLogTable) session.getTable("tb_word_log"))
										.queryLogs(item.id);
								if (null != wordLogs) {
									item.setWordLogs(wordLogs);
								}
							}
						}
					}
					data.addRecord(record);
				}
			}
			if (null != UserSession.current) {
				uid = UserSession.current.uid;
			} else {
				uid = "";
			}
		} else {
			uid = "";
		}
		session.close();

		// All the tables are read before the session closes. The request then carries only the
		// serialized text and the uid.
		String content = SyncSerializer.serialize(data);
		CourseSyncRequest request = new CourseSyncRequest();
		request.uid = uid;
		request.content = content;
		// The progress message is shown while the task runs, and the reply goes to syncListener,
		// not to the activity.
		new ApiTask(activity, activity.syncListener,
				"正在同步我的课程，请稍候...")
				.execute(new ApiRequest[]{request});
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourse);

		syncButton = (ImageButton) findViewById(R.id.ib_sync);
		syncButton.setOnClickListener(this.clickListener);

		// Build course view
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this.itemClickListener);

		addCourseView = (LinearLayout) findViewById(R.id.ll_addcourse);
		addCourseView.setOnClickListener(this.clickListener);

		adapter = new CourseAdapter(this);
		DbSession session = DbSession.getInstance(this);
		session.open();
		CourseTable ctable = (CourseTable) session.getTable("tb_course");
		// AppState.courses is reloaded from the table on each create, and the adapter reads it
		// directly instead of keeping a copy.
		AppState.courses = ctable.queryCourses(true);
		session.close();

		if (null != AppState.courses) {
			// The current course is looked up by the id saved in the user session. Nothing is
			// restored when the list is null or no session exists.
			AppState.prepareCourses();
			if(null != UserSession.current){
				  AppState.currentCourse = AppState.findCourse(UserSession.current.currentCourseId);
			}
		}

		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the rows when the screen returns to the front, so the counts and the
		// current-course marker reflect AppState.
		if (null != adapter) adapter.notifyDataSetChanged();
	}

	/**
	 * 我的课程(AppState.courses)：课程名、已学/总词数，当前课程带标记
	 */
	static final class CourseAdapter extends BaseAdapter {
		private final MyCourseActivity activity;

		CourseAdapter(MyCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so getItem is never asked for an index.
			return AppState.courses == null ? 0 : AppState.courses.size();
		}

		@Override
		public Object getItem(int position) {
			return AppState.courses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only TextView convert views are reused, and new ones get 12 dp padding. Example: at
			// density 2.0 that is 24 px on each side.
			TextView view = convertView instanceof TextView ? (TextView) convertView : null;
			if (view == null) {
				view = new TextView(activity);
				int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}
			Course course = (Course) getItem(position);
			String text = "";
			if (course != null) {
				// The marker compares identity with AppState.currentCourse. Example row: "● Name
				// 35/200".
				text = (course == AppState.currentCourse ? "● " : "") + (course.getName() != null ? course.getName() : "")
						+ "  " + course.getFinishedCount() + "/" + course.getTotalCount();
			}
			view.setText(text);
			return view;
		}
	}

	/**
	 * 同步按钮上传学习记录，添加课程打开课程分类
	 */
	static final class CourseClickListener implements View.OnClickListener {
		private final MyCourseActivity activity;

		CourseClickListener(MyCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_sync:
				syncCourses(activity);
				break;
			case R.id.ll_addcourse:
				activity.startActivity(new Intent(activity, CourseClassActivity.class));
				break;
			}
		}
	}

	/**
	 * 选中的课程成为当前课程，并记在用户会话里
	 */
	static final class CourseItemListener implements AdapterView.OnItemClickListener {
		private final MyCourseActivity activity;

		CourseItemListener(MyCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores positions outside the current list.
			if (AppState.courses == null || position < 0 || position >= AppState.courses.size()) {
				return;
			}
			Course course = (Course) AppState.courses.get(position);
			AppState.currentCourse = course;
			if (null != UserSession.current && course != null) {
				UserSession.current.currentCourseId = course.getId();
				// Saving persists currentCourseId, so onCreate can restore the same course later.
				UserSession.save(activity, 1);
			}
			activity.adapter.notifyDataSetChanged();
			if (course != null && course.getName() != null) {
				Toast.makeText(activity, "当前课程：" + course.getName(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 同步回复：成功后各课程的记录标为已上传
	 */
	static final class CourseSyncListener implements ResponseListener {
		private final MyCourseActivity activity;

		CourseSyncListener(MyCourseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Response response) {
			ApiResponse head = response != null ? response.getHead() : null;
			// A missing reply or a non-zero code shows the server's message, or a generic network
			// toast when that message is empty, and marks nothing as synced.
			if (head == null || head.getCode() != 0) {
				Toast.makeText(activity, head != null && head.getMessage() != null && head.getMessage().length() > 0
						? head.getMessage() : "网络异常！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Marks the logs of every course in the table as synced, not only those that were
			// sent.
			if (ApiActions.COURSE_SYNC.equals(head.getCmd())) {
				DbSession session = DbSession.getInstance(activity);
				session.open();
				List courses = ((CourseTable) session.getTable("tb_course")).queryAll();
				CourseLogTable logTable = (CourseLogTable) session.getTable("tb_course_log");
				for (int i = 0; i < courses.size(); i++) {
					logTable.markSynced(((Course) courses.get(i)).getId());
				}
				session.close();
				Toast.makeText(activity, "同步成功！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public boolean isCancelable() {
			return false;
		}

		@Override
		public void onCancel() {
		}
	}
}
