/*
 * Shows one tab of a tab bar: an icon view, a title and two badges (a text tip and a dot), found
 * in an inflated layout and filled from a DGTabBarMenuItemData. initialize stores the data, copies
 * sizes, spacing, title and tip settings into the views, then calls setChecked with the data's own
 * checked flag. setChecked reads the stored data, so initialize must run first. When instance
 * state is saved, the data is wrapped with the superclass state in a Bundle.
 */
package com.bratetia.library.uikit.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetia.library.uikit.DGUIKit;
import com.bratetia.library.uikit.R;
import com.bratetia.library.uikit.base.DGLottieView;

public class DGTabBarMenuItemView extends FrameLayout implements IDGTabMenuView.ItemView {

    private static final String KEY_PARCELABLE_ORIGINAL = "key_parcelable_original";

    private final TextView mTvTitle;

    private final TextView mTvTextTip;
    private final View mTvDotTip;

    private final DGLottieView mLVIcon;

    private final LinearLayout llMenuItemView;

    /**
     * Null until initialize or onRestoreInstanceState sets it; setChecked dereferences it without
     * a check.
     */
    private DGTabBarMenuItemData mMenuItemData;

    public DGTabBarMenuItemView(Context context) {
        this(context, null);
    }

    public DGTabBarMenuItemData getItemData() {
        return mMenuItemData;
    }

    public DGLottieView getLVIcon() {
        return mLVIcon;
    }

    public LinearLayout getLlMenuItemView() {
        return llMenuItemView;
    }

    public View getTvDotTip() {
        return mTvDotTip;
    }

    public TextView getTvTextTip() {
        return mTvTextTip;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    /**
     * Clears only the badge views and leaves the data's tip flags untouched, so a later initialize
     * shows the badges again.
     */
    public void hideTip() {
        mTvTextTip.setVisibility(View.GONE);
        mTvDotTip.setVisibility(View.GONE);
    }

    @Override
    public void initialize(DGTabBarMenuItemData menuItemData) {
        this.mMenuItemData = menuItemData;
        // The cast requires the icon to sit in a LinearLayout. Width and height are replaced only
        // when positive, so 0 keeps the layout's size. The float values are truncated, so 24.7
        // becomes 24.
        LinearLayout.LayoutParams lottieParams = (LinearLayout.LayoutParams) mLVIcon.getLayoutParams();
        if (mMenuItemData.getIconWidth() > 0) {
            lottieParams.width = (int) mMenuItemData.getIconWidth();
        }
        if (mMenuItemData.getIconHeight() > 0) {
            lottieParams.height = (int) mMenuItemData.getIconHeight();
        }
        mLVIcon.setLayoutParams(lottieParams);
        // 调整title 与 icon 间距
        if (mMenuItemData.getTitleSpacing() >= 0) {
            // Spacing 0 removes the gap; only a negative value keeps the layout's top margin.
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
            titleLayoutParams.topMargin = (int) mMenuItemData.getTitleSpacing();
            mTvTitle.setLayoutParams(titleLayoutParams);
        }
        mTvTitle.setText(menuItemData.getTitle());
        mTvTitle.setVisibility(TextUtils.isEmpty(menuItemData.getTitle()) ? GONE : VISIBLE);
        mTvDotTip.setVisibility(menuItemData.isShowTipDot() ? VISIBLE : GONE);
        // Colour 0 means no override and keeps the layout's colour; the colour is applied only to
        // a GradientDrawable background.
        if (menuItemData.getTipDotColor() != 0 &&
                mTvDotTip.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mTvDotTip.getBackground()).setColor(menuItemData.getTipDotColor());
        }
        // Visibility follows the isShowTipText flag, not whether the tip text is empty, unlike
        // setTextTipText.
        mTvTextTip.setVisibility(menuItemData.isShowTipText() ? VISIBLE : GONE);
        if (menuItemData.getTipTextBGColor() != 0 &&
                mTvTextTip.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mTvTextTip.getBackground())
                    .setColor(menuItemData.getTipTextBGColor());
        }
        if (menuItemData.getTipTextColor() != 0) {
            mTvTextTip.setTextColor(menuItemData.getTipTextColor());
        }
        mTvTextTip.setText(menuItemData.getTipText());
        setChecked(menuItemData.isChecked());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState is unwrapped. Restoring replaces the stored data
        // but does not re-initialize the child views.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_PARCELABLE_ORIGINAL));
            if (bundle.containsKey("mMenuItemData")) {
                mMenuItemData = bundle.getParcelable("mMenuItemData");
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
        state.putParcelable("mMenuItemData", mMenuItemData);
        return state;
    }

    @Override
    public void setCheckable(boolean checkable) {
    }

    @Override
    public void setChecked(boolean checked) {
        String animationUrl = mMenuItemData.getAnimationFromUrl();
        if (!TextUtils.isEmpty(animationUrl)) {
            DGUIKit.getInstance().getImageEngine().loadLottie(mLVIcon, animationUrl);
            // An empty action or "hold" plays once (repeat count 0) and passes the checked state
            // to the icon view. Any other action loops with repeat count -1 and plays whether
            // checked or not.
            if (TextUtils.isEmpty(mMenuItemData.getAction()) ||
                    TextUtils.equals("hold", mMenuItemData.getAction())) {
                // 执行次数
                mLVIcon.setRepeatCount(0);
                mLVIcon.setChecked(checked);
            } else {
                mLVIcon.setRepeatCount(-1);
                mLVIcon.playAnimation();
            }
        } else {
            String url = null;
            // The selected icon is used only when checked and non-empty, otherwise the normal
            // icon; with both empty, a null URL reaches the image engine.
            if (!TextUtils.isEmpty(mMenuItemData.getSelectedIcon()) && checked) {
                url = mMenuItemData.getSelectedIcon();
            } else if (!TextUtils.isEmpty(mMenuItemData.getIcon())) {
                url = mMenuItemData.getIcon();
            }
            DGUIKit.getInstance().getImageEngine().loadImage(mLVIcon, url);
            // 原生模式不支持图标变色
            if (!mMenuItemData.isOriginalMode()) {
                mLVIcon.setImageTintList(ColorStateList.valueOf(checked ?
                        mMenuItemData.getIconSelectedColor() : mMenuItemData.getIconColor()));
            }
        }
        // Title colour follows the stored data's checked flag, not the argument; initialize keeps
        // the two equal by passing the data's flag.
        mTvTitle.setTextColor(mMenuItemData.isChecked() ? mMenuItemData.getTitleSelectedColor()
                : mMenuItemData.getTitleColor());
    }

    public void setDotTipVisibility(boolean visibility) {
        mTvDotTip.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Here an empty or null tip hides the badge. The item data is not changed; the menu view's
     * setItemTip does that.
     */
    public void setTextTipText(String tip) {
        mTvTextTip.setText(tip);
        mTvTextTip.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public DGTabBarMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DGTabBarMenuItemView(Context context,
                                AttributeSet attrs,
                                int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DGTabBarMenuItemView(Context context,
                                AttributeSet attrs,
                                int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With attachToRoot true, the layout's views become children of this FrameLayout, so
        // findViewById can fill the final fields.
        LayoutInflater.from(context).inflate(R.layout.dg_ui_tabbar_item_view, this, true);
        llMenuItemView = findViewById(R.id.ll_menu_item_view);
        mLVIcon = findViewById(R.id.lottie_view_icon);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTextTip = findViewById(R.id.tv_red_tip);
        mTvDotTip = findViewById(R.id.v_red_point);
    }
}
