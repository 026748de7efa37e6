package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvira.zz.R;
import com.selvira.zz.db.CourseLogTable;
import com.selvira.zz.db.CourseTable;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.WordLogTable;
import com.selvira.zz.entity.Course;
import com.selvira.zz.model.AnswerItem;
import com.selvira.zz.model.CourseRecord;
import com.selvira.zz.model.SyncData;
import com.selvira.zz.model.SyncSerializer;
import com.selvira.zz.net.ApiRequest;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.CourseSyncRequest;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.state.AppState;
import com.selvira.zz.state.UserSession;

import java.util.List;

/**
 * Lists the user's courses and uploads their study logs on sync.
 */
public class MyCourseActivity extends BaseActivity {

	private ImageButton syncButton = null;
	private ListView listView = null;
	private LinearLayout addCourseView = null;
	CourseAdapter adapter = null;

	private View.OnClickListener clickListener = new CourseClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new CourseItemListener(this);

    ResponseListener syncListener = new CourseSyncListener(this);

	/**
	 * The payload covers every course in the table with its logs, and each log with its word logs.
	 * It is serialized and sent in a single request.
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
					// Enabled courses are sent with state 0, disabled ones with -1.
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
			// With no logged-in user, or a null course list, uid is empty but the request is still
			// sent.
			if (null != UserSession.current) {
				uid = UserSession.current.uid;
			} else {
				uid = "";
			}
		} else {
			uid = "";
		}
		// All reads finish before the session closes; the network call runs afterwards.
		session.close();

		String content = SyncSerializer.serialize(data);
		CourseSyncRequest request = new CourseSyncRequest();
		request.uid = uid;
		request.content = content;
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
		// Courses are reloaded into the shared AppState on every create. currentCourse changes
		// only when courses exist and a user is logged in.
		DbSession session = DbSession.getInstance(this);
		session.open();
		CourseTable ctable = (CourseTable) session.getTable("tb_course");
		AppState.courses = ctable.queryCourses(true);
		session.close();

		if (null != AppState.courses) {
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

		// Redraws the list from the adapter's data each time the screen comes back.
		if (null != adapter) adapter.notifyDataSetChanged();
	}
}
