/*
 * Input row for spelling a word: an EditText and a confirm button, both built in code. checkAnswer
 * compares the text with target, colours the text green or red, disables the button for a
 * non-blank target, and starts CheckAnswerTask on TaskExecutor. The task talks back through a
 * Handler that is created on the first check, on the caller's looper. handleMessage then spells
 * the target out, re-enables the button, resets the colour, hides the keyboard after a right
 * answer and tells the SpellListener. setTarget must come before a check for it to compare
 * anything, and setWord chooses what the listener receives.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.util.AppUtil;
import com.selvira.zz.vo.VoWord;

public class SpellView extends LinearLayout implements Handler.Callback, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener{

	private EditText input = null;

	private Button confirmButton = null;

	private SpellListener listener = null;

	String target = null;

	Handler handler = null;
	private VoWord word = null;
	/**
	 * Set by every text change and cleared before and after it, by editor actions, and
	 * conditionally by the back key.
	 */
	private boolean textChanged;
	
	public SpellView(Context context) {
		super(context);
		initViews(context);
	}

	public SpellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// The guard keeps the views from being built twice on one instance.
		if (input == null) {
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CLIP_VERTICAL);
			setPadding(AppUtil.dp2px(context, 8), AppUtil.dp2px(context, 3), AppUtil.dp2px(context, 8), AppUtil.dp2px(context, 3));
			input = new EditText(context);
			input.setGravity(Gravity.CENTER);
			input.setTextColor(Color.BLACK);
			input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			input.setCursorVisible(true);
			input.setBackgroundResource(R.drawable.word_input);
			input.setPadding(0, 0, 0, 0);
			input.setOnEditorActionListener(this);
            input.addTextChangedListener(this);
			// A width of 0 with weight 1 gives the input all the width left over after the fixed
			// 55dp button.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, AppUtil.dp2px(context, 44));
			lp.gravity = Gravity.CENTER;
			lp.weight = 1.0f;
			addView(input, lp);

			confirmButton = new Button(context);
			confirmButton.setBackgroundResource(R.drawable.word_confirm);
			confirmButton.setText("确定");
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			confirmButton.setTextColor(Color.BLACK);
			confirmButton.setOnClickListener(this);
			confirmButton.setGravity(Gravity.CENTER);
			lp = new LinearLayout.LayoutParams(AppUtil.dp2px(context, 55), AppUtil.dp2px(context,
					44));
			lp.gravity = Gravity.CENTER;
			addView(confirmButton, lp);
		}
	}

	public final void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The toggle is followed by a forced show on the input itself, so the keyboard opens even
		// if the toggle hid it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);		
	}

	public final void setWord(VoWord vword)
    {
        word = vword;
    }

    public final void setListener(SpellListener listen)
    {
        listener = listen;
    }

    public final void setTarget(String targetStr)
    {
        target = targetStr;
        // A new target starts clean: black text and an empty field, clearing the colour from the
        // previous check.
        input.setTextColor(Color.BLACK);
        input.setText("");
    }

	@Override
	public void afterTextChanged(Editable arg0) {
		
		textChanged = false;
		
	}

	public final void clearInput()
    {
        if (input != null)
        {
            input.setText("");
        }
    }

	public final void appendInput(String str)
    {
        if (input != null)
        {
            input.setText(input.getText() + str);
        }
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		textChanged = false;
	}

	public final void deleteLastChar()
    {
        if (input != null && input.length() > 0)
        {
            input.setText(input.getText().subSequence(0, input.length() - 1));
        }
    }

	public final void checkAnswer()
    {
        if (handler == null)
        {
            handler = new Handler(this);
        }
        boolean isRight = false;
        if (target != null)
        {
            // Both sides are trimmed and case is ignored, so target " Apple " and input "apple"
            // count as right; with a null target the answer is always wrong.
            isRight = target.trim().equalsIgnoreCase(input.getText().toString().trim());
        }
        // The button is re-enabled only by message 2. A blank target leaves it clickable, although
        // the check still runs.
        if (target != null && !"".equals(target.trim()))
        {
            confirmButton.setClickable(false);
        }
        if (isRight)
        {
            input.setTextColor(Color.GREEN);
        }
        else
        {
            input.setTextColor(Color.RED);
        }
        TaskExecutor.init();
        TaskExecutor.execute(new CheckAnswerTask(this, isRight));
        return;
    }

	@Override
	public boolean handleMessage(Message msg) {
		if (1 == msg.what)
        {
            if (msg.obj instanceof Integer)
            {
                // obj is the number of letters to show; for target "cat", 2 sets the text to "ca".
                input.setText(target.substring(0, ((Integer)msg.obj)));
            }
        }
        else if (2 == msg.what)
        {
            confirmButton.setClickable(true);
            confirmButton.postInvalidate();
            input.setTextColor(Color.BLACK);
            // The keyboard is hidden only after a right answer; a wrong one keeps it open for
            // another try.
            if (msg.obj instanceof Boolean && (Boolean)msg.obj)
            {
                try
                {
                    ((InputMethodManager)getContext().getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);// 隐藏输入法键盘
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (msg.obj instanceof Boolean && listener != null)
            {
                SpellListener spellListener = listener;
                VoWord _word = word;
                // The word passed is whatever setWord last stored, which may be null.
                spellListener.onAnswer(_word, (Boolean)msg.obj);
            }
        }
        return false;		
        }
		

	@Override
	public void onClick(View v) {
		checkAnswer();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A null event comes from an IME action button such as Done. That path and Enter both trim
		// the text before checking it.
		if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			String trim = input.getText().toString().trim();
			input.setText(trim);
			checkAnswer();
			textChanged = false;
		}
		else if (event.getKeyCode() == event.KEYCODE_BACK) {
			if (input.getText().toString().length() == 0) {
				textChanged = false;
			}else{
				textChanged = true;
			}
		}
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		textChanged = true;
	}

	/**
	 * Told the result of each check, after the feedback has been shown.
	 */
	public interface SpellListener {
		void onAnswer(VoWord word, boolean right);
	}

	/**
	 * Feedback for one check, run off the UI thread. A wrong answer spells the target out one
	 * letter at a time (message 1); then, after a short pause, message 2 carries the result.
	 */
	static class CheckAnswerTask implements Runnable {
		/**
		 * For a wrong five-letter target, letters appear every 300 ms (1.5 s), then the 800 ms
		 * pause follows, so the result arrives about 2.3 s after the check.
		 */
		private static final long LETTER_DELAY = 300;
		private static final long RESULT_DELAY = 800;

		private final SpellView view;
		private final boolean right;

		CheckAnswerTask(SpellView view, boolean right) {
			this.view = view;
			this.right = right;
		}

		@Override
		public void run() {
			// Handler and target are read once, so a setTarget call during the run does not change
			// which letters this run reveals.
			Handler handler = view.handler;
			String target = view.target;
			try {
				if (!right && target != null) {
					for (int i = 1; i <= target.length(); i++) {
						Thread.sleep(LETTER_DELAY);
						handler.obtainMessage(1, Integer.valueOf(i)).sendToTarget();
					}
				}
				Thread.sleep(RESULT_DELAY);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and message 2 is still sent, so the button is
				// re-enabled even when the pause is cut short.
				Thread.currentThread().interrupt();
			}
			handler.obtainMessage(2, Boolean.valueOf(right)).sendToTarget();
		}
	}
}
