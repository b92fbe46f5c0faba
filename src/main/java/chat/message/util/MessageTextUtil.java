/*
 * Formats message timestamps and cuts long message text to a line limit, appending a coloured
 * suffix and an optional trailing icon. The time formatter compares the message date with today
 * using the default Calendar. The truncation method first sets the full text, then waits for a
 * layout pass to learn the line count and width. It then estimates how much text width fits, cuts
 * the text with TextUtils.ellipsize and rebuilds it as spans.
 */
package chat.message.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;

/**
 * 消息文本工具类
 *
 */
public class MessageTextUtil {
    /**
     * 根据时间返回需要显示的字符串，比如：上午 0:01
     */
    public static String formatMessageTime(Long milliseconds) {
        if (milliseconds == null) {
            return null;
        }
        // Today's day and year are read before the calendar is moved to the message time, so one
        // instance serves both.
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        calendar.setTime(new Date(milliseconds));
        int newDayForYear = calendar.get(Calendar.YEAR);
        int newDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Converts to a 12-hour clock for display, while the AM/PM label below rereads HOUR_OF_DAY
        // from the calendar and is unaffected; for example, 13:05 today gives "下午 1:05".
        hour = hour > 12 ? hour - 12 : hour;

        String hourStr = hour + ":" + (minute < 10 ? "0" + minute : minute);
        if (dayOfYear == newDayOfYear && year == newDayForYear) {
            return (calendar.get(Calendar.HOUR_OF_DAY) < 12 ? "上午" : "下午") + " " + hourStr;
        }
        // Messages from any other day show year/month/day, with MONTH shifted by one because
        // Calendar months start at zero; month and day are not zero-padded.
        return newDayForYear + "/" + ((calendar.get(Calendar.MONTH)) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "";
    }

    /**
     * * 设置文字截断时的省略号 并且在省略号后文字颜色改变
     *
     * @param context   上下文
     * @param timeView  显示文本的View
     * @param maxLine   最大的行数
     * @param text      需要显示的文本
     * @param ellipsize 结尾的省略字符串
     * @param res       省略字符串的字体颜色
     * @param icon      文字后面显示的图标
     */
    public static void setEllipsizedText(Context context, final TextView timeView, final int maxLine, final String text, final String ellipsize, final int res, int icon, boolean skipEllipsize) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Without a suffix there is nothing to colour, so the text is shown as is and no layout
        // listener is added.
        if (skipEllipsize || TextUtils.isEmpty(ellipsize)) {
            timeView.setText(text);
            return;
        }
        timeView.setText(text);

        // Line count and width are only known after layout. The early return on zero width leaves
        // the listener registered, so it runs again on later layouts.
        timeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int contentTextLeft = timeView.getPaddingStart();
                int contentTextRight = timeView.getPaddingEnd();
                TextPaint contentPaint = timeView.getPaint();
                // 最大行数 小于 等于 最大行数则不需要截断
                if (timeView.getLineCount() <= maxLine) {
                    timeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // 实际显示的行数
                int visibleLine = Math.min(maxLine, timeView.getLineCount());
                //文本内容显示的区域宽度
                int contentWidth = timeView.getWidth() - contentTextLeft - contentTextRight;
                if (contentWidth <= 0) {
                    return;
                }
                //文本内容可显示的全部宽度
                float contentAllWidth = -contentPaint.measureText(ellipsize);
                if (text.contains("\n")) {
                    String[] paragraphs = text.split("\n");
                    for (String paragraph : paragraphs) {
                        float paragraphWidth = contentPaint.measureText(paragraph);
                        // 一行的显示的内容宽度为内容显示区域宽度,为段尾预留
                        int paragraphVisibleLine = Math.max(1, (int) Math.ceil(paragraphWidth / contentWidth));
                        // Each paragraph takes at least one line, even when empty. For example,
                        // with maxLine 3, contentWidth 100 and paragraphs 150 and 250 wide, the
                        // first takes 2 lines and adds 150, leaving 1 line. The second needs 3, so
                        // visibleLine drops to -2 and only (-2+3)×100 = 100 is added, for a budget
                        // of 250 minus the suffix width.
                        visibleLine -= paragraphVisibleLine;
                        if (visibleLine >= 0) {
                            contentAllWidth += paragraphWidth;
                        } else {
                            //换行符后面内容超出了最大显示行, 将后面的内容显示区域全部赋值给contentAllWidth, 用于后面处理截断的内容
                            contentAllWidth += (visibleLine + paragraphVisibleLine) * contentWidth;
                            visibleLine = 0;
                        }
                        if (visibleLine <= 0) {
                            break;
                        }
                    }
                } else {
                    //textview 可显示区域的所有宽度 = 一个显示区域宽度 * 最大行数
                    contentAllWidth += contentWidth * maxLine;
                }

                // 减去 截断显示 icon 所占的空间
                float iconWidth = 0;
                Drawable arrowDrawable = null;
                if (icon > 0) {
                    arrowDrawable = ContextCompat.getDrawable(context, icon);
                    if (arrowDrawable != null) {
                        // The icon is scaled to the line height while keeping its aspect ratio: a
                        // 24×24 drawable with a 40px line height gets 40px width, and 60px (1.5×)
                        // is taken off the budget to leave spacing.
                        float ratio = (arrowDrawable.getIntrinsicWidth() * 1.0f) / arrowDrawable.getIntrinsicHeight();
                        iconWidth = (int) (ratio * timeView.getLineHeight());
                        arrowDrawable.setBounds(0, 0, (int) (ratio * timeView.getLineHeight()), timeView.getLineHeight());
                        contentAllWidth -= iconWidth * 1.5f;
                    }
                }

                // Cuts the text at the end to fit the computed width; a result shorter than the
                // original means content was dropped and the suffix is needed.
                String contentEllipsize = TextUtils.ellipsize(text, contentPaint, contentAllWidth, TextUtils.TruncateAt.END, false, null).toString();
                if (contentEllipsize.length() < text.length()) {
                    contentEllipsize += ellipsize;
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentEllipsize);
                    // Only the appended suffix range is coloured, from its start index to the end
                    // of the string.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(res)), contentEllipsize.length() - ellipsize.length(), contentEllipsize.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (arrowDrawable != null) {
                        // The placeholder characters are fully covered by the image span, so the
                        // icon is drawn in their place after the suffix.
                        SpannableString iconSpannableString = new SpannableString("arrow");
                        PaddedImageSpan span = new PaddedImageSpan(arrowDrawable);
                        iconSpannableString.setSpan(span, 0, iconSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(iconSpannableString);
                    }
                    timeView.setText(spannableStringBuilder);
                } else {
                    timeView.setText(text);
                }
                // Removed after one completed pass, so later layouts, including the one set off by
                // setText here, do not truncate again.
                timeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
