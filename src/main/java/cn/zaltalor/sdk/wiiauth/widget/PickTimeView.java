/*
 * Shows a year/month/day wheel date picker whose single source of truth is timeMillis. Each of the
 * three wheels holds 100 labels centred on the current value at index 50, so a scroll yields a
 * delta of newVal minus oldVal. onValueChange applies that delta to a Calendar built from
 * timeMillis, then relabels and re-centres the touched wheels. The constructors call initViews,
 * which finds the pickers and sets timeMillis to now, before refreshPickers fills the labels,
 * because the update methods dereference the pickers. A registered OnSelectedChangeListener
 * receives the new millis after each wheel change.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import cn.zaltalor.sdk.wiiauth.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickTimeView extends LinearLayout implements NumberPicker.OnValueChangeListener{

    private final String tag = getClass().getSimpleName();

    /**
     * Wheels found in the inflated layout by initViews; every other method assumes they are set.
     */
    private AuthNumberPicker yearPicker, monthPicker, dayPicker;

    /**
     * Selected instant in epoch millis; set to now by initViews and read by the update methods,
     * onValueChange and getCalendarDate.
     */
    private long timeMillis;
    /**
     * Appended to every label, e.g. the year label is the formatted year followed by yearSuffix.
     */
    private String yearSuffix = "年", monthSuffix = "月", daySuffix = "日";

    private Context context;
    private int pickerMarginDp = 12;

    private OnSelectedChangeListener listener;
    /**
     * Labels per wheel; index itemCount / 2 = 50 is the current value, with 50 entries before it
     * and 49 after.
     */
    private final int itemCount = 100;
    private int step = 1;
    private SimpleDateFormat dateFormat;

    public PickTimeView(Context context) {
        super(context);
        this.context = context;
        initViews();
        refreshPickers();
    }

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        refreshPickers();
    }

    public PickTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        refreshPickers();
    }

    private void initViews() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view, so the findViewById calls below
        // search the inflated children.
        View rootView = inflater.inflate(R.layout.wa_layout_date, this, true);

        yearPicker = rootView.findViewById(R.id.pc_year);
        monthPicker = rootView.findViewById(R.id.pc_month);
        dayPicker = rootView.findViewById(R.id.pc_day);

        // Blocking descendant focus keeps each picker's inner text field from taking focus, so the
        // wheels are scrolled rather than typed into.
        yearPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        //Set Margins.
        LayoutParams layoutParamsWW = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsWW.setMargins(0, 0, 0, 0);
        yearPicker.setLayoutParams(layoutParamsWW);
        // 12 dp converted through dpToPx, e.g. 36 px at density 3.
        layoutParamsWW.setMargins(dpToPx(pickerMarginDp), 0, 0, 0);
        monthPicker.setLayoutParams(layoutParamsWW);
        dayPicker.setLayoutParams(layoutParamsWW);
        //Set listeners.
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
        //Set time.
        resetToNow();
    }

    /**
     * Month is 1-based; any value other than the listed 30- and 31-day months, including 2, takes
     * the February rule: 2024 and 2000 give 29, while 1900 and 2023 give 28.
     */
    private int daysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) ? 29 : 28;
        }
    }
    /**
     * Update years.
     *
     * @param dateMillis 日期
     */
    @SuppressLint("SimpleDateFormat")
    public void updateYears(final long dateMillis) {
        String[] years = new String[itemCount];
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        for (int i = 0; i < years.length; i++) {
            // A fresh Calendar per label applies each offset to the base date instead of
            // accumulating it: for 2024, index 0 is 1974, index 50 is 2024 and index 99 is 2073.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            calendar.add(Calendar.YEAR, i - itemCount / 2);
            years[i] = format.format(calendar.getTimeInMillis()) + yearSuffix;
        }
        yearPicker.setDisplayedValues(years);
        // Re-centring on the base year lets the next scroll again produce a one-step delta from
        // index 50.
        yearPicker.setValue(itemCount / 2);
        yearPicker.postInvalidate();
    }

    private void updateDays(final long dateMillis) {
        String[] days = new String[itemCount];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis);
        // Calendar.MONTH is 0-based, hence the +1 for daysInMonth.
        int daysInMonth = daysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days.length; i++) {
            // Offsets run from -50 to +49 around the current day and wrap once by the month
            // length: in a 31-day month with currentDay 15, index 66 gives 31 and index 67 gives
            // 32 - 31 = 1.
            int day = currentDay + i - itemCount / 2;
            if (day > daysInMonth) {
                day -= daysInMonth;
            }
            if (day < 1) {
                day += daysInMonth;
            }
            days[i] = (day > 9 ? day + "" : "" + day) + daySuffix;
        }
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(itemCount / 2);
        dayPicker.postInvalidate();
    }

    private void updateMonths(final long dateMillis) {
        String[] months = new String[itemCount];
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("MM");
        for (int i = 0; i < months.length; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            // Offsets of -50 to +49 months from the base date; Calendar.add carries into the year.
            calendar.add(Calendar.MONTH, i - itemCount / 2);
            String month = format.format(calendar.getTimeInMillis());
            // Drops the leading zero of MM, so "03" becomes "3".
            if (month.substring(0, 1).equals("0")) {
                month = month.substring(1);
            }
            months[i] = month + monthSuffix;
        }
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(itemCount / 2);
        monthPicker.postInvalidate();
    }

    /**
     * Refresh the three pickers and synchronize time.
     * 刷新
     */
    @SuppressLint("SimpleDateFormat")
    public void refreshPickers() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //Year picker.
        yearPicker.setMinValue(0);
        // The 0..99 range matches the 100 labels the update methods set; NumberPicker requires the
        // displayed-values array to cover the whole range.
        yearPicker.setMaxValue(itemCount - 1);
        updateYears(timeMillis);
        //Month picker.
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(itemCount - 1);
        updateMonths(timeMillis);
        //Day picker.
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(itemCount - 1);
        updateDays(timeMillis);
    }

    /**
     * 获取日期 yyyyMMdd
     */
    public String getCalendarDate() {
        // e.g. 5 March 2024 gives "20240305".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return formatDate(timeMillis, format);
    }

    /**
     * Change time when one of the values changes.
     *
     * @param picker 选择器
     * @param oldVal 原来的值
     * @param newVal 选中的值
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Works on a Calendar copy of timeMillis; the current year, month and day are captured
        // first so the month and day branches can restore them after add.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (picker == yearPicker) {
            // Calendar.add clamps the day, e.g. 29 Feb 2024 plus one year becomes 28 Feb 2025.
            // This branch rebuilds only the year labels.
            calendar.add(Calendar.YEAR, newVal - oldVal);
            //Update years.
            updateYears(calendar.getTimeInMillis());
            timeMillis = calendar.getTimeInMillis();
        } else if (picker == monthPicker) {
            //Add months.
            calendar.add(Calendar.MONTH, newVal - oldVal);
            //Keep the current year.
            if (calendar.get(Calendar.YEAR) != currentYear) {
                // Month scrolling wraps inside the year: December 2024 plus one gives January
                // 2025, which is reset here to January 2024.
                calendar.set(Calendar.YEAR, currentYear);
            }
            updateMonths(calendar.getTimeInMillis());
            // Days are relabelled too, because the new month may have a different length.
            updateDays(calendar.getTimeInMillis());
            timeMillis = calendar.getTimeInMillis();
        } else if (picker == dayPicker) {
            int maxDayInMonth = daysInMonth(currentYear, currentMonth + 1);
            // Day scrolling wraps inside the month: from day 1 a downward step jumps to the last
            // day, and from the last day an upward step jumps to 1.
            if (currentDay == 1 && newVal - oldVal < 0) { //Count down.
                calendar.set(Calendar.DAY_OF_MONTH, maxDayInMonth);
            } else if (currentDay == maxDayInMonth && newVal - oldVal > 0) { //Count up.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                // A larger delta can spill into another month, e.g. 30 January plus 2 gives 1
                // February, and the resets below turn it into 1 January.
                calendar.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
            }
            //Keep the current month and year.
            if (calendar.get(Calendar.MONTH) != currentMonth) {
                calendar.set(Calendar.MONTH, currentMonth);
            }
            if (calendar.get(Calendar.YEAR) != currentYear) {
                calendar.set(Calendar.YEAR, currentYear);
            }
            updateDays(calendar.getTimeInMillis());
            timeMillis = calendar.getTimeInMillis();
        }
        //Callback for selecting
        if (listener != null) {
            // Called after every wheel change with the updated millis, including changes that only
            // wrapped.
            listener.onSelectedChanged(this, timeMillis);
        }
    }

    public interface OnSelectedChangeListener {
        void onSelectedChanged(PickTimeView picker, long timeMillis);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the instant with the given format; getCalendarDate passes yyyyMMdd.
     */
    public static String formatDate(long timeMillis, @NonNull DateFormat format) {
        Date date = new Date(timeMillis);
        return format.format(date);
    }

    /**
     * 设置选择器滑动
     * @param dayOfMonth
     */
    public void setScrollDay(int dayOfMonth) {
        // Scrolls the day wheel by dayOfMonth item heights toward negative y.
        dayPicker.scrollBy(0, -dayPicker.itemHeight * dayOfMonth);
    }

    /**
     * 设置选择器滑动
     * @param month
     */
    public void  setScrollMonth(int month){
        monthPicker.scrollBy(0, -monthPicker.itemHeight * month);
    }

    /**
     * 设置选择器滑动
     * @param year
     */
    public void  setScrollYear(int year){
        yearPicker.scrollBy(0, -yearPicker.itemHeight * year);
    }


    /**
     * Change given the time.
     *
     * @param time 日期时间 timeMillis
     */
    public void setTimeMillis(long time) {
        // Zero is taken to mean no time and selects now; otherwise the given millis are stored.
        // Both paths relabel all three wheels.
        if(time == 0){
            resetToNow();
            refreshPickers();
            postInvalidate();
        }else{
            this.timeMillis = time;
            refreshPickers();
            postInvalidate();
        }

    }

    private void resetToNow() {
        Calendar calendar = Calendar.getInstance();
        timeMillis = calendar.getTimeInMillis();
    }

    private int dpToPx(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 12 dp at density 2.625 gives 31.5 + 0.5 = 32 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
