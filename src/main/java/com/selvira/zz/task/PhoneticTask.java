/*
 * Fills in phonetic transcriptions for the given words from a bundled JSON asset, behind a
 * cancellable percentage dialog. onPreExecute marks the task running and shows the dialog.
 * doInBackground loads the whole of data/phonetic.json, then, in one database transaction, updates
 * each word that has an entry and publishes progress. onPostExecute dismisses the dialog and,
 * unless the run was cancelled, calls SpSet's setUpdatePhonetic(false). Cancelling the dialog asks
 * for confirmation, and confirming sets the flag the background loop checks before each word.
 */
package com.selvira.zz.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.db.DBWord;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.vo.VoPhonetic;
import com.selvira.zz.vo.VoWord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneticTask extends ProgressDialogAsyncTask<String, Long, Void> implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	/**
	 * 是否取消
	 */
	private boolean cancel;
	/**
	 * 是否运行中
	 */
	private boolean running;

	/**
	 * progress counts the words handled and max is the number of words passed in; onProgressUpdate
	 * reads these fields, not its arguments.
	 */
	private long progress, max;
	private ProgressDialog progressDialog;
	private NumberFormat numberFormat;
	private Activity activity;

	public PhoneticTask(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Setting cancel also clears running, so isRunning reports false as soon as the user confirms,
	 * before the loop reaches its next check.
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
		this.running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		// The format keeps exactly two fraction digits, so a progress of 1 with max 4 is shown as
		// 25.00%.
		progressDialog.setMessage("已更新" + numberFormat.format(1.0 * progress / max));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.running = true;
		numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在更新");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(this);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(String... params) {
		List<VoPhonetic> phonetics = new ArrayList<VoPhonetic>();
		SQLiteDatabase db = MySQLiteHelper.getInstance().getDatabase();
		if (db != null) {
			BufferedReader reader = null;
			try {
				progress = 0;
				max = params.length;
				publishProgress(progress, max);
				// The whole asset is joined into one string before parsing; each array entry gives
				// the word under key w and the phonetic under key pt.
				reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("data/phonetic.json")));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				line = sb.toString();
				JSONArray jsonArray = new JSONArray(line);
				if (jsonArray != null && jsonArray.length() > 0) {
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						phonetics.add(new VoPhonetic(obj.optString("w"), obj.optString("pt")));
					}
				}
				// All updates share this transaction. endTransaction in the finally block commits
				// only if setTransactionSuccessful was reached, so an exception after this point,
				// or a cancellation, commits nothing.
				db.beginTransaction();
				if (!phonetics.isEmpty()) {
					for (String word : params) {
						if (cancel) {
							// cancelled: leave without committing the transaction
							return null;
						}
						VoPhonetic phonetic = new VoPhonetic();
						phonetic.setWord(word);
						// indexOf finds the entry through VoPhonetic's equals by scanning the
						// whole phonetic list for each word. A word with no entry is skipped but
						// still counted toward progress.
						int index = phonetics.indexOf(phonetic);
						if (index != -1) {
							VoPhonetic temp = phonetics.get(index);
							VoWord vo = new VoWord();
							vo.setWord(temp.getWord());
							vo.setPhonetic(temp.getPhonetic());
							DBWord.getInstance().addOrUpdate(db, vo);
						}// end if
						// The post-increment publishes the count from before this word, then
						// advances the field that onProgressUpdate reads.
						publishProgress(progress++, max);
					}// end for
				}
				db.setTransactionSuccessful();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					db.endTransaction();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// onCancel may already have dismissed the dialog, so it is dismissed only while still
		// showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!cancel) {// 正常更新完成
			SpSet.get().setUpdatePhonetic(false);
		}
		this.running = false;
	}

	/**
	 * A back-press cancel of the progress dialog does not stop the work. It hides the dialog and
	 * asks for confirmation, and this object handles both buttons.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("你确定要停止?");
		builder.setPositiveButton("确认", this);
		builder.setNegativeButton("取消", this);
		builder.create().show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirm sets the cancel flag that the loop polls. The negative button shows the progress
		// dialog again and the work goes on. No neutral button is added, so that case does
		// nothing.
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			setCancel(true);
			break;
		case AlertDialog.BUTTON_NEUTRAL:
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			progressDialog.show();
			break;
		}
	}

}
