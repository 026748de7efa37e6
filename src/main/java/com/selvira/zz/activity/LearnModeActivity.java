/*
 * Forms the shared base of a word-learning screen. It inflates one layout, inserts the subclass's
 * content view, and reads the user, book, mode and custom word list from the launching intent. It
 * then lets the subclass start work through execute(Bundle), or execute() when that is not
 * possible. A WordTask subclass loads the word list in the background while the daily sentence is
 * shown, then refills words and clears results before the start button appears. During study,
 * OptionAdapter taps mark the current word right or wrong and report correct picks, easy()
 * collects words into results, and next(word, easy, delay) posts the following step onto the main
 * thread; the result buttons pass results to abstract handlers, and a test round's reply returns
 * through onActivityResult.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.bean.Note;
import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.Word;
import com.selvira.zz.bean.Zhenti;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.db.DBWordExample;
import com.selvira.zz.db.DBZhenti;
import com.selvira.zz.dialog.TestSettingDialogActivity;
import com.selvira.zz.image.ImageLoader;
import com.selvira.zz.image.ScaleBitmapDisplayer;
import com.selvira.zz.listener.AlertDialogListener;
import com.selvira.zz.listener.ImageLoadingListener;
import com.selvira.zz.manage.MultipleThread;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.task.UpdateBookStatusTask;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoEverySentence;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Subclasses supply the screen body through contentView() and drive every step of the flow through
 * the abstract methods; this class owns the shared views, the intent state and the navigation
 * between screens. It also receives the picture-mode dialog's answer through AlertDialogListener.
 */
public abstract class LearnModeActivity extends LearnBaseActivity implements AlertDialogListener {
    private TextView english;
    private TextView chinese;
    private LinearLayout content_view;
    protected String uid;
    protected String cid;
    protected String type;
    protected ArrayList<String> custom;
    protected View start;
    protected TextView right_number_text;
    protected TextView wrong_number_text;
    protected List<ImageView> stars;
    protected ListView list_words;
    protected ImageView result;
    protected Word lastWord;
    /**
     * OptionAdapter compares every option against this word, so it must be set before any options
     * are bound or tapped.
     */
    protected Word currentWord;
    protected View daily_sentence;
    protected View records;
    protected View test_records;
    /**
     * Set from SpSet in onCreate and updated by onAlertDialogResult; displayImage reads the
     * setting from SpSet directly, not from this field.
     */
    protected boolean pictureMode;
    /**
     * Stays null until the first WordTask finishes, so easy() drops words added before then. As a
     * HashSet, a word added twice is kept once, under Word's equals and hashCode.
     */
    protected HashSet<Word> results;
    /**
     * Holds the words loaded by WordTask; the list is cleared and refilled in place on each load.
     */
    protected LinkedList<Word> words;
    protected ProgressBar complete_test_progress;
    protected ImageView complete_test_picture;
    /**
     * While true, the next option tap decides whether currentWord is right; the first tap sets it
     * to false, so it must be set back to true for each new word.
     */
    protected boolean firstAnswer;
    protected int progress;
    protected int max;
    /**
     * Created in onCreate on the main thread, so runnables posted by next(word, easy, delay) run
     * on the UI thread.
     */
    protected Handler handler;
    /**
     * Remembers the flag from the last easy() call and is saved across recreation.
     */
    protected boolean clickEasy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any delayed next(...) call can post to it.
        handler = new Handler();
        actionBar.hide();
        setContentView(R.layout.page_learn);
        english = (TextView) findViewById(R.id.page_learn_english);
        chinese = (TextView) findViewById(R.id.page_learn_chinese);
        list_words = (ListView) findViewById(R.id.page_learn_list_words);
        findViewById(R.id.page_learn_next_group_0).setOnClickListener(this);
        findViewById(R.id.page_learn_test).setOnClickListener(this);
        findViewById(R.id.page_learn_cancel).setOnClickListener(this);
        findViewById(R.id.page_learn_repeat_challenge).setOnClickListener(this);
        findViewById(R.id.page_learn_next_group_1).setOnClickListener(this);
        findViewById(R.id.page_learn_test_share).setOnClickListener(this);
        right_number_text = (TextView) findViewById(R.id.page_learn_right_number_text);
        wrong_number_text = (TextView) findViewById(R.id.page_learn_wrong_number_text);
        complete_test_picture = (ImageView) findViewById(R.id.page_learn_complete_test_picture);
        complete_test_progress = (ProgressBar) findViewById(R.id.page_learn_complete_test_progress);
        result = (ImageView) findViewById(R.id.page_learn_result);
        complete_test_progress.setOnClickListener(this);
        start = findViewById(R.id.page_learn_start);
        start.setOnClickListener(this);
        stars = new ArrayList<ImageView>();
        stars.add((ImageView) findViewById(R.id.page_learn_star_0));
        stars.add((ImageView) findViewById(R.id.page_learn_star_1));
        stars.add((ImageView) findViewById(R.id.page_learn_star_2));
        content_view = (LinearLayout) findViewById(R.id.page_learn_content_view);
        records = findViewById(R.id.page_learn_records);
        test_records = findViewById(R.id.page_learn_test_records);
        daily_sentence = findViewById(R.id.page_learn_daily_sentence);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The subclass view is inserted before execute runs, so its widgets already exist when
        // work starts.
        content_view.addView(contentView(), layoutParams);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        uid = intent.getStringExtra("uid");
        cid = intent.getStringExtra("cid");
        custom = intent.getStringArrayListExtra("custom");
        pictureMode = SpSet.get().getPictureMode();
        // A restored bundle goes to execute(Bundle) first; a null bundle or a false return falls
        // back to a fresh execute(). For example, a first launch has no bundle and goes straight
        // to execute().
        if (savedInstanceState == null || !execute(savedInstanceState)) {
            execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires Word to be Serializable; the LinkedList and HashSet containers
        // already are. onCreate does not read these keys itself but passes the whole bundle to
        // execute(Bundle).
        outState.putSerializable("results", results);
        outState.putSerializable("current_word", currentWord);
        outState.putSerializable("last_word", lastWord);
        outState.putString("uid", uid);
        outState.putString("cid", cid);
        outState.putInt("progress", progress);
        outState.putInt("max", max);
        outState.putStringArrayList("custom", custom);
        outState.putString("type", type);
        outState.putSerializable("words", words);
        outState.putBoolean("first_answer", firstAnswer);
        outState.putBoolean("picture_mode", pictureMode);
        outState.putBoolean("click_easy", clickEasy);
    }

