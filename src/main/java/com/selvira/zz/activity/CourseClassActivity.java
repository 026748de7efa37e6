package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.c.ApiActions;
import com.selvira.zz.c.ApiRequest;
import com.selvira.zz.c.ApiResponse;
import com.selvira.zz.c.ApiTask;
import com.selvira.zz.c.CourseListRequest;
import com.selvira.zz.c.CourseListResponse;
import com.selvira.zz.c.Response;
import com.selvira.zz.c.ResponseListener;
import com.selvira.zz.d.AppState;

/**
 * Lists course classes from the AppState cache. It fetches them only when that cache is null or
 * empty.
 */
public class CourseClassActivity extends BaseActivity implements ResponseListener{
	
	private ListView listView = null;
	
	CourseClassAdapter adapter = new CourseClassAdapter(this);
	
	private Handler handler = new CourseClassHandler(this);

	
	
	/**
	 * The request is reported as not cancellable, so onCancel has nothing to undo.
	 */
	@Override
	public final boolean isCancelable() {
		return false;
	}

	@Override
	public final void onCancel() {
		
	}
	
	/**
	 * Only a success code with cmd COURSE_LIST fills the cache and posts message 1. Other
	 * successful replies are ignored. A missing response, missing head or error code shows a
	 * toast, using the server message when there is one.
	 */
	@Override
	public final void onResponse(Response data) {		
		if(data != null){
		  ApiResponse head = data.getHead();
		  if(head != null){
			if(head.getCode() == 0){
				if(head.getCmd().equals(ApiActions.COURSE_LIST)){
					CourseListResponse ins = (CourseListResponse)data.getBody();
					if(ins != null){
						AppState.courseClasses = ins.getCourses();
						handler.sendEmptyMessage(1);
					}
				}
			}
			else{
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
		// Result 2002 from a child closes this screen as well, without calling the superclass.
		// Other results reach the superclass.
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
        
        
        // The cache lives in AppState, so reopening this screen reuses it without a request.
        if(AppState.courseClasses == null || AppState.courseClasses.size() <= 0){
        	ApiRequest request = new CourseListRequest();
        	ApiTask task = new ApiTask(this, this);
        	task.execute(request);
        }
    }
}
