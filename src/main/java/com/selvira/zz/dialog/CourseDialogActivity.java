/*
 * Progress dialog that starts a download-and-unzip task on creation for the ids in the "cid"
 * string-array extra. It mirrors the task's progress into the dialog's title, message and bar, and
 * reports back with result code 21. The "complete" and "cancel" extras tell the caller whether the
 * task succeeded or the user aborted. Back presses are ignored, so the dialog ends only through
 * cancel() or task completion.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;

public class CourseDialogActivity extends ProgressDialogActivity {
	private DownloadAndUnzipTaskProgressDialog downloadAndUnzipTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadAndUnzipTask = new DownloadAndUnzipTaskProgressDialog();
		downloadAndUnzipTask.execute(getIntent().getStringArrayExtra("cid"));
	}

	@Override
	protected void confirm() {
		
	}
	
	@Override
	protected void onDestroy() {
		// Tells the task to stop whenever the screen is destroyed, whatever the route.
		if(downloadAndUnzipTask!=null){
			downloadAndUnzipTask.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void cancel() {
		if(downloadAndUnzipTask!=null){
			downloadAndUnzipTask.stop();
		}
		Intent intent = new Intent();
		// complete false together with cancel true marks a user abort, as distinct from a task
		// that finished with result false.
		intent.putExtra("complete", false);
		intent.putExtra("cancel",true);
		setResult(21,intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	private class DownloadAndUnzipTaskProgressDialog extends com.selvira.zz.task.DownloadAndUnzipTaskProgressDialog {
		
		public DownloadAndUnzipTaskProgressDialog() {
			super(CourseDialogActivity.this);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Every completion reports cancel false, and complete holds the task's boolean.
			Intent intent = new Intent();
			intent.putExtra("complete", result);
			intent.putExtra("cancel",false);
			CourseDialogActivity.this.setResult(21,intent);
			CourseDialogActivity.this.finish();
		}
		
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			// The task must publish at least four values in this order: title, message, progress,
			// max. Any other layout throws ClassCastException or ArrayIndexOutOfBoundsException.
			String title = (String) values[0];
			String message = (String) values[1];
			int progress = (Integer) values[2];
			int max = (Integer) values[3];
			CourseDialogActivity.this.setTitle(title);
			CourseDialogActivity.this.setMessage(message);
			CourseDialogActivity.this.setProgressValue(progress);
			CourseDialogActivity.this.setProgressMax(max);
		};
		
	}

}
