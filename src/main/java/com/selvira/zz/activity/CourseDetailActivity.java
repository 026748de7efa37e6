/*
 * Shows one course taken from AppState.selectedCourse and lets the user add it to or remove it
 * from the shared AppState.courses list. The selection is cleared as soon as it is read, so the
 * course field is this screen's only reference to it. The add label starts from AppState.isAdded.
 * Each tap flips the course's enabled flag, saves it to tb_course, then updates the in-memory list
 * and the label.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.db.CourseTable;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.model.Course;
import com.selvira.zz.net.ImageDownloadListener;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.state.AppState;
import com.selvira.zz.util.UrlUtil;
import com.selvira.zz.widget.ZWImageView;

import java.util.ArrayList;

public class CourseDetailActivity extends BaseActivity{
	
	private TextView nameView = null;
	private ZWImageView coverView = null;
	private TextView wordsView = null;
	private TextView priceView = null;
	private TextView briefView = null;
	private LinearLayout addLayout = null;
	TextView addText = null;
	private LinearLayout closeLayout = null;
	
	Course course = null;
	
	private View.OnClickListener clickListener = new CourseDetailClickListener(this);
	
	
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coursedetail);
        
        nameView = (TextView) findViewById(R.id.tv_cname);
        coverView = (ZWImageView) findViewById(R.id.iv_cover);
        wordsView = (TextView) findViewById(R.id.tv_words);
        priceView = (TextView) findViewById(R.id.tv_price);
        briefView = (TextView) findViewById(R.id.tv_brief);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addLayout.setOnClickListener(clickListener);
        addText = (TextView) findViewById(R.id.tv_add);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(clickListener);

        course = AppState.selectedCourse;
        AppState.selectedCourse = null;
        if(course != null){
        	if(course.getName() != null){
        		nameView.setText(course.getName());
        	}
        	if(course.getCover() != null && course.getCover().length() > 0){
        		// Joins AppConfig.imageBaseUrl, a slash and UrlUtil.getFileName of the cover; the
        		// raw cover value is passed alongside.
        		String coverUrl = AppConfig.imageBaseUrl + "/" + UrlUtil.getFileName(course.getCover());
	        	coverView.setImageResource(coverUrl, course.getCover(), new ImageDownloadListener(this));
        	}
        	// Concatenating with an empty string turns the numbers into text, so a price of 0
        	// still shows as 0.
        	wordsView.setText("" + course.getWords());
        	priceView.setText("" + course.getPrice());
        	if(course.getBrief() != null){
        		briefView.setText(course.getBrief());
        	}
        	if(AppState.isAdded(course.getId())){
        	   addText.setText("移除");
        	}
			else{
			   addText.setText("添加");
			}
        }
        
    }
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a fade-out instead of the default transition.
		if ( KeyEvent.KEYCODE_BACK == keyCode ) {
		   finish();
		   overridePendingTransition(0, R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}




	

	/**
	 * 添加/移除按钮改变课程是否在我的课程里，关闭按钮淡出退出
	 */
	static final class CourseDetailClickListener implements View.OnClickListener {
		private final CourseDetailActivity activity;

		CourseDetailClickListener(CourseDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_add:
				Course course = activity.course;
				if (course == null) {
					break;
				}
				// The state before the tap decides the action: an added course gets enabled false
				// and is removed, any other gets enabled true and is appended.
				boolean added = AppState.isAdded(course.getId());
				course.setEnabled(!added);
				DbSession session = DbSession.getInstance(activity);
				// The table is written before the in-memory list changes.
				session.open();
				((CourseTable) session.getTable("tb_course")).saveCourse(course);
				session.close();
				if (added) {
					AppState.courses.remove(AppState.findCourse(course.getId()));
					activity.addText.setText("添加");
				} else {
					// Creates the shared list on the first add.
					if (AppState.courses == null) {
						AppState.courses = new ArrayList();
					}
					AppState.courses.add(course);
					activity.addText.setText("移除");
				}
				break;
			case R.id.ll_close:
				activity.finish();
				activity.overridePendingTransition(0, R.anim.fade_out);
				break;
			}
		}
	}
}
