/*
 * Shows a two-choice word quiz over the lock screen, with a settings face reached by a 3D flip and
 * a time-window picker panel. onCreate starts WordTask. Its onPreExecute binds the settings and
 * time panels, its background step reads the quiz word, and its onPostExecute binds the quiz
 * through lockscreen() and then starts LoadAdvertisementTask for the banner. One onClick
 * dispatches every registered view by id; answer taps fall to the default branch, which chains
 * FirstAnimation and SecondAnimation and then finishes the activity after a delay. Settings are
 * written to SPLockScreen and SpSet as soon as they change, and the static fields in MyApplication
 * are cleared through resetLockScreen.
 */
package com.selvira.zz.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.bean.Advertisement;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageAdvertise;
import com.selvira.zz.sp.SPLockScreen;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.LockScreenUtil;
import com.selvira.zz.util.Rotate3dAnimation;
import com.selvira.zz.util.Util;
import com.selvira.zz.wheelview.NumericWheelAdapter;
import com.selvira.zz.wheelview.OnWheelChangedListener;
import com.selvira.zz.wheelview.WheelView;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Implements OnWheelChangedListener so that hour and minute wheel moves arrive in onChanged and
 * edit the timestamp of the time label being edited.
 */
public class LockScreenActivity extends LearnBaseActivity implements OnWheelChangedListener {
    private String uid;
    private Handler handler;
    private View outside, first, second, third;
    private PopupWindow frequencies;
    /**
     * Frequency values in milliseconds: 0, 900,000 (15 min), 1,800,000 (30 min), 3,600,000 (1 h)
     * and 86,400,000 (24 h). They are matched by index to R.array.page_lock_screen_frequency.
     * setting() looks up the stored value's index here, and FrequencyAdapter tags each row with
     * the value at its position, so both arrays must keep the same order.
     */
    private long[] frequencies_array = {0, 15 * 1000 * 60, 30 * 1000 * 60, 60 * 1000 * 60, 24 * 1000 * 60 * 60};

    private TextView frequency_text;
    private View all_day;
    /**
     * Copy of the SpSet lock screen flag, read in setting().
     */
    private boolean function;

