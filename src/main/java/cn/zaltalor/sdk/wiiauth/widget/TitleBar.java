/*
 * Builds a horizontal bar of one to three equal-width tab labels from XML attributes, with thin
 * divider views only when three labels are built. Each label is an inner TitleTextView whose
 * integer state (10 initial, 11 disabled, 12 enabled, 13 pressed) sets its colours and enabled
 * flag. Touch events move an enabled label to pressed and back, and each click makes the label
 * unclickable for a short window. The bar's setters pass text, listeners, states and that window
 * on to the labels, and setTitlesWithThird shows or hides the third label together with both
 * dividers.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.zaltalor.sdk.wiiauth.R;

public class TitleBar extends LinearLayout {
    private int dividerWidth;
    private int titleCount;
    private View firstLine;
    private View secondLine;

    private TitleTextView firstTitle;
    private TitleTextView secondTitle;
    private TitleTextView thirdTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Whole pixels per dp, truncated; the dividers are half this wide, e.g. density 3 gives 1
        // px.
        dividerWidth = (int)dm.density;
        parseAttributes(context, attrs);
    }


    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaTitleBar);
        String firstTitleText = array.getString(R.styleable.WaTitleBar_firstTitle);
        // Each non-empty attribute overwrites the count with its own position, so the last
        // non-empty one decides; if all three are empty, the count stays 3.
        titleCount = 3;
        if (!TextUtils.isEmpty(firstTitleText)) {
            titleCount = 1;
        }
        String secondTitleText = array.getString(R.styleable.WaTitleBar_secondTitle);
        if (!TextUtils.isEmpty(secondTitleText)) {
            titleCount = 2;
        }
        String thirdTitleText = array.getString(R.styleable.WaTitleBar_thirdTitle);
        if (!TextUtils.isEmpty(thirdTitleText)) {
            titleCount = 3;
        }

        if (titleCount == 0){
            return;
        }

        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // getDimension returns pixels; dividing by scaledDensity gives sp for setTextSize(float),
        // so the 18 sp default stays 18.
        float titleSize = array.getDimension(R.styleable.WaTitleBar_titleSize, 18 * scaledDensity) / scaledDensity;
        // A width of 0 with weight 1, shared by every label, splits the bar's width equally among
        // the built labels.
        LayoutParams titleLp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        if (titleCount > 0) {
            firstTitle = new TitleTextView(context);
            firstTitle.setId(R.id.title_first);
            firstTitle.setLayoutParams(titleLp);
            firstTitle.setText(firstTitleText);
            firstTitle.setGravity(Gravity.CENTER);
            firstTitle.setTextSize(titleSize);
            addView(firstTitle);
        }

        // Dividers are built only for three labels; with fewer, firstLine and secondLine stay null
        // and the show and hide helpers skip them.
        if (titleCount == 3) {
            LayoutParams lineLp = new LayoutParams((int) (0.5f * dividerWidth),LayoutParams.MATCH_PARENT);
            firstLine = new View(context);
            firstLine.setLayoutParams(lineLp);
            firstLine.setId(R.id.line_first);
            firstLine.setBackgroundColor(ContextCompat.getColor(context, R.color.wa_line_label));
            addView(firstLine);
        }

        if (titleCount > 1){
            secondTitle = new TitleTextView(context);
            secondTitle.setId(R.id.title_second);
            secondTitle.setLayoutParams(titleLp);
            secondTitle.setText(secondTitleText);
            secondTitle.setGravity(Gravity.CENTER);
            secondTitle.setTextSize(titleSize);
            addView(secondTitle);
        }

        if (titleCount == 3) {
            LayoutParams lineLp = new LayoutParams((int) (0.5f * dividerWidth),LayoutParams.MATCH_PARENT);
            secondLine = new View(context);
            secondLine.setLayoutParams(lineLp);
            secondLine.setId(R.id.line_second);
            secondLine.setBackgroundColor(ContextCompat.getColor(context, R.color.wa_line_label));
            addView(secondLine);
        }

        if (titleCount > 2) {
            thirdTitle = new TitleTextView(context);
            thirdTitle.setId(R.id.title_third);
            thirdTitle.setLayoutParams(titleLp);
            thirdTitle.setText(thirdTitleText);
            thirdTitle.setGravity(Gravity.CENTER);
            thirdTitle.setTextSize(titleSize);
            addView(thirdTitle);
        }

        array.recycle();
        // initial, enabled, enabled
        setStatesWithThird(10, 12, 12);
        // Sets a 400 ms click lockout on each built label.
        setDisableClickTime(400);
    }

    public void setDisableClickTime(int disableClickTime) {
        // Only positive values are passed on, although TitleTextView itself also accepts 0.
        if (disableClickTime > 0) {
            if (firstTitle != null) {
                firstTitle.setDisableClickTime(disableClickTime);
            }
            if (secondTitle != null) {
                secondTitle.setDisableClickTime(disableClickTime);
            }
            if (thirdTitle != null) {
                thirdTitle.setDisableClickTime(disableClickTime);
            }
        }
    }

    public void setFirstListener(OnClickListener listener) {
        if (firstTitle != null) {
            firstTitle.setOnClickListener(listener);
        }
    }

    public void setSecondListener(OnClickListener listener) {
        if (secondTitle != null) {

            secondTitle.setOnClickListener(listener);
        }
    }

    public void setThirdListener(OnClickListener listener) {
        if (thirdTitle != null) {
            thirdTitle.setOnClickListener(listener);
        }
    }

    public void setTitleFirstText(@StringRes int res) {
        // The count is always at least 1, so firstTitle is always built and needs no null check
        // here.
        firstTitle.setText(res);
    }

    public void setTitleFirstText(String text) {
        firstTitle.setText(text);
    }

    public void setTitleSecondText(@StringRes int res) {
        // Requires a bar with at least two labels, since secondTitle is built only then.
        secondTitle.setText(res);
    }

    public void setTitleSecondText(String text) {
        secondTitle.setText(text);
    }

    public void setTitleThirdText(String text) {
        if (thirdTitle != null) {
            thirdTitle.setText(text);
        }
    }

    public void setTitleResources(@StringRes int left, @StringRes int right) {
        Resources res = getResources();
        // Passing null as the third title hides the third label and both dividers.
        setTitlesWithThird(res.getText(left).toString(), res.getText(right).toString(), null);
    }

    public void setTitleResourcesWithThird(@StringRes int leftTitle, @StringRes int middleTitle, @StringRes int rightTitle) {
        Resources res = getResources();
        setTitlesWithThird(res.getText(leftTitle).toString(), res.getText(middleTitle).toString(), res.getText(rightTitle).toString());
    }

    public void setStates(int fState, int sState) {
        if (firstTitle != null) {
            firstTitle.setState(fState);
        }
        if (secondTitle != null) {
            secondTitle.setState(sState);
        }
    }

    public void setStatesWithThird(int fState, int sState, int tState) {
        if (firstTitle != null) {
            firstTitle.setState(fState);
        }
        if (secondTitle != null) {
            secondTitle.setState(sState);
        }
        if (thirdTitle != null) {
            thirdTitle.setState(tState);
        }
    }

    public void setTitles(String firstTitle,String secondTitle) {
        setTitlesWithThird(firstTitle, secondTitle, null);
    }

    public void setTitlesWithThird(String leftTitle,String middleTitle, String rightTitle) {
        if (firstTitle != null) {
            firstTitle.setText(leftTitle);
        }
        if (secondTitle != null) {
            secondTitle.setText(middleTitle);
        }
        // The third label is shown only when a text is given and the label exists. Otherwise
        // hideThirdTitle runs, which also drops its click listener, so setThirdListener has to be
        // called again after it is shown.
        if (rightTitle != null && thirdTitle != null) {
            showThirdTitle();
            thirdTitle.setText(rightTitle);
        } else {
            hideThirdTitle();
        }
    }

    private void hideThirdTitle() {
        if (thirdTitle != null) {
            thirdTitle.setOnClickListener(null);
            thirdTitle.setVisibility(View.GONE);
        }
        if (firstLine != null) {
            firstLine.setVisibility(View.GONE);
        }
        if (secondLine != null) {
            secondLine.setVisibility(View.GONE);
        }
    }

    private void showThirdTitle() {
        if (thirdTitle != null) {
            thirdTitle.setVisibility(View.VISIBLE);
        }
        if (firstLine != null) {
            firstLine.setVisibility(View.VISIBLE);
        }
        if (secondLine != null) {
            secondLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Simple title text view.
     */
    public class TitleTextView extends AppCompatTextView {
        /**
         * Milliseconds the label stays unclickable after a click.
         */
        private int disableClickTime = 400;
        private int defaultColor;
        private int disabledColor;
        private int pressedTextColor;
        private int pressedColor;

        /**
         * One of 10 to 13 as documented on setState; the bar sets it for every built label during
         * construction.
         */
        private int state;

        /**
         * The handler uses the main looper, so the delayed re-enable runs on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public TitleTextView(Context context) {
            this(context, null);
        }

        public TitleTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initColors(context);
        }

        private void initColors(Context context) {
            this.setClickable(true);
            // Colors.
            defaultColor = ContextCompat.getColor(context, R.color.wa_main_default);
            disabledColor = ContextCompat.getColor(context, R.color.wa_disable);
            pressedTextColor = Color.WHITE;
            pressedColor = ContextCompat.getColor(context, R.color.wa_main_dark);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only an enabled (12) label takes the pressed look; UP, CANCEL and any other action
            // return it from 13 to 12. Labels in the initial or disabled state are not changed
            // here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (state == 12) {
                        setState(13);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == 13) {
                        setState(13);
                    }
                    break;
                default:
                    if (state == 13) {
                        setState(12);
                    }
                    break;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public boolean performClick() {
            // Clicks stay blocked until the delayed runnable restores clickability after
            // disableClickTime ms, so a second tap within 400 ms is not delivered as a click.
            this.setClickable(false);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TitleTextView.this.setClickable(true);
                }
            }, disableClickTime);

            return super.performClick();
        }

        public void setDisableClickTime(int disableClickTime) {
            // Negative values are ignored and the previous time is kept.
            if (disableClickTime >= 0) {
                this.disableClickTime = disableClickTime;
            }
        }


        /**
         * 10 = initial
         * 11 = disabled
         * 12 = enabled
         * 13 = pressed
         */
        public void setState(int state) {
            // State 13 leaves the enabled flag as it was; an unknown value is stored but changes
            // no colours.
            this.state = state;

            switch (state) {
                case 12:
                    setTextColor(pressedTextColor);
                    setBackgroundColor(defaultColor);
                    setEnabled(true);
                    break;
                case 11:
                    setTextColor(pressedTextColor);
                    setBackgroundColor(disabledColor);
                    setEnabled(false);
                    break;
                case 10:
                    // The initial look inverts the enabled one, with main-colour text on a white
                    // background, and the label is disabled so it ignores clicks.
                    setTextColor(defaultColor);
                    setBackgroundColor(pressedTextColor);
                    setEnabled(false);
                    break;
                case 13:
                    setTextColor(pressedTextColor);
                    setBackgroundColor(pressedColor);
                    break;
                default:
                    break;
            }
        }
    }
}
