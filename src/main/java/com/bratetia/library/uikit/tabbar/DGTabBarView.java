/*
 * Hosts the tab bar: it inflates a layout holding a shadow view, a background view and a menu of
 * item views. Menu clicks go through dispatchItemClick, which compares the clicked item's position
 * with the menu's selected position and calls either the reselected or the selected listener.
 * Dispatching a click does not change the selection; selection changes only through selectItem,
 * which delegates to the menu. Shadow and background styling are applied to the inner views, not
 * to this frame.
 */
package com.bratetia.library.uikit.tabbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bratetia.library.uikit.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class DGTabBarView extends FrameLayout {

    public final LottieAnimationView shadowView;
    public final View backgroundView;

    public DGTabBarItemMenuView menuView;
    public DGTabBarView.TabSelectedListener selectedListener;
    public TabReselectedListener reselectedListener;

    public DGTabBarView(@NonNull Context context) {
        this(context, null);
    }

    public DGTabBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DGTabBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DGTabBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this as the parent attaches the layout to this view, so the views below
        // are looked up inside this bar.
        View root = LayoutInflater.from(context).inflate(R.layout.ui_tabbar_view, this);
        shadowView = root.findViewById(R.id.lottie_view_shadow);
        backgroundView = root.findViewById(R.id.v_tabbar_bg);
        menuView = root.findViewById(R.id.ll_tabbar_menu);
        menuView.setOnMenuItemClickListener(this::dispatchItemClick);
    }

    public void selectItem(int itemPosition, boolean animated) {
        menuView.setSelectedPosition(itemPosition, animated);
    }

    public void updateShadow(int shadowColor, String shadowImgUrl) {
        // The shadow wraps its content when there is no colour (0) or when an image URL is given.
        // With a colour and no URL it becomes a 1-pixel strip painted in that colour.
        if (shadowColor == 0 || !TextUtils.isEmpty(shadowImgUrl)) {
            shadowView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            shadowView.getLayoutParams().height = 1;
        }
        // The colour is applied on every call, including 0, which makes the shadow background
        // transparent.
        setShadowImage(shadowImgUrl);
        setShadowColor(shadowColor);
    }

    public DGTabBarItemMenuView getTabBarMenuView() {
        return menuView;
    }

    /**
     * Redirected to the inner background view, so the frame itself never gets this colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    public void setOnTabbarItemReselectedListener(TabReselectedListener listener) {
        reselectedListener = listener;
    }

    public void setOnTabbarSelectedListener(DGTabBarView.TabSelectedListener listener) {
        selectedListener = listener;
    }

    public void setShadowColor(int color) {
        shadowView.setBackgroundColor(color);
    }

    public void setShadowImage(String url) {
        // An empty URL loads nothing, so any image loaded earlier stays visible.
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<?> request = Glide.with(getContext()).load(url).dontAnimate();
            request.into(shadowView);
        }
    }

    private void dispatchItemClick(DGTabBarItemView tabBarItemView) {
        // A tap on the current tab counts as a reselect only when a reselected listener is set.
        // Without one, the tap goes to the selected listener as if it were a new selection.
        if (reselectedListener != null && tabBarItemView.getItemPosition() == getSelectedPosition()) {
            reselectedListener.onTabReselected(tabBarItemView);
        } else if (selectedListener != null) {
            selectedListener.onTabSelected(tabBarItemView);
        }
    }

    private int getSelectedPosition() {
        return menuView.getSelectedPosition();
    }

    public interface TabSelectedListener {
        void onTabSelected(@NonNull DGTabBarItemView itemView);
    }

    public interface TabReselectedListener {
        void onTabReselected(@NonNull DGTabBarItemView itemView);
    }

}
