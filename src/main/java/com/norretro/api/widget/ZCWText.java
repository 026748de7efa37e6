/*
 * Defines a TextView in which a study page can look up a tapped word. It holds the state
 * TouchHandler reads and writes: selection range, clickable flag, touch slop, tapped word and
 * example word. Every touch is handed to that handler. The public methods switch lookup on or off,
 * attach the page and example word, and repaint or move the highlight spans.
 */
package com.norretro.api.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.norretro.api.util.IStudyPage;
import com.norretro.api.vo.VoKeyValue;

public class ZCWText extends TextView
{
  /**
   * Fallback text meaning "not found in the local dictionary, tap here to look up online";
   * TouchHandler shows the same text as a literal.
   */
  public static final String ERROR_MSG = "本地词典查不到,请点此连网查词...";
  IStudyPage studyPage = null;
  /**
   * When false, TouchHandler skips the lookup on UP.
   */
  boolean canLookup = true;
  /**
   * selectStart and selectEnd mark the last highlighted word with an exclusive end; selectEnd 0
   * means none was made yet, which reset checks.
   */
  int selectStart = 0;
  int selectEnd = 0;
  boolean clickable = true;
  int touchSlop = 0;
  float lastY = 0;
  String clickword = null;

  /**
   * Set by TouchHandler when it must rebuild the text as an Editable, and read by
   * getDefaultEditable.
   */
  boolean editable = false;
  /**
   * Key is the example word and value its Integer start offset in the text.
   */
  VoKeyValue exampleWord = null;

  Application application = null;
  String packageName = "";

  private TouchHandler touchHandler = null;

  public ZCWText(Context context)
  {
    super(context);
    init(context);
  }

  public ZCWText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  public ZCWText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  private void init(Context context)
  {
    touchHandler = new TouchHandler(this);
    // The context must be an Activity or this cast throws; the package name read here is the one
    // TouchHandler checks.
    application = ((Activity) context).getApplication();
    packageName = application.getApplicationInfo().packageName;
    this.setBackgroundDrawable(null);
    this.setFocusable(true);
    // The platform's scaled distance that TouchHandler uses to tell a scroll from a tap.
    touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    // A context that is itself a study page is attached, and its typeface is applied when present.
    if (context instanceof IStudyPage)
    {
      studyPage = ((IStudyPage) context);
      if (studyPage != null)
      {
        if (studyPage.getTypeface() != null)
          setTypeface(studyPage.getTypeface());
      }
    }
  }

  public String getClickword()
  {
    return clickword;
  }

  @Override
  public boolean getDefaultEditable()
  {
    return this.editable ? true : super.getDefaultEditable();
  }

  public VoKeyValue getExampleWord()
  {
    return exampleWord;
  }

  public IStudyPage getZw()
  {
    return studyPage;
  }

  public boolean isCanLookup()
  {
    return canLookup;
  }

  @Override
  protected void onCreateContextMenu(ContextMenu menu)
  {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Returning true keeps the rest of each gesture coming to this view; TextView's own touch
    // handling is not called.
    touchHandler.onTouch(event);
    return true;
  }

  public void reset()
  {
    if (selectEnd > 0)
    {
      Editable editable = this.getEditableText();
      try
      {
        // Paints a transparent background over the last selection instead of removing earlier
        // spans, then applies the example word's colour again.
        editable.setSpan(new BackgroundColorSpan(0x00000000), selectStart,
            selectEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (this.exampleWord != null)
        {
          int start = (Integer) exampleWord.getValue();
          String sourceWord = exampleWord.getKey();
          editable.setSpan(new ForegroundColorSpan(0xFFABD42E), start,
              start + sourceWord.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
      catch (Exception ex)
      {

      }
    }
  }

  public void setCanLookup(boolean canLookup)
  {
    this.canLookup = canLookup;
  }

  public void setClickword(String clickword)
  {
    this.clickword = clickword;
  }

  public void setExampleWord(VoKeyValue exampleWord)
  {
    this.exampleWord = exampleWord;
  }

  /**
   * 选中文字
   */
  public void setSelectSpan(int start, int end)
  {
    Editable editable = this.getEditableText();
    try
    {
      // The whole text first gets a transparent background, and then only start to end gets the
      // highlight.
      editable.setSpan(new BackgroundColorSpan(0x00000000), 0, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      editable.setSpan(new BackgroundColorSpan(0xAAEEDE53), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (this.exampleWord != null)
      {
        int start_ = (Integer) exampleWord.getValue();
        String sourceWord = exampleWord.getKey();
        editable.setSpan(new ForegroundColorSpan(0xFFABD42E), start_,
            start_ + sourceWord.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

    }
    catch (Exception ex)
    {

    }
  }

  public void setZw(IStudyPage sp)
  {
    // Accepts null; the typeface is applied only from a non-null page with a typeface.
    this.studyPage = sp;
    if (studyPage != null)
    {
      if (studyPage.getTypeface() != null)
        setTypeface(studyPage.getTypeface());
    }
  }

}
