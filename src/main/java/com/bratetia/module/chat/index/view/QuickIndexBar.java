/*
 * Draws a vertical column of index labels, highlights one with a filled circle, and turns touches
 * into label selections. onMeasure sizes every row from the largest label bounds plus itemPadding,
 * and onSizeChanged divides the real content height into itemHeight. onDraw and onTouchEvent both
 * map rows to y positions through that itemHeight, so touches map correctly only after layout. The
 * static helpers tie it to a list of Indexable items: one scrolls a RecyclerView to a letter, and
 * the other highlights the letter for a list position.
 */
package com.bratetia.module.chat.index.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.module.base.QuickIndexBarStyleable;
import app.ui.index.Indexable;

import java.util.List;

/**
 * 功能描述：索引栏
 *
 */
public class QuickIndexBar extends View {

  /**
   * Holds A to Z plus "#", 27 entries. indexList starts empty rather than with these, so labels
   * appear only after setIndexList.
   */
  public static final String[] INDEX_LETTERS = {
      "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
      "T", "U", "V", "W", "X", "Y", "Z", "#"};

  public Paint textPaint;
  /**
   * Draws both the selected label and its indicator circle, and onDraw switches its color between
   * the two.
   */
  public Paint highlightPaint;
  public int selectedTextColor = Color.WHITE;
  public int indicatorColor;
  /**
   * 9sp converted to pixels, used as the default size for both normal and highlighted text.
   */
  public final float defaultTextSize = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
  /**
   * Extra vertical space added to each row's text height in onMeasure, and can be replaced by an
   * XML attribute.
   */
  public float itemPadding = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
  /**
   * Added to the circle radius beyond half the larger label dimension.
   */
  public float indicatorPadding = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

  public String[] indexList = new String[0];
  /**
   * -1 means no row is highlighted, and setCurrentLetter sets it back to -1 for a letter not in
   * the list.
   */
  public int selectedIndex = -1;
  /**
   * Set only in onSizeChanged and 0 before layout.
   */
  public float itemHeight;
  public float indicatorRadius;
  public float contentWidth;
  /**
   * Shared scratch rect that is overwritten for every label in onDraw and onMeasure.
   */
  public Rect textBounds = new Rect();

  public OnIndexChangedListener listener;

  public QuickIndexBar(Context context) {
    this(context, null);
  }

