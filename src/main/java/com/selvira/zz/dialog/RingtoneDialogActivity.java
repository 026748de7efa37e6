/*
 * Lists the available ringtones with one checkmark, previews a tapped ringtone on the music
 * stream, and returns the chosen index. The ringtone list comes from AlarmUtil and is wrapped
 * one-to-one in Check entries, so positions match between the two lists, and the intent's position
 * extra decides the first check. Tapping a row clears every other check by ringtone id, refreshes
 * the list and starts playback, stopping any earlier preview first. The preview is also stopped
 * when the activity is destroyed. Confirm writes the first checked index into the launching intent
 * and returns it with result code 10.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.alarm.AlarmUtil;
import com.selvira.zz.bean.Ringtone;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class RingtoneDialogActivity extends ListDialogActivity {

	private List<Check> checks;

	private List<Ringtone> ringtones;

	/**
	 * Only the latest preview is kept, so it can be stopped on the next tap or on destroy.
	 */
	private android.media.Ringtone ringtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ringtones = AlarmUtil.getRingtones(this);
		if (ringtones != null) {
			// Position defaults to 0 when there is no intent or no extra; an out-of-range value
			// leaves every entry unchecked.
			int position = 0;
			Intent intent = getIntent();
			if (intent != null) {
				setTitle(intent.getStringExtra("title"));
				position = intent.getIntExtra("position", position);
			}
			checks = new ArrayList<Check>();
			for (int i = 0; i < ringtones.size(); i++) {
				Ringtone ringtone = ringtones.get(i);
				if (i == position) {
					checks.add(new Check(ringtone, true));
				} else {
					checks.add(new Check(ringtone, false));
				}
			}

			setAdapter(new ListAdapter());
		} else {
			// A null list shows a toast and closes; an empty but non-null list still opens with no
			// rows.
			Util.toast(this, "暂无铃声");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void confirm() {
		Intent intent = getIntent();
		// If nothing is checked the result stays 0, e.g. after an out-of-range starting position
		// with no tap.
		int position = 0;
		for (int i = 0; i < checks.size(); i++) {
			Check check = checks.get(i);
			if (check.isCheck()) {
				position = i;
				break;
			}
		}
		intent.putExtra("position", position);
		setResult(10, intent);
		finish();
	}

	@Override
	protected void cancel() {
		finish();
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return checks != null ? checks.size() : 0;
		}

		@Override
		public Check getItem(int position) {
			return checks != null ? checks.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = getLayoutInflater().inflate(R.layout.page_dialog_15, null);
				holderView.check = convertView.findViewById(R.id.page_dialog_check);
				holderView.text = (TextView) convertView.findViewById(R.id.page_dialog_check_text);
				holderView.image = (ImageView) convertView.findViewById(R.id.page_dialog_check_image);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			Check check = getItem(position);
			// The click target carries the whole list and the image carries this row's Check, so
			// the shared listener can recover both from the clicked view by finding the image
			// inside it.
			holderView.check.setTag(checks);
			holderView.image.setTag(check);
			holderView.text.setText(check.getRingtone().getTitle());
			if (check.isCheck()) {
				holderView.image.setImageResource(R.drawable.page_learn_check_1);
			} else {
				holderView.image.setImageResource(R.drawable.page_learn_check_0);
			}

			holderView.check.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					if (ringtone != null && ringtone.isPlaying()) {
						ringtone.stop();
					}
					List<Check> checks = (List<Check>) v.getTag();
					ImageView image = (ImageView) v.findViewById(R.id.page_dialog_check_image);
					Check check = (Check) image.getTag();
					if (checks != null && check != null) {
						for (Check tempCheck : checks) {
							// Entries are matched by ringtone id, so if two ringtones shared an id
							// both would end up checked.
							if (StrUtil.equals(tempCheck.getRingtone().getId(), check.getRingtone().getId())) {
								tempCheck.setCheck(true);
							} else {
								tempCheck.setCheck(false);
							}
						}
						ListAdapter.this.notifyDataSetChanged();
						ringtone = RingtoneManager.getRingtone(RingtoneDialogActivity.this, Uri.parse(check.getRingtone().getUri()));
						if (ringtone != null) {
							ringtone.setStreamType(AudioManager.STREAM_MUSIC); // 播放音乐
							ringtone.play();
						}
					}
				}
			});
			convertView.setTag(holderView);
			return convertView;
		}

		private class HolderView {

			private View check;

			private TextView text;

			private ImageView image;

		}

	}

	private class Check {

		private boolean check;

		private Ringtone ringtone;

		public Check(Ringtone ringtone, boolean check) {
			this.check = check;
			this.ringtone = ringtone;
		}

		public Ringtone getRingtone() {
			return ringtone;
		}

		public void setRingtone(Ringtone ringtone) {
			this.ringtone = ringtone;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

	}

}
