/*
 * A navigation bar that places a fixed set of child views in one row below an optional status-bar
 * strip: back icon, back text, close icon, a left container for custom items, a more icon, a right
 * container, and a vertical title column holding a subtitle icon, the title and the subtitle.
 * initView reads the styled attributes and creates these children in a fixed order, and onLayout
 * depends on that order. onLayout places left-side children from the start edge and right-side
 * ones from the end edge, then fits the title column into the gap between them. onMeasure shrinks
 * the title column to the width the other children leave, and onDraw paints the background, status
 * strip and bottom line from paints kept in fields. Custom items are built from MenuItem lists by
 * setControlView, and onClick sends each click to the left or right listener according to the
 * container that holds the clicked view.
 */
package com.bratetia.library.uikit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.bratetia.library.uikit.base.IDGImageEngine;
import com.bratetia.library.uikit.utils.DGResource;

import java.lang.reflect.Field;
import java.util.List;

/**
 * DGNavigationBar
 * <p>
 * 默认布局：<br>
 * |  back  |  close  | title |                                            | more |  custom |
 * <p>
 * 自定义布局：<br>
 * | custom | custom | back |  close  | title |    subtitle     | more |  custom | custom |
 */
public class DGNavigationBar extends FrameLayout implements View.OnClickListener {
    /**
     * Key under which the superclass's saved state is nested inside the Bundle that
     * onSaveInstanceState returns; onRestoreInstanceState unwraps it with the same key.
     */
    private static final String KEY_PARCELABLE_ORIGINAL = "key_parcelable_original";
    // 关闭和返回之间的间距
    private int mBackCloseSpacing;
    /**
     * End margin given to the rightmost custom item only if the more icon is GONE when
     * setRightControl runs; it is saved under the key "mRightMenuAndMoreSpacing".
     */
    private int mRightMenuMarginEnd;
    private ImageView mBackIcon;
    private ImageView mCloseIcon;
    private ImageView mMoreIcon;
    private LinearLayout mLeftLinearLayout;
    private LinearLayout mRightLinearLayout;
    /**
     * Created lazily by initTitleContainer; it stacks the subtitle icon, title and subtitle
     * vertically in that order.
     */
    private LinearLayout mTitleLinearLayout;
    private ImageView mSubTitleIcon;
    private TextView mSubTitleText;
    private TextView mTitleText;
    private TextView mBackText;
    private int mButtonLineHeight; // 底部分割线高度
    private int mStatusBarHeight; // 状态栏高度
    /**
     * Paints the status strip; the overridden setBackgroundColor overwrites it together with
     * mBackgroundColor.
     */
    private int mStatusBarColor;
    private int mPressedColor; // 按钮点击态颜色
    private int mBackgroundColor; // 背景颜色
    private int mButtonLineBgColor; // 按钮线颜色
    private int mCustomItemSpacing; // 自定义按钮之间的间距
    /**
     * Held in sp units, since every place that applies it uses COMPLEX_UNIT_SP.
     */
    private int mCustomItemTextSize;
    /**
     * Applied to custom items that are not in original mode, both when they are built and when
     * setCustomItemTinkerColor or setTinkerColor recolors them.
     */
    private int mCustomItemTinkerColor;
    // 是否展示状态栏高度的控制
    private boolean isShowStatusBar;
    /**
     * onDraw compares this with VISIBLE, so any other value, INVISIBLE included, hides the line.
     */
    private int mButtonLineVisibility;

    /**
     * Both menu listeners are invoked from onClick, chosen by which container is the clicked
     * item's parent.
     */
    private OnMenuItemClickListener mLeftMenuClickListener;
    private OnMenuItemClickListener mRightMenuClickListener;
    private View.OnClickListener mOnBackClickListener;
    private View.OnClickListener mOnCloseClickListener;
    private View.OnClickListener mOnMoreClickListener;
    /**
     * Loads custom item icons from their string; while it is null those image views stay empty.
     */
    private IDGImageEngine mImageEngine;
    /**
     * The three paints are recolored from the color fields by initBackgroundPaint on every onDraw,
     * so color setters only need to change a field and invalidate.
     */
    private Paint mBackgroundPaint;
    private Paint mStatusBarBgPaint;
    private Paint mButtonLineBgPaint;

    public DGNavigationBar(Context context) {
        super(context);
        // With no AttributeSet every attribute takes its default, and the child views are built.
        initView(null);
    }