    public Sentence getSentence(Word word) {
        Sentence sentence = DBWordExample.getInstance().getSentence(word.getWord());
        return sentence;
    }

    /**
     * Unlike the sentence and exam lookups, which are keyed only on the word text, the note lookup
     * is also scoped to the current uid.
     */
    public Note getNote(Word word) {
        Note note = DBNote.getInstance().getNote(uid, word.getWord());
        return note;
    }

    public Zhenti getZhenti(Word word) {
        Zhenti zhenti = DBZhenti.getInstance().getZhenti(word.getWord());
        return zhenti;
    }

    /**
     * Before WordTask has created results, only the flag is recorded and the word is not
     * collected.
     */
    protected void easy(Word word, boolean easy) {
        clickEasy = easy;
        if (results != null) {
            results.add(word);
        }
    }

    protected abstract void complete(Collection<Word> results);

    protected abstract void load(Word word);

    protected abstract void next(Word word, boolean easy);

    protected abstract View contentView();

    protected void showContentView() {
        content_view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the content and sets the start button INVISIBLE, so it keeps its layout space;
     * WordTask.onPostExecute makes it visible again once words exist.
     */
    protected void showDailySentence() {
        dismissContentView();
        daily_sentence.setVisibility(View.VISIBLE);
        DailySentence dailySentence = getDailySentence();
        setDailySentence(dailySentence.getEnglish(), dailySentence.getChinese());
        start.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The book status update is queued with the current uid and cid before the activity is
        // torn down.
        MultipleThread.getInstance().execute(new UpdateBookStatusTask(uid, cid));
        super.onDestroy();
    }

    protected void dismissContentView() {
        content_view.setVisibility(View.GONE);
    }

    // Reads today's cached sentence file; falls back to the built-in sentence when it is missing or unreadable.
    protected void dailySentence() {
        InputStream inputStream = null;
        try {
            String eng = null;
            String chn = null;
            // The cache file is named after DateUtil.today() with a .json suffix, inside
            // Common.TEMPPATH.
            String path = Common.TEMPPATH + "/" + DateUtil.today() + ".json";
            if (FileUtil.exist(path)) {
                inputStream = new FileInputStream(path);
                String json = Util.getStreamString(inputStream);
                // org.json looks up the dotted name as one literal key, not as a nested path.
                JSONObject jsonObject = new JSONObject(json).optJSONObject("msg.sentence.dailypic");
                if (jsonObject != null) {
                    eng = jsonObject.optString("en");
                    chn = jsonObject.optString("ch");
                }
            }
            // Both halves must be non-blank. If only one was found, both are replaced from the
            // fallback, so the English and Chinese texts always come from the same source.
            if (StrUtil.isBlank(eng) || StrUtil.isBlank(chn)) {
                VoEverySentence voEverySentence = getEverySentence();
                chn = voEverySentence.getChinese();
                eng = voEverySentence.getEnglish();
            }
            setDailySentence(eng, chn);
        } catch (Exception e) {
            e.printStackTrace();
            VoEverySentence voEverySentence = getEverySentence();
            setDailySentence(voEverySentence.getEnglish(), voEverySentence.getChinese());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setDailySentence(String e, String c) {
        english.setText(e);
        chinese.setText(c);
    }

    /**
     * Opens the detail screen for a single word, passed as a one-item custom list. It uses
     * startActivity, so no result comes back here.
     */
    public void goWordDetailActivityWithoutRequestCode(String uid, String cid, String w) {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add(w);
        Intent intent = new Intent(this, WordDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("cid", cid);
        intent.putStringArrayListExtra("custom", strings);
        intent.putExtra("type", "type_custom");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both next-group buttons share one handler, and every branch passes the same results
        // collection to the subclass.
        if (id == R.id.page_learn_start) {
            start();
        } else if (id == R.id.page_learn_next_group_0 || id == R.id.page_learn_next_group_1) {
            nextGroup(results);
        } else if (id == R.id.page_learn_test) {
            // When the tip setting is on, the test starts only after the settings dialog returns
            // ResultCode.TEST_SETTING_DIALOG to onActivityResult.
            if (SpSet.get().getTestTip()) {
                Intent intent = getIntent(this, TestSettingDialogActivity.class);
                startActivityForResult(intent, RequestCode.TEST_SETTING_DIALOG);
            } else {
                test(results);
            }
        } else if (id == R.id.page_learn_repeat_challenge) {
            repeatChallenge(results);
        } else if (id == R.id.page_learn_test_share) {
            share(results);
        } else if (id == R.id.page_learn_cancel) {
            // Cancel goes through onBackPressed so the same result code is set as for the hardware
            // back key.
            onBackPressed();
        }
    }

    protected abstract void start();

    protected abstract void repeatChallenge(Collection<Word> results);

    protected abstract void nextGroup(Collection<Word> results);

    /**
     * The words are flattened to their text in the iteration order of results; for a HashSet that
     * order is not the order of study.
     */
    protected void goTestActivity(Collection<Word> results) {
        ArrayList<String> strings = new ArrayList<String>();
        for (Word word : results) {
            strings.add(word.getWord());
        }
        Intent intent = getIntent(this, TestActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("cid", cid);
        intent.putExtra("type", "type_custom");
        intent.putStringArrayListExtra("custom", strings);
        // Request code 18 is the one onActivityResult checks to route TestActivity's reply into
        // completeTest.
        startActivityForResult(intent, 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 18; any other result from the test
        // screen is ignored.
        if (requestCode == 18 && resultCode == 18) {
            completeTest(data);
        } else if (requestCode == RequestCode.TEST_SETTING_DIALOG && resultCode == ResultCode.TEST_SETTING_DIALOG) {
            test(results);
        }
    }

    protected abstract void completeTest(Intent data);

    protected abstract void share(Collection<Word> results);

    protected abstract void test(Collection<Word> results);

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(8);
        super.onBackPressed();
    }

    protected abstract boolean execute(Bundle savedInstanceState);

    protected void setPictureMode(boolean on) {
        pictureMode = on;
    }

    protected abstract void execute();

    @Override
    public void onAlertDialogResult(boolean confirm, Intent intent) {
        // Persists the choice and mirrors it into the field, so later reads from SpSet and from
        // pictureMode agree.
        SpSet.get().setPictureMode(confirm);
        setPictureMode(confirm);
    }

    /**
     * With picture mode on, the word's local image file is shown if it exists, otherwise the image
     * is fetched from getImageUrl with ImageLoader. With the mode off, a fixed drawable is shown.
     */
    protected void displayImage(Word word, ImageView imageView) {
        if (SpSet.get().getPictureMode()) {
            String temp = getImagePath(word, "png");
            String local = getImagePath(word, "ciguanjia");
            // Runs before the local-file check, so that check sees any conversion done in this
            // same call.
            if (FileUtil.exist(temp)) {
                convert(word.getWord(), temp);
            }
            if (FileUtil.exist(local)) {
                Bitmap bitmap = BitmapFactory.decodeFile(local);
                imageView.setImageBitmap(getScaleBitmap(bitmap));
            } else {
                String uri = getImageUrl(word);
                DisplayImageOptions options = ImageLoader.getDisplayImageOptions(R.drawable.pic_2, R.drawable.pic_13,
                        ImageScaleType.EXACTLY, new ScaleBitmapDisplayer(this));
                // The listener is given the local path of the word's image.
                imageLoader.displayImage(uri, imageView, options, new ImageLoadingListener(local));
            }
        } else {
            imageView.setImageResource(R.drawable.pic_13);
        }
    }

    /**
     * Captures the word and flag at post time, so the delayed call uses those values even if
     * fields change meanwhile.
     */
    private class NextWord implements Runnable {
        private Word word;
        private boolean easy;

        private NextWord(Word word, boolean easy) {
            this.word = word;
            this.easy = easy;
        }

        @Override
        public void run() {
            next(word, easy);
        }
    }

    /**
     * The delay is in milliseconds; for example, a delay of 500 runs next(word, easy) on the main
     * thread half a second later.
     */
    protected void next(Word word, boolean easy, long delay) {
        handler.postDelayed(new NextWord(word, easy), delay);
    }

    /**
     * Subclasses supply doInBackground; the pre and post callbacks run on the UI thread and manage
     * the shared panels and collections.
     */
    public abstract class WordTask extends AsyncTask<Void, Void, List<Word>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            records.setVisibility(View.GONE);
            // Shows the daily sentence panel while words load; that call also hides the content
            // view and the start button.
            showDailySentence();
        }

        @Override
        protected void onPostExecute(List<Word> result) {
            super.onPostExecute(result);
            // Existing collections are cleared in place rather than replaced; each is created only
            // on the first load.
            if (words == null) {
                words = new LinkedList<Word>();
            } else {
                words.clear();
            }
            if (results == null) {
                results = new HashSet<Word>();
            } else {
                results.clear();
            }
            // A null result is treated as an empty list.
            if (result != null) {
                words.addAll(result);
            }
            // With no words, the screen closes with a no-data toast instead of showing the start
            // button.
            if (words.isEmpty()) {
                finish();
                toast("暂无数据");
            } else {
                start.setVisibility(View.VISIBLE);
            }
        }
    }

    public class WordAdapter extends BaseAdapter {
        /**
         * The adapter copies the collection when it is built, so later changes to results do not
         * show until a new adapter is set.
         */
        private List<Word> list = new ArrayList<Word>();

        public WordAdapter(Collection<Word> results) {
            if (results != null) {
                this.list.addAll(results);
            }
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Word getItem(int i) {
            return list != null ? list.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HolderView holderView;
            // View-holder pattern: the row is inflated once, its holder is stored as the tag at
            // the end of the call, and recycled rows reuse it.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.page_learn_17, null);
                holderView = new HolderView();
                holderView.word = (TextView) view.findViewById(R.id.page_learn_word);
                holderView.base = (TextView) view.findViewById(R.id.page_learn_base);
                holderView.flag = (ImageView) view.findViewById(R.id.page_learn_flag);
                holderView.flag_background = view.findViewById(R.id.page_learn_flag_background);
            } else {
                holderView = (HolderView) view.getTag();
            }
            Word word = getItem(i);
            holderView.word.setText(word.getWord());
            holderView.base.setText(getShortBase(word));
            // Right words get the right border with the flag hidden; any other word shows the
            // wrong flag and border.
            if (word.isRight()) {
                holderView.flag.setVisibility(View.GONE);
                holderView.flag_background.setBackgroundResource(R.drawable.page_learn_right_border);
            } else {
                holderView.flag.setImageResource(R.drawable.page_learn_last_wrong);
                holderView.flag.setVisibility(View.VISIBLE);
                holderView.flag_background.setBackgroundResource(R.drawable.page_learn_wrong_border);
            }
            // The word is kept on the tag so the click handler finds the row's own word after
            // views are recycled.
            holderView.flag_background.setTag(word);
            holderView.flag_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Word word = (Word) v.getTag();
                    // Collects the tapped word and every word after it. For example, in a list a,
                    // b, c, d, e, tapping c gives index 2 and the set {c, d, e}. indexOf uses
                    // equals and takes the first match, and the HashSet does not keep the order.
                    int index = list.indexOf(word);
                    Set<String> result = new HashSet<String>();
                    for (int i = index; i < list.size(); i++) {
                        result.add(list.get(i).getWord());
                    }
                    goBrowseListActivity(uid, cid, result);
                }
            });
            view.setTag(holderView);
            return view;
        }

        private class HolderView {
            View flag_background;
            ImageView flag;
            TextView word;
            TextView base;
        }
    }

