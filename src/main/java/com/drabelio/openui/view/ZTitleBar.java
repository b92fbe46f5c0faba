/*
 * Builds a title bar from an inflated layout, then applies the styled attributes for background,
 * title text and color, back icon and back-button visibility. Flags looked up through R2 choose
 * whether the title is centred and whether the back button sits on the left or the right.
 * setupBackButton then shows either a text label or an icon on the chosen side. Only the
 * two-argument constructor inflates and wires the views; the other two leave titleView and
 * backButton null, so the setters below would throw if used after them.
 */
package com.drabelio.openui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelio.zeta.R2;

import ui.resource.table.BridgePageConfig;
import ui.resource.table.BridgeHostContext;
import ui.resource.table.FeedbackConfigStore;

public class ZTitleBar extends RelativeLayout {

    public View backButton;
    public TextView titleView;

    public ZTitleBar(Context context) {
        super(context);
    }

    public ZTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout and returns the bar itself, so the
        // background set below goes on the bar, while the setTitleBarBackground methods target the
        // first inflated child.
        View titleBarView = inflate(context, BridgePageConfig.titleBarLayout, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                FeedbackConfigStore.titleBarStyleable);

        String titleText = typedArray.getString(FeedbackConfigStore.titleBarTitleText);
        // -1 marks a resource id that was not set.
        int backIcon = typedArray.getResourceId(FeedbackConfigStore.titleBarBackIcon, -1);
        int titleBg = typedArray.getColor(
                FeedbackConfigStore.titleBarBackgroundColor, -1);
        int titleBgResource = typedArray.getResourceId(
                FeedbackConfigStore.titleBarBackgroundResource, -1);
        int titleColor = typedArray.getColor(
                FeedbackConfigStore.titleBarTitleColor, -1);
        // hasValue is needed because the -1 fallback is itself a valid color, opaque white.
        boolean hasTitleColor = typedArray.hasValue(FeedbackConfigStore.titleBarTitleColor);
        boolean backBtnShow = typedArray.getBoolean(FeedbackConfigStore.titleBarShowBackButton, true);

        typedArray.recycle();


        titleView = findViewById(BridgeHostContext.titleText);

        // A background resource wins over a color; with neither set, the color fallback -1 paints
        // the bar white.
        if (titleBgResource != -1) {
            titleBarView.setBackgroundResource(titleBgResource);
        } else {
            titleBarView.setBackgroundColor(titleBg);
        }

        titleView = findViewById(BridgeHostContext.titleText);

        if (titleText != null) {
            setText(titleText);
        }

        if (hasTitleColor) {
            setTextColor(titleColor);
        }

        if (backIcon != -1) {
            setBackDrawable(getResources().getDrawable(backIcon));
        }

        // Hides the back views on both sides; setupBackButton below later shows the label or icon
        // on the chosen side.
        if (!backBtnShow) {
            findViewById(BridgeHostContext.backLeftContainer).setVisibility(GONE);
            findViewById(BridgeHostContext.backRight).setVisibility(GONE);
        }

        // Any exception from the R2 lookup leaves the default, false here and true for the side
        // flag below.
        boolean centerHorizontal = false;
        try {
            centerHorizontal = R2.bool.title_bar_title_center_horizontal();
        } catch (Exception e) {
        }

        RelativeLayout.LayoutParams layoutParams;
        if (centerHorizontal) {
            layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();


            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();


            // Both END_OF and RIGHT_OF are set so the title follows the left back container in
            // either layout direction.
            layoutParams.addRule(RelativeLayout.END_OF, BridgeHostContext.backLeftContainer);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, BridgeHostContext.backLeftContainer);
        }
        titleView.setLayoutParams(layoutParams);

        boolean titleBarLeft = true;
        try {
            titleBarLeft = R2.bool.title_bar_left();
        } catch (Exception e) {

        }


        // The unused side is hidden; on the right side both the left button and its container are
        // removed.
        if (titleBarLeft) {
            setupBackButton(BridgeHostContext.backLeft, BridgeHostContext.backLeftIcon, BridgeHostContext.backLeftText);

            hideViews(BridgeHostContext.backRight);

        } else {
            setupBackButton(BridgeHostContext.backRight, BridgeHostContext.backRightIcon, BridgeHostContext.backRightText);

            hideViews(BridgeHostContext.backLeft, BridgeHostContext.backLeftContainer);
        }
    }

    /**
     * backButton becomes the container with the given id, the view that receives clicks and the
     * content description. A non-empty title_back string shows a text label in title_back_color
     * and hides the icon; otherwise the icon is shown and the label hidden. This R2 lookup is not
     * wrapped, so its exceptions reach the constructor.
     */
    public final void setupBackButton(int id, int drawableId, int textId) {
        backButton = findViewById(id);

        TextView backLabel = findViewById(textId);

        String backLabelStr = R2.string.title_back();
        if (!TextUtils.isEmpty(backLabelStr)) {
            hideViews(drawableId);
            for (int v : new int[]{textId}) {
                findViewById(v).setVisibility(VISIBLE);
            }
            backLabel.setText(backLabelStr);
            backLabel.setTextColor(R2.color.title_back_color());
        } else {
            hideViews(textId);
            for (int v : new int[]{drawableId}) {
                findViewById(v).setVisibility(VISIBLE);
            }
        }
    }

    public ZTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each id must exist in the inflated layout; findViewById returns null for a missing id, and
     * the call on it then throws.
     */
    public final void hideViews(int... ids) {
        for (int i : ids) {
            findViewById(i).setVisibility(GONE);
        }
    }

    /**
     * Relies on backButton having been set by setupBackButton in the two-argument constructor.
     */
    public void setBackContentDescription(String description) {
        backButton.setContentDescription(description);
    }

    public void setClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setText(String text) {
        titleView.setText(text);
        titleView.setContentDescription(text);
    }

    /**
     * A null drawable is ignored; otherwise the icons on both sides get it, so it shows whichever
     * side is active.
     */
    public void setBackDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        ImageView backImage1 = findViewById(BridgeHostContext.backLeftIcon);
        ImageView backImage2 = findViewById(BridgeHostContext.backRightIcon);

        backImage1.setImageDrawable(drawable);
        backImage2.setImageDrawable(drawable);
    }

    /**
     * Child 0 is the root of the inflated layout.
     */
    public void setTitleBarBackgroundDrawable(Drawable drawable) {
        ((View) getChildAt(0)).setBackground(drawable);
    }

    public void setTitleBarBackgroundColor(int color) {
        ((View) this.getChildAt(0)).setBackgroundColor(color);
    }

    public void setTitleBarBackgroundResource(int resid) {
        ((View) this.getChildAt(0)).setBackgroundResource(resid);
    }

    public Drawable getTitleBarBackground() {
        return ((View) this.getChildAt(0)).getBackground();
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
}