  public QuickIndexBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttributes(context, attrs);
  }

  public final void initAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs,
        QuickIndexBarStyleable.STYLEABLE, 0, 0);

    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    highlightPaint = new Paint();
    highlightPaint.setAntiAlias(true);

    // Unset attributes fall back to the inline defaults, and the finally block recycles the typed
    // array even if a read throws.
    try {
      int textColor = typedArray.getColor(
          QuickIndexBarStyleable.TEXT_COLOR, 0xFF919499);
      float textSize = typedArray.getDimension(
          QuickIndexBarStyleable.TEXT_SIZE, defaultTextSize);
      boolean textBold = typedArray.getBoolean(
          QuickIndexBarStyleable.TEXT_BOLD, false);
      itemPadding = typedArray.getDimension(
          QuickIndexBarStyleable.ITEM_PADDING, itemPadding);
      indicatorPadding = typedArray.getDimension(
          QuickIndexBarStyleable.INDICATOR_PADDING, indicatorPadding);
      textPaint.setColor(textColor);
      textPaint.setTextSize(textSize);
      textPaint.setTypeface(textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

      // Defaults to the same 9sp as normal text, so without the attribute the selection differs
      // only by color and weight.
      float highlightTextSize = typedArray.getDimension(
          QuickIndexBarStyleable.HIGHLIGHT_TEXT_SIZE, defaultTextSize);
      boolean highlightBold = typedArray.getBoolean(
          QuickIndexBarStyleable.HIGHLIGHT_BOLD, false);
      selectedTextColor = typedArray.getColor(
          QuickIndexBarStyleable.HIGHLIGHT_COLOR, 0xFFFFFFFF);
      indicatorColor = typedArray.getColor(
          QuickIndexBarStyleable.INDICATOR_COLOR, 0xFF3883FF);
      highlightPaint.setColor(selectedTextColor);
      highlightPaint.setTextSize(highlightTextSize);
      highlightPaint.setTypeface(highlightBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    } finally {
      typedArray.recycle();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (indexList.length <= 0) {
      return;
    }

    for (int i = 0; i < indexList.length; i++) {
      String text = indexList[i];
      Paint paint;
      if (i == selectedIndex) {
        paint = highlightPaint;
      } else {
        paint = textPaint;
      }
      paint.getTextBounds(
          text, 0, text.length(), textBounds);
      // These are half-extents, used to centre each label in the padded width and on its row. For
      // example, with itemHeight 20, row 2, top padding 4 and text height 10, startY = 10 + 5 + 40
      // + 4 = 59.
      float textWidth = textBounds.width() / 2f;
      float textHeight = textBounds.height() / 2f;
      float startX =
          (getWidth() - getPaddingStart() - getPaddingEnd()) / 2f + getPaddingStart() - textWidth;
      float startY = itemHeight / 2f + textHeight + itemHeight * i + getPaddingTop();
      if (selectedIndex == i) {
        float centerX =
            (getWidth() - getPaddingStart() - getPaddingEnd()) / 2f + getPaddingStart();
        float centerY = itemHeight / 2f + itemHeight * i + getPaddingTop();
        // The indicator color is set only for the oval and is then restored, because the same
        // paint draws the text. Without the restore, the label would be drawn in the circle's
        // color.
        highlightPaint.setColor(indicatorColor);
        canvas.drawOval(
            centerX - indicatorRadius, centerY - indicatorRadius,
            centerX + indicatorRadius, centerY + indicatorRadius,
            highlightPaint);
        highlightPaint.setColor(selectedTextColor);
        canvas.drawText(text, startX, startY, highlightPaint);
      } else {
        canvas.drawText(text, startX, startY, paint);
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The measured size is overwritten below from the label bounds alone, so the measure specs do
    // not limit the result.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = 0;
    int height = 0;

    for (int i = 0; i < indexList.length; i++) {
      String text = indexList[i];
      Paint paint;
      if (i == selectedIndex) {
        paint = highlightPaint;
      } else {
        paint = textPaint;
      }
      paint.getTextBounds(
          text, 0, text.length(), textBounds);
      width = Math.max(width, textBounds.width());
      // Every row gets the tallest label's height plus padding. For example, a 12px label with 6px
      // padding gives 18px rows, and 27 rows give 486px plus vertical padding.
      height = Math.max(height, (int) (textBounds.height() + itemPadding));
    }

    // Half of the larger of text height and label width, plus indicatorPadding. For example,
    // height 18, padding 6 and width 10 give max(12, 10) / 2 + 3 = 9.
    indicatorRadius = (Math.max(height - itemPadding, width)) / 2f + indicatorPadding;
    setMeasuredDimension(getPaddingStart() + getPaddingEnd() + width,
        getPaddingTop() + getPaddingBottom() + height * indexList.length);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    contentWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
    int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    // Rows divide the actual content height, so extra space from the parent spreads the rows
    // apart; an empty list gives 0.
    itemHeight = indexList.length > 0 ? contentHeight * 1f / indexList.length : 0f;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only DOWN and MOVE change the selection, so on UP the last row stays highlighted.
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        // The row is found as (y - top padding) / itemHeight, then clamped into the list. With
        // itemHeight 0 the quotient is infinite and clamps to the first or last row. With an empty
        // list it clamps to 0, and the length check below keeps the listener from being called.
        int selectedIndex = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        if (selectedIndex >= indexList.length) {
          selectedIndex = indexList.length - 1;
        }
        if (selectedIndex < 0) {
          selectedIndex = 0;
        }
        // The listener fires only when the row changes, so dragging within one row reports it
        // once.
        if (selectedIndex < indexList.length && this.selectedIndex != selectedIndex) {
          this.selectedIndex = selectedIndex;
          if (listener != null) {
            listener.onIndexChanged(indexList[selectedIndex]);
          }
        }
        break;
      default:
        break;
    }
    invalidate();
    // All events are consumed so that MOVE and UP keep arriving after DOWN.
    return true;
  }

  /**
   * 根据字母设置索引高亮
   */
  public void setCurrentLetter(String currentLetter) {
    // A null or empty letter leaves the current highlight as it is.
    if (TextUtils.isEmpty(currentLetter)) {
      return;
    }

    int index = -1;
    for (int i = 0; i < indexList.length; ++i) {
      String indexLetter = indexList[i];
      if (TextUtils.equals(indexLetter, currentLetter)) {
        index = i;
        break;
      }
    }

    if (index != selectedIndex) {
      selectedIndex = index;
      invalidate();
    }
  }

  public void setIndexList(List<String> indexList) {
    // Copies the list into a new array before storing it.
    setIndexList(indexList.toArray(new String[0]));
  }

  public void setIndexList(String[] indexList) {
    // The array is kept by reference and selectedIndex is not reset. requestLayout remeasures rows
    // for the new count.
    this.indexList = indexList;
    requestLayout();
    invalidate();
  }

  public void setOnIndexChangedListener(OnIndexChangedListener listener) {
    this.listener = listener;
  }

  public interface OnIndexChangedListener {
    void onIndexChanged(String indexText);
  }

  /**
   * 滑动到索引位置
   */
  public static void scrollToLetter(
      RecyclerView recyclerView, List<? extends Indexable> dataList, String letter) {
    if (dataList == null || dataList.isEmpty()) {
      return;
    }

    // The first item whose letter matches wins, and null items are skipped. Offset 0 puts that
    // item at the top. Other layout managers do not scroll, but the search still stops.
    for (int i = 0; i < dataList.size(); ++i) {
      Indexable item = dataList.get(i);
      if (item == null) {
        continue;
      }
      String itemLetter = item.getIndexLetter();
      if (TextUtils.equals(itemLetter, letter)) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
          ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
        }
        return;
      }
    }
  }

  /**
   * 根据列表滑动位置同步索引字母
   */
  public static void syncLetterWithPosition(
      QuickIndexBar quickIndexBar, List<? extends Indexable> dataList, int position) {
    // A position at or past the end of the list is ignored.
    if (dataList == null || dataList.isEmpty() || position >= dataList.size()) {
      return;
    }

    Indexable item = dataList.get(position);
    // An item with a null or empty letter keeps the previous highlight, because setCurrentLetter
    // returns early.
    quickIndexBar.setCurrentLetter(item.getIndexLetter());
  }
}
