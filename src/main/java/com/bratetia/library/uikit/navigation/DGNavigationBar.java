/*
 * Implements a navigation bar view. The layout is inflated into the view itself and holds a back
 * label, a close icon, a title, a "more" icon and two item containers. A strip with the status
 * bar's height is inserted as child 0. Item lists become ImageView/TextView children, each tagged
 * with its NavigationItem. onClick uses that tag and the parent's id to pick the left or right
 * listener. onMeasure fixes the height and onLayout places the controls by hand from both edges.
 * The spacing and text-size setters rebuild items from the stored lists, and item colours come
 * from the stored themeColor string.
 */
package com.bratetia.library.uikit.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.bratetia.library.uikit.R;

import app.common.util.StatusBarUtils;
import common.base.core.ui.util.ViewUtils;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.ArrayList;
import java.util.List;

public class DGNavigationBar extends LinearLayout implements View.OnClickListener {

    public interface NavigationItemClickListener {

        void onItemClick(View view, NavigationItem navigationItem);

    }

    /**
     * Parcel format is four strings (text, subText, iconUrl, colorMode), then, for width and then
     * height, a presence byte (0 means null) followed by an int only when the byte is 1.
     */
    public static class NavigationItem implements Parcelable {

        public String text;

        public String subText;

        public String iconUrl;

        public String colorMode;

        public Integer width;

        public Integer height;

        /**
         * Exact, case-sensitive match; a null or any other colorMode counts as not original, so
         * the item is tinted by fillItems and applyTint.
         */
        public boolean isOriginal() {
            return TextUtils.equals("original", colorMode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeString(this.subText);
            dest.writeString(this.iconUrl);
            dest.writeString(this.colorMode);
            // A presence byte is written because the field is a nullable Integer and writeInt
            // cannot carry null; the Parcel constructor reads this byte to decide whether an int
            // follows.
            if (this.width == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.width);
            }
            if (this.height == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.height);
            }
        }

        public NavigationItem() {
        }

        /**
         * Must read fields in exactly the order writeToParcel wrote them, or every later value
         * shifts.
         */
        public NavigationItem(Parcel in) {
            this.text = in.readString();
            this.subText = in.readString();
            this.iconUrl = in.readString();
            this.colorMode = in.readString();
            if (in.readByte() == 0) {
                this.width = null;
            } else {
                this.width = in.readInt();
            }
            if (in.readByte() == 0) {
                this.height = null;
            } else {
                this.height = in.readInt();
            }
        }

