/*
 * Builds and runs a horizontal tab bar: a row of DGTabBarMenuItemView children over a background
 * view, with a top separator line, all from an inflated layout. Item data lives in
 * mMenuItemDataList and the selected index in mCurrentPosition. setMenuData, or initialize with a
 * builder, copies the data, and buildMenuView recreates one equal-width item view per entry.
 * Clicks are forwarded to OnMenuItemClickListener without changing the selection. setChecked
 * updates the data flags, and updateMenuView then re-initializes only the old and new selected
 * views. Position and data list are saved into a Bundle and restored without rebuilding the views.
 */
package com.bratetia.library.uikit.tabbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetia.library.uikit.DGUIKit;
import com.bratetia.library.uikit.R;
import com.bratetia.library.uikit.base.DGLottieView;
import com.bratetia.library.uikit.utils.DGResource;

import java.util.ArrayList;
import java.util.List;

public class DGTabBarMenuView extends RelativeLayout implements IDGTabMenuView {

    private static final String KEY_PARCELABLE_ORIGINAL = "key_parcelable_original";

    private static final String KEY_PARCELABLE_POSITION = "key_parcelable_position";

    private static final String KEY_PARCELABLE_MENU_DATA_LIST
            = "key_parcelable_menu_data_list";

    private final LinearLayout mLLMenuGroup;

    private final DGLottieView mLVMenuBackground, mLVTopLine;

    /**
     * mCurrentPosition is the selected index; it is never negative and buildMenuView clamps it to
     * the list. mRestoredCurItem holds the position read by onRestoreInstanceState, or -1 when
     * none was read or setMenuData reset it.
     */
    private int mCurrentPosition, mRestoredCurItem = -1;

    private ArrayList<DGTabBarMenuItemData> mMenuItemDataList;

    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * Lower bound for setMenuHeight. Field initializers run after the superclass constructor
     * returns, so getResources works here.
     */
    private final int MIN_HEIGHT = (int) getResources().getDimension(R.dimen.dg_ui_tab_bar_menu_height);

    public DGTabBarMenuView(Context context) {
        this(context, null);
    }

    public DGTabBarMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DGTabBarMenuView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DGTabBarMenuView(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.dg_ui_tabbar_view, this, true);
        mLLMenuGroup = findViewById(R.id.ll_menu_view);
        mLVTopLine = findViewById(R.id.lottie_top_line);
        mLVMenuBackground = findViewById(R.id.lottie_menu_bg);
        mCurrentPosition = 0;
        mMenuItemDataList = new ArrayList<>();

