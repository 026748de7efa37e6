package com.selvira.zz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.c.ApiRequest;
import com.selvira.zz.c.ApiTask;
import com.selvira.zz.c.CourseQueryRequest;
import com.selvira.zz.c.ResponseListener;
import com.selvira.zz.e.CourseTable2;
import com.selvira.zz.e.DbSession;

import java.util.List;

public class BarrierCourseActivity extends BaseActivity{


	private TextView tvRefresh = null;
	ListView courseList = null;
	CourseListAdapter courseAdapter = null;
	List courses = null;
	
	Handler handler = new BarrierCourseHandler(this);
	
	private View.OnClickListener refreshClickListener = new BarrierCourseClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new BarrierCourseItemListener(this);
	private ResponseListener callback = new BarrierCourseCallback(this);
	
	

	/**
	 * Asks the server for courses with parentId "-9999". The result comes back through callback,
	 * not as a return value.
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
        
        
        // Courses cached in the local table come first. The network is used only when the table
        // gives null or an empty list.
        DbSession session = DbSession.getInstance(this);
		session.open();
		CourseTable2 courseTable = (CourseTable2)session.getTable("tb_course_game");
		courses = courseTable.queryCourses(1);
		session.close();
		
		// Message 0 goes to the handler instead of filling the list here.
		if(courses != null && courses.size() > 0){
			handler.sendEmptyMessage(0);
		}
		else{
			loadCourses();
		}
        
    }
}