        public static final Creator<NavigationItem> CREATOR = new Creator<NavigationItem>() {
            @Override
            public NavigationItem createFromParcel(Parcel source) {
                return new NavigationItem(source);
            }

            @Override
            public NavigationItem[] newArray(int size) {
                return new NavigationItem[size];
            }
        };

    }

    public TextView backButton;

    public ImageView closeButton;

    public TextView titleView;

    public LinearLayout titleContainer;

    public ImageView moreButton;

    public LinearLayout leftControls;

    public LinearLayout rightControls;

    /**
     * Size in sp used for the back label and the item TextViews built in fillItems; the title
     * itself is sized separately by setTitleTextSize.
     */
    public int titleTextSize = 15;

    /**
     * 48dp converted to pixels once at construction; onMeasure uses it as the bar height while
     * navBarContainer is visible.
     */
    public final int navBarHeight = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()
    );

    /**
     * Used as the height of the strip added in initView, and added to the measured height in
     * onMeasure while dividerVisible is true.
     */
    public final int statusBarHeight = StatusBarUtils.getStatusBarHeight();

    public final int horizontalPadding = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()
    );

    public View navBarContainer;

    public View divider;

    /**
     * Gap between neighbouring items in dp; fillItems converts it to pixels on every rebuild.
     */
    public int itemSpacing = 20;

    /**
     * Kept so setItemSpacing and setTitleSize can rebuild the containers from the last lists
     * passed in.
     */
    public List<NavigationItem> leftItems;

    public List<NavigationItem> rightItems;

    /**
     * Raw colour string parsed with ViewUtils.parseColor whenever items are built or retinted;
     * setTintColor compares against it to skip repeated calls.
     */
    public String themeColor;

    public NavigationItemClickListener leftClickListener;

    public NavigationItemClickListener rightClickListener;

    /**
     * Mirrors the strip's visibility for onMeasure, which reads this flag rather than the view.
     */
    public boolean dividerVisible;

    public DGNavigationBar(@NonNull Context context) {
        this(context, null);
    }

    public DGNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DGNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DGNavigationBar(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()
        );

        initView(context);
    }

    private FrameLayout.LayoutParams getDefLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * Inflating with this as root attaches the layout to the bar, so view and this reach the same
     * children. The strip is then inserted at index 0, so in the vertical order it sits above the
     * inflated content.
     */
    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ui_nagivation_bar, this);
        backButton = view.findViewById(R.id.tv_back);
        closeButton = view.findViewById(R.id.iv_close);
        titleView = view.findViewById(R.id.tv_title);
        moreButton = view.findViewById(R.id.iv_more);
        titleContainer = view.findViewById(R.id.ll_title);
        leftControls = view.findViewById(R.id.ll_left_control);
        rightControls = view.findViewById(R.id.ll_right_control);
        setOrientation(VERTICAL);

        navBarContainer = view.findViewById(R.id.ll_nav_bar);
        divider = new View(context);
        divider.setVisibility(GONE);
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        addView(divider, 0, dividerParams);
    }

    public DGNavigationBar setBackText(String text) {
        backButton.setText(text != null ? text : "");
        return this;
    }

    public DGNavigationBar setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setBackPadding(int padding) {
        backButton.setPadding(0, 0, ViewUtils.dpToPx(padding), 0);
        return this;
    }

    public DGNavigationBar setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Rebuilds one container from scratch. A null or empty list hides the container; otherwise
     * each non-null item adds an icon view when it has an iconUrl and a text view when it has
     * text, so one item can yield two views. The container is shown at the end.
     */
    public final void fillItems(LinearLayout parent, boolean start, List<NavigationItem> items) {
        parent.removeAllViews();
        if (items == null || items.isEmpty()) {
            parent.setVisibility(GONE);
            return;
        }
        int tintColor = ViewUtils.parseColor(themeColor);
        int itemCount = items.size();
        for (int index = 0; index < itemCount; index++) {
            NavigationItem item = items.get(index);
            if (item == null) {
                continue;
            }

            // Positive dp sizes are converted to pixels; null or non-positive values fall back to
            // WRAP_CONTENT width and MATCH_PARENT height, e.g. width 24 becomes dpToPx(24) and
            // width 0 wraps.
            int width = item.width != null && item.width > 0 ? ViewUtils.dpToPx(item.width) : LayoutParams.WRAP_CONTENT;
            int height = item.height != null && item.height > 0 ? ViewUtils.dpToPx(item.height) : LayoutParams.MATCH_PARENT;
            LayoutParams iconLayoutParams = new LayoutParams(width, height);
            int padding = ViewUtils.dpToPx(itemSpacing);
            // Left side (start true) puts the gap after every item but the last; the right side
            // puts it before every item but the first. For example, three left items with spacing
            // 20 get end margins of 20dp, 20dp and 0.
            if (start) {
                padding = index == itemCount - 1 ? 0 : padding;
                iconLayoutParams.setMarginEnd(padding);
            } else {
                padding = index != 0 ? padding : 0;
                iconLayoutParams.setMarginStart(padding);
            }
            // show icon nav button when iconUrl is available
            if (!TextUtils.isEmpty(item.iconUrl)) {
                ImageView iconView = new ImageView(getContext());
                // The tag lets onClick and applyTint recognise item views and find their
                // NavigationItem.
                iconView.setTag(item);
                parent.addView(iconView, iconLayoutParams);

                FitCenter transformation = new FitCenter();
                // FitCenter is applied to ordinary images, and wrapped in
                // WebpDrawableTransformation so WebP drawables get the same scaling;
                // optionalTransform skips resource types the transformation does not support.
                Glide.with(getContext())
                        .load(item.iconUrl)
                        .optionalTransform(transformation)
                        .dontAnimate()
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                        .into(iconView);
                if (!item.isOriginal()) {
                    iconView.setImageTintList(ColorStateList.valueOf(tintColor));
                }
                iconView.setOnClickListener(this);
            }

            // show text nav button when text is available
            if (!TextUtils.isEmpty(item.text)) {
                TextView textView = new TextView(getContext());
                // Item text follows titleTextSize, so setTitleSize resizes it by rebuilding the
                // items.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                textView.setGravity(Gravity.CENTER);
                textView.setText(item.text);
                textView.setTag(item);
                textView.setMaxLines(1);
                textView.setOnClickListener(this);

                if (!item.isOriginal()) {
                    textView.setTextColor(tintColor);
                }
                parent.addView(textView, iconLayoutParams);
            }
        }
        parent.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds both sides only when the value actually changes, reusing the stored lists.
     */
    public DGNavigationBar setItemSpacing(int spacing) {
        if (itemSpacing != spacing) {
            itemSpacing = spacing;
            setLeftItems(leftItems);
            setRightItems(rightItems);
        }
        return this;
    }

    /**
     * Ignores non-positive and unchanged sizes. It resizes the back label and rebuilds the item
     * text; the title view is left alone.
     */
    public DGNavigationBar setTitleSize(int sp) {
        if (titleTextSize != sp && sp > 0) {
            titleTextSize = sp;

            backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);

            setLeftItems(leftItems);
            setRightItems(rightItems);
        }
        return this;
    }

    public DGNavigationBar setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    public DGNavigationBar setDividerVisible(boolean visible) {
        dividerVisible = visible;
        divider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Stores the list before building so later rebuilds and spacing changes reuse it.
     */
    public DGNavigationBar setLeftItems(List<NavigationItem> items) {
        leftItems = items;
        fillItems(leftControls, true, items);
        return this;
    }

    public DGNavigationBar setLeftClickListener(NavigationItemClickListener listener) {
        leftClickListener = listener;
        return this;
    }

    public DGNavigationBar setMoreVisible(boolean visible) {
        moreButton.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public DGNavigationBar setNavBarColor(int color) {
        navBarContainer.setBackgroundColor(color);
        return this;
    }

    public DGNavigationBar setNavBarVisible(boolean visible) {
        navBarContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Only views tagged with a NavigationItem are handled, which are the item views fillItems
     * registers. The side is chosen by the id of the direct parent, and a side with no listener
     * drops the click.
     */
    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof NavigationItem)) {
            return;
        }

        int parentId = ((ViewGroup) v.getParent()).getId();
        if (parentId == R.id.ll_left_control && leftClickListener != null) {
            leftClickListener.onItemClick(v, (NavigationItem) v.getTag());
        }
        if (parentId == R.id.ll_right_control && rightClickListener != null) {
            rightClickListener.onItemClick(v, (NavigationItem) v.getTag());
        }
    }

    /**
     * LinearLayout lays children out first, then the controls are repositioned. On the left, a
     * cursor starts at horizontalPadding and passes back, close and leftControls in turn, stepping
     * past each end margin; leftEnd ends as the right edge of the last visible one. On the right,
     * a cursor starts at r minus the padding and goes leftward through more and rightControls;
     * rightStart ends as the left edge of the last visible one.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // While the strip is visible, its measured height is subtracted from t before the controls
        // use t as their top.
        if (divider.getVisibility() == VISIBLE) {
            t = t - divider.getMeasuredHeight();
        }

        int cursor = horizontalPadding;
        int leftEnd;
        if (backButton.getVisibility() == VISIBLE) {
            leftEnd = cursor + backButton.getMeasuredWidth();
            backButton.layout(cursor, t, leftEnd, b);
            cursor = leftEnd + ((MarginLayoutParams) backButton.getLayoutParams()).getMarginEnd();
        } else {
            // With no back button, leftEnd starts at 0 and the close button, if shown, begins at
            // horizontalPadding.
            leftEnd = 0;
        }
        if (closeButton.getVisibility() == VISIBLE) {
            leftEnd = cursor + closeButton.getMeasuredWidth();
            closeButton.layout(cursor, t, leftEnd, b);

            cursor = leftEnd + ((MarginLayoutParams) closeButton.getLayoutParams()).getMarginEnd();
        }

        if (leftControls.getVisibility() == VISIBLE) {
            leftEnd = cursor + leftControls.getMeasuredWidth();
            leftControls.layout(cursor, t, leftEnd, b);
        }

        int rightCursor = r - horizontalPadding;
        int rightStart;
        if (moreButton.getVisibility() == VISIBLE) {
            rightStart = rightCursor - moreButton.getMeasuredWidth();
            moreButton.layout(rightStart, t, rightCursor, b);

            rightCursor = rightStart - ((MarginLayoutParams) moreButton.getLayoutParams()).getMarginStart();
        } else {
            // With no more button, rightStart is r, so only rightControls can pull the right
            // boundary inward.
            rightStart = r;
        }
        if (rightControls.getVisibility() == VISIBLE) {
            rightStart = rightCursor - rightControls.getMeasuredWidth();
            rightControls.layout(rightStart, t, rightCursor, b);
        }

        // When the two sides meet or overlap, no room is left, so the title view gets an empty
        // frame and the title container is not placed.
        if (rightStart <= leftEnd) {
            titleView.layout(0, 0, 0, 0);
            return;
        }

        // layout title in center when title container's width not beyond left and right control's range
        if (!TextUtils.isEmpty(titleView.getText()) && titleContainer.getVisibility() == VISIBLE) {
            // The title is centred on the bar, then kept within the free gap. If the gap is too
            // narrow, the container fills the gap. Otherwise it is pushed off whichever side it
            // overlaps. For example, a width of 400 with a 100-wide title gives 150..250; with
            // leftEdge 170 it shifts to 170..270, and with a gap of 120..200 it is squeezed to
            // 120..200.
            int center = (r - l) / 2;
            int width = titleView.getMeasuredWidth();
            titleView.getMeasuredHeight();
            int titleLeft = center - width / 2;
            int titleRight = center + width / 2;

            // The title's own start and end margins widen the clearance from the side controls.
            int leftEdge = leftEnd + ((MarginLayoutParams) titleView.getLayoutParams()).getMarginStart();
            int rightEdge = rightStart - ((MarginLayoutParams) titleView.getLayoutParams()).getMarginEnd();

            if (width > rightEdge - leftEdge) {
                titleContainer.layout(leftEdge, t, rightEdge, b);
            } else if (leftEdge > titleLeft) {
                titleContainer.layout(leftEdge, t, leftEdge + width, b);
            } else if (rightEdge < titleRight) {
                titleContainer.layout(rightEdge - width, t, rightEdge, b);
            } else if (leftEdge < titleLeft) {
                titleContainer.layout(titleLeft, t, titleLeft + width, b);
            } else if (rightEdge > titleRight) {
                titleContainer.layout(titleRight - width, t, titleRight, b);
            } else {
                titleContainer.layout(titleLeft, t, titleRight, b);
            }
        }
    }

    /**
     * Calls super, then measures every child against its own layout params with no padding. The
     * width is taken from the spec's size whatever its mode. The height is 48dp when
     * navBarContainer is visible, otherwise 0, plus the status bar height while dividerVisible is
     * set; e.g. both on gives 48dp plus the status bar height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = getChildAt(index);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int childWidthMeasure = ViewGroup.getChildMeasureSpec(
                    widthMeasureSpec, 0, layoutParams.width
            );
            int childHeightMeasure = ViewGroup.getChildMeasureSpec(
                    heightMeasureSpec, 0, layoutParams.height
            );
            view.measure(childWidthMeasure, childHeightMeasure);
        }

        int height = navBarContainer.getVisibility() == VISIBLE ? navBarHeight : 0;
        height += dividerVisible ? statusBarHeight : 0;

        setMeasuredDimension(width, height);
    }

    public DGNavigationBar setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
        return this;
    }

    public DGNavigationBar setCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        return this;
    }

    public DGNavigationBar setMoreClickListener(View.OnClickListener listener) {
        moreButton.setOnClickListener(listener);
        return this;
    }

    /**
     * The original order is stored but the container is filled in reverse, so [A, B, C] is added
     * as C, B, A. fillItems then gives a start gap to each view after the first.
     */
    public DGNavigationBar setRightItems(List<NavigationItem> items) {
        rightItems = items;
        if (items != null && items.size() > 0) {
            List<NavigationItem> reversedItems = new ArrayList<>(items.size());
            for (int index = items.size() - 1; index >= 0; index--) {
                reversedItems.add(items.get(index));
            }
            fillItems(rightControls, false, reversedItems);
        } else {
            fillItems(rightControls, false, null);
        }
        return this;
    }

    public DGNavigationBar setRightClickListener(NavigationItemClickListener listener) {
        rightClickListener = listener;
        return this;
    }

    /**
     * Returns early when the colour string is unchanged. It stores the string first, so items
     * built later by fillItems pick it up, then retints the existing items, the back label's text
     * and compound drawables, and the close and more icons. The title colour is left to
     * setTitleColor.
     */
    public DGNavigationBar setTintColor(String rawColor) {
        if (TextUtils.equals(themeColor, rawColor)) {
            return this;
        }
        themeColor = rawColor;
        applyTint(leftControls, rawColor);
        applyTint(rightControls, rawColor);

        int tintColor = ViewUtils.parseColor(rawColor);
        ColorStateList state = ColorStateList.valueOf(tintColor);
        TextViewCompat.setCompoundDrawableTintList(backButton, state);
        closeButton.setImageTintList(state);
        moreButton.setImageTintList(state);
        backButton.setTextColor(tintColor);
        return this;
    }

    /**
     * Retints only children tagged with a non-original NavigationItem: text views get a text
     * colour, image views an image tint list.
     */
    public final void applyTint(LinearLayout parent, String rawColor) {
        int tintColor = ViewUtils.parseColor(rawColor);
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = parent.getChildAt(index);
            if (!(childView.getTag() instanceof NavigationItem)) {
                continue;
            }

            if (((NavigationItem) childView.getTag()).isOriginal()) {
                continue;
            }

            if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(tintColor);
            } else if (childView instanceof ImageView) {
                ((ImageView) childView).setImageTintList(ColorStateList.valueOf(tintColor));
            }
        }
    }

    /**
     * An empty or null title hides the container, which onLayout checks before placing it.
     */
    public DGNavigationBar setTitle(CharSequence text) {
        titleView.setText(text);
        titleContainer.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public DGNavigationBar setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * Sizes only the title view and ignores non-positive values; the item and back label sizes
     * come from setTitleSize.
     */
    public DGNavigationBar setTitleTextSize(int size) {
        if (size > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }
}
