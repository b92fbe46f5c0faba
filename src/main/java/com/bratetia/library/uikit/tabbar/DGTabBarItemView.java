/*
 * Inflates one tab bar item, made of an icon view, a title, a text badge and a dot badge, and
 * draws it from a TabItem passed to bind. bind stores the item first, because the icon, tint,
 * position and tag methods all read that field and would fail on null before any bind. For the
 * icon, a Lottie source is used when one is set. Otherwise a static or WebP image is loaded with
 * Glide into the same view and tinted for the selection state. The title colour is also picked
 * from the item's selection state.
 */
package com.bratetia.library.uikit.tabbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetia.library.uikit.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import base.core.library.widget.tab.TabItem;

public class DGTabBarItemView extends FrameLayout {

    public final DGLottieAnimationView lottieIcon;
    public final TextView titleView;
    public final TextView redTipView;
    public final View redPointView;
    public TabItem tabItem;

    public DGTabBarItemView(@NonNull Context context) {
        this(context, null);
    }

    public DGTabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DGTabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DGTabBarItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.ui_tabbar_item_view, this, true);
        lottieIcon = findViewById(R.id.lottie_view_icon);

        titleView = findViewById(R.id.tv_title);
        redTipView = findViewById(R.id.tv_red_tip);
        redPointView = findViewById(R.id.v_red_point);
    }

    /**
     * Chooses and shows the icon for the given selection state from the bound item. A Lottie name
     * that starts with "http" (which also covers "https") is loaded from the network. Any other
     * name is loaded with setAnimation.
     */
    private void setChecked(boolean isSelected) {
        // 优先使用lottie动画
        String lottieIcon = tabItem.getLottieIcon();
        if (!TextUtils.isEmpty(lottieIcon)) {
            if (lottieIcon.startsWith("http")) {
                this.lottieIcon.setAnimationFromUrl(lottieIcon);
            } else {
                this.lottieIcon.setAnimation(lottieIcon);
            }
            // Any non-empty mode other than "hold" loops forever whether or not the tab is
            // selected. "hold" or an empty mode plays once, and only when the view goes from
            // unchecked to checked.
            if (!TextUtils.isEmpty(tabItem.getLottieMode()) && !TextUtils.equals("hold", tabItem.getLottieMode())) {
                this.lottieIcon.setRepeatCount(ValueAnimator.INFINITE);
                this.lottieIcon.playAnimation();
            } else {
                this.lottieIcon.setRepeatCount(0);
                this.lottieIcon.setChecked(isSelected);
            }
        } else {
            String icon = null;
            // The selected icon is used only when the tab is selected and that icon is non-empty;
            // otherwise the normal icon is used. If both are empty, no image is requested and the
            // view keeps whatever it showed before.
            if (!TextUtils.isEmpty(tabItem.getSelectedIcon()) && isSelected) {
                icon = tabItem.getSelectedIcon();
            } else if (!TextUtils.isEmpty(tabItem.getIcon())) {
                icon = tabItem.getIcon();
            }
            if (icon != null) {
                // The same FitCenter is used for plain bitmaps and, wrapped, for animated WebP
                // frames, so both kinds of image scale the same way.
                FitCenter transformation = new FitCenter();
                RequestBuilder<?> request = Glide.with(getContext())
                        .load(icon)
                        .optionalTransform(transformation)
                        .dontAnimate();
                (request
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation)))
                        .into(this.lottieIcon);
            }
            // A missing tint colour passes null, which clears any tint left by an earlier bind.
            if (isSelected) {
                setIconTintList(tabItem.getSelectedIconTintColor() != null
                        ? ColorStateList.valueOf(tabItem.getSelectedIconTintColor())
                        : null);
            } else {
                setIconTintList(tabItem.getIconTintColor() != null
                        ? ColorStateList.valueOf(tabItem.getIconTintColor())
                        : null);
            }
        }
    }

    public void setRedPointVisibility(boolean visible) {
        redPointView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRedTipText(String tipText) {
        redTipView.setText(tipText);
        redTipView.setVisibility(TextUtils.isEmpty(tipText) ? GONE : VISIBLE);
    }

    public void hideBadges() {
        redTipView.setVisibility(GONE);
        redPointView.setVisibility(GONE);
    }

    public final void setIconSize(int width, int height) {
        // The cast requires the icon's parent in the inflated layout to be a LinearLayout; any
        // other parent throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lottieIcon.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lottieIcon.setLayoutParams(lp);
    }

    public int getItemPosition() {
        return tabItem.getPosition();
    }

    public String getItemTag() {
        return tabItem.getTag();
    }

    /**
     * When the item disables tinting, every tint call is ignored and the image keeps its own
     * colours.
     */
    public void setIconTintList(ColorStateList tint) {
        if (!tabItem.isDisableIconTint()) {
            lottieIcon.setImageTintList(tint);
        }
    }

    /**
     * A null colour is ignored, so the title keeps its current colour.
     */
    public void setTextColor(@Nullable ColorStateList textColor) {
        if (textColor != null) {
            titleView.setTextColor(textColor);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * The item is stored first because setChecked and later steps read it. The icon size is
     * applied before the icon is loaded.
     */
    public void bind(TabItem item) {
        tabItem = item;
        setIconSize(tabItem.getIconWidth(), tabItem.getIconHeight());
        setChecked(tabItem.isSelected());
        setTitle(tabItem.getTitle());
        applyTextColor(tabItem);
        setTitleTopMargin(tabItem.getTitleTopMargin());
    }

    /**
     * If only one of the two colours is set, it is used for both states. For example, a text
     * colour of red with no selected colour gives red whether or not the tab is selected. If
     * neither is set, the title colour is left unchanged.
     */
    public final void applyTextColor(TabItem tabItem) {
        Integer textColor = tabItem.getTextColor();
        Integer textSelectedColor = tabItem.getSelectedTextColor();
        if (textColor != null || textSelectedColor != null) {
            if (textColor == null) {
                textColor = textSelectedColor;
            }
            if (textSelectedColor == null) {
                textSelectedColor = textColor;
            }
            setTextColor(ColorStateList.valueOf(tabItem.isSelected() ? textSelectedColor : textColor));
        }
    }

    private void setTitleTopMargin(Integer topMargin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // A null margin resets to 0, so a rebound view does not keep the margin from a previous
        // item.
        lp.topMargin = (topMargin == null ? 0 : topMargin);
        titleView.setLayoutParams(lp);
    }

}