    public DGNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DGNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // With no defStyleAttr, the page theme id from the DGUIKit singleton is used as the
        // default style attribute.
        super(context, attrs, defStyleAttr == 0 ? DGUIKit.getInstance().getPageThemeId() : defStyleAttr);
        initView(attrs);
    }

    public DGNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr == 0 ? DGUIKit.getInstance().getPageThemeId() : defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Children are identified by ids generated at creation, so onLayout uses this to match a child
     * to a field; a null field never matches.
     */
    private boolean compareView(View target, int id) {
        return target != null && target.getId() == id;
    }

    /**
     * 获取显示状态栏高度
     */
    private int getShowStatusBarHeight() {
        // The status strip height counts toward measurement, child offsets and drawing only while
        // isShowStatusBar is set; otherwise everything behaves as if it were 0.
        return isShowStatusBar ? mStatusBarHeight : 0;
    }

    /**
     * 获取控件 x 轴占用空间
     */
    private int getViewXSpace(View view) {
        // Horizontal space including start and end margins, counted only for VISIBLE children, so
        // INVISIBLE and GONE views take none; e.g. a 36px view with a 10px start margin counts 46.
        // The cast relies on every child having margin-capable layout params.
        int space = 0;
        if (view.getVisibility() == VISIBLE) {
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            space = view.getMeasuredWidth() + params.getMarginStart() + params.getMarginEnd();
        }
        return space;
    }

    private void initBackImage(int backIcon, int backIconWidth, int backIconHeight, int backIconVisibility) {
        mBackIcon = new ImageView(getContext());
        mBackIcon.setId(View.generateViewId());
        mBackIcon.setImageResource(backIcon);
        mBackIcon.setVisibility(backIconVisibility);
        mBackIcon.setScaleType(ImageView.ScaleType.CENTER);
        // The back icon and back text both forward to the same mOnBackClickListener, and nothing
        // happens while it is null.
        mBackIcon.setOnClickListener(v -> {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onClick(v);
            }
        });
        // Pressed state maps to mPressedColor and every other state to transparent; mPressedColor
        // must already be read, which initView does before building any child. The ripple has no
        // content and no mask.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{mPressedColor, Color.TRANSPARENT};
        mBackIcon.setBackground(new RippleDrawable(new ColorStateList(states, colors), null, null));
        // Width defaults to 30dp from initView and height to MATCH_PARENT.
        addView(mBackIcon, new LayoutParams(backIconWidth, backIconHeight));
    }

    private void initBackText(String backText, int backTextColor, int backTextSize, int backTextVisibility) {
        mBackText = new TextView(getContext());
        mBackText.setId(View.generateViewId());
        mBackText.setTextColor(backTextColor);
        mBackText.setMaxLines(1);
        mBackText.setText(backText);
        mBackText.setGravity(Gravity.CENTER);
        mBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, backTextSize);
        mBackText.setVisibility(backTextVisibility);
        mBackText.setOnClickListener(v -> {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onClick(v);
            }
        });
        addView(mBackText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initBackgroundPaint() {
        // Paints are created once and reused; only their colors are reapplied on each call.
        if (mStatusBarBgPaint == null) {
            mStatusBarBgPaint = new Paint();
        }
        if (mBackgroundPaint == null) {
            mBackgroundPaint = new Paint();
        }
        if (mButtonLineBgPaint == null) {
            mButtonLineBgPaint = new Paint();
        }
        mBackgroundPaint.setColor(mBackgroundColor);
        mStatusBarBgPaint.setColor(mStatusBarColor);
        mButtonLineBgPaint.setColor(mButtonLineBgColor);
    }

    private void initClose(int iconClose, int iconCloseWidth, int iconCloseHeight, int iconCloseVisibility) {
        mCloseIcon = new ImageView(getContext());
        mCloseIcon.setId(View.generateViewId());
        mCloseIcon.setImageResource(iconClose);
        mCloseIcon.setVisibility(iconCloseVisibility);
        mCloseIcon.setScaleType(ImageView.ScaleType.CENTER);
        mCloseIcon.setOnClickListener(v -> {
            if (mOnCloseClickListener != null) {
                mOnCloseClickListener.onClick(v);
            }
        });
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{mPressedColor, Color.TRANSPARENT};
        mCloseIcon.setBackground(new RippleDrawable(new ColorStateList(states, colors), null, null));
        LayoutParams layoutParams = new LayoutParams(iconCloseWidth, iconCloseHeight);
        // onLayout reads this start margin to place the close icon after the back views. With no
        // attribute the spacing is -1, so the icon starts one pixel before the end of the previous
        // visible child.
        layoutParams.setMarginStart(mBackCloseSpacing);
        addView(mCloseIcon, layoutParams);
    }

    private void initLeftControl() {
        mLeftLinearLayout = new LinearLayout(getContext());
        mLeftLinearLayout.setId(View.generateViewId());
        // Items are centered vertically in a horizontal row that fills the bar height.
        mLeftLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftLinearLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initMore(int iconMore, int iconMoreWidth, int iconMoreHeight, int iconMoreVisibility) {
        mMoreIcon = new ImageView(getContext());
        mMoreIcon.setId(View.generateViewId());
        mMoreIcon.setImageResource(iconMore);
        mMoreIcon.setVisibility(iconMoreVisibility);
        mMoreIcon.setOnClickListener(v -> {
            if (mOnMoreClickListener != null) {
                mOnMoreClickListener.onClick(v);
            }
        });
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{mPressedColor, Color.TRANSPARENT};
        mMoreIcon.setBackground(new RippleDrawable(new ColorStateList(states, colors), null, null));

        // The more icon is the first right-side child onLayout meets, so it is placed at the end
        // edge and the right container goes just before it.
        addView(mMoreIcon, new LayoutParams(iconMoreWidth, iconMoreHeight));
    }

    private void initRightControl() {
        mRightLinearLayout = new LinearLayout(getContext());
        mRightLinearLayout.setId(View.generateViewId());
        mRightLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Added after the more icon, so it is laid out to the start side of the more icon.
        addView(mRightLinearLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initSubTitleIcon(int subtitleIcon) {
        initTitleContainer();
        mSubTitleIcon = new ImageView(getContext());
        mSubTitleIcon.setId(View.generateViewId());
        // A resource id of 0, the attribute's default, leaves the icon empty and GONE.
        if (subtitleIcon > 0) {
            mSubTitleIcon.setImageResource(subtitleIcon);
        }
        mSubTitleIcon.setVisibility(subtitleIcon > 0 ? VISIBLE : GONE);

        // First child of the title column with a fixed 16dp height, so it sits above the title.
        mTitleLinearLayout.addView(mSubTitleIcon, LayoutParams.WRAP_CONTENT, DGResource.dip2px(getContext(), 16f));
    }

    private void initSubTitleText(String subTitle, int subTitleColor, int subTitleSize, int titlePadding) {
        initTitleContainer();
        mSubTitleText = new TextView(getContext());
        mSubTitleText.setId(View.generateViewId());
        mSubTitleText.setTextColor(subTitleColor);
        mSubTitleText.setMaxLines(1);
        mSubTitleText.setText(subTitle);
        // An empty or null subtitle starts GONE; setSubTitleText does not change visibility, so
        // setSubTitleVisibility must be called to show text set later.
        mSubTitleText.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        mSubTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitleText.setGravity(Gravity.CENTER);
        mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
        mSubTitleText.setPadding(titlePadding, 0, titlePadding, 0);
        // Added last, so the subtitle sits below the title.
        mTitleLinearLayout.addView(mSubTitleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initTitle(String title, int titleColor, int titleSize, int titlePadding) {
        // Only the first of the three title-column initializers actually creates the column; later
        // calls reuse it.
        initTitleContainer();
        mTitleText = new TextView(getContext());
        mTitleText.setId(View.generateViewId());
        mTitleText.setTextColor(titleColor);
        mTitleText.setMaxLines(1);
        mTitleText.setText(title);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mTitleText.setPadding(titlePadding, 0, titlePadding, 0);
        mTitleLinearLayout.addView(mTitleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initTitleContainer() {
        // The null check means only the first caller creates and adds the column.
        if (mTitleLinearLayout == null) {
            mTitleLinearLayout = new LinearLayout(getContext());
            mTitleLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mTitleLinearLayout.setGravity(Gravity.CENTER);
            // The column is the last child added, so onLayout reaches it after both sides have
            // moved the pl and pr cursors.
            addView(mTitleLinearLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Reads every attribute, then builds the child views. A null attrs gives every default.
     */
    private void initView(AttributeSet attrs) {
        // > define
        int defaultIconSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        // 20dp is the default gap between custom items.
        int defaultMenuSpacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());

        // A null attrs still yields an array in which every lookup returns its default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DGNavigationBar);
        mPressedColor = typedArray.getColor(R.styleable.DGNavigationBar_dgPressedColor, Color.TRANSPARENT);
        // 30dp is used as the back icon's default width.
        int defaultBackIconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

        // > icon back
        int backIcon = typedArray.getResourceId(R.styleable.DGNavigationBar_dgBackIcon, R.drawable.dg_ui_icon_nav_back);
        int iconBackWidth = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgBackIconWidth, defaultBackIconHeight);
        // Heights default to MATCH_PARENT, which goes straight into the icon's LayoutParams.
        int iconBackHeight = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgBackIconHeight, LayoutParams.MATCH_PARENT);
        int iconBackVisibility = typedArray.getInt(R.styleable.DGNavigationBar_dgBackIconVisibility, VISIBLE);

        // > back text
        String backText = typedArray.getString(R.styleable.DGNavigationBar_dgBackText);
        int backTextVisibility = typedArray.getInt(R.styleable.DGNavigationBar_dgBackTextVisibility, VISIBLE);
        int backTextSize = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgBackTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int backTextColor = typedArray.getColor(R.styleable.DGNavigationBar_dgBackTextColor, Color.BLACK);

        // > icon close
        int iconClose = typedArray.getResourceId(R.styleable.DGNavigationBar_dgCloseIcon, R.drawable.dg_ui_icon_nav_close);
        int iconCloseWidth = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgCloseIconWidth, defaultIconSizePx);
        int iconCloseHeight = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgCloseIconHeight, LayoutParams.MATCH_PARENT);
        // The close and more icons start hidden, while the back icon and back text start visible.
        int iconCloseVisibility = typedArray.getInt(R.styleable.DGNavigationBar_dgCloseIconVisibility, GONE);

        // > back-close spacing
        mBackCloseSpacing = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgBackCloseSpacing, -1);

        // > title
        String title = typedArray.getString(R.styleable.DGNavigationBar_dgTitleText);
        int titleSize = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgTitleSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getResources().getDisplayMetrics()));
        int titleColor = typedArray.getColor(R.styleable.DGNavigationBar_dgTitleColor, Color.BLACK);
        int titlePadding = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgTitlePaddingHorizontal, 0);

        // > subtitle
        String subTitle = typedArray.getString(R.styleable.DGNavigationBar_dgSubTitleText);
        int subTitleSize = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgSubTitleSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
        int subTitleColor = typedArray.getColor(R.styleable.DGNavigationBar_dgSubTitleColor, Color.GRAY);
        // A missing icon gives 0, which initSubTitleIcon treats as no icon.
        int subTitleIcon = typedArray.getResourceId(R.styleable.DGNavigationBar_dgSubTitleIcon, 0);

        // > icon more
        int iconMore = typedArray.getResourceId(R.styleable.DGNavigationBar_dgMoreIcon, R.drawable.dg_ui_icon_nav_more);
        int iconMoreWidth = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgMoreIconWidth, defaultIconSizePx);
        int iconMoreHeight = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgMoreIconHeight, LayoutParams.MATCH_PARENT);
        int iconMoreVisibility = typedArray.getInt(R.styleable.DGNavigationBar_dgMoreIconVisibility, GONE);

        // > icon customer
        mCustomItemSpacing = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgCustomItemSpacing, defaultMenuSpacingPx);
        // Stored as sp, the unit setCustomItemTextSize is given in; the default is 14sp.
        mCustomItemTextSize = !typedArray.hasValue(R.styleable.DGNavigationBar_dgCustomItemTextSize) ? 14 : Math.round(
                typedArray.getDimension(R.styleable.DGNavigationBar_dgCustomItemTextSize, 0) / getResources().getDisplayMetrics().scaledDensity);
        mCustomItemTinkerColor = typedArray.getColor(R.styleable.DGNavigationBar_dgCustomItemTinkerColor, Color.BLACK);

        // > button line
        mButtonLineHeight = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgButtonLineHeight, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, getResources().getDisplayMetrics()));
        // The line height read just above defaults to 0.8dp cast down to int: 2px at density 3.0,
        // but 0px at density 1.0, where onDraw skips the line.
        mButtonLineBgColor = typedArray.getColor(R.styleable.DGNavigationBar_dgButtonLineColor, Color.parseColor("#F0F0F0"));
        // The bottom line is hidden unless the attribute says otherwise.
        mButtonLineVisibility = typedArray.getInt(R.styleable.DGNavigationBar_dgButtonLineVisibility, GONE);


        // > r-menu marginEnd
        mRightMenuMarginEnd = typedArray.getDimensionPixelSize(R.styleable.DGNavigationBar_dgRightMenuMarginEnd, 0);


        // > background color
        Drawable bgDrawable = getBackground();
        // If android:background is a plain color it becomes the default for both the bar and
        // status-strip colors; any other drawable falls back to transparent.
        int bgColor = Color.TRANSPARENT;
        if (bgDrawable instanceof ColorDrawable) {
            bgColor = ((ColorDrawable) bgDrawable).getColor();
        }
        // onDraw paints the background itself, so the view's own drawable is cleared. The
        // overridden setBackgroundColor also sets both color fields to transparent here, which is
        // why the two color attributes are read only after this call.
        setBackgroundColor(Color.TRANSPARENT);

        mBackgroundColor = typedArray.getColor(R.styleable.DGNavigationBar_dgBackgroundColor, bgColor);
        mStatusBarColor = typedArray.getColor(R.styleable.DGNavigationBar_dgStatusBarColor, bgColor);
        // Looked up once here; onRestoreInstanceState may replace it from saved state.
        mStatusBarHeight = getStatusBarHeight(getContext());

        // Every attribute is read before recycling; the child builders below use only local copies
        // and fields.
        typedArray.recycle();

        // init
        mImageEngine = DGUIKit.getInstance().getImageEngine();

        // init background color
        initBackgroundPaint();

        // init back icon
        initBackImage(backIcon, iconBackWidth, iconBackHeight, iconBackVisibility);

        // init back text
        initBackText(backText, backTextColor, backTextSize, backTextVisibility);

        // init close
        initClose(iconClose, iconCloseWidth, iconCloseHeight, iconCloseVisibility);

        // init left end
        initLeftControl();

        // init more
        initMore(iconMore, iconMoreWidth, iconMoreHeight, iconMoreVisibility);

        // init right end
        initRightControl();

        // init subtitle icon
        initSubTitleIcon(subTitleIcon);

        // init title
        initTitle(title, titleColor, titleSize, titlePadding);

        // init subTitle from bottom
        initSubTitleText(subTitle, subTitleColor, subTitleSize, titlePadding);
    }

    /**
     * 自定义控制按钮
     */
    private void setControlView(LinearLayout container, List<MenuItem> items, boolean isLeft) {
        // Earlier items are removed first, so each call replaces the whole set; a null or empty
        // list also hides the container.
        container.removeAllViews();
        if (items == null || items.isEmpty()) {
            container.setVisibility(GONE);
            return;
        }

        // count includes null entries, which are skipped, yet the last-index checks below still
        // use count; if the final entry is null, the item before it keeps its spacing.
        int count = items.size();
        for (int index = 0; index < count; index++) {
            MenuItem item = items.get(index);
            if (item == null) {
                continue;
            }
            // A null or non-positive width falls back to WRAP_CONTENT, and a missing height falls
            // back to MATCH_PARENT.
            int iconWidth = item.iconWidth != null && item.iconWidth > 0 ? item.iconWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            int iconHeight = item.iconHeight != null && item.iconHeight > 0 ? item.iconHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            if (isLeft) {
                // Left items are appended in list order with a gap after each one except the last;
                // three items at 20px get end margins 20, 20, 0.
                layoutParams.setMarginEnd(index == count - 1 ? 0 : mCustomItemSpacing);
            } else {
                // Right items are inserted at index 0, so the list shows reversed with its first
                // entry rightmost. Each gets a start gap except the last list entry, which ends up
                // leftmost: [A,B,C] shows as C B A with start margins 0, 20, 20.
                layoutParams.setMarginStart(index == count - 1 ? 0 : mCustomItemSpacing);

                // 更多按钮隐藏时，最右侧菜单使用右边距
                if(mMoreIcon.getVisibility() == GONE && index == 0){
                    layoutParams.setMarginEnd(mRightMenuMarginEnd);
                }
            }
            // 自定义按钮
            if (!TextUtils.isEmpty(item.icon)) {
                ImageView imageView = new ImageView(getContext());
                // The tag carries the MenuItem so onClick can pass it on and recoloring can check
                // its rendering mode.
                imageView.setTag(item);
                if (isLeft) {
                    container.addView(imageView, layoutParams);
                } else {
                    container.addView(imageView, 0, layoutParams);
                }
                if (mImageEngine != null) {
                    // Loading is left to the image engine, so the image may arrive later; without
                    // an engine the view stays empty.
                    mImageEngine.loadImage(imageView, item.icon);
                }
                // 使用原始色
                if (!item.isOriginalMode()) {
                    // Tinting recolors the loaded image with the shared custom-item color.
                    imageView.setImageTintList(ColorStateList.valueOf(mCustomItemTinkerColor));
                }
                imageView.setOnClickListener(this);
            } else if (!TextUtils.isEmpty(item.title)) {
                TextView textView = new TextView(getContext());
                // mCustomItemTextSize is in sp, 14 by default.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCustomItemTextSize);
                textView.setGravity(Gravity.CENTER);
                textView.setText(item.title);
                textView.setTag(item);
                textView.setMaxLines(1);
                textView.setOnClickListener(this);
                if (!item.isOriginalMode()) {
                    textView.setTextColor(mCustomItemTinkerColor);
                }
                if (isLeft) {
                    container.addView(textView, layoutParams);
                } else {
                    container.addView(textView, 0, layoutParams);
                }
            }
        }
        // The container is shown even when every entry was skipped.
        container.setVisibility(VISIBLE);
    }

    public int getBackCloseSpacing() {
        return mBackCloseSpacing;
    }

    public ImageView getBackIcon() {
        return mBackIcon;
    }


    public TextView getBackText() {
        return mBackText;
    }

    public ImageView getCloseIcon() {
        return mCloseIcon;
    }

    // 导航栏内内容高度
    public int getContentBarHeight() {
        // Height below the status strip; a 80px bar showing a 24px strip gives 56, and with the
        // strip hidden the full 80.
        return getHeight() - getShowStatusBarHeight();
    }

    /**
     * 内容水平内边距
     *
     * @return 水平padding pad
     */
    public int getContentBarHorizontalPadding() {
        // The larger of the two horizontal paddings, so a 16 start and 12 end padding gives 16.
        return Math.max(getPaddingStart(), getPaddingEnd());
    }

    /**
     * 获取自定义 item 之间的间隔
     *
     * @return 返回间隔 px
     */
    public int getCustomItemSpacing() {
        return mCustomItemSpacing;
    }

    public LinearLayout getLeftLinearLayout() {
        return mLeftLinearLayout;
    }

    public ImageView getMoreIcon() {
        return mMoreIcon;
    }

    public LinearLayout getRightLinearLayout() {
        return mRightLinearLayout;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    public ImageView getSubTitleIcon() {
        return mSubTitleIcon;
    }

    public TextView getSubTitleText() {
        return mSubTitleText;
    }

    public LinearLayout getTitleLinearLayout() {
        return mTitleLinearLayout;
    }


    public TextView getTitleText() {
        return mTitleText;
    }

    @Override
    public void onClick(View v) {
        // Only custom item views carry a MenuItem tag; the back, close and more views have their
        // own listeners and are ignored here.
        if (!(v.getTag() instanceof MenuItem)) {
            return;
        }
        // The parent container's id decides whether the left or right listener receives the item.
        int id = ((ViewGroup) v.getParent()).getId();
        if (id == mLeftLinearLayout.getId()) {
            if (mLeftMenuClickListener != null) {
                mLeftMenuClickListener.onClick(v, (MenuItem) v.getTag());
            }
        } else if (id == mRightLinearLayout.getId()) {
            if (mRightMenuClickListener != null) {
                mRightMenuClickListener.onClick(v, (MenuItem) v.getTag());
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A GONE bar paints nothing.
        if (getVisibility() == View.GONE) {
            return;
        }

        int mHeight = getHeight();
        int barHeight = getShowStatusBarHeight();
        // Reapplying the color fields here is what makes postInvalidate after a color setter take
        // effect.
        initBackgroundPaint();
        // The bar background covers everything below the status strip.
        if (mHeight > 0) {
            // 背景
            canvas.drawRect(0, barHeight, getWidth(), mHeight, mBackgroundPaint);
        }
        // The status strip is painted only while it is shown and has a height.
        if (barHeight > 0) {
            // 状态栏
            canvas.drawRect(0, 0, getWidth(), barHeight, mStatusBarBgPaint);
        }

        if (mButtonLineVisibility == VISIBLE && mButtonLineHeight > 0) {
            // The line covers the bottom mButtonLineHeight rows on top of the background; with
            // height 56 and a 2px line, rows 54 to 56.
            canvas.drawRect(0, mHeight - mButtonLineHeight, getWidth(), mHeight, mButtonLineBgPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        int mWidth = getWidth();
        int mHeight = getHeight();
        // pl and pr are running cursors: left-side children push pl toward the end, right-side
        // children pull pr toward the start, and the title gets the gap left between them.
        int pl = getPaddingStart(), pr = mWidth - getPaddingEnd();

        View child;
        int cWidth, cHeight;
        int marginStart;
        int statusBarHeight = getShowStatusBarHeight();
        for (int index = 0; index < childCount; index++) {
            child = getChildAt(index);
            cHeight = child.getMeasuredHeight();
            cWidth = child.getMeasuredWidth();
            // GONE children are skipped and consume no space from either cursor.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int id = child.getId();
            // Children are centered vertically in the area below the strip: height 80, strip 24
            // and a 36px child give padding 10, top 34 and bottom 70.
            int padding = (mHeight - statusBarHeight - cHeight) / 2;
            int t = statusBarHeight + padding;
            int b = statusBarHeight + padding + cHeight;
            if (compareView(mBackIcon, id) || compareView(mBackText, id) || compareView(mCloseIcon, id) || compareView(mLeftLinearLayout, id)) {
                // > 左侧组件 start
                marginStart = ((LayoutParams) child.getLayoutParams()).getMarginStart();
                // The child's right edge is clamped to the end padding so an oversized left child
                // cannot spill past it.
                child.layout(pl + marginStart, t, Math.min(pl + cWidth + marginStart, mWidth - getPaddingEnd()), b);
                pl += marginStart + cWidth;
            }
            if (compareView(mMoreIcon, id) || compareView(mRightLinearLayout, id)) {
                // > 更多
                marginStart = ((LayoutParams) child.getLayoutParams()).getMarginStart();

                // The start margin is subtracted from pr, so it acts as a gap to the right of the
                // child; the left edge is clamped to the start padding.
                child.layout(Math.max(pr - cWidth - marginStart, getPaddingStart()), t, pr - marginStart, b);
                pr -= marginStart + cWidth;
            }
            if (compareView(mTitleLinearLayout, id)) {
                // With room to spare the title is centered on the whole bar if it fits: width 360,
                // pl 80, pr 300 and a 100px title give xS 50 and xE 70, so it spans 130 to 230. If
                // pl were 150, xS is -20 and the title starts at pl instead.
                if (pr - pl > cWidth) {
                    float xS = mWidth / 2f - pl - cWidth / 2f;
                    float xE = pr - mWidth / 2f - cWidth / 2f;
                    if (xS >= 0 && xE >= 0) {
                        // 夹层居中
                        pl += xS;
                        pr = pl + cWidth;
                    } else if (xS < 0) {
                        pr = pl + cWidth;
                    } else if (xE < 0) {
                        pl = pr - cWidth;
                    }
                    child.layout(pl, t, pr, b);
                } else {
                    // Without room the title fills whatever gap remains; if the sides overlap it
                    // is centered across the whole bar, on top of them.
                    if (pr > pl) {
                        child.layout(pl, t, pr, b);
                    } else {
                        pl = (mWidth - cWidth) / 2;
                        pr = pl + cWidth;
                        child.layout(pl, t, pr, b);
                    }
                }
                // 重新定向 x 轴
                float v = (mWidth / 2f - pl - cWidth / 2f);
                if (v > 0) {
                    pl += v;
                }
                if (pl >= pr) {
                    pl = (mWidth - cWidth) / 2;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child first, so the measured widths used below already exist.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getVisibility() == View.GONE) {
            // A GONE bar reports zero size.
            setMeasuredDimension(0, 0);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // 计算宽度
        int pl = getPaddingStart(), pr = getPaddingEnd();
        // The width left for the title column is the full width minus padding minus the space of
        // every visible side child: 360 - 32 - (30 + 36) = 262.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec) - (pr + pl);
        // 计算 title 伸缩宽度
        int ignoreSpaceWidth = getViewXSpace(mBackIcon) + getViewXSpace(mBackText) + getViewXSpace(mCloseIcon) + getViewXSpace(mLeftLinearLayout);
        ignoreSpaceWidth += getViewXSpace(mMoreIcon) + getViewXSpace(mRightLinearLayout);
        totalWidth = totalWidth - ignoreSpaceWidth;
        // The column is measured again only when it is wider than that space, and then at exactly
        // that width, so the title's text ellipsizes at its end.
        if (totalWidth < mTitleLinearLayout.getMeasuredWidth()) {
            mTitleLinearLayout.measure(getChildMeasureSpec(widthMeasureSpec, 0, totalWidth),
                    getChildMeasureSpec(heightMeasureSpec, 0, mTitleLinearLayout.getLayoutParams().height));
        }

        // The strip height is added on top of the given height, so a 56px spec with a shown 24px
        // strip measures 80.
        setMeasuredDimension(width, height + getShowStatusBarHeight());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle made by onSaveInstanceState is unpacked, and its keys must match the ones
        // written there; "mLineBgColor" holds mButtonLineBgColor.
        if (state instanceof Bundle) {
            Bundle bdl = (Bundle) state;
            super.onRestoreInstanceState(bdl.getParcelable(KEY_PARCELABLE_ORIGINAL));
            mPressedColor = bdl.getInt("mPressedColor", 0);
            mButtonLineVisibility = bdl.getInt("mButtonLineVisibility", GONE);
            mStatusBarColor = bdl.getInt("mStatusBarColor", 0);
            mBackgroundColor = bdl.getInt("mBackgroundColor", 0);
            mButtonLineBgColor = bdl.getInt("mLineBgColor", 0);
            // Without a saved value the status bar height is looked up again.
            mStatusBarHeight = bdl.getInt("mStatusBarHeight", getStatusBarHeight(getContext()));
            mBackCloseSpacing = bdl.getInt("mBackCloseSpacing", -1);
            mRightMenuMarginEnd = bdl.getInt("mRightMenuAndMoreSpacing", -1);
            isShowStatusBar = bdl.getBoolean("isShowStatusBar");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is nested inside the Bundle so onRestoreInstanceState can pass it
        // back unchanged.
        Parcelable superState = super.onSaveInstanceState();
        Bundle bdl = new Bundle();
        bdl.putParcelable(KEY_PARCELABLE_ORIGINAL, superState);
        bdl.putInt("mPressedColor", mPressedColor);
        bdl.putInt("mStatusBarHeight", mStatusBarHeight);
        bdl.putInt("mBackgroundColor", mBackgroundColor);
        bdl.putInt("mStatusBarColor", mStatusBarColor);
        bdl.putInt("mBackCloseSpacing", mBackCloseSpacing);
        bdl.putInt("mRightMenuAndMoreSpacing", mRightMenuMarginEnd);
        bdl.putInt("mLineBgColor", mButtonLineBgColor);
        bdl.putInt("mButtonLineVisibility", mButtonLineVisibility);
        bdl.putBoolean("isShowStatusBar", isShowStatusBar);
        return bdl;
    }

    /**
     * 设置左侧返回图标和关闭图标之间的间距
     *
     * @param spacing 返回图标和关闭图标之间的间距 px
     */
    public DGNavigationBar setBackCloseSpacing(int spacing) {
        // Negative values are ignored; the close icon's existing layout params are edited, and
        // onLayout reads this margin.
        if (spacing >= 0) {
            mBackCloseSpacing = spacing;
            LayoutParams params = (LayoutParams) mCloseIcon.getLayoutParams();
            params.setMarginStart(mBackCloseSpacing);
        }
        return this;
    }

    public DGNavigationBar setBackIconVisibility(boolean visibility) {
        mBackIcon.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setBackText(String text) {
        mBackText.setText(text);
        return this;
    }

    public DGNavigationBar setBackTextColor(int color) {
        mBackText.setTextColor(color);
        return this;
    }

    public DGNavigationBar setBackTextSize(int size) {
        // The size is applied in sp, and values of 0 or less are ignored; the same holds for the
        // subtitle and title size setters.
        if (size > 0) {
            mBackText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public DGNavigationBar setBackTextVisibility(boolean visibility) {
        mBackText.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Sets the bar and status-strip colors together as well as the view's own background;
        // setBarBackgroundColor and setStatusBarColor change only one each and redraw.
        super.setBackgroundColor(color);
        mBackgroundColor = color;
        mStatusBarColor = color;
    }

    /**
     * 背景设置
     *
     * @param color 背景颜色
     */
    public DGNavigationBar setBarBackgroundColor(@ColorInt int color) {
        // Only the field changes; onDraw refreshes the paint on the next frame.
        mBackgroundColor = color;
        postInvalidate();
        return this;
    }

    public DGNavigationBar setCloseIconVisibility(boolean visibility) {
        mCloseIcon.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    /**
     * 设置自定义item间隔
     *
     * @param px 间隔
     */
    public DGNavigationBar setCustomItemSpacing(int px) {
        // Negative values are ignored; the new spacing is stored for later items and applied to
        // the children already in both containers.
        if (px >= 0) {
            mCustomItemSpacing = px;
            setCustomItemSpacing(mLeftLinearLayout, true, mCustomItemSpacing);
            setCustomItemSpacing(mRightLinearLayout, false, mCustomItemSpacing);
        }
        return this;
    }

    /**
     * 样式设置
     */
    public DGNavigationBar setCustomItemTextSize(int textSizePx) {
        // Values of 0 or less are ignored; the number is stored and applied with COMPLEX_UNIT_SP,
        // so 14 gives 14sp text.
        if (textSizePx > 0) {
            mCustomItemTextSize = textSizePx;
            setCustomItemTextSize(mLeftLinearLayout, mCustomItemTextSize);
            setCustomItemTextSize(mRightLinearLayout, mCustomItemTextSize);
        }
        return this;
    }

    /**
     * 样式设置
     * 设置自定义item显示颜色，对图片使用 tinkerColor 处理
     */
    public DGNavigationBar setCustomItemTinkerColor(int color) {
        // Stored as well, so items built later by setControlView also get this color.
        mCustomItemTinkerColor = color;
        setCustomItemTinkerColor(mLeftLinearLayout, color);
        setCustomItemTinkerColor(mRightLinearLayout, color);
        return this;
    }

    /**
     * 设置图片加载引擎
     *
     * @param imageEngine 图片加载引擎
     */
    public DGNavigationBar setImageEngine(IDGImageEngine imageEngine) {
        // Only items built after this call use the new engine; images already loaded are not
        // reloaded.
        mImageEngine = imageEngine;
        return this;
    }

    /**
     * 设置左侧控制按钮图标
     */
    public DGNavigationBar setLeftControl(List<MenuItem> iconUrlList) {
        // Replaces every left item, laid out in list order.
        setControlView(mLeftLinearLayout, iconUrlList, true);
        return this;
    }

    public DGNavigationBar setLeftControlVisibility(boolean visibility) {
        mLeftLinearLayout.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setLeftMenuClickListener(OnMenuItemClickListener l) {
        mLeftMenuClickListener = l;
        return this;
    }

    public DGNavigationBar setMoreIconVisibility(boolean visibility) {
        mMoreIcon.setVisibility(visibility ? VISIBLE : GONE);

        return this;
    }

    public DGNavigationBar setOnBackClickListener(View.OnClickListener l) {
        mOnBackClickListener = l;
        return this;
    }

    public DGNavigationBar setOnCloseClickListener(View.OnClickListener l) {
        mOnCloseClickListener = l;
        return this;
    }

    public DGNavigationBar setOnMoreClickListener(View.OnClickListener l) {
        mOnMoreClickListener = l;
        return this;
    }

    /**
     * 设置右侧控制按钮图标
     */
    public DGNavigationBar setRightControl(List<MenuItem> iconUrlList) {
        // Replaces every right item; the list's first entry ends up rightmost.
        setControlView(mRightLinearLayout, iconUrlList, false);
        return this;
    }

    public DGNavigationBar setRightControlVisibility(boolean visibility) {
        mRightLinearLayout.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setRightMenuClickListener(OnMenuItemClickListener l) {
        mRightMenuClickListener = l;
        return this;
    }

    public DGNavigationBar setShowStatusBar(boolean isShow) {
        // Only a redraw is scheduled; measurement and child offsets include the strip on the next
        // measure and layout pass.
        isShowStatusBar = isShow;
        postInvalidate();
        return this;
    }

    /**
     * 状态栏背景色
     */
    public DGNavigationBar setStatusBarColor(@ColorInt int color) {
        mStatusBarColor = color;
        postInvalidate();
        return this;
    }

    public DGNavigationBar setSubTitleText(CharSequence text) {
        // Visibility is left unchanged; an initially empty subtitle stays GONE until
        // setSubTitleVisibility is called.
        mSubTitleText.setText(text);
        return this;
    }

    public DGNavigationBar setSubTitleTextColor(int color) {
        mSubTitleText.setTextColor(color);
        return this;
    }

    public DGNavigationBar setSubTitleTextSize(int size) {
        if (size > 0) {
            mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public DGNavigationBar setSubTitleVisibility(boolean visibility) {
        mSubTitleText.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    /**
     * 设置自定义颜色（图标和文字）
     */
    public DGNavigationBar setTinkerColor(@ColorInt int color) {
        // One state list tints the back, close and more icons; the subtitle keeps its own color.
        ColorStateList stateList = ColorStateList.valueOf(color);
        mBackIcon.setImageTintList(stateList);
        mCloseIcon.setImageTintList(stateList);
        mMoreIcon.setImageTintList(stateList);

        mBackText.setTextColor(color);
        mTitleText.setTextColor(color);

        // Custom items in original mode keep their colors, and the color is stored for items built
        // later.
        setCustomItemTinkerColor(color);
        return this;
    }

    public DGNavigationBar setTitleText(CharSequence text) {
        mTitleText.setText(text);
        return this;
    }

    public DGNavigationBar setTitleText(@StringRes int text) {
        mTitleText.setText(text);
        return this;
    }

    public DGNavigationBar setTitleTextColor(int color) {
        mTitleText.setTextColor(color);
        return this;
    }

    public DGNavigationBar setTitleTextSize(int size) {
        if (size > 0) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public DGNavigationBar setTitleVisibility(boolean visibility) {
        mTitleText.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    /**
     * 设置自定义item间隔
     */
    private void setCustomItemSpacing(LinearLayout viewGroup, boolean isLeft, int spacing) {
        // In child order, left items get an end gap on all but the last child and right items a
        // start gap on all but the first child.
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewGroup.getChildAt(index).getLayoutParams();
            if (isLeft) {
                params.setMarginEnd(index == childCount - 1 ? 0 : spacing);
            } else {
                params.setMarginStart(index == 0 ? 0 : spacing);
            }
        }
    }

    /**
     * 设置自定义item文字大小
     */
    private void setCustomItemTextSize(ViewGroup viewGroup, int textSize) {
        if (viewGroup == null && textSize > 0) {
            return;
        }
        // Every TextView child gets the new size in sp; image items are left as they are.
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = viewGroup.getChildAt(index);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
    }

    /**
     * 设置自定义item颜色
     */
    private void setCustomItemTinkerColor(LinearLayout viewGroup, int color) {
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = viewGroup.getChildAt(index);
            // Only custom items, recognized by their MenuItem tag and not in original mode, are
            // recolored: text through its color, images through a tint.
            if (view.getTag() instanceof MenuItem
                    && !((MenuItem) view.getTag()).isOriginalMode()) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
                }
            }
        }
    }

    @SuppressLint("PrivateApi")
    private static int getStatusBarHeight(Context context) {
        // A null context yields 0.
        if (context == null) {
            return 0;
        }
        int sysVersion = Build.VERSION.SDK_INT;
        try {
            // Below API 29 the dimension id is read by reflection from the platform's internal
            // R$dimen class; from 29 on it is looked up by name. Any exception or a missing
            // resource yields 0.
            if (sysVersion < 29) {
                Class clazz = Class.forName("com.android.internal.R$dimen");
                Object obj = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                int temp = Integer.parseInt(field.get(obj).toString());
                return context.getResources().getDimensionPixelSize(temp);
            } else {
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    return context.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Receives the clicked view together with the MenuItem stored in its tag.
     */
    public interface OnMenuItemClickListener {
        void onClick(View v, MenuItem menuItem);
    }

    /**
     * 菜单项
     */
    public static class MenuItem implements Parcelable {
        /**
         * A renderingMode equal to this value keeps the item's own colors instead of the bar's
         * custom-item color.
         */
        public static final String MODE_ORIGINAL = "original";
        public String title;
        public String color;
        public String tag;
        public String icon;
        public Integer iconWidth;
        public Integer iconHeight;
        // 渲染模式，original 为原始色，其他使用按钮色
        public String renderingMode;

        public MenuItem() {
        }

        /**
         * The match is exact, so a null or differently cased mode counts as tinted.
         */
        public boolean isOriginalMode() {
            return TextUtils.equals(MODE_ORIGINAL, renderingMode);
        }

        /**
         * The read order must mirror writeToParcel: five strings, then a presence byte followed by
         * an int for each size.
         */
        public MenuItem(Parcel in) {
            this.title = in.readString();
            this.color = in.readString();
            this.tag = in.readString();
            this.icon = in.readString();
            this.renderingMode = in.readString();
            // A 0 byte marks a null size, so null stays distinct from any number.
            if (in.readByte() == 0) {
                iconWidth = null;
            } else {
                iconWidth = in.readInt();
            }
            if (in.readByte() == 0) {
                iconHeight = null;
            } else {
                iconHeight = in.readInt();
            }
        }

        public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
            @Override
            public MenuItem createFromParcel(Parcel in) {
                return new MenuItem(in);
            }

            @Override
            public MenuItem[] newArray(int size) {
                return new MenuItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.color);
            dest.writeString(this.tag);
            dest.writeString(this.icon);
            dest.writeString(this.renderingMode);
            // The presence byte keeps null apart from a real width; the reading constructor
            // depends on it.
            if (iconWidth == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(iconWidth);
            }
            if (iconHeight == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(iconHeight);
            }
        }
    }
}
