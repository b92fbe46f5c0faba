/*
 * Builds a horizontal bar of up to three equal-width title cells from the WaTitleBar styled
 * attributes, with thin divider views between them only when three cells exist. Each cell is a
 * TitleTextView whose integer state sets its text colour, background colour and enabled flag, and
 * which blocks repeat clicks for a set time after each click. Construction reads the attributes,
 * adds the views in display order, then applies states 10, 12, 12 and a 400 ms lockout. Callers
 * then attach listeners and may change texts or states, or hide the third cell through setTitles.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import cn.obdavio.sdk.wiiauth.R;

import androidx.core.content.ContextCompat;

/**
 * 标题栏
 */
public class TitleBar extends LinearLayout {

    /**
     * Divider views, created only when titleCount is 3 and otherwise left null, so every later use
     * checks for null.
     */
    public View firstLine;
    public View secondLine;

    /**
     * A cell is null when titleCount is too small for it: secondTitle needs at least 2 and
     * thirdTitle needs 3.
     */
    public TitleTextView firstTitle;
    public TitleTextView secondTitle;
    public TitleTextView thirdTitle;

    /**
     * Number of cells built, from 1 to 3, fixed in initAttributes by the last non-empty title
     * attribute.
     */
    public int titleCount;

    /**
     * Display density truncated to an int, e.g. 2.75 becomes 2; it is used only for the divider
     * width.
     */
    public final int density;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        density = (int) getResources().getDisplayMetrics().density;
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaTitleBar);
        String titleFirst = typedArray.getString(R.styleable.WaTitleBar_firstTitle);
        // Starts at 3, and each later non-empty title overrides it, so the last filled attribute
        // wins. First and second set gives 2, and only second set also gives 2. With none set it
        // stays 3, which builds three empty cells and two dividers.
        titleCount = 3;
        if (!TextUtils.isEmpty(titleFirst)) {
            titleCount = 1;
        }
        String titleSecond = typedArray.getString(R.styleable.WaTitleBar_secondTitle);
        if (!TextUtils.isEmpty(titleSecond)) {
            titleCount = 2;
        }
        String titleThird = typedArray.getString(R.styleable.WaTitleBar_thirdTitle);
        if (!TextUtils.isEmpty(titleThird)) {
            titleCount = 3;
        }
        if (titleCount == 0) {
            return;
        }
        // getDimension returns pixels, so the 18sp default is converted to pixels as well, and the
        // size is applied below with COMPLEX_UNIT_PX so it is not scaled a second time.
        float titleSize = typedArray.getDimension(R.styleable.WaTitleBar_titleSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));

        // One LayoutParams with width 0 and weight 1 is shared by all cells, so they split the bar
        // width equally; changing it on one cell changes it on all of them.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        if (titleCount > 0) {
            firstTitle = new TitleTextView(context);
            firstTitle.setId(R.id.title_first);
            firstTitle.setLayoutParams(lp);
            firstTitle.setText(titleFirst);
            firstTitle.setGravity(Gravity.CENTER);
            firstTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            addView(firstTitle);
        }

        if (titleCount == 3) {
            // Divider width is half the truncated density, cast down again: density 3 gives 1 px,
            // density 2 gives 1 px and density 1 gives 0 px.
            LayoutParams lp2 = new LayoutParams((int) (0.5f * density), LayoutParams.MATCH_PARENT);
            firstLine = new View(context);
            firstLine.setLayoutParams(lp2);
            firstLine.setId(R.id.line_first);
            firstLine.setBackgroundColor(ContextCompat.getColor(context, R.color.wa_line_label));
            addView(firstLine);
        }

        if (titleCount > 1) {
            secondTitle = new TitleTextView(context);
            secondTitle.setId(R.id.title_second);
            secondTitle.setLayoutParams(lp);
            secondTitle.setText(titleSecond);
            secondTitle.setGravity(Gravity.CENTER);
            secondTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            addView(secondTitle);
        }

        if (titleCount == 3) {
            LayoutParams lp2 = new LayoutParams((int) (0.5f * density), LayoutParams.MATCH_PARENT);
            secondLine = new View(context);
            secondLine.setLayoutParams(lp2);
            secondLine.setId(R.id.line_second);
            secondLine.setBackgroundColor(ContextCompat.getColor(context, R.color.wa_line_label));
            addView(secondLine);
        }

        if (titleCount > 2) {
            thirdTitle = new TitleTextView(context);
            thirdTitle.setId(R.id.title_third);
            thirdTitle.setLayoutParams(lp);
            thirdTitle.setText(titleThird);
            thirdTitle.setGravity(Gravity.CENTER);
            thirdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            addView(thirdTitle);
        }

        // Recycled once every attribute has been read; the TypedArray must not be used after this.
        typedArray.recycle();

        // Initial states: the first cell shows main-colour text on white and is disabled, and the
        // others are clickable cells with white text on the main colour.
        setStates(10, 12, 12);
        setDisableClickTime(400);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Passes each value to TitleTextView.setState for each cell that exists and skips cells that
     * were not built.
     */
    public void setStates(int firstState, int secondState, int thirdState) {
        if (firstTitle != null) {
            firstTitle.setState(firstState);
        }
        if (secondTitle != null) {
            secondTitle.setState(secondState);
        }
        if (thirdTitle != null) {
            thirdTitle.setState(thirdState);
        }
    }

    /**
     * Leaves the third cell's state unchanged.
     */
    public void setStates(int firstState, int secondState) {
        if (firstTitle != null) {
            firstTitle.setState(firstState);
        }
        if (secondTitle != null) {
            secondTitle.setState(secondState);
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

    /**
     * Values of zero or below are ignored here, even though the cell's own setter accepts zero.
     */
    public void setDisableClickTime(int time) {
        if (time > 0) {
            if (firstTitle != null) {
                firstTitle.setDisableClickTime(time);
            }
            if (secondTitle != null) {
                secondTitle.setDisableClickTime(time);
            }
            if (thirdTitle != null) {
                thirdTitle.setDisableClickTime(time);
            }
        }
    }

    public void setTitleFirstText(int resId) {
        firstTitle.setText(resId);
    }

    public void setTitleFirstText(String text) {
        firstTitle.setText(text);
    }

    /**
     * Has no null check, so this needs a second cell, i.e. titleCount of at least 2.
     */
    public void setTitleSecondText(int resId) {
        secondTitle.setText(resId);
    }

    public void setTitleSecondText(String text) {
        secondTitle.setText(text);
    }

    public void setTitleThirdText(String text) {
        if (thirdTitle != null) {
            thirdTitle.setText(text);
        }
    }

    /**
     * A non-null third title, even an empty one, shows the third cell and both dividers. Null
     * hides them and clears the third cell's click listener, collapsing the bar to two cells. The
     * first two texts are set whenever those cells exist.
     */
    public void setTitles(String titleFirst, String titleSecond, String titleThird) {
        if (firstTitle != null) {
            firstTitle.setText(titleFirst);
        }
        if (secondTitle != null) {
            secondTitle.setText(titleSecond);
        }
        if (titleThird != null && thirdTitle != null) {
            thirdTitle.setVisibility(View.VISIBLE);
            if (firstLine != null) {
                firstLine.setVisibility(View.VISIBLE);
            }
            if (secondLine != null) {
                secondLine.setVisibility(View.VISIBLE);
            }
            thirdTitle.setText(titleThird);
        } else {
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
    }

    /**
     * Always passes null as the third title, so this also hides the third cell and the dividers;
     * Resources.getText throws Resources.NotFoundException for an unknown id.
     */
    public void setTitleResources(int firstRes, int secondRes) {
        Resources res = getResources();
        setTitles(res.getText(firstRes).toString(), res.getText(secondRes).toString(), null);
    }

    /**
     * 标题
     */
    public static class TitleTextView extends AppCompatTextView {
        /**
         * 主题色
         */
        public int mainColor;

        /**
         * 禁用状态的背景色
         */
        public int disableColor;

        /**
         * 白色
         */
        public int whiteColor;

        /**
         * 深色，按下状态的背景色
         */
        public int darkColor;

        /**
         * 点击后禁用点击的时间
         */
        public int disableClickTime = 400;

        /**
         * Last value given to setState; onTouchEvent reads it to switch between 12 and 13.
         */
        public int state;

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

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Press feedback happens only from the enabled state 12. DOWN moves it to 13, MOVE
            // re-applies 13, and any other action, such as UP or CANCEL, returns 13 to 12. States
            // 10 and 11 are left alone. The event always goes on to the superclass so normal click
            // handling still runs.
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

        /**
         * 设置标题状态
         *
         * @param state 该状态包含文字颜色、背景色、是否可点击
         */
        public void setState(int state) {
            // The value is stored even when it is not one of the cases below, and then nothing
            // else changes.
            this.state = state;
            switch (state) {
                case 10:
                    setTextColor(mainColor);
                    setBackgroundColor(whiteColor);
                    setEnabled(false);
                    break;
                case 11:
                    setTextColor(whiteColor);
                    setBackgroundColor(disableColor);
                    setEnabled(false);
                    break;
                case 12:
                    setTextColor(whiteColor);
                    setBackgroundColor(mainColor);
                    setEnabled(true);
                    break;
                // 按下状态
                case 13:
                    // State 13 only changes colours and falls through to default, so the enabled
                    // flag keeps its previous value, which is true when coming from state 12.
                    setTextColor(whiteColor);
                    setBackgroundColor(darkColor);
                default:
                    break;
            }
        }

        @Override
        public boolean performClick() {
            // Clickable is turned off and a posted Runnable restores it after disableClickTime ms,
            // so a second click inside that window is dropped, e.g. within 400 ms by default.
            setClickable(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setClickable(true);
                }
            }, disableClickTime);
            return super.performClick();
        }

        /**
         * Negative values are ignored; zero makes performClick restore clickability as soon as the
         * posted Runnable runs.
         */
        public void setDisableClickTime(int time) {
            if (time >= 0) {
                disableClickTime = time;
            }
        }

        public final void initColors(Context context) {
            // 强制控制按钮可点击
            setClickable(true);

            mainColor = ContextCompat.getColor(context, R.color.wa_main_default);
            disableColor = ContextCompat.getColor(context, R.color.wa_disable);
            // Opaque white written as an ARGB literal rather than read from a resource.
            whiteColor = 0xFFFFFFFF;
            darkColor = ContextCompat.getColor(context, R.color.wa_main_dark);
        }
    }
}