    /**
     * Called only for a correct pick, and only after its animation has ended.
     */
    public interface OnCorrectListener {
        void onCorrect(Word word);
    }

    /**
     * Binds answer options for currentWord. Each option carries a hidden right or wrong marker
     * that a tap reveals and animates.
     */
    public class OptionAdapter extends SimpleListAdapter<Word> {
        private OnCorrectListener onCorrectListener;

        public void setOnCorrectListener(OnCorrectListener onCorrectListener) {
            this.onCorrectListener = onCorrectListener;
        }

        public OptionAdapter(Collection<Word> collection) {
            super(collection);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HolderView holderView;
            if (view == null) {
                holderView = new HolderView();
                view = getLayoutInflater().inflate(R.layout.page_learn_22, null);
                holderView.option = view.findViewById(R.id.page_explore_option);
                holderView.option_picture = (ImageView) view.findViewById(R.id.page_explore_option_picture);
                holderView.option_text = (TextView) view.findViewById(R.id.page_explore_option_text);
            } else {
                holderView = (HolderView) view.getTag();
            }
            Word word = (Word) getItem(i);
            // The marker is chosen by comparing the option's word text with currentWord, then
            // hidden until the option is tapped.
            boolean answer = StrUtil.equals(word.getWord(), currentWord.getWord());
            holderView.option_text.setText(getShortBase(word));
            if (answer) {
                holderView.option_picture.setImageResource(R.drawable.page_lock_screen_right);
            } else {
                holderView.option_picture.setImageResource(R.drawable.page_lock_screen_wrong);
            }
            holderView.option_picture.setVisibility(View.INVISIBLE);
            holderView.option.setTag(word);
            holderView.option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Word word = (Word) v.getTag();
                    final View option_picture = v.findViewById(R.id.page_explore_option_picture);
                    option_picture.setVisibility(View.VISIBLE);
                    final Animation animation = AnimationUtils.loadAnimation(LearnModeActivity.this, R.anim.page_lock_screen_0);
                    boolean answer = StrUtil.equals(word.getWord(), currentWord.getWord());
                    // Only the first tap for a word sets its right flag. For example, a wrong tap
                    // followed by the correct one leaves the word wrong, yet the correct tap still
                    // fires onCorrect after its animation.
                    if (firstAnswer) {
                        firstAnswer = false;
                        currentWord.setRight(answer);
                    }
                    if (answer) {
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // currentWord is read when the animation ends, not when the option
                                // was tapped.
                                if (onCorrectListener != null) {
                                    onCorrectListener.onCorrect(currentWord);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        option_picture.startAnimation(animation);
                    } else {
                        option_picture.startAnimation(animation);
                    }
                    // Removing the listener stops repeat taps on this option; binding the row
                    // again in getView sets a new listener.
                    v.setOnClickListener(null);
                }
            });
            view.setTag(holderView);
            return view;
        }

        private class HolderView {
            View option;
            ImageView option_picture;
            TextView option_text;
        }
    }
}