    private Bitmap right_bitmap, wrong_bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the light branch of onClick uses it to decide between opening word
        // details and showing the not-logged-in toast.
        uid = MDataBase.UID;
        // Puts this instance into the static MyApplication fields and marks the lock screen as not
        // completed; resetLockScreen reverses both.
        MyApplication.lockScreenActivity = this;
        MyApplication.COMPLETE_LOCKSCREEN = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new Handler();
        setContentView(R.layout.page_lock_screen);
        outside = findViewById(R.id.page_lock_screen_content);
        first = findViewById(R.id.page_lock_screen_first_view);
        second = findViewById(R.id.page_lock_screen_second_view);
        third = findViewById(R.id.page_lock_screen_third_view);
        // A tap on the outer content finishes the activity. The settings branch removes this
        // listener while the settings face is shown, and close_1 puts it back.
        outside.setOnClickListener(this);
        // All further view binding happens in WordTask's callbacks, so fields such as time_text,
        // time and right_word stay null until they run.
        new WordTask().execute();
    }

    /**
     * Encodes a clock time as hour*100+minute, for example 21:05 gives 2105. Two timestamps can
     * then be compared by time of day alone, with the date and seconds ignored.
     */
    private int getDateId(int hour, int minute) {
        return hour * 100 + minute;
    }

    /**
     * Reads the 24-hour HOUR_OF_DAY and MINUTE in the default time zone.
     */
    private int getDateId(long date) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(date);
        return getDateId(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * Equal clock times count as an all-day window. For example, the defaults of midnight today
     * and midnight tomorrow both give id 0, so the all-day label is shown. time_text must already
     * be bound by setting().
     */
    private void setTimeText(long start_time, long end_time) {
        if (getDateId(start_time) == getDateId(end_time)) {
            time_text.setText(R.string.page_lock_screen_all_day);
        } else {
            time_text.setText(getTime(start_time) + "-" + getTime(end_time));
        }
    }

    /**
     * The first element is always null, and WordBookAdapter shows it as the random-vocabulary row.
     * The user's normal books follow, or nothing when the query returns null.
     */
    private List<Book> getWordBooks() {
        List<Book> list = new ArrayList<Book>();
        list.add(null);
        List<Book> temp = DBBookStatus.getInstance().getNormalBooks(MDataBase.UID);
        if (temp != null) {
            list.addAll(temp);
        }
        return list;
    }

    /**
     * The word being asked; error_word is its distractor, taken from getErrorWord() in
     * lockscreen().
     */
    private Word right_word;
    private Word error_word;

    private ImageView setting;
    private TextView left_base, right_base, word, phonetic;
    private ImageView left_flag, right_flag;
    private ImageView left_picture, right_picture;
    private ImageView left_tip, right_tip;

    /**
     * True when the correct answer sits on the left; FirstAnimation uses it to choose the slide
     * direction.
     */
    private boolean isLeft;

    private View speak;
    private TextView or;

    private TextView advertisement_text;
    private ImageView advertisement;
    private View cooperation;

    /**
     * Binds the quiz views and fills them from right_word, so it must run after WordTask has set
     * that field. When there is no word or no distractor, the activity finishes at once.
     */
    private void lockscreen() {
        setting = (ImageView) findViewById(R.id.page_lock_screen_setting);
        left_base = (TextView) findViewById(R.id.page_lock_screen_left_base_text);
        right_base = (TextView) findViewById(R.id.page_lock_screen_right_base_text);
        left_flag = (ImageView) findViewById(R.id.page_lock_screen_left_flag);
        right_flag = (ImageView) findViewById(R.id.page_lock_screen_right_flag);

        left_picture = (ImageView) findViewById(R.id.page_lock_screen_left_picture);
        right_picture = (ImageView) findViewById(R.id.page_lock_screen_right_picture);

        word = (TextView) findViewById(R.id.page_lock_screen_word);

        left_tip = (ImageView) findViewById(R.id.page_lock_screen_left_tip);
        right_tip = (ImageView) findViewById(R.id.page_lock_screen_right_tip);

        advertisement = (ImageView) findViewById(R.id.page_lock_screen_advertisement);
        phonetic = (TextView) findViewById(R.id.page_lock_screen_phonetic);
        speak = findViewById(R.id.page_lock_screen_speak);
        or = (TextView) findViewById(R.id.page_lock_screen_light);
        advertisement_text = (TextView) findViewById(R.id.page_lock_screen_advertisement_text);
        cooperation = findViewById(R.id.page_lock_screen_cooperation);
        speak.setOnClickListener(this);
        or.setOnClickListener(this);
        left_base.setOnClickListener(this);
        right_base.setOnClickListener(this);
        left_picture.setOnClickListener(this);
        right_picture.setOnClickListener(this);
        if (right_word != null && right_word.getErrorWord() != null) {
            error_word = right_word.getErrorWord();
            word.setText(right_word.getWord());
            phonetic.setText(right_word.getPhonetic());
            // randomly place the right answer on the left or right side
            Random radom = new Random();
            // A single random boolean decides both the texts and the tags. The tags carry the Word
            // objects, so the answer branch of onClick can compare the tapped word with
            // right_word.
            isLeft = radom.nextBoolean();
            if (isLeft) {
                left_base.setText(getShortBase(right_word));
                right_base.setText(getShortBase(error_word));
                left_base.setTag(right_word);
                right_base.setTag(error_word);
                left_picture.setTag(right_word);
                right_picture.setTag(error_word);
            } else {
                left_base.setText(getShortBase(error_word));
                right_base.setText(getShortBase(right_word));
                left_base.setTag(error_word);
                right_base.setTag(right_word);
                left_picture.setTag(error_word);
                right_picture.setTag(right_word);
            }
            speak.setTag(right_word);

            // The background of the light view must be an AnimationDrawable, otherwise this cast
            // throws.
            AnimationDrawable animationDrawable = (AnimationDrawable) or.getBackground();
            animationDrawable.start();

            left_flag.setImageResource(R.drawable.page_lock_screen_green_1);
            right_flag.setImageResource(R.drawable.page_lock_screen_green_2);

            // Both tips stay hidden until an answer is tapped; FirstAnimation then shows the
            // chosen one when its animation starts.
            left_tip.setVisibility(View.INVISIBLE);
            right_tip.setVisibility(View.INVISIBLE);
            if (isLeft) {
                loadImage(left_picture, right_word);
                loadImage(right_picture, error_word);
            } else {
                loadImage(right_picture, right_word);
                loadImage(left_picture, error_word);
            }
            // The settings icon becomes clickable only once the quiz is populated.
            setting.setOnClickListener(this);
        } else {
            finish();
        }
    }

    private TextView vocabulary_text;
    private TextView time_text;
    private TextView start, end;
    private WheelView hour;
    private WheelView minute;
    private TextView am, pm;
    private boolean vibrate;

    /**
     * Binds the settings face and fills it from the stored preferences. It runs first from
     * WordTask.onPreExecute and again on each tap of the settings icon, so the face always shows
     * the current stored values.
     */
    private void setting() {
        vocabulary_text = (TextView) findViewById(R.id.page_lock_screen_vocabulary_text);
        time_text = (TextView) findViewById(R.id.page_lock_screen_time_text);

        findViewById(R.id.page_lock_screen_select_frequency).setOnClickListener(this);
        frequency_text = (TextView) findViewById(R.id.page_lock_screen_frequency_text);

        long start_time = SPLockScreen.get().getStartTime();
        long end_time = SPLockScreen.get().getEndTime();
        setTimeText(start_time, end_time);
        View function = findViewById(R.id.page_lock_screen_function);
        View vibrate = findViewById(R.id.page_lock_screen_vibrate);
        findViewById(R.id.page_lock_screen_vocabulary).setOnClickListener(this);
        function.setOnClickListener(this);
        vibrate.setOnClickListener(this);
        findViewById(R.id.page_lock_screen_select_time).setOnClickListener(this);
        findViewById(R.id.page_lock_screen_close_1).setOnClickListener(this);
        String vocabulary = SPLockScreen.get().getVocabulary();
        this.vibrate = SPLockScreen.get().isVibrate();
        this.function = SpSet.get().getLockScreen();
        // A stored vocabulary id that matches no book for this user is cleared, and the random
        // label is shown, the same as when nothing is stored.
        if (StrUtil.isNotBlank(vocabulary)) {
            Book book = DBBookStatus.getInstance().getBook(MDataBase.UID, vocabulary);
            if (book != null) {
                vocabulary_text.setText(book.getTitle());
            } else {
                vocabulary_text.setText("\u968f\u673a\u8bcd\u5e93");
                SPLockScreen.get().setVocabulary(null);
            }
        } else {
            vocabulary_text.setText("\u968f\u673a\u8bcd\u5e93");
        }

        // Falls back to index 0 when the stored frequency matches no entry in frequencies_array.
        int frequency_position = 0;
        long frequency_value = SpSet.get().getFrequency();
        for (int i = 0; i < frequencies_array.length; i++) {
            if (frequencies_array[i] == frequency_value) {
                frequency_position = i;
                break;
            }
        }
        frequency_text.setText(getResources().getStringArray(R.array.page_lock_screen_frequency)[frequency_position]);
        // Here function and vibrate without a prefix are the local toggle Views, which shadow the
        // fields; the this.-prefixed names are the boolean fields.
        changeImageStatus(function, this.function);
        changeImageStatus(vibrate, this.vibrate);
    }

    /**
     * Binds the time picker panel. The start and end labels each keep their timestamp in
     * milliseconds as their tag. The wheels and the AM/PM buttons edit whichever label the time
     * field points to, which is start at first, and close_2 persists both tags.
     */
    private void selectTime() {
        findViewById(R.id.page_lock_screen_close_2).setOnClickListener(this);
        start = (TextView) findViewById(R.id.page_lock_screen_start);
        end = (TextView) findViewById(R.id.page_lock_screen_end);
        long startTime = SPLockScreen.get().getStartTime();
        long endTime = SPLockScreen.get().getEndTime();
        start.setText(getTime(startTime));
        end.setText(getTime(endTime));
        start.setTag(Long.valueOf(startTime));
        end.setTag(Long.valueOf(endTime));
        time = start;
        // wheel
        hour = (WheelView) findViewById(R.id.page_select_time_hour);
        minute = (WheelView) findViewById(R.id.page_select_time_minute);
        // The hour wheel shows 1 to 12, so its item index is the shown value minus 1; the minute
        // wheel's index equals the minute.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(1, 12);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59);
        hour.setAdapter(hourAdapter);
        minute.setAdapter(minuteAdapter);
        hour.setCyclic(true);
        minute.setCyclic(true);
        hour.setVisibleItems(3);
        minute.setVisibleItems(3);
        hour.TEXT_SIZE = Util.dip2px(this, 25f);
        minute.TEXT_SIZE = Util.dip2px(this, 25f);
        hour.addChangingListener(this);
        minute.addChangingListener(this);

        // Converts Calendar.HOUR (0 to 11, where 0 means 12 o'clock) to a wheel index. HOUR 0
        // gives (0-1+12)%12 = 11, the item showing 12; HOUR 5 gives 4, the item showing 5.
        hour.setCurrentItem((getField(Calendar.HOUR, startTime) - 1 + 12) % 12);
        minute.setCurrentItem(getField(Calendar.MINUTE, startTime));

        am = (TextView) findViewById(R.id.page_select_time_am);
        pm = (TextView) findViewById(R.id.page_select_time_pm);
        am.setOnClickListener(this);
        pm.setOnClickListener(this);

        setAMOrPM(startTime);

        end.setOnClickListener(this);
        start.setOnClickListener(this);

        all_day = findViewById(R.id.page_lock_screen_all_day);
        all_day.setOnClickListener(this);
    }

    /**
     * Formats through DateUtil with an AM/PM marker first, then a two-digit 12-hour clock.
     */
    private String getTime(long time) {
        return DateUtil.format("a hh:mm", time);
    }

    private int getField(int field, long time) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        return now.get(field);
    }

    /**
     * Changes one field and keeps the rest. For example, setting AM_PM to 1 on a 09:30 AM
     * timestamp gives 09:30 PM on the same day.
     */
    private long setField(long time, int field, int value) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        now.set(field, value);
        return now.getTimeInMillis();
    }

    /**
     * Rotates the view about its centre for 250 ms and keeps the end state. A flip is done in two
     * halves: 0 to 90, then DisplayNextView swaps the faces and rotates from -90 back to 0, so the
     * swap happens while the view is edge-on.
     */
    private void applyRotation(View view, float start, float end, Animation.AnimationListener next) {
        // Find the center of the container
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 0f, true);
        rotation.setDuration(250);
        rotation.setFillAfter(true);
        rotation.setAnimationListener(next);
        view.startAnimation(rotation);
    }

	/**
	 * The popup is built once and reused; its width is fixed to the anchor's width from the first
	 * call.
	 */
	private void showFrequency(View v) {
		if (frequencies == null) {
			View view = getLayoutInflater().inflate(R.layout.page_lock_screen_3, null);
			ListView list = (ListView) view.findViewById(R.id.page_lock_screen_vocabulary_list);

			list.setAdapter(new FrequencyAdapter());
			frequencies = Util.getPopupWindow(view);
			frequencies.setWidth(v.getWidth());
		}
		frequencies.showAsDropDown(v);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.page_lock_screen_light:
			// Opens word details for right_word with the selected vocabulary id, or with the fixed
			// id "9998" when none is stored. Without a uid, a toast is shown instead.
			if (StrUtil.isNotBlank(uid)) {
				String cid = SPLockScreen.get().getVocabulary();
				if (StrUtil.isBlank(cid)) {
					cid = "9998";
				}
				goWordDetailActivity(uid, cid, right_word.getWord());
			} else {
				toast("\u4eb2,\u4f60\u8fd8\u6ca1\u767b\u9646\u5594~");
			}
			break;
		case R.id.page_lock_screen_select_frequency:
			showFrequency(v);
			break;
		case R.id.page_lock_screen_advertisement:
		case R.id.page_lock_screen_advertisement_text:
			// Records a custom event through StatService, then opens the browser only when the tag
			// set by LoadAdvertisementTask carries a non-blank URL.
			StatService.trackCustomEvent(this, "ad", "count");
			Advertisement advertisement = (Advertisement) v.getTag();
			if(advertisement != null && StrUtil.isNotBlank(advertisement.getUrl()))
				Util.goBrowser(this, advertisement.getUrl());
			break;
		case R.id.page_lock_screen_content:
			finish();
			break;
		case R.id.page_lock_screen_setting:
			// Removes the outside listener so that taps on the settings face do not close the
			// activity, and re-runs setting() to refresh the values before the flip.
			outside.setOnClickListener(null);
			setting();
			applyRotation(outside, 0, 90, new DisplayNextView(first, second));
			break;
		case R.id.page_lock_screen_speak:
			speak(right_word.getWord(), false);
			break;
		case R.id.page_lock_screen_function:
			// Inverts the stored SpSet flag, not the function field, persists it, and calls
			// lockScreenService so the new state is applied.
			boolean open;
			if (!SpSet.get().getLockScreen()) {
				open = true;
			} else {
				open = false;
			}
			SpSet.get().setLockScreen(open);
			changeImageStatus(v, open);
			lockScreenService();
			break;
		case R.id.page_lock_screen_vibrate:
			// The vibrate field is toggled and persisted; the answer branch reads it after a wrong
			// answer.
			vibrate = !vibrate;
			SPLockScreen.get().setVibrate(vibrate);
			changeImageStatus(v, vibrate);
			break;
		case R.id.page_lock_screen_close_1:
			outside.setOnClickListener(this);
			applyRotation(outside, 0, 90, new DisplayNextView(second, first));
			break;
		case R.id.page_lock_screen_vocabulary:
			showWordBooks(v);
			break;
		case R.id.page_lock_screen_close_2:
			// Persists the start and end tags as chosen, refreshes the summary text and returns
			// from the time panel to the settings panel without a flip.
			long startTime = (Long) start.getTag();
			long endTime = (Long) end.getTag();
			SPLockScreen.get().setStartTime(startTime);
			SPLockScreen.get().setEndTime(endTime);
			setTimeText(startTime, endTime);
			third.setVisibility(View.GONE);
			second.setVisibility(View.VISIBLE);
			break;
		case R.id.page_lock_screen_select_time:
			third.setVisibility(View.VISIBLE);
			second.setVisibility(View.GONE);
			break;
		case R.id.page_lock_screen_start:
		case R.id.page_lock_screen_end:
			// The tapped label becomes the target of the wheels and the AM/PM buttons. The wheels
			// and the AM/PM colours move to its time, and the all-day highlight is cleared.
			time = (TextView) v;
			long date = (Long) v.getTag();
			hour.setCurrentItem((getField(Calendar.HOUR, date) - 1 + 12) % 12, true);
			minute.setCurrentItem(getField(Calendar.MINUTE, date), true);
			setAMOrPM(date);
			setStartOrEnd(v);
			all_day.setBackgroundResource(R.drawable.page_lock_screen_all_day_0);
			break;
		case R.id.page_select_time_am:
		case R.id.page_select_time_pm:
			// Sets only AM_PM on the target's timestamp and keeps its hour and minute, then
			// refreshes the tag, the text and the colours.
			long dateTemp = (Long) time.getTag();
			if (v.getId() == R.id.page_select_time_am)
				dateTemp = setField(dateTemp, Calendar.AM_PM, 0);
			else
				dateTemp = setField(dateTemp, Calendar.AM_PM, 1);
			setAMOrPM(dateTemp);
			time.setTag(Long.valueOf(dateTemp));
			time.setText(getTime(dateTemp));
			break;
		case R.id.page_lock_screen_all_day:
			// All day: start is midnight today and end is midnight tomorrow. Both have clock id 0,
			// so setTimeText shows the all-day label after close_2. The wheels move to the start
			// time, but the time target is left unchanged.
			long start_time = getDefaultStartTime();
			long end_time = getDefaultEndTime();
			start.setTag(Long.valueOf(start_time));
			end.setTag(Long.valueOf(end_time));
			start.setText(getTime(start_time));
			end.setText(getTime(end_time));
			start.setTextColor(getResources().getColor(R.color.white));
			end.setTextColor(getResources().getColor(R.color.white));
			start.setBackgroundResource(R.drawable.page_lock_screen_select_time_1_2);
			end.setBackgroundResource(R.drawable.page_lock_screen_select_time_2_2);
			all_day.setBackgroundResource(R.drawable.page_lock_screen_all_day_1);
			hour.setCurrentItem((getField(Calendar.HOUR, start_time) - 1 + 12) % 12, true);
			minute.setCurrentItem(getField(Calendar.MINUTE, start_time), true);
			setAMOrPM(start_time);
			break;
		default:
			if (v.getId() == left_base.getId() || v.getId() == right_base.getId() || v.getId() == left_picture.getId()
					|| v.getId() == right_picture.getId()) {
				// Clears the static state first, then detaches all four answer listeners so that
				// only the first tap counts.
				resetLockScreen();
				left_base.setOnClickListener(null);
				right_base.setOnClickListener(null);
				left_picture.setOnClickListener(null);
				right_picture.setOnClickListener(null);

				// Compares word strings, not objects, so a distractor spelled like the right word
				// would count as correct.
				boolean isRight = StrUtil.equals(((Word) v.getTag()).getWord(), right_word.getWord());
				right_word.setRight(isRight);
				// The updated word is then passed to handle(). The delay before closing is 500 ms
				// after a right answer and 1500 ms after a wrong one, and it starts when
				// SecondAnimation ends. A wrong answer also vibrates for 200 ms when vibration is
				// on.
				right_word.setFlag(0);

				// delay before closing, longer after a wrong answer
				long time;
				if (isRight) {
					time = 500;
				} else {
					if (vibrate)
						Util.vibrate(this, 200);
					time = 1500;
				}
				handle(this.right_word);

				ImageView tipImageView;
				View tipBottomView;
				View tipTopView;
				ImageView pictureImageView;
				// In all four cases, pictureImageView ends up as the distractor's picture,
				// tipBottomView as the correct word's label and tipTopView as the distractor's
				// label. The tip and flag colours mark the tapped side: base_3 and blue for the
				// correct side, base_2 and red for the other.
				if (v.getId() == left_base.getId() || v.getId() == left_picture.getId()) {
					if (isRight) {
						left_base.setBackgroundResource(R.color.page_lock_screen_base_3);
						right_base.setBackgroundResource(R.color.page_lock_screen_base_2);
						left_flag.setImageResource(R.drawable.page_lock_screen_blue_1);
						right_flag.setImageResource(R.drawable.page_lock_screen_red_2);
						left_tip.setImageResource(R.drawable.page_lock_screen_right);
						pictureImageView = right_picture;
						tipBottomView = left_base;
						tipTopView = right_base;
					} else {
						left_base.setBackgroundResource(R.color.page_lock_screen_base_2);
						right_base.setBackgroundResource(R.color.page_lock_screen_base_3);
						left_flag.setImageResource(R.drawable.page_lock_screen_red_1);
						right_flag.setImageResource(R.drawable.page_lock_screen_blue_2);
						left_tip.setImageResource(R.drawable.page_lock_screen_wrong);
						pictureImageView = left_picture;
						tipBottomView = right_base;
						tipTopView = left_base;
					}
					tipImageView = left_tip;
				} else {
					if (isRight) {
						right_base.setBackgroundResource(R.color.page_lock_screen_base_3);
						left_base.setBackgroundResource(R.color.page_lock_screen_base_2);
						right_flag.setImageResource(R.drawable.page_lock_screen_blue_2);
						left_flag.setImageResource(R.drawable.page_lock_screen_red_1);
						right_tip.setImageResource(R.drawable.page_lock_screen_right);
						pictureImageView = left_picture;
						tipBottomView = right_base;
						tipTopView = left_base;
					} else {
						right_base.setBackgroundResource(R.color.page_lock_screen_base_2);
						left_base.setBackgroundResource(R.color.page_lock_screen_base_3);
						right_flag.setImageResource(R.drawable.page_lock_screen_red_2);
						left_flag.setImageResource(R.drawable.page_lock_screen_blue_1);
						right_tip.setImageResource(R.drawable.page_lock_screen_wrong);
						pictureImageView = right_picture;
						tipBottomView = left_base;
						tipTopView = right_base;
					}
					tipImageView = right_tip;
				}
				// FirstAnimation shows the tip when this animation starts and runs the slide stage
				// when it ends.
				Animation tip = AnimationUtils.loadAnimation(this, R.anim.page_lock_screen_0);
				tip.setAnimationListener(new FirstAnimation(tipImageView, pictureImageView, tipBottomView, tipTopView, time));
				tipImageView.startAnimation(tip);
			}
		}
	}

	/**
	 * Midnight today in the default time zone: HOUR 0 with AM_PM 0 is 00:00.
	 */
	private long getDefaultStartTime() {
		Calendar all_day_start = Calendar.getInstance();
		all_day_start.set(Calendar.HOUR, 0);
		all_day_start.set(Calendar.MINUTE, 0);
		all_day_start.set(Calendar.SECOND, 0);
		all_day_start.set(Calendar.MILLISECOND, 0);
		all_day_start.set(Calendar.AM_PM, 0);
		return all_day_start.getTimeInMillis();
	}

	private long getDefaultEndTime() {
		Calendar all_day_end = Calendar.getInstance();
		all_day_end.set(Calendar.HOUR, 0);
		all_day_end.set(Calendar.MINUTE, 0);
		all_day_end.set(Calendar.SECOND, 0);
		all_day_end.set(Calendar.MILLISECOND, 0);
		all_day_end.set(Calendar.AM_PM, 0);
		// Adds one day to give the next midnight, so together with getDefaultStartTime it spans 24
		// hours.
		all_day_end.add(Calendar.DAY_OF_MONTH, 1);
		return all_day_end.getTimeInMillis();
	}

	/**
	 * Highlights the tapped label with its _0 or _1 backgrounds and white text, and greys the
	 * other label.
	 */
	private void setStartOrEnd(View v) {
		if (v.getId() == R.id.page_lock_screen_start) {
			start.setBackgroundResource(R.drawable.page_lock_screen_select_time_1_0);
			end.setBackgroundResource(R.drawable.page_lock_screen_select_time_2_0);
			start.setTextColor(getResources().getColor(R.color.white));
			end.setTextColor(getResources().getColor(R.color.page_lock_screen_select_time));
		} else {
			start.setBackgroundResource(R.drawable.page_lock_screen_select_time_1_1);
			end.setBackgroundResource(R.drawable.page_lock_screen_select_time_2_1);
			end.setTextColor(getResources().getColor(R.color.white));
			start.setTextColor(getResources().getColor(R.color.page_lock_screen_select_time));
		}
	}

	private void setAMOrPM(long date) {
		// AM_PM 0 is AM; the selected half is drawn in the select_time colour and the other half
		// in the all_day colour.
		if (getField(Calendar.AM_PM, date) == 0) {
			am.setTextColor(getResources().getColor(R.color.page_lock_screen_select_time));
			pm.setTextColor(getResources().getColor(R.color.page_lock_screen_all_day));
		} else {
			pm.setTextColor(getResources().getColor(R.color.page_lock_screen_select_time));
			am.setTextColor(getResources().getColor(R.color.page_lock_screen_all_day));
		}
	}

	/**
	 * Both helpers last 500 ms and keep their end state, so faded or moved views stay that way
	 * until the activity finishes.
	 */
	private AlphaAnimation getAlphaAnimation(float start, float end) {
		AlphaAnimation ani = new AlphaAnimation(start, end);
		ani.setFillAfter(true);
		ani.setDuration(500);
		return ani;
	}

	private TranslateAnimation getTranslatieAnimation(float start, float end) {
		// Moves by absolute pixels along X only.
		TranslateAnimation ani = new TranslateAnimation(start, end, 0, 0);
		ani.setFillAfter(true);
		ani.setDuration(500);
		return ani;
	}

	/**
	 * Shows the on or off image of a toggle.
	 */
	private void changeImageStatus(View v, boolean isOpen) {
		// Callers pass the toggle view itself, which must be an ImageView.
		ImageView open_close = (ImageView) v;
		if (isOpen) {
			open_close.setImageResource(R.drawable.page_lock_screen_on);
		} else {
			open_close.setImageResource(R.drawable.page_lock_screen_off);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed: the lock screen is marked complete and the activity
		// finishes. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			resetLockScreen();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only assigns fixed values, so calling it from the answer branch, onKeyDown and onDestroy in
	 * turn is harmless.
	 */
	public void resetLockScreen() {
		MyApplication.COMPLETE_LOCKSCREEN = true;
		MyApplication.lockScreenActivity = null;
	}

	@Override
	protected void onDestroy() {
		// resetLockScreen also runs here, so paths that only call finish(), such as an outside
		// tap, still clear the static state.
		clearBitmapCache();
		if (right_bitmap != null) {
			right_bitmap.recycle();
		}
		if (wrong_bitmap != null) {
			wrong_bitmap.recycle();
		}
		resetLockScreen();
		super.onDestroy();
	}

	private PopupWindow popupWindow;

	/**
	 * Builds a new popup on every call, six anchor-rows tall. popupWindow keeps the latest one so
	 * that dismiss() closes it.
	 */
	private void showWordBooks(View v) {
		int width = v.getWidth();
		int height = 6 * v.getHeight();
		View view = getLayoutInflater().inflate(R.layout.page_lock_screen_3, null);
		ListView list = (ListView) view.findViewById(R.id.page_lock_screen_vocabulary_list);
		WordBookAdapter adapter = new WordBookAdapter(getWordBooks());
		list.setAdapter(adapter);
		popupWindow = Util.getPopupWindow(view);
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.showAsDropDown(v);
	}

	private void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.setBrightness(this, -1F);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int id = wheel.getId();
		long date = (Long) time.getTag();
		if (id == hour.getId()) {
			int hour = (newValue + 1) % 12;
			date = setField(date, Calendar.HOUR, hour);
		} else {
			date = setField(date, Calendar.MINUTE, newValue);
		}
		time.setTag(Long.valueOf(date));
		time.setText(getTime(date));
	}

	/**
	 * The label being edited. selectTime sets it to start, so onChanged has a target before any
	 * label is tapped.
	 */
	private TextView time;

	/**
	 * Loads the banner. doInBackground returns a freshly fetched advertisement or null, while the
	 * field keeps the cached copy that onPostExecute falls back to.
	 */
	private class LoadAdvertisementTask extends ProgressDialogAsyncTask<Void, Void, Advertisement> {
		private Advertisement advertisement;

		private LoadAdvertisementTask() {
			super(LockScreenActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Advertisement ad) {
			super.onPostExecute(ad);
			// A fresh advertisement replaces the cached one and is saved; otherwise the field
			// still holds whatever readAdvertisement returned.
			if (ad != null) {
				advertisement = ad;
				Util.saveAdvertisement(MDataBase.UID, advertisement);
			}
			// A blank URL hides the cooperation area. Otherwise, a picture path is decoded from
			// file, with the built-in image as fallback; failing that, the name is shown as text;
			// failing that, the built-in image is shown. Each clickable variant is tagged with the
			// advertisement for onClick.
			if (advertisement != null) {
				if (StrUtil.isNotBlank(advertisement.getUrl())) {
					Bitmap bitmap;
					if (StrUtil.isNotBlank(advertisement.getPicture())) {
						bitmap = BitmapFactory.decodeFile(advertisement.getPicture());
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_lock_screen_cooperation);
						}
						advertisement_text.setVisibility(View.GONE);
						LockScreenActivity.this.advertisement.setVisibility(View.VISIBLE);
						LockScreenActivity.this.advertisement.setImageBitmap(bitmap);
						LockScreenActivity.this.advertisement.setTag(advertisement);
						LockScreenActivity.this.advertisement.setOnClickListener(LockScreenActivity.this);
					} else if (StrUtil.isNotBlank(advertisement.getName())) {
						advertisement_text.setText(advertisement.getName());
						advertisement_text.setVisibility(View.VISIBLE);
						LockScreenActivity.this.advertisement.setVisibility(View.GONE);
						advertisement_text.setTag(advertisement);
						advertisement_text.setOnClickListener(LockScreenActivity.this);
					} else {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_lock_screen_cooperation);
						advertisement_text.setVisibility(View.GONE);
						LockScreenActivity.this.advertisement.setVisibility(View.VISIBLE);
						LockScreenActivity.this.advertisement.setImageBitmap(bitmap);
						LockScreenActivity.this.advertisement.setTag(advertisement);
						LockScreenActivity.this.advertisement.setOnClickListener(LockScreenActivity.this);
					}
					cooperation.setVisibility(View.VISIBLE);
				} else {
					cooperation.setVisibility(View.INVISIBLE);
				}
			} else {
				// With no advertisement at all, the built-in image is shown and is not clickable.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_lock_screen_cooperation);
				advertisement_text.setVisibility(View.GONE);
				LockScreenActivity.this.advertisement.setVisibility(View.VISIBLE);
				LockScreenActivity.this.advertisement.setOnClickListener(null);
				LockScreenActivity.this.advertisement.setImageBitmap(bitmap);
				cooperation.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Advertisement doInBackground(Void... params) {
			try {
				// Fetches again when there is no cached copy or when it is at least 86,400,000 ms
				// (24 h) old by its getTime.
				advertisement = Util.readAdvertisement(MDataBase.UID);
				// reload the cached advertisement once it is a day old
				long difference = 1000 * 60 * 60 * 24;

				boolean isLoad = true;
				if (advertisement != null) {
					long time = System.currentTimeMillis();
					if (time - advertisement.getTime() >= difference) {
						isLoad = true;
					} else {
						isLoad = false;
					}
				}
				if (isLoad) {
					// Posts a MessageAdvertise of type "0" inside a ReqMessage and parses the
					// response body with message.result. Any exception is printed and treated as
					// no fresh advertisement.
					MessageAdvertise message = new MessageAdvertise();
					message.setType(String.valueOf(0));
					ReqMessage req = new ReqMessage(true);
					req.addMessage(message);
					HttpEngine engine = new HttpEngine(null);
					HttpRsp httpRsp = engine.httpPost(req, Util.isCmwap(LockScreenActivity.this));
					if (httpRsp != null) {
						if (httpRsp.getRspBodyStream() != null) {
							String json = Util.getStreamString(httpRsp.getRspBodyStream());
							return (Advertisement) message.result(json);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Loads the quiz word off the main thread. The settings panels are bound before the read, and
	 * the quiz is bound after it.
	 */
	private class WordTask extends ProgressDialogAsyncTask<Void, Void, Word> {

		private WordTask() {
			super(LockScreenActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LockScreenActivity.this.setting();
			LockScreenActivity.this.selectTime();
		}

		@Override
		protected void onPostExecute(Word word) {
			super.onPostExecute(word);
			// right_word must be set before lockscreen() reads it. The advertisement task starts
			// only afterwards, once the advertisement views are bound.
			right_word = word;
			LockScreenActivity.this.lockscreen();
			new LoadAdvertisementTask().execute();
		}

		@Override
		protected Word doInBackground(Void... params) {
			final Word word = LockScreenUtil.readLockScreenWord(LockScreenActivity.this);
			return word;
		}
	}

	/**
	 * Second half of a flip: hides one face, shows the other and turns the container back into
	 * view.
	 */
	private class DisplayNextView implements Animation.AnimationListener {
		private View firstView;
		private View secondView;

		public DisplayNextView(View firstView, View secondView) {
			this.firstView = firstView;
			this.secondView = secondView;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			firstView.setVisibility(View.GONE);
			secondView.setVisibility(View.VISIBLE);
			// Turns from -90 back to 0 with no further listener, which ends the flip.
			applyRotation(outside, -90, 0, null);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Slide stage after the tip animation. In onClick, right receives the correct word's label and
	 * wrong the distractor's label.
	 */
	private class FirstAnimation implements Animation.AnimationListener {
		private ImageView tip;
		private ImageView picutre;
		private View right, wrong;
		private long time;

		public FirstAnimation(ImageView tip, ImageView picutre, View right, View wrong, long time) {
			this.tip = tip;
			this.picutre = picutre;
			this.right = right;
			this.wrong = wrong;
			this.time = time;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (picutre != null) {
				// ImageView.setAlpha(int) uses a 0 to 255 scale, so 51 dims the distractor picture
				// to 20% opacity.
				picutre.setAlpha(51);
			}
			final Animation tipAnimation;
			final Animation baseAniamtion;
			float right_dimension;
			// The direction follows isLeft: when the correct answer is on the left, the views move
			// by +width, otherwise by -width. The distractor label and the light view move the
			// full width of the correct label, and the light view also fades out; the correct
			// label moves half that distance.
			if (isLeft) {
				right_dimension = right.getWidth();
			} else {
				right_dimension = -1 * right.getWidth();
			}
			tipAnimation = getTranslatieAnimation(0, right_dimension);
			baseAniamtion = getTranslatieAnimation(0, right_dimension / 2);

			AnimationSet tempAnimationSet = new AnimationSet(true);
			tempAnimationSet.addAnimation(tipAnimation);
			AlphaAnimation alphaAnimation = getAlphaAnimation(1.0F, 0F);
			tempAnimationSet.addAnimation(alphaAnimation);
			tempAnimationSet.setFillAfter(true);

			wrong.startAnimation(tipAnimation);
			or.startAnimation(tempAnimationSet);

			// Only the correct label's animation carries SecondAnimation, so closing starts when
			// its 500 ms slide ends.
			baseAniamtion.setAnimationListener(new SecondAnimation(time));
			right.startAnimation(baseAniamtion);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Tips are hidden in lockscreen() and appear only as this animation starts.
			tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides both tips, then finishes the activity time ms later through the activity's main-thread
	 * Handler.
	 */
	private class SecondAnimation implements Animation.AnimationListener {
		private long time;

		public SecondAnimation(long time) {
			this.time = time;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			left_tip.setVisibility(View.INVISIBLE);
			right_tip.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, time);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private class WordBookAdapter extends BaseAdapter {
		private List<Book> books;

		public WordBookAdapter(List<Book> books) {
			this.books = books;
		}

		@Override
		public int getCount() {
			// Tolerates a null list by reporting zero rows.
			return books == null ? 0 : books.size();
		}

		@Override
		public Book getItem(int position) {
			return books == null ? null : books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.page_lock_screen_4, null);
			}
			TextView vocabulary_title = (TextView) convertView.findViewById(R.id.page_lock_screen_vocabulary_title);
			Book book = getItem(position);
			if (book == null) {
				vocabulary_title.setText("\u968f\u673a\u8bcd\u5e93");
			} else {
				vocabulary_title.setText(book.getTitle());
			}
			// The row tag carries the Book for the click; it is null for the random row.
			convertView.setTag(book);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Book book = (Book) v.getTag();
					// The random row clears the stored vocabulary. A book row is accepted only
					// when DBWordStatus counts more than zero words for its cid; otherwise a toast
					// is shown and the popup stays open.
					if (book == null) {
						vocabulary_text.setText("\u968f\u673a\u8bcd\u5e93");
						SPLockScreen.get().setVocabulary(null);
						dismiss();
					} else {
						int count = DBWordStatus.getInstance().getCount(MDataBase.UID, book.getCid());
						if (count > 0) {
							vocabulary_text.setText(book.getTitle());
							SPLockScreen.get().setVocabulary(book.getCid());
							dismiss();
						} else {
							Util.toast(LockScreenActivity.this, R.string.page_lock_screen_vocabulary_error);
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Rows come from the frequency string array. Each row is tagged with frequencies_array at the
	 * same position, so the string array must not be longer than frequencies_array.
	 */
	private class FrequencyAdapter extends SimpleListAdapter<String> {

		public FrequencyAdapter() {
			super(Arrays.asList(getResources().getStringArray(R.array.page_lock_screen_frequency)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.page_lock_screen_8, null, false);
			}
			TextView frequencies = (TextView) convertView.findViewById(R.id.page_lock_screen_frequency_text);
			frequencies.setText(getItem(position));
			frequencies.setTag(Long.valueOf(frequencies_array[position]));
			frequencies.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView textView = (TextView) v;
					long frequency = (Long)v.getTag();
					// Copies the label to the summary, persists the millisecond value and
					// dismisses the shared popup.
					frequency_text.setText(textView.getText());
					SpSet.get().setFrequency(frequency);
					LockScreenActivity.this.frequencies.dismiss();
				}
			});
			return convertView;
		}
	}
}
