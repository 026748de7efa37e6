/*
 * Turns a tap on a ZCWText into a dictionary lookup of the tapped word. ZCWText forwards every
 * touch event to onTouch. MOVE events measure vertical travel since DOWN to tell a scroll from a
 * tap. On UP the touch point is mapped to a text offset and widened to word boundaries; the word
 * is highlighted and looked up in the default StarDictReader. If the exact word is missing, common
 * English endings are stripped and the lookup retried, and the word with its result or a fallback
 * message goes to the study page's showPopup. The view's clickable flag is the state shared across
 * events; UP and CANCEL set it back to true on most exits.
 */
package com.norretro.api.widget;

import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norretro.api.stardict.StarDictReader;
import com.norretro.api.util.StrUtil;

/**
 * Keeps only downY itself and reads and writes the package-private fields of the ZCWText it
 * serves.
 */
final class TouchHandler
{

  final ZCWText view;

  /**
   * Y of the DOWN event, the fixed reference point for the slop test; lastY is written on each
   * event but not read here.
   */
  private float downY;

  TouchHandler(ZCWText pView)
  {
    view = pView;
  }

  void onTouch(MotionEvent event)
  {
    // Events are handled only when the host application's package name equals this fixed value;
    // for any other package every event is ignored, so nothing is highlighted or looked up.
    if (!"com.selvira.zz".equals(view.packageName))
    {
      return;
    }

    int action = event.getAction();
    float y = event.getY();
    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
      view.lastY = y;
      downY = y;
      break;
    case MotionEvent.ACTION_MOVE:
      // Only vertical movement since the DOWN event counts. Passing the touch slop turns the
      // gesture into a scroll, and the UP event then just resets clickable.
      int dis = (int) Math.abs(downY - y);
      view.lastY = y;
      if (dis > view.touchSlop)
      {
        view.clickable = false;
      }
      break;
    case MotionEvent.ACTION_UP:
      // A scroll, a disabled lookup or a missing study page ends the gesture here, with clickable
      // reset so the next tap starts fresh.
      if (!view.canLookup || view.studyPage == null || !view.clickable)
      {
        view.clickable = true;
        return;
      }
      Editable editable = view.getEditableText();
      // A plain text buffer has no Editable to carry spans. Setting view.editable makes
      // getDefaultEditable return true, and the text is set again as an EDITABLE buffer. Blank
      // text is not set again, so editable stays null and the method returns.
      if (editable == null)
      {
        view.editable = true;
        String tmp = view.getText().toString();
        if (StrUtil.isNotBlank(tmp))
        {
          view.setText(tmp, TextView.BufferType.EDITABLE);
        }
        editable = view.getEditableText();
        if (editable == null)
        {
          return;
        }
      }
      // The page is told to dismiss its popup, reset, and record this view as selected before the
      // new word is found.
      view.studyPage.dismissShowPopup(view);
      view.studyPage.resetZcwText();
      view.studyPage.setSelectedZCWText(view);
      int size = editable.length();
      Layout layout = view.getLayout();
      // Adding the scroll offset turns the touch's view Y into a content Y, so lines scrolled off
      // the top are counted.
      int line = layout.getLineForVertical((int) view.getScrollY() + (int) event.getY());
      int off = layout.getOffsetForHorizontal(line, (int) event.getX());
      // Offset 0 has no character before it, so a tap at the very start selects nothing.
      if (off <= 0)
      {
        view.clickable = true;
        return;
      }
      int start = -1;
      int end = -1;
      // The offset is the caret position nearest the tap; decrementing it takes the character just
      // before it. For example, offset 5 in "hi there" gives index 4, 'h'.
      char c = editable.charAt(--off);
      // 点在分隔符上时不选词
      if (!(' ' == c || '\u00a0' == c || '\t' == c || '\r' == c || '\n' == c || ',' == c
          || '?' == c || '!' == c || '.' == c || ';' == c || ':' == c
          || '\"' == c || '(' == c || ')' == c || '[' == c || ']' == c
          || '0' == c || '1' == c || '2' == c || '3' == c || '4' == c
          || '5' == c || '6' == c || '7' == c || '8' == c || '9' == c
          || StrUtil.isChinese(c)))
      {
        // Each pass of the loop moves each unfound end one step. For "hi there" with off 4, end
        // walks 5, 6, 7 and then reaches size 8, so end = 8; start steps to 3, then finds the
        // space at 2, so start = 3, giving "there". Digits and Chinese characters also stop the
        // scan, so in "abc123" the word ends before the 1.
        int tmpoff = off;
        // 向两边查找单词边界
        while (-1 == start || -1 == end)
        {

          if (-1 == end)
          {
            off += 1;
            if (off < size)
            {
              c = editable.charAt(off);
              if (' ' == c || '\u00a0' == c || '\t' == c || '\r' == c
                  || '\n' == c || ',' == c || '?' == c || '!' == c || '.' == c
                  || ';' == c || ':' == c || '\"' == c || '(' == c || ')' == c
                  || '[' == c || ']' == c || '0' == c || '1' == c || '2' == c
                  || '3' == c || '4' == c || '5' == c || '6' == c || '7' == c
                  || '8' == c || '9' == c
                  || StrUtil.isChinese(c))
              {
                end = off;
              }
            }
            else if (off >= size)
            {
              end = size;
            }
          }

          if (-1 == start)
          {
            tmpoff -= 1;
            if (tmpoff >= 0)
            {
              c = editable.charAt(tmpoff);
              if (' ' == c || '\u00a0' == c || '\t' == c || '\r' == c
                  || '\n' == c || ',' == c || '?' == c || '!' == c || '.' == c
                  || ';' == c || ':' == c || '\"' == c || '(' == c || ')' == c
                  || '[' == c || ']' == c || '0' == c || '1' == c || '2' == c
                  || '3' == c || '4' == c || '5' == c || '6' == c || '7' == c
                  || '8' == c || '9' == c
                  || StrUtil.isChinese(c))
              {
                start = tmpoff + 1;
              }
            }
            else if (tmpoff < 0)
            {
              start = 0;
            }
          }
        }
      }

      // When the tapped character was a separator, both ends stay -1; nothing is highlighted or
      // looked up, and only clickable is reset below.
      if (start >= 0 && end >= 0)
      {
        // Stored so ZCWText.reset can later paint over the same range.
        view.selectStart = start;
        view.selectEnd = end;
        // Any exception from setting spans, such as offsets past the end of the text, is caught
        // and ignored, so the lookup below still runs.
        try
        {
          editable.setSpan(new BackgroundColorSpan(0xAAEEDE53), start, end,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          // The example word's colour is applied again after the highlight. Its value holds the
          // start offset as an Integer and its key holds the word, so the span covers start_ up to
          // start_ plus the key's length.
          if (view.exampleWord != null)
          {
            int start_ = (Integer) view.exampleWord.getValue();
            String sourceWord = view.exampleWord.getKey();
            editable.setSpan(new ForegroundColorSpan(0xFFABD42E), start_,
                start_ + sourceWord.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
        catch (Exception ex)
        {
        }

        CharSequence word = editable.subSequence(start, end);
        // When no default dictionary is returned, no popup is shown.
        StarDictReader starDictReader = StarDictReader.getDefDict(view.application);
        String key = word.toString();
        if (starDictReader != null && key != null)
        {
          String result;
          int size1 = key.length();
          // clickword keeps the word as it appears in the text, before any case change.
          view.clickword = key;
          if (size1 > 0)
          {
            char c1 = key.charAt(0);
            String upKey = null;
            // Only an ASCII capital first letter (65 to 90, 'A' to 'Z') lowercases the whole key,
            // e.g. "The" becomes "the". A word starting in lowercase is looked up unchanged even
            // if it holds capitals later.
            if (65 <= c1 && 90 >= c1)
            {
              upKey = key.toLowerCase();
            }
            else
            {
              upKey = key;
            }
            // Words of one or two letters get a single lookup with no suffix stripping; a blank
            // result shows the fallback message with the original key.
            if (size1 <= 2)
            {
              result = starDictReader.lookupData(upKey);
              if (StrUtil.isBlank(result))
              {
                view.studyPage.showPopup(view, key,
                    "本地词典查不到,请点此连网查词...");
              }
              else
              {
                view.studyPage.showPopup(view, upKey, result);
              }
            }
            else
            {
              result = starDictReader.lookupData(upKey);
              // Only a null result starts the suffix stripping; a non-null result, even an empty
              // one, is shown as is.
              if (result == null)
              {
                // 查不到时去掉词尾变化再查
                String tryword = upKey;
                // Three- and four-letter words: "ed" is removed first, with only "d" removed as
                // the fallback; a final "s" is removed. E.g. "used" tries "us", and then "use"
                // goes to the last lookup.
                if (size1 <= 4)
                {
                  c = upKey.charAt(size1 - 1);
                  char c2 = upKey.charAt(size1 - 2);
                  if ('d' == c && 'e' == c2)
                  {
                    tryword = upKey.substring(0, size1 - 2);
                    result = starDictReader.lookupData(tryword);
                    if (result != null)
                    {
                      view.studyPage.showPopup(view, tryword, result);
                      view.clickable = true;
                      return;
                    }
                    else
                    {
                      tryword = upKey.substring(0, size1 - 1);
                    }
                  }
                  else if ('s' == c)
                  {
                    tryword = upKey.substring(0, size1 - 1);
                    result = starDictReader.lookupData(tryword);
                    if (result != null)
                    {
                      view.studyPage.showPopup(view, tryword, result);
                      view.clickable = true;
                      return;
                    }
                    else if ('\'' == c2 || 'e' == c2)
                    {
                      tryword = upKey.substring(0, size1 - 2);
                    }
                    else
                    {
                      tryword = upKey;
                    }
                  }
                }
                else
                {
                  // Words of five or more letters are handled by their "-s", "-ed" or "-ing"
                  // ending; c holds the last letter and c2 the one before it.
                  c = upKey.charAt(size1 - 1);
                  char c2 = upKey.charAt(size1 - 2);
                  if ('s' == c)
                  {
                    // "ves" becomes "f" ("leaves" gives "leaf"), "ies" becomes "y" ("cities" gives
                    // "city"), and any other "es" drops two letters ("boxes" gives "box"). If that
                    // misses, a shorter cut is left for the last lookup.
                    if ('e' == c2)
                    {
                      char c3 = upKey.charAt(size1 - 3);
                      if ('v' == c3)
                      {
                        tryword = upKey.substring(0, size1 - 3) + 'f';
                        result = starDictReader.lookupData(tryword);
                        if (result != null)
                        {
                          view.studyPage.showPopup(view, tryword, result);
                          view.clickable = true;
                          return;
                        }
                        else
                        {
                          tryword = upKey.substring(0, size1 - 2);
                        }
                      }
                      else if ('i' == c3)
                      {
                        tryword = upKey.substring(0, size1 - 3) + 'y';
                        result = starDictReader.lookupData(tryword);
                        if (result != null)
                        {
                          view.studyPage.showPopup(view, tryword, result);
                          view.clickable = true;
                          return;
                        }
                        else
                        {
                          tryword = upKey.substring(0, size1 - 2);
                        }
                      }
                      else
                      {
                        tryword = upKey.substring(0, size1 - 2);
                        result = starDictReader.lookupData(tryword);
                        if (result != null)
                        {
                          view.studyPage.showPopup(view, tryword, result);
                          view.clickable = true;
                          return;
                        }
                        else
                        {
                          tryword = upKey.substring(0, size1 - 1);
                        }
                      }
                    }
                    else if ('\'' == c2)
                    {
                      tryword = upKey.substring(0, size1 - 2);
                    }
                    else
                    {
                      tryword = upKey.substring(0, size1 - 1);
                    }
                  }
                  else if ('d' == c && 'e' == c2)
                  {
                    char c3 = upKey.charAt(size1 - 3);
                    char c4 = upKey.charAt(size1 - 4);
                    // "ied" becomes "y" ("carried" gives "carry"), and a doubled consonant before
                    // "ed" drops three letters ("stopped" gives "stop"). Otherwise "ed" is dropped
                    // ("walked" gives "walk"), with only "d" dropped as the fallback ("moved"
                    // gives "move").
                    if ('i' == c3)
                    {
                      tryword = upKey.substring(0, size1 - 3) + 'y';
                      result = starDictReader.lookupData(tryword);
                      if (result != null)
                      {
                        view.studyPage.showPopup(view, tryword, result);
                        view.clickable = true;
                        return;
                      }
                      else
                      {
                        tryword = upKey.substring(0, size1 - 2);
                      }
                    }
                    else if (('n' == c3 && 'n' == c4)
                        || ('t' == c3 && 't' == c4)
                        || ('p' == c3 && 'p' == c4)
                        || ('m' == c3 && 'm' == c4)
                        || ('r' == c3 && 'r' == c4)
                        || ('g' == c3 && 'g' == c4))
                    {

                      tryword = upKey.substring(0, size1 - 3);
                      result = starDictReader.lookupData(tryword);
                      if (result != null)
                      {
                        view.studyPage.showPopup(view, tryword, result);
                        view.clickable = true;
                        return;
                      }
                      else
                      {
                        tryword = upKey.substring(0, size1 - 2);
                      }
                    }
                    else
                    {
                      tryword = upKey.substring(0, size1 - 2);
                      result = starDictReader.lookupData(tryword);
                      if (result != null)
                      {
                        view.studyPage.showPopup(view, tryword, result);
                        view.clickable = true;
                        return;
                      }
                      else
                      {
                        tryword = upKey.substring(0, size1 - 1);
                      }
                    }
                  }
                  else if ('g' == c && 'n' == c2)
                  {
                    char c3 = upKey.charAt(size1 - 3);
                    if ('i' == c3)
                    {
                      char c4 = upKey.charAt(size1 - 4);
                      char c5 = upKey.charAt(size1 - 5);
                      // A doubled consonant or "ck" before "ing" drops four letters ("running"
                      // gives "run"); otherwise "ing" is dropped ("walking" gives "walk").
                      if (('n' == c4 && 'n' == c5)
                          || ('k' == c4 && 'c' == c5)
                          || ('t' == c4 && 't' == c5)
                          || ('p' == c4 && 'p' == c5)
                          || ('r' == c4 && 'r' == c5)
                          || ('g' == c4 && 'g' == c5)
                          || ('m' == c4 && 'm' == c5))
                      {
                        tryword = upKey.substring(0, size1 - 4);
                        result = starDictReader.lookupData(tryword);
                        if (result != null)
                        {
                          view.studyPage.showPopup(view, tryword, result);
                          view.clickable = true;
                          return;
                        }
                        else
                        {
                          tryword = upKey;
                        }
                      }
                      else
                      {
                        tryword = upKey.substring(0, size1 - 3);
                        result = starDictReader.lookupData(tryword);
                        if (result != null)
                        {
                          view.studyPage.showPopup(view, tryword, result);
                          view.clickable = true;
                          return;
                        }
                        else
                        {
                          // The pre-decrement shrinks size1 by one, so this keeps the first
                          // (length - 3) letters and adds 'e': "making" (6 letters) keeps "mak"
                          // and gives "make".
                          tryword = upKey.substring(0, --size1 - 2) + 'e';
                        }
                      }
                    }
                  }
                }
                // Each branch that did not return above ends with this lookup of tryword. A word
                // whose ending matches no rule looks up the unchanged key a second time.
                result = starDictReader.lookupData(tryword);
                // A blank result shows the fallback message under the original key, not the
                // stripped form.
                if (StrUtil.isBlank(result))
                {
                  view.studyPage.showPopup(view, key,
                      "本地词典查不到,请点此连网查词...");
                }
                else
                {
                  view.studyPage.showPopup(view, tryword, result);
                }
              }
              else
              {
                view.studyPage.showPopup(view, upKey, result);
              }
            }
          }
        }
      }
      // Reached after a lookup, or after a tap on a separator that did nothing.
      view.clickable = true;
      break;
    case MotionEvent.ACTION_CANCEL:
      // A cancelled gesture only clears the scroll state, with no lookup.
      view.clickable = true;
      break;
    }
  }

}
