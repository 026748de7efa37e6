/*
 * Builds a settings screen that reads and writes preferences through SpSet and SPLockScreen, the
 * system ringer-mode setting, and the alarm store behind Alarms. onCreate loads each stored value
 * into a widget. A switch keeps its on/off state as a Boolean view tag, which setOnOrOff draws as
 * an on or off image. Clicks flip that tag first and then store the new value. The alarm list is
 * rebuilt from a fresh cursor by initAlarm when most child screens return or an alarm is deleted,
 * and those screens report back through onActivityResult, keyed by the request codes used to start
 * them.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.alarm.Alarms;
import com.selvira.zz.alarm.Alarms.DaysOfWeek;
import com.selvira.zz.bean.Word;
import com.selvira.zz.dialog.DeleteAlarmDialogActivity;
import com.selvira.zz.dialog.OfflineAlertDialogActivity;
import com.selvira.zz.dialog.StringListDialog;
import com.selvira.zz.dialog.StringListDialog.OnItemOnClickListener;
import com.selvira.zz.sp.SPLockScreen;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for every view it registers on itself, and seek-bar events for the brightness
 * slider.
 */
public class SetActivity extends BaseActivity implements OnClickListener,
		OnSeekBarChangeListener {

	private SeekBar light_value;
	private ImageView auto_light;
	private ImageView mute_mode;

	private ImageView lock_screen;
	private TextView lock_screen_time_text;
	private TextView frequency_text;
	private LinearLayout alarms;

	/**
	 * Reminder intervals in milliseconds: zero, 15, 30 and 60 minutes, and 1440 minutes. Position
	 * i must match entry i of the page_lock_screen_frequency string array, because onCreate and
	 * the frequency dialog both convert between the two by index.
	 */
	private long[] frequencies_array = { 0, 15 * 60 * 1000, 30 * 60 * 1000,
			60 * 60 * 1000, 1440 * 60 * 1000 };

	/**
	 * Bit tested and toggled in the system mode_ringer_streams_affected value; the mute switch
	 * shows as on when this bit is clear.
	 */
	private static final int ALARM_STREAM_TYPE_BIT = 0x10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.page_main_system_setting);
		setContentView(R.layout.page_set);
		lock_screen = (ImageView) findViewById(R.id.page_set_lock_screen);
		// The switch state lives in the view tag as a Boolean; setOnOrOff and onClick both cast
		// the tag, so it must be set before either runs.
		lock_screen.setTag(SpSet.get().getLockScreen());
		mute_mode = (ImageView) findViewById(R.id.page_set_mute_mode);
		alarms = (LinearLayout) findViewById(R.id.page_set_alarms);

		lock_screen_time_text = (TextView) findViewById(R.id.page_set_lock_screen_time_text);

		auto_light = (ImageView) findViewById(R.id.page_learn_setting_auto_light);
		auto_light.setTag(SpSet.get().getLowLightMode());

		light_value = (SeekBar) findViewById(R.id.page_learn_setting_light_value);
		// The listener is attached before setProgress, so setting the initial progress may call
		// onProgressChanged, which writes the rounded value back; a stored 0.5 becomes progress 44
		// and is saved again as 0.496.
		light_value.setOnSeekBarChangeListener(this);
		// Stored 1.0 gives progress 100, and 0.5 gives 44.
		int value = (int) Math.round((SpSet.get().getLightValue() - 0.1f) / 0.009f);
		light_value.setProgress(value);

		setOnOrOff(auto_light);
		setTimeText(SPLockScreen.get().getStartTime(), SPLockScreen.get()
				.getEndTime());
		setOnOrOff(lock_screen);
		lock_screen.setOnClickListener(this);
		mute_mode.setOnClickListener(this);

		auto_light.setOnClickListener(this);
		findViewById(R.id.page_set_add_alarm).setOnClickListener(this);

		findViewById(R.id.page_set_lock_screen_time).setOnClickListener(this);

		findViewById(R.id.page_set_grade).setOnClickListener(this);
		findViewById(R.id.page_set_offline).setOnClickListener(this);
		findViewById(R.id.page_lock_screen_select_frequency)
				.setOnClickListener(this);

		frequency_text = (TextView) findViewById(R.id.page_lock_screen_frequency_text);

		// If the stored frequency matches no table entry, index stays 0 and the first label is
		// shown; a stored 1,800,000 ms matches position 2.
		int index = 0;

		long currentFrequency = SpSet.get().getFrequency();

		for (int i = 0; i < frequencies_array.length; i++) {
			if (frequencies_array[i] == currentFrequency) {
				index = i;
				break;
			}
		}

		frequency_text.setText(getResources().getStringArray(
				R.array.page_lock_screen_frequency)[index]);

		// initAlarm also calls refreshMuteMode, which gives mute_mode its Boolean tag; onClick
		// relies on that tag being present.
		initAlarm();
	}

	/**
	 * Low-light mode overrides the slider: brightness is passed as -1 and the slider is disabled;
	 * otherwise the given value is applied and the slider re-enabled.
	 */
	@Override
	protected void setLight(float value) {
		if (!SpSet.get().getLowLightMode()) {
			Util.setBrightness(this, value);
			light_value.setEnabled(true);
		} else {
			Util.setBrightness(this, -1);
			light_value.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private String getTime(long time) {
		String hourMinutes = "";
		hourMinutes += DateUtil.format("a hh:mm", time);
		return hourMinutes;
	}

	/**
	 * Casts the tag to Boolean, so a view whose tag is null or not a Boolean throws here; the
	 * alarm row button gets a Boolean tag just for this call.
	 */
	private void setOnOrOff(ImageView view) {

		boolean is_on = (Boolean) (view.getTag());

		if (is_on) {
			view.setImageResource(R.drawable.page_lock_screen_on);
		} else {
			view.setImageResource(R.drawable.page_lock_screen_off);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Deletes only when the dialog returned delete=true together with a real alarm id, then
		// rebuilds the list.
		if (requestCode == RequestCode.DELETE_ALARM_DIALOG && resultCode == ResultCode.DELETE_ALARM_DIALOG) {
			boolean is_delete = data.getBooleanExtra("delete", false);
			int alarm_id = data.getIntExtra("alarm_id", -1);
			if (is_delete && alarm_id != -1) {
				Alarms.deleteAlarm(this, alarm_id);
				initAlarm();
			}
		} else if (requestCode == 24 && resultCode == 24) {
			// Request code 24 is the one used to open LockScreenTimeActivity; missing extras fall
			// back to the stored start and end times, and only the label is updated.
			long start_time = data.getLongExtra("start_time",
					SPLockScreen.get().getStartTime());
			long end_time = data.getLongExtra("end_time", SPLockScreen.get()
					.getEndTime());
			setTimeText(start_time, end_time);
		} else {
			// Covers the alarm editor (request code 0) and any other return, including a delete
			// dialog that came back with a different result code, by rebuilding the list.
			initAlarm();
		}

	}

	/**
	 * Packs hour and minute into one number, so 7:05 gives 705 and two times compare equal only
	 * when both hour and minute match.
	 */
	private int getDateId(int hour, int minute) {
		return hour * 100 + minute;
	}

	private int getDateId(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return getDateId(calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));
	}

	/**
	 * Only hour and minute are compared, so 22:00 to 22:00 on different dates shows the all-day
	 * text; otherwise both ends are formatted and joined with a dash.
	 */
	private void setTimeText(long start_time, long end_time) {
		if (getDateId(start_time) == getDateId(end_time)) {
			lock_screen_time_text.setText(R.string.page_lock_screen_all_day);
		} else {
			lock_screen_time_text.setText(getTime(start_time) + "-"
					+ getTime(end_time));
		}

	}

	/**
	 * Clears the list and refreshes the mute switch, then reads every alarm row into an Alarm and
	 * adds one row view per alarm to the alarms layout. BaseAdapter's getDropDownView delegates to
	 * getView, and passing null as convertView makes each row newly inflated. An exception is
	 * printed and leaves whatever rows were already added; the cursor is closed in every case.
	 */
	private void initAlarm() {
		alarms.removeAllViews();
		refreshMuteMode();
		Cursor mCursor = null;
		try {

			List<Alarm> alarmList = new ArrayList<Alarm>();

			mCursor = Alarms.getAlarmsCursor(getContentResolver());
			int index = 0;
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					Alarm alarm = getAlarm(mCursor, index,
							mCursor.getCount());
					alarmList.add(alarm);
					index++;
				}
			}
			AlarmAdapter adapter = new AlarmAdapter(alarmList);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < adapter.getCount(); i++) {
				alarms.addView(adapter.getDropDownView(i, null, null), params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * Maps progress linearly onto 0.1 + 0.009 × progress, so 0 gives 0.1 and 100 gives 1.0; it
	 * stores and applies the value whether or not the user moved the slider.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		float v = 0.1f + 0.009f * progress;
		SpSet.get().setLightValue(v);
		setLight(v);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Reads by fixed column position, so it depends on the column order of the cursor from
	 * Alarms.getAlarmsCursor: 0 id, 1 hour, 2 minutes, 3 coded days, 5 enabled flag (1 means on),
	 * 7 label.
	 */
	private Alarm getAlarm(Cursor cursor, int i, int srcAlarmSize) {
		int id = cursor.getInt(0);
		int hour = cursor.getInt(1);
		int minutes = cursor.getInt(2);
		DaysOfWeek daysOfWeek = new DaysOfWeek(
				cursor.getInt(3));
		boolean enabled = cursor.getInt(5) == 1;

		String label = cursor.getString(7);

		Alarm alarm = new Alarm(id, hour, minutes, daysOfWeek, enabled, label);
		return alarm;
	}

	/**
	 * Starts the alarm editor without an alarm_id and with request code 0, so its return falls
	 * through to the rebuild branch of onActivityResult.
	 */
	private void addAlarm() {
		Intent i = new Intent(this, AlarmActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(i, 0);
	}

	/**
	 * Called after onClick has already flipped the tag, so the tag holds the new state: on clears
	 * ALARM_STREAM_TYPE_BIT and off sets it, leaving other bits untouched. For example, a stored
	 * 0x16 with the switch turned on becomes 0x06.
	 */
	private void setMutemode(View view) {
		ImageView imageView = (ImageView) view;
		boolean is_mute_mode = (Boolean) (imageView.getTag());

		setOnOrOff(imageView);
		int modeRingerStreamsAffected = Settings.System.getInt(
				getContentResolver(), "mode_ringer_streams_affected", 0);
		
		if (is_mute_mode) {
			modeRingerStreamsAffected &= ~ALARM_STREAM_TYPE_BIT;
		} else {
			modeRingerStreamsAffected |= ALARM_STREAM_TYPE_BIT;
		}

		Settings.System.putInt(getContentResolver(),
				"mode_ringer_streams_affected", modeRingerStreamsAffected);
	}

	/**
	 * A clear bit, including a missing setting read as 0, shows the switch as on; a set bit shows
	 * it as off.
	 */
	private void refreshMuteMode() {
		long modeRingerStreamsAffected = Settings.System.getInt(
				getContentResolver(), "mode_ringer_streams_affected", 0);
		if ((modeRingerStreamsAffected & ALARM_STREAM_TYPE_BIT) == 0) {
			mute_mode.setTag(true);
		} else {
			mute_mode.setTag(false);
		}
		setOnOrOff(mute_mode);
	}

	/**
	 * Treats the menu item id as the alarm id, asks for confirmation, and on OK deletes that alarm
	 * and rebuilds the list.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.delete_alarm))
				.setMessage(getString(R.string.delete_alarm_confirm))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int w) {
								Alarms.deleteAlarm(SetActivity.this,
										item.getItemId());
								initAlarm();
							}
						})
				.setNegativeButton(android.R.string.cancel, null).show();
		return true;
	}

	/**
	 * Image views with a Boolean tag are flipped and redrawn before the id is checked, so each
	 * branch below sees the new state in set_on; other views are routed by id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (v instanceof ImageView) {

			if (v.getTag() instanceof Boolean) {
				boolean is_on = (Boolean) (v.getTag());
				boolean set_on = !is_on;
				v.setTag(set_on);
				setOnOrOff((ImageView) v);

				if (id == mute_mode.getId()) {
					setMutemode(v);
				} else if (id == auto_light.getId()) {
					SpSet.get().setLowLightMode(set_on);
					setLight(SpSet.get().getLightValue());
				} else if (id == lock_screen.getId()) {
					// Passes the new status to setProperties under its own key, then stores the
					// preference before lockScreenService is called.
					Properties properties = new Properties();
					properties.setProperty("status", set_on ? "on" : "off");
					setProperties("shanji", properties);
					SpSet.get().setLockScreen(set_on);
					lockScreenService();

				} else {
					// Any other Boolean-tagged image view reaching this listener is treated as the
					// auto-pronunciation switch.
					SpSet.get().setAutoPronunciate(set_on);
				}

			}

		} else if (id == R.id.page_set_add_alarm) {
			addAlarm();
		} else if (id == R.id.page_lock_screen_select_frequency) {
			// Picking an entry stores frequencies_array at the same position and copies the tapped
			// item's text to frequency_text, relying on the dialog passing the string's index and
			// a TextView.
			StringListDialog dialog = new StringListDialog(this);
			dialog.showConfirmButton(false);
			dialog.showCancelButton(false);
			dialog.setTitle("闪记频率");
			dialog.setStrings(getResources().getStringArray(
					R.array.page_lock_screen_frequency));
			dialog.setOnItemOnClickListener(new OnItemOnClickListener() {

				@Override
				public void onItemOnClick(int i, View view) {

					TextView mTextView = (TextView) view;

					frequency_text.setText(mTextView.getText());
					SpSet.get().setFrequency(frequencies_array[i]);

				}
			});
			dialog.show();
		} else if (id == R.id.page_set_lock_screen_time) {
			// Request code 24 ties this screen to the start/end-time branch of onActivityResult.
			Intent intent = new Intent(this, LockScreenTimeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 24);
		} else if (id == R.id.page_set_grade) {

			// Hands an empty Properties to setProperties under the grade key, then opens the store
			// details page with ACTION_VIEW.
			Properties properties = new Properties();
			setProperties("grade", properties);

			Uri uri = Uri.parse("market://details?id=com.selvira.zz");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		} else if (id == R.id.page_set_offline) {
			Intent intent = getIntent(this, OfflineAlertDialogActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Loads word entries from the data/life_word.json asset, a JSON array of objects whose keys w,
	 * b, pt, htxt and e2e fill a Word's word, base, phonetic, help text and English-to-English
	 * fields. Entries that are not objects are skipped, and missing keys become empty strings
	 * through optString. Returns null for an empty array or any read or parse failure; the stream
	 * is closed in every case.
	 */
	public List<Word> getLockScreenWordsFromJson() {
		List<Word> words = new ArrayList<Word>();
		InputStream inputStream = null;
		try {
			inputStream = this.getAssets().open("data/life_word.json");
			String jsonStr = Util.getStreamString(inputStream);

			JSONArray descriptionAry = new JSONArray(jsonStr);

			if (descriptionAry != null && descriptionAry.length() > 0) {
				int len = descriptionAry.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = descriptionAry.optJSONObject(i);
					if (jsonObject != null) {

						Word word = new Word();
						word.setWord(jsonObject.optString("w"));
						word.setBase(jsonObject.optString("b"));
						word.setPhonetic(jsonObject.optString("pt"));
						word.setHelpText(jsonObject.optString("htxt"));
						word.setEnglishToEnglish(jsonObject.optString("e2e"));
						words.add(word);

					}
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return words;

	}

	/**
	 * Builds one row view per Alarm; initAlarm uses it to create views for a LinearLayout.
	 */
	private class AlarmAdapter extends BaseAdapter {

		private List<Alarm> alarms;

		public AlarmAdapter(List<Alarm> alarms) {
			this.alarms = alarms;
		}

		@Override
		public int getCount() {
			return alarms == null ? 0 : alarms.size();
		}

		@Override
		public Alarm getItem(int position) {
			return alarms == null ? null : alarms.get(position);
		}

		/**
		 * Returns the position, not the alarm id; row handlers read the id from the Alarm tag
		 * instead.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.page_set_0, null);
				holderView = new HolderView();
				holderView.time = (TextView) convertView
						.findViewById(R.id.page_set_alarm_time);
				holderView.daysOfWeek = (TextView) convertView
						.findViewById(R.id.page_set_alarm_days_of_week);
				holderView.button = (ImageView) convertView
						.findViewById(R.id.page_set_alarm_button);
				holderView.label = (TextView) convertView
						.findViewById(R.id.page_set_label);

				convertView.setTag(holderView);

			} else {
				holderView = (HolderView) convertView.getTag();
			}

			Alarm alarm = getItem(position);
			// 时间
			Calendar calendar = Calendar.getInstance();
			// Uses today's date with the alarm's hour and minute and zeroed seconds, only so the
			// time can be formatted.
			calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
			calendar.set(Calendar.MINUTE, alarm.getMinute());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			// A blank or null label shows a fixed placeholder.
			if (StrUtil.isNotBlank(alarm.getLabel())) {
				holderView.label.setText(alarm.getLabel());
			} else {
				holderView.label.setText("无标题");
			}

			holderView.time.setText(DateUtil.format("hh:mm a", calendar));

			// 重复
			if (alarm.getDaysOfWeek() == null
					|| alarm.getDaysOfWeek().getCoded() == 0) {
				// A null or zero coded value means no repeat days and shows one-time text;
				// otherwise DaysOfWeek formats the days.
				holderView.daysOfWeek.setText("响铃一次");
			} else {
				holderView.daysOfWeek.setText(alarm.getDaysOfWeek().toString(
						SetActivity.this, false));
			}

			// The tag is briefly a Boolean so setOnOrOff can draw the state, then replaced with
			// the Alarm that the click handlers read.
			holderView.button.setTag(alarm.isEnable());
			setOnOrOff(holderView.button);

			holderView.button.setTag(alarm);
			holderView.time.setTag(alarm);
			holderView.button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the Alarm's own flag so later clicks see the new state, swaps in a
					// Boolean tag only while redrawing, restores the Alarm tag, and persists the
					// change with Alarms.enableAlarm without rebuilding the list.
					Alarm a = (Alarm) (v.getTag());
					boolean is_on = !a.isEnable();
					a.setEnable(is_on);
					v.setTag(is_on);
					setOnOrOff((ImageView) v);
					v.setTag(a);
					Alarms.enableAlarm(SetActivity.this, a.getId(), is_on);
				}
			});

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The Alarm is read from the time view's tag; opening the editor with its
					// alarm_id and request code 0 makes the list rebuild on return.
					Alarm oldAlarm = (Alarm) (v
							.findViewById(R.id.page_set_alarm_time).getTag());
					Intent i = new Intent(SetActivity.this, AlarmActivity.class);
					i.putExtra("alarm_id", oldAlarm.getId());
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(i, 0);
				}
			});

			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Opens the delete dialog with the alarm's id and label; its answer returns
					// through the DELETE_ALARM_DIALOG branch of onActivityResult.
					Alarm a = (Alarm) (v.findViewById(R.id.page_set_alarm_time)
							.getTag());
					Intent intent = new Intent(SetActivity.this,
							DeleteAlarmDialogActivity.class);
					intent.putExtra("alarm_id", a.getId());
					intent.putExtra("label", a.getLabel());
					startActivityForResult(intent, RequestCode.DELETE_ALARM_DIALOG);
					return true;
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views in the row tag so a reused row skips findViewById.
		 */
		private class HolderView {
			TextView time, daysOfWeek, label;
			ImageView button;
		}

	}

	/**
	 * One alarm row copied from the cursor; the enable flag is changed in place by the row's
	 * toggle so it matches what was saved through Alarms.enableAlarm.
	 */
	private class Alarm {
		private int id;
		private int hour;
		private int minute;
		private DaysOfWeek daysOfWeek;

		private boolean enable;

		private String label;

		public Alarm(int id, int hour, int minute, DaysOfWeek daysOfWeek,
				boolean enable, String label) {
			this.id = id;
			this.hour = hour;
			this.minute = minute;
			this.daysOfWeek = daysOfWeek;
			this.enable = enable;
			this.label = label;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getHour() {
			return hour;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}

		public int getMinute() {
			return minute;
		}

		public void setMinute(int minute) {
			this.minute = minute;
		}

		public DaysOfWeek getDaysOfWeek() {
			return daysOfWeek;
		}

		public void setDaysOfWeek(DaysOfWeek daysOfWeek) {
			this.daysOfWeek = daysOfWeek;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

	}

}