        // Only forwards the click; changing the selection is left to the listener, for example by
        // calling setChecked(view). It is attached only to item views, which the cast relies on.
        mOnMenuClickListener = v -> {
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuClick((DGTabBarMenuItemView) v);
            }
        };
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Views created in code pass no attributes and keep the layout's own sizes and colours.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.DGTabBarMenuView);
        int background = typedArray.getColor(R.styleable.DGTabBarMenuView_dgMenuBackgroundColor,
                Color.WHITE);
        // Defaults to 50dp in pixels, for example 100 at density 2.
        int height = typedArray.getDimensionPixelSize(R.styleable.DGTabBarMenuView_dgMenuHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, getResources().getDisplayMetrics()));
        int topLineBackground = typedArray.getColor(
                R.styleable.DGTabBarMenuView_dgTopLineBackgroundColor, Color.TRANSPARENT);
        // The int is passed to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
        int topLineVisibility = typedArray.getInt(R.styleable.DGTabBarMenuView_dgTopLineVisibility,
                View.VISIBLE);
        // WRAP_CONTENT by default; initTopLine later replaces this height with the builder's
        // value.
        int topLineHeight = typedArray.getDimensionPixelSize(
                R.styleable.DGTabBarMenuView_dgTopLineHeight,
                LayoutParams.WRAP_CONTENT);
        typedArray.recycle();

        mLVMenuBackground.setBackgroundColor(background);
        mLLMenuGroup.getLayoutParams().height = height;
        mLVTopLine.setBackgroundColor(topLineBackground);
        mLVTopLine.setVisibility(topLineVisibility);
        mLVTopLine.getLayoutParams().height = topLineHeight;
    }


    private void buildMenuView() {
        // Old item views are discarded, so per-view state such as tips survives only through the
        // item data.
        mLLMenuGroup.removeAllViews();
        int count = mMenuItemDataList.size();
        if (count == 0) {
            this.mCurrentPosition = 0;
            return;
        }
        // Clamps a stale selection: position 4 with 3 items becomes 2.
        this.mCurrentPosition = Math.min(count - 1, mCurrentPosition);
        // The height currently in the group's layout params, as set by the layout, the attributes,
        // the builder or setMenuHeight.
        int contentHeight = mLLMenuGroup.getLayoutParams().height;
        for (int i = 0; i < count; i++) {
            DGTabBarMenuItemData menuItemData = mMenuItemDataList.get(i);
            // Marked before the view is initialized, so only the selected item draws as checked.
            menuItemData.setChecked(i == mCurrentPosition);
            DGTabBarMenuItemView menuItemView = new DGTabBarMenuItemView(getContext());
            // The view keeps this data object, so flag changes later made through the list are
            // picked up when the view is re-initialized.
            menuItemView.initialize(menuItemData);
            menuItemView.setOnClickListener(mOnMenuClickListener);

            float topLineOffset = menuItemData.getTopLineOffset();
            LinearLayout.LayoutParams childLayoutParams;
            // Float.MIN_VALUE, the smallest positive float, marks no offset. Zero or negative
            // offsets align content to the top, and negative ones also grow the item:
            // contentHeight 100 and offset -10 give a height of 110.
            if (topLineOffset != Float.MIN_VALUE && topLineOffset <= 0) {
                // Tab 项垂直位置上移（增加高度并顶部对齐）
                childLayoutParams = new LinearLayout.LayoutParams(
                        0, (int) (contentHeight - topLineOffset), 1.0f);
                menuItemView.getLlMenuItemView().setGravity(Gravity.TOP);
            } else {
                // Tab 项垂直位置下移（需设置 padding 属性），Float.MIN_VALUE 则不做位移
                childLayoutParams = new LinearLayout.LayoutParams(
                        0, contentHeight, 1.0f);
                // A positive offset keeps the height and sets the top padding to the offset (for
                // example 8), with content aligned to the top.
                if (topLineOffset != Float.MIN_VALUE) {
                    menuItemView.getLlMenuItemView().setGravity(Gravity.TOP);
                    menuItemView.setPadding(menuItemView.getPaddingStart(), (int) topLineOffset,
                            menuItemView.getPaddingEnd(), menuItemView.getPaddingBottom());
                }
            }
            // Width 0 with weight 1 splits the row width equally among the items.
            mLLMenuGroup.addView(menuItemView, childLayoutParams);
        }
    }

    public DGTabBarMenuItemData getItemData(int position) {
        return position >= 0 && mMenuItemDataList.size() > position ?
                mMenuItemDataList.get(position) : null;
    }

    public DGTabBarMenuItemView getItemView(int position) {
        // Bounds come from the built views, which can differ from the data list, for example after
        // a restore.
        return mLLMenuGroup.getChildCount() > position && position >= 0 ?
                (DGTabBarMenuItemView) mLLMenuGroup.getChildAt(position) : null;
    }

    /**
     * Returns the first match. TextUtils.equals is null-safe, so a null tag matches an item whose
     * tag is null.
     */
    public DGTabBarMenuItemView getItemView(String tag) {
        int count = mLLMenuGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            DGTabBarMenuItemView itemView = (DGTabBarMenuItemView) mLLMenuGroup.getChildAt(i);
            if (itemView != null && itemView.getItemData() != null
                    && TextUtils.equals(itemView.getItemData().getTag(), tag)) {
                return itemView;
            }
        }
        return null;
    }

    public int getMenuHeight() {
        return mLLMenuGroup.getLayoutParams().height;
    }

    public int getRestoredCurItem() {
        return mRestoredCurItem;
    }

    public int getSelectedPosition() {
        return mCurrentPosition;
    }

    /**
     * 隐藏TAB消息提示
     */
    public void hideTip() {
        // Only hides the badge views; the data's tip flags stay set, so re-initializing an item on
        // a selection change shows its tips again.
        int childCount = mLLMenuGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DGTabBarMenuItemView itemView = getItemView(i);
            if (itemView != null && itemView.getItemData() != null) {
                itemView.hideTip();
            }
        }
    }

    /**
     * Indexes within the item row, not this layout's own children; setChecked(View) relies on
     * this. A view outside the row gives -1, which setChecked(int, boolean) ignores.
     */
    public int indexOfChild(View view) {
        return mLLMenuGroup.indexOfChild(view);
    }

    /**
     * 通过Tag判断
     */
    public int indexOfTag(String tag) {
        // Searches built views, not the data, so it returns -1 before the menu is built.
        int count = mLLMenuGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            DGTabBarMenuItemView itemView = getItemView(i);
            if (itemView != null && itemView.getItemData() != null
                    && TextUtils.equals(itemView.getItemData().getTag(), tag)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void initialize(DGTabBarMenuBuilder builder) {
        // Data comes last, so items use the builder height: setMenuData resets selection to 0 and
        // rebuilds the items.
        initTopLine(builder);
        initMenuViewBg(builder);
        setMenuData(builder.getTempMenuItemList());
    }

    private void initMenuViewBg(DGTabBarMenuBuilder mBuilder) {
        // Height changes only for positive values. The colour is set first; a drawable then wins
        // over an image URL, and either one clears the colour to transparent.
        if (mBuilder.getMenuViewHeight() > 0) {
            mLLMenuGroup.getLayoutParams().height = mBuilder.getMenuViewHeight();
        }
        mLVMenuBackground.setBackgroundColor(mBuilder.getMenuViewBackgroundColor());
        if (mBuilder.getMenuViewBackgroundDrawable() != null) {
            mLVMenuBackground.setBackgroundColor(Color.TRANSPARENT);
            mLVMenuBackground.setBackgroundDrawable(mBuilder.getMenuViewBackgroundDrawable());
        } else if (!TextUtils.isEmpty(mBuilder.getMenuViewBackgroundImage())) {
            mLVMenuBackground.setBackgroundColor(Color.TRANSPARENT);
            DGUIKit.getInstance().getImageEngine().loadImage(mLVMenuBackground,
                    mBuilder.getMenuViewBackgroundImage());
        }
    }

    private void initTopLine(DGTabBarMenuBuilder mBuilder) {
        // The builder's height replaces any height from XML attributes.
        mLVTopLine.getLayoutParams().height = mBuilder.getTopLineHeight();
        mLVTopLine.setBackgroundColor(mBuilder.getTopLineColor());
        // 优先加载Drawable，其次加载Image，最后显示颜色；颜色为0时隐藏，颜色不为0且未指定高度时，采用0.5dp
        if (mBuilder.getTopLineDrawable() != null) {
            mLVTopLine.setVisibility(View.VISIBLE);
            mLVTopLine.setBackgroundDrawable(mBuilder.getTopLineDrawable());
        } else if (!TextUtils.isEmpty(mBuilder.getTopLineImage())) {
            mLVTopLine.setVisibility(View.VISIBLE);
            DGUIKit.getInstance().getImageEngine().loadImage(mLVTopLine,
                    mBuilder.getTopLineImage());
        } else if (mBuilder.getTopLineColor() == 0) {
            mLVTopLine.setVisibility(View.GONE);
        } else {
            // The 0.5dp fallback applies only to a negative height such as WRAP_CONTENT; at
            // density 3 it is 1.5, truncated to 1. A non-negative height leaves the visibility
            // unchanged.
            if (mLVTopLine.getLayoutParams().height < 0) {
                mLVTopLine.setVisibility(View.VISIBLE);
                mLVTopLine.getLayoutParams().height = (int) DGResource.dip2pxFloat(getContext(),
                        0.5f);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_PARCELABLE_ORIGINAL));
            // A missing position gives -1, which is recorded in mRestoredCurItem but not applied.
            // Views are not rebuilt here; updateMenuView rebuilds when the child count differs
            // from the data size.
            int position = bundle.getInt(KEY_PARCELABLE_POSITION, -1);
            mRestoredCurItem = position;
            if (position >= 0) {
                mCurrentPosition = position;
            }
            ArrayList<DGTabBarMenuItemData> menuDataList =
                    bundle.getParcelableArrayList(KEY_PARCELABLE_MENU_DATA_LIST);
            if (menuDataList != null) {
                mMenuItemDataList = menuDataList;
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable(KEY_PARCELABLE_ORIGINAL, superState);
        state.putInt(KEY_PARCELABLE_POSITION, mCurrentPosition);
        state.putParcelableArrayList(KEY_PARCELABLE_MENU_DATA_LIST, mMenuItemDataList);
        return state;
    }

    @Override
    public void setBackground(Drawable background) {
        // Painting goes to the inner background view once it exists; a background applied during
        // construction goes to the container.
        if (mLVMenuBackground == null) {
            super.setBackground(background);
            return;
        }
        mLVMenuBackground.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Routed to the inner background view, like setMenuBackgroundColor.
        mLVMenuBackground.setBackgroundColor(color);
    }


    public void setChecked(View view) {
        setChecked(view, true);
    }

    public void setChecked(View view, boolean checked) {
        setChecked(indexOfChild(view), checked);
    }

    public void setChecked(int position, boolean checked) {
        // Out-of-range positions are ignored. Moving from 0 to 2 clears entry 0 and sets entry 2;
        // updateMenuView then finds 2 checked, makes it current and re-initializes views 0 and 2.
        // Unchecking only clears the flag, and with no other entry checked, the position and views
        // stay as they were.
        if (position >= mMenuItemDataList.size() || position < 0) {
            return;
        }
        if (checked && mCurrentPosition != position) {
            mMenuItemDataList.get(mCurrentPosition).setChecked(false);
        }
        mMenuItemDataList.get(position).setChecked(checked);
        updateMenuView();
    }

    public void setChecked(String tag, boolean checked) {
        // Matches against built views, so nothing happens before the menu is built or when no tag
        // matches.
        int count = mLLMenuGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            DGTabBarMenuItemView itemView = getItemView(i);
            if (itemView != null && itemView.getItemData() != null
                    && TextUtils.equals(itemView.getItemData().getTag(), tag)) {
                setChecked(i, checked);
                break;
            }
        }
    }

    public void setItemTip(int position, String tip, boolean visibility) {
        // View and data are updated together, so re-initializing the item, as updateMenuView does
        // on a selection change, keeps the tip. An unknown tag gives index -1 and no view, so
        // nothing changes. The text badge shows only for a non-empty tip.
        DGTabBarMenuItemView itemView = getItemView(position);
        DGTabBarMenuItemData itemData = getItemData(position);
        if (itemView != null) {
            itemView.setTextTipText(tip);
            itemView.setDotTipVisibility(visibility);
            itemData.setShowTipDot(visibility);
            itemData.setTipText(tip);
            itemData.setShowTipText(!TextUtils.isEmpty(tip));
        }
    }

    public void setItemTip(String tag, String tip, boolean visibility) {
        setItemTip(indexOfTag(tag), tip, visibility);
    }

    public void setMenuBackgroundAnimation(String animationUrl) {
        DGUIKit.getInstance().getImageEngine().loadLottie(mLVMenuBackground, animationUrl);
    }

    public void setMenuBackgroundColor(int color) {
        mLVMenuBackground.setBackgroundColor(color);
    }

    public void setMenuBackgroundImage(String imageUrl) {
        DGUIKit.getInstance().getImageEngine().loadImage(mLVMenuBackground, imageUrl);
    }

    public void setMenuData(List<DGTabBarMenuItemData> tempMenuItemList) {
        // Always rebuilds, so the selection returns to 0.
        setMenuData(tempMenuItemList, true);
    }

    public void setMenuData(List<DGTabBarMenuItemData> tempMenuItemList, boolean rebuild) {
        // The selection resets when rebuild is true or the count changes. With rebuild false,
        // replacing 4 items by 4 keeps position 2, while replacing them by 3 resets it to 0. A
        // null list skips this reset, but buildMenuView then finds no items and sets 0 anyway.
        if ((tempMenuItemList != null &&
                mMenuItemDataList.size() != tempMenuItemList.size()) || rebuild) {
            mCurrentPosition = 0;
            mRestoredCurItem = -1;
        }
        // Entries are copied into the owned list; the caller's list is not kept, but the entry
        // objects are shared.
        mMenuItemDataList.clear();
        if (tempMenuItemList != null && !tempMenuItemList.isEmpty()) {
            mMenuItemDataList.addAll(tempMenuItemList);
        }
        buildMenuView();
    }

    public void setMenuHeight(int height) {
        // Item views already built keep the height computed in buildMenuView until the next
        // rebuild.
        mLLMenuGroup.getLayoutParams().height = Math.max(MIN_HEIGHT, height);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public int size() {
        return mMenuItemDataList != null ? mMenuItemDataList.size() : 0;
    }


    /**
     * 更新菜单UI
     */
    private void updateMenuView() {
        if (mMenuItemDataList == null) {
            return;
        }
        int count = mMenuItemDataList.size();
        // 判断是否首次创建未绘制数据
        if (count != mLLMenuGroup.getChildCount()) {
            buildMenuView();
        } else {
            // The last checked entry wins, so with several checked the highest index becomes
            // current. If the position is unchanged, nothing is redrawn.
            int position = mCurrentPosition;
            for (int i = 0; i < count; i++) {
                DGTabBarMenuItemData menuItemData = mMenuItemDataList.get(i);
                if (menuItemData.isChecked()) {
                    mCurrentPosition = i;
                }
            }
            if (position == mCurrentPosition) {
                return;
            }
            // Clears the old entry again so only the new one stays checked, then re-initializes
            // just the old and new views instead of rebuilding the row.
            mMenuItemDataList.get(position).setChecked(false);
            for (int i = 0; i < count; i++) {
                if (i != position && i != mCurrentPosition) {
                    continue;
                }
                DGTabBarMenuItemView menuItemView = (DGTabBarMenuItemView) mLLMenuGroup.getChildAt(i);
                menuItemView.initialize(mMenuItemDataList.get(i));
            }
        }
    }

    private final OnClickListener mOnMenuClickListener;

    /**
     * Receives the clicked item view; indexOfChild or getItemData on it identifies the tab.
     */
    public interface OnMenuItemClickListener {
        void onMenuClick(DGTabBarMenuItemView itemView);
    }
}
