package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.selvira.zz.R;
import com.selvira.zz.config.AppState;
import com.selvira.zz.db.BarrierTable;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.model.Barrier;
import com.selvira.zz.model.BarrierData;
import com.selvira.zz.model.Course;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.BarrierRequest;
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
	Barrier barrier = null;
	private boolean voiceOn = true;

	private BarrierListener barrierListener = new BarrierSelectListener(this);

	private View.OnClickListener buttonListener = new BarrierClickListener(this);

	Handler handler = new BarrierHandler(this);

	ResponseListener requestCallback = new BarrierResponseListener(this);

	/**
	 * Learning is always started with fetchtype 2. Without a barrier, no bid or time extras are
	 * sent. A time that is not positive falls back to 180.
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
		// Result code 2017 from a child activity starts learning again.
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
			// Module 1 is read as the barrier data. Without a course, nothing is loaded and no
			// request is sent.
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

			// When every level already has a stored barrier, the level after the current one is
			// posted, unless the current level is the last. For example, with 5 barriers, 5 levels
			// and current level 3, level 4 is posted. Otherwise the full game details are fetched
			// with a progress message.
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
		// Level buttons are refreshed on every resume so that progress made in LearnActivity is
		// shown.
		barrierView.updateLevelButtons();
	}

}
