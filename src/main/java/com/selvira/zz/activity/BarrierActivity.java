/*
 * Lists the levels of the current course's barrier module and starts a timed learning session for
 * the level picked. onCreate loads saved levels from tb_barrier, then asks the server for either
 * the next level or the full details. BarrierResponseListener saves the reply, merges it into
 * barrierData and posts handler message 0 to redraw. Picking a level checks its price and payment,
 * then startLearn launches LearnActivity with the voice flag, level id and time limit.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.state.AppState;
import com.selvira.zz.db.BarrierTable;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.model.Barrier;
import com.selvira.zz.model.BarrierData;
import com.selvira.zz.model.Course;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.BarrierResponse;
import com.selvira.zz.net.BarrierRequest;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.widget.BarrierListener;
import com.selvira.zz.widget.BarrierView;

import java.util.List;

public class BarrierActivity extends BaseActivity {
	private ImageView syncButton = null;
	private ImageView helpButton = null;

	BarrierView barrierView = null;
	Course course = null;
	BarrierData barrierData = null;
	/**
	 * Level last chosen; startLearn reads it, including when result 2017 comes back.
	 */
	Barrier barrier = null;
	private boolean voiceOn = true;

	private BarrierListener barrierListener = new BarrierSelectListener(this);

	private View.OnClickListener buttonListener = new BarrierClickListener(this);

	Handler handler = new BarrierHandler(this);

	ResponseListener requestCallback = new BarrierResponseListener(this);

	/**
	 * Always sends voice and fetchtype 2; bid and time are added only when a level is chosen, with
	 * 180 as the time when the level's own time is zero or less.
	 */
	final void startLearn() {
		Intent intent = new Intent(BarrierActivity.this, LearnActivity.class);
		intent.putExtra("voice", voiceOn);
		intent.putExtra("fetchtype", 2);
		if (barrier != null) {
			intent.putExtra("bid", barrier.getId());
			if (barrier.getTime() > 0) {
				intent.putExtra("time", barrier.getTime());
			} else {
				intent.putExtra("time", 180);
			}
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result 2017 starts another session with the same barrier.
		case 2017:
			startLearn();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barrieractivity);

		syncButton = (ImageView) findViewById(R.id.ib_sync);
		syncButton.setOnClickListener(buttonListener);
		helpButton = (ImageView) findViewById(R.id.ib_help);
		helpButton.setOnClickListener(buttonListener);

		barrierView = (BarrierView) findViewById(R.id.bv_barrier);
		barrierView.setListener(barrierListener);

		Intent intent = getIntent();
		if (intent != null) {
			voiceOn = intent.getBooleanExtra("voice", true);
		}

		course = AppState.currentCourse;
		if (course != null) {
			// Module 1 of the course is cast to BarrierData.
			barrierData = (BarrierData) course.getModule(1);
		}

		if (barrierData != null) {
			DbSession session = DbSession.getInstance(this);
			session.open();
			List<Barrier> barriers = ((BarrierTable) session
					.getTable("tb_barrier"))
					.findBarriers(course.getId());
			barrierData.setBarriers(barriers);
			session.close();
			barrierView.setData(barrierData);

			// When every level is stored and the user is below the last one, a POST asks for the
			// next, e.g. 10 stored, 10 total and current 3 asks for level 4; at the last level
			// nothing is sent. If the counts differ or nothing is stored, a GET fetches full
			// details with a progress message.
			if (barrierData.getBarrierCount() == barrierData.getLevelCount() && barrierData.getBarrierCount() >  0 ) {
				if (barrierData.getCurrentLevel() < barrierData.getLevelCount()) {
					BarrierRequest barrierRequest = new BarrierRequest();
					barrierRequest.courseId = course.getId();
					barrierRequest.type = 1;
					barrierRequest.setLevel(barrierData.getCurrentLevel() + 1, 0);
					new ApiTask(BarrierActivity.this, requestCallback, "POST", true)
					.execute(barrierRequest);
				}
			} else {
				BarrierRequest barrierRequest = new BarrierRequest();
				barrierRequest.courseId = course.getId();
				barrierRequest.type = 1;
				new ApiTask(BarrierActivity.this, requestCallback, "GET", false, "正在获取游戏详情！")
				.execute(barrierRequest);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the level buttons each time the screen comes back, e.g. after a session in
		// LearnActivity.
		barrierView.updateLevelButtons();
	}

	/**
	 * 点了一个已开放的关卡：付费未买的关卡提示购买，其余的开始闯关
	 */
	static final class BarrierSelectListener implements BarrierListener {
		private final BarrierActivity activity;

		BarrierSelectListener(BarrierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onBarrierSelected(int level) {
			Barrier selected = null;
			if (activity.barrierData != null) {
				selected = activity.barrierData.getBarrier(level);
			}
			// A level priced above zero with no payment recorded sends the user to GoodsActivity
			// instead of starting.
			if (selected != null && selected.getPrice() > 0 && selected.getPaid() <= 0) {
				Toast.makeText(activity, "该关卡需要购买后才能挑战！", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, GoodsActivity.class));
				return;
			}
			activity.barrier = selected;
			activity.startLearn();
		}
	}

	/**
	 * 同步按钮重新取关卡详情，帮助按钮显示玩法说明
	 */
	static final class BarrierClickListener implements View.OnClickListener {
		private final BarrierActivity activity;

		BarrierClickListener(BarrierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_sync:
				// Sync always repeats the full GET, whatever is stored locally.
				if (activity.course != null) {
					BarrierRequest request = new BarrierRequest();
					request.courseId = activity.course.getId();
					request.type = 1;
					new ApiTask(activity, activity.requestCallback, "GET", false, "正在获取游戏详情！")
							.execute(request);
				}
				break;
			case R.id.ib_help:
				new AlertDialog.Builder(activity)
						.setTitle("闯关说明")
						.setMessage("每一关要在限定时间内答完本关的单词，闯关成功后开放下一关。关卡下方显示你的最好用时。")
						.setPositiveButton("知道了", null)
						.show();
				break;
			}
		}
	}

	/**
	 * 0：关卡数据已更新，重画关卡；1：显示 obj 中的提示
	 */
	static final class BarrierHandler extends Handler {
		private final BarrierActivity activity;

		BarrierHandler(BarrierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activity.barrierView.setData(activity.barrierData);
				break;
			case 1:
				if (msg.obj != null) {
					Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * 关卡详情回复：关卡存入 tb_barrier 并合进课程的闯关模块
	 */
	static final class BarrierResponseListener implements ResponseListener {
		private final BarrierActivity activity;

		BarrierResponseListener(BarrierActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Response response) {
			// A missing response or head, or a non-zero code, shows the server message or the
			// default text through message 1.
			if (response == null || response.getHead() == null) {
				activity.handler.obtainMessage(1, "网络异常！").sendToTarget();
				return;
			}
			ApiResponse head = response.getHead();
			if (head.getCode() != 0) {
				String text = head.getMessage() != null && head.getMessage().length() > 0 ? head.getMessage() : "网络异常！";
				activity.handler.obtainMessage(1, text).sendToTarget();
				return;
			}
			// Replies of another command or body type, or arriving with no course or barrier data,
			// are ignored.
			if (!ApiActions.BARRIER.equals(head.getCmd()) || !(response.getBody() instanceof BarrierResponse)
					|| activity.course == null || activity.barrierData == null) {
				return;
			}
			BarrierResponse body = (BarrierResponse) response.getBody();
			DbSession session = DbSession.getInstance(activity);
			session.open();
			((BarrierTable) session.getTable("tb_barrier")).saveBarriers(activity.course.getId(), body.getBarriers());
			session.close();
			// Server counts are applied only when positive, so a zero keeps the local values.
			if (body.levelCount > 0) {
				activity.barrierData.setLevelCount(body.levelCount);
			}
			if (body.currentLevel > 0) {
				activity.barrierData.setCurrentLevel(body.currentLevel);
			}
			List<Barrier> barriers = body.getBarriers();
			// Each returned level is merged into barrierData after being saved, then message 0
			// redraws the view.
			for (int i = 0; i < barriers.size(); i++) {
				activity.barrierData.putBarrier(barriers.get(i));
			}
			activity.handler.sendEmptyMessage(0);
		}

		@Override
		public boolean isCancelable() {
			return true;
		}

		@Override
		public void onCancel() {
		}
	}
}
