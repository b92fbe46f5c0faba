/*
 * Builds and shows a configurable modal dialog in one of two layouts. One is a prompt with an
 * optional icon, title, scrollable content and a row or column of buttons. The other is an image
 * banner with a close button. A Builder collects settings and listeners; build() turns the
 * settings into a DGDialogConfig parcelled into the fragment arguments and copies the listeners
 * straight onto fragment fields. onCreateView binds the views, reads the config back from saved
 * state or arguments and fills in the content, then onStart sizes and dims the dialog window.
 * Button, close and banner clicks can dismiss through hideDialog before the stored listeners run.
 */
package com.bratetia.library.uikit.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bratetia.library.uikit.R;
import com.bratetia.library.uikit.base.DGLottieView;
import com.bratetia.library.uikit.utils.DGDisplayHelper;
import com.bratetia.library.uikit.utils.DGResource;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * UIKit - Dialog Fragment
 */
public class DGDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = "DGDialogFragment";
    /**
     * Bundle key for the config, used both in the arguments written by Builder.build() and in
     * onSaveInstanceState, so either source can restore it in onCreateView.
     */
    private static final String DG_DIALOG_CONFIG = "dg_dialog_config";
    /**
     * Ids given to the buttons made by the Builder's positive and negative setters; the button
     * click handler compares button.id with these to decide whether the positive or negative
     * listener also fires.
     */
    private static final String DG_CONTROL_POSITIVE = "dg_control_positive";
    private static final String DG_CONTROL_NEGATIVE = "dg_control_negative";

    /**
     * Listeners are copied from the Builder in build() and live only in these fields;
     * onSaveInstanceState writes nothing but mConfig to the Bundle.
     */
    private View.OnClickListener mOnCloseClickListener;
    private View.OnClickListener mOnBannerClickListener;
    /**
     * Receives every button click with its index and button, before any positive or negative
     * listener runs.
     */
    private IDGDialogControlListener mIDGDialogControlListener;

    private IDGDialogControlListener mPositiveControlListener;
    private IDGDialogControlListener mNegativeControlListener;

    // configuration
    private DGDialogConfig mConfig;

    // content
    private LinearLayout llContainer;
    private LinearLayout llContent;
    private ScrollView svContent;
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llControl;
    private DGLottieView lavIcon;
    private ImageView ivLabel;
    private ImageView ivClose;

    // banner
    private DGLottieView lavBanner;
    private CardView cvBanner;

    private View vHorizontalLine;

    /**
     * Set true only after showDialog's commitNowAllowingStateLoss succeeds, so hideDialog can
     * dismiss in the matching allowing-state-loss mode.
     */
    private boolean isShowCommitNowAllowingStateLoss;

    /**
     * Rich content that takes precedence over mConfig.content; initPrompt reads it only while the
     * view is created, so it must be set before that.
     */
    private CharSequence mContentCharSequence;
    /**
     * Set by close and banner clicks and reset in initBannerBackground, letting the banner dismiss
     * listener tell a click-driven dismiss from a cancel.
     */
    private boolean isViewClicked;
    /**
     * Gates every Glide load here. It stays false unless the class lookup in onCreateView
     * succeeds; in that case icons are never shown and the banner is sized but gets no image.
     */
    private boolean isGlideEnabled;

    /**
     * Entry point for the fluent setup; same as new Builder().
     */
    public static Builder create() {
        return new Builder();
    }

    /**
     * Builds one button as a single-line, middle-ellipsized TextView with a ripple background
     * whose shape rounds only the bottom corners. A non-zero colorInt wins for the text color;
     * otherwise the color string is resolved through DGResource.getColor with a fixed default.
     */
    private TextView createButton(DGDialogConfig.Button button, float bottomLeftRadius, float bottomRightRadius) {
        Context context = getContext();

        TextView textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(button.text);
        if (button.colorInt != 0) {
            textView.setTextColor(button.colorInt);
        } else {
            textView.setTextColor(DGResource.getColor(button.color, "#2163E0"));
        }
        textView.setGravity(Gravity.CENTER);

        // Order matters: a ColorStateList uses the first row that matches, so pressed, focused or
        // activated get the highlight color and the empty row catches every other state with the
        // plain background.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        };
        int backgroundColor = DGResource.getColor(button.bgColor, "#FFFFFF");
        int highlightColor = DGResource.getColor(button.highlightBgColor, "#E8E8E8");
        int[] backgroundColors = new int[]{highlightColor, highlightColor, highlightColor, backgroundColor};

        ColorStateList colorStateList = new ColorStateList(states, backgroundColors);

        float r = bottomLeftRadius;
        float r2 = bottomRightRadius;
        // RoundRectShape takes x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so r2 rounds the bottom-right corner and r the bottom-left while the top
        // corners stay square.
        float[] outerR = {0, 0, 0, 0, r2, r2, r, r};

        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(roundRectShape);
        shapeDrawable.getPaint().setColor(backgroundColor);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        // The mask bounds the ripple to the same rounded shape, so the press effect does not spill
        // past the rounded bottom corners.
        ShapeDrawable maskShapeDrawable = new ShapeDrawable();
        maskShapeDrawable.setShape(roundRectShape);
        maskShapeDrawable.getPaint().setColor(highlightColor);
        maskShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, shapeDrawable, maskShapeDrawable);

        textView.setBackground(rippleDrawable);
        return textView;
    }

    /**
     * Plain separator; its thickness and length come from the LayoutParams used when it is added
     * to llControl.
     */
    private View createLine(int color) {
        Context context = getContext();
        View line = new View(context);
        line.setBackgroundColor(color);
        return line;
    }

    /**
     * Chooses on whether bannerImage is set, independently of the style value that initDialog uses
     * to choose the content.
     */
    private void initBackground() {
        if (TextUtils.isEmpty(mConfig.bannerImage)) {
            // normal background
            initNormalBackground();
        } else {
            // banner background
            initBannerBackground();
        }
    }

    /**
     * First of two banner passes. It sizes the banner to the configured width and height (or the
     * max values when those are unset), shows the card and close button, then loads the image as a
     * Bitmap to learn its pixel size. The listener derives a fitted size and posts
     * initBannerWithSize, which resizes the window and loads the image again at that size.
     */
    @SuppressLint("CheckResult")
    private void initBanner(String imageUrl) {
        Context context = getContext();
        if (context == null) return;

        int bannerWidth = mConfig.width > 0 ? mConfig.width : mConfig.maxWidth;
        int bannerHeight = mConfig.height > 0 ? mConfig.height : mConfig.maxHeight;

        lavBanner.getLayoutParams().width = bannerWidth;
        lavBanner.getLayoutParams().height = bannerHeight;
        cvBanner.setVisibility(View.VISIBLE);

        ivClose.setVisibility(View.VISIBLE);

        // Without Glide the banner keeps the initial size from above and shows no image.
        if (!isGlideEnabled) return;
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false leaves Glide's normal failure handling in place; no
                        // resize is posted, so the banner keeps its initial size.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        int imageWidth;
                        int imageHeight;

                        // A configured width or height wins over the decoded bitmap's own size.
                        if (mConfig.width > 0) {
                            imageWidth = mConfig.width;
                        } else {
                            imageWidth = resource.getWidth();
                        }

                        if (mConfig.height > 0) {
                            imageHeight = mConfig.height;
                        } else {
                            imageHeight = resource.getHeight();
                        }

                        // 56dp is reserved for the close area that initBannerWithSize adds to the
                        // window height. The image may use the screen height minus that, narrowed
                        // to maxHeight minus the same 56dp when that difference is positive.
                        int closeHeight = DGResource.dip2px(56);
                        int maxHeight = DGDisplayHelper.getScreenHeight() - closeHeight;
                        if (mConfig.maxHeight - closeHeight > 0) {
                            maxHeight = Math.min(maxHeight, mConfig.maxHeight - closeHeight);
                        }

                        int maxWidth = DGDisplayHelper.getScreenWidth();
                        if (mConfig.maxWidth > 0) {
                            maxWidth = Math.min(maxWidth, mConfig.maxWidth);
                        }
                        // 当图片大于最大高宽时，需要缩小并修正比例
                        if (maxHeight < imageHeight || maxWidth < imageWidth) {
                            // Guards the divisions below against a zero-sized image.
                            if (imageHeight > 0 && imageWidth > 0) {
                                // Example: a 1000x500 image with maxWidth 800 and maxHeight 1200
                                // gives heightScale 2.4 and widthScale 0.8. Both sides are clamped
                                // to 800x500, then, since heightScale is larger, the height is
                                // multiplied by 0.8 to 400, giving 800x400. The compound *= casts
                                // the float product back to int, truncating.
                                float heightScale = maxHeight * 1.0f / imageHeight;
                                float widthScale = maxWidth * 1.0f / imageWidth;

                                imageWidth = Math.min(maxWidth, imageWidth);
                                imageHeight = Math.min(maxHeight, imageHeight);

                                if (heightScale > widthScale) {
                                    imageHeight *= widthScale;
                                } else if (heightScale < widthScale) {
                                    imageWidth *= heightScale;
                                }
                            }
                        }

                        // Copies are needed because the lambda may capture only effectively final
                        // locals.
                        int finalImageWidth = imageWidth;
                        int finalImageHeight = imageHeight;
                        // Posted to lavBanner's queue so the window resize and second load run
                        // after this callback returns rather than inside Glide's delivery of this
                        // resource.
                        lavBanner.post(() -> initBannerWithSize(finalImageWidth, finalImageHeight, imageUrl));
                        // False lets Glide also put this bitmap into lavBanner, so the image shows
                        // until the second load replaces it.
                        return false;
                    }
                })
                .into(lavBanner);
    }

    /**
     * Window setup for the banner layout: drops the window background, derives the width from
     * maxWidth and width, keeps WRAP_CONTENT height until initBannerWithSize sets an exact one,
     * and dims by the mask color.
     */
    private void initBannerBackground() {
        Dialog dialog = getDialog();
        // Reset on every onStart so a click from an earlier showing is not counted.
        isViewClicked = false;

        int maskColor = DGResource.getColor(mConfig.maskColor, "#59000000");

        if (dialog != null) {
            Window window = dialog.getWindow();

            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: maxWidth 864 on a 1080-wide screen gives 864, and width 600 then narrows it
            // to 600. With maxWidth not positive the width is -1 (MATCH_PARENT) and width is
            // ignored.
            lp.width = mConfig.maxWidth > 0 ? Math.min(mConfig.maxWidth, DGDisplayHelper.getScreenWidth(getContext())) : -1;
            lp.width = mConfig.width > 0 && lp.width > 0 ? Math.min(mConfig.width, lp.width) : lp.width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0f;
            lp.verticalMargin = 0f;
            // The banner layout shifts by +contentTopOffset, while initNormalBackground uses
            // -contentTopOffset.
            lp.y = mConfig.contentTopOffset;
            // The dim amount comes from the mask color through DGResource.alpha.
            lp.dimAmount = DGResource.alpha(maskColor);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(lp);
            // This replaces the dismiss listener DialogFragment set on the dialog, so the
            // dismissal is passed on to the fragment here, which removes it.
            dialog.setOnDismissListener(dialog1 -> {
                // A dismiss not caused by the close or banner views, such as an outside touch or
                // back press when cancelable, is reported to the close listener with the
                // fragment's root view as argument.
                if (!isViewClicked && mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(getView());
                }
                onDismiss(dialog1);
            });
        }
    }

    /**
     * Second banner pass, run from the posted callback once the fitted size is known. It returns
     * early if the fragment has lost its context in the meantime. The window becomes as wide as
     * the image and as tall as the image plus the 56dp close area.
     */
    private void initBannerWithSize(int width, int height, String imageUrl) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            int closeHeight = DGResource.dip2px(56);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = closeHeight + height;
            layoutParams.width = width;

            window.setAttributes(layoutParams);
        }

        ViewGroup.LayoutParams bannerLayoutParams = lavBanner.getLayoutParams();
        bannerLayoutParams.width = width;
        bannerLayoutParams.height = height;
        // setLayoutParams re-applies the edited params so the view lays out again at the new size.
        lavBanner.setLayoutParams(bannerLayoutParams);

        cvBanner.setRadius(mConfig.cornerRadius);
        // A size of zero or less falls back to WRAP_CONTENT for the card.
        cvBanner.getLayoutParams().height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        cvBanner.getLayoutParams().width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;

        if (!isGlideEnabled) return;
        // The same FitCenter serves as the bitmap transform and, wrapped in
        // WebpDrawableTransformation, as the transform for animated WebP, so either kind of image
        // is scaled into the override size.
        FitCenter bitmapTransformation = new FitCenter();

        Glide.with(context)
                .load(imageUrl)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(bitmapTransformation))
                .override(width, height)
                .transform(bitmapTransformation)
                .into(lavBanner);
    }

    /**
     * Rebuilds the button bar from scratch; removeAllViews runs first so repeated calls do not
     * stack buttons. A null or empty array hides both the bar and the line above it.
     */
    private void initButtons(int buttonHeight, DGDialogConfig.Button[] buttons) {
        llControl.removeAllViews();

        if (buttons == null || buttons.length == 0) {
            llControl.setVisibility(View.GONE);
            vHorizontalLine.setVisibility(View.GONE);
            return;
        }

        llControl.setVisibility(View.VISIBLE);

        // Separators are 0.5dp thick in both orientations.
        int lineSize = DGResource.dip2px(0.5f);
        int lineColor = DGResource.getColor(mConfig.separatorColor, "#EBEBEB");

        LinearLayout.LayoutParams buttonLayoutParams;
        LinearLayout.LayoutParams lineLayoutParams;

        // 当多于2个Button采用上下排列
        if (buttons.length > 2) {
            // Example with three buttons: the bar becomes a column holding a full-width top
            // separator, then button, separator, button, separator, button, each button
            // buttonHeight tall. vHorizontalLine is hidden because that first separator takes its
            // place.
            buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);

            lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineSize);

            vHorizontalLine.setVisibility(View.GONE);
            llControl.setOrientation(LinearLayout.VERTICAL);
            llControl.addView(createLine(lineColor), lineLayoutParams);
        } else {
            // With one or two buttons each gets equal weight across a row, with vertical
            // separators of buttonHeight between them, and vHorizontalLine is shown above the row.
            buttonLayoutParams = new LinearLayout.LayoutParams(0, buttonHeight, 1);

            lineLayoutParams = new LinearLayout.LayoutParams(lineSize, buttonHeight);
            vHorizontalLine.setVisibility(View.VISIBLE);
            llControl.setOrientation(LinearLayout.HORIZONTAL);
        }
        vHorizontalLine.setBackgroundColor(lineColor);

        float cornerRadius = mConfig.cornerRadius;

        for (int i = 0, buttonsLen = buttons.length; i < buttonsLen; i++) {
            // The orientation was fixed by the branch above, so this is the same for every button.
            boolean isHorizontal = llControl.getOrientation() == LinearLayout.HORIZONTAL;

            // Copied so the click lambda can capture it.
            int index = i;

            // The bottom-right corner always goes to the last button; the bottom-left goes to the
            // first button in a row but to the last in a column. Example: two buttons in a row
            // give button 0 a rounded bottom-left and button 1 a rounded bottom-right; a single
            // button rounds both.
            float bottomLeftRadius = 0;
            if (isHorizontal) {
                // 水平模式
                if (index == 0) {
                    bottomLeftRadius = cornerRadius;
                }
            } else {
                // 垂直模式
                if (index == buttonsLen - 1) {
                    bottomLeftRadius = cornerRadius;
                }
            }

            float bottomRightRadius = 0;
            if (index == buttonsLen - 1) {
                bottomRightRadius = cornerRadius;
            }

            // 设置间隔线
            if (index > 0) {
                // Separators go only between buttons; a column already got its top separator
                // before the loop.
                llControl.addView(createLine(lineColor), lineLayoutParams);
            }

            DGDialogConfig.Button button = buttons[index];
            TextView textView = createButton(button, bottomLeftRadius, bottomRightRadius);
            // Click order: dismiss first when autoDismiss is set, then the general listener, then
            // the positive or negative listener when the button id matches. A positive button
            // therefore fires both the general and the positive listener.
            textView.setOnClickListener(v -> {
                if (mConfig.autoDismiss) {
                    hideDialog();
                }

                if (mIDGDialogControlListener != null) {
                    mIDGDialogControlListener.onClick(index, button, this);
                }

                if (TextUtils.equals(DG_CONTROL_POSITIVE, button.id) && mPositiveControlListener != null) {
                    mPositiveControlListener.onClick(index, button, this);
                }

                if (TextUtils.equals(DG_CONTROL_NEGATIVE, button.id) && mNegativeControlListener != null) {
                    mNegativeControlListener.onClick(index, button, this);
                }
            });

            llControl.addView(textView, buttonLayoutParams);
        }
    }

    /**
     * Does nothing when no config was found in saved state or arguments. setCancelable takes
     * maskClosable, so back presses and outside touches dismiss only when it is true.
     */
    private void initDialog() {
        if (mConfig == null) return;

        setCancelable(mConfig.maskClosable);

        // style 1 为 banner 类型弹框
        if (mConfig.style == 1) {
            // Only style 1 draws the banner and leaves the prompt container alone; any other value
            // draws the prompt, icon and buttons.
            initBanner(mConfig.bannerImage);
        } else {
            llContainer.setVisibility(View.VISIBLE);
            initPrompt();

            initIcon(mConfig.icon, mConfig.iconRes, mConfig.iconWidth, mConfig.iconHeight);

            initButtons(mConfig.buttonHeight, mConfig.buttons);
        }
    }

    /**
     * Shows the icon only when both sizes are positive, a URL or resource is set, and Glide is on.
     * If the allowed width (maxWidth, narrowed by width when set) is larger than the icon width or
     * not positive, the icon keeps its own size. Otherwise it spans that width plus one pixel with
     * wrapped height, and its top corners are rounded when there is no title or content, so it
     * forms the dialog's top edge.
     */
    private void initIcon(String iconUrl, int iconRes, int width, int height) {
        Context context = getContext();
        if (context == null || width <= 0 | height <= 0) return;

        if (TextUtils.isEmpty(iconUrl) && iconRes == 0) return;

        if (!isGlideEnabled) return;

        lavIcon.setVisibility(View.VISIBLE);
        // The gap under the icon is dropped when no title or content follows it.
        boolean hideTitleAndContent = TextUtils.isEmpty(mConfig.content) && TextUtils.isEmpty(mConfig.title);
        int iconBottomMargin = hideTitleAndContent ? 0 : mConfig.iconTextSpacing;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lavIcon.getLayoutParams();

        layoutParams.bottomMargin = iconBottomMargin;

        int maxWidth = mConfig.maxWidth;

        maxWidth = mConfig.width > 0 ? Math.min(mConfig.width, maxWidth) : maxWidth;

        FitCenter bitmapTransformation = new FitCenter();
        GranularRoundedCorners transformation = null;

        if (maxWidth > width || maxWidth <= 0) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            // Example: allowed width 864 with iconWidth 1000 gives an icon 865px wide whose height
            // follows the image.
            layoutParams.width = maxWidth + 1;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int cornerRadius = mConfig.cornerRadius;

            if (hideTitleAndContent) {
                transformation = new GranularRoundedCorners(cornerRadius, cornerRadius, 0, 0);
            }
        }

        lavIcon.setLayoutParams(layoutParams);

        // A non-zero resource takes precedence over the URL.
        Object loadUrl = iconUrl;
        if (iconRes != 0) {
            loadUrl = iconRes;
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(loadUrl)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(bitmapTransformation));

        if (transformation != null) {
            // Transforms apply in order: the image is fitted first, then its top corners are
            // rounded.
            builder = builder.transform(bitmapTransformation, transformation);
        } else {
            builder = builder.transform(bitmapTransformation);
        }
        builder.into(lavIcon);
    }

    /**
     * Window setup for the prompt layout: background from backgroundColor and cornerRadius, no
     * window animation, size from the width and height rules, and dimming from the mask color.
     */
    private void initNormalBackground() {
        // normal background
        int cornerRadius = mConfig.cornerRadius;
        llContainer.setBackground(DGResource.createRectangleDrawable(DGResource.getColor(
                mConfig.backgroundColor,
                -1
        ), cornerRadius));
        int maskColor = DGResource.getColor(mConfig.maskColor, "#59000000");

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();

            window.setBackgroundDrawable(null);
            window.setWindowAnimations(0);

            WindowManager.LayoutParams lp = window.getAttributes();
            // Height follows the width rule: maxHeight is capped by the screen height, then a
            // positive height narrows it, else the window wraps content. Example: height 1500 with
            // maxHeight 1404 gives 1404; height -1 gives WRAP_CONTENT.
            lp.width = mConfig.maxWidth > 0 ? Math.min(mConfig.maxWidth, DGDisplayHelper.getScreenWidth(getContext())) : -1;
            lp.width = mConfig.width > 0 && lp.width > 0 ? Math.min(mConfig.width, lp.width) : lp.width;
            int maxHeight = mConfig.maxHeight > 0 ? Math.min(mConfig.maxHeight, DGDisplayHelper.getScreenHeight(getContext())) : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = mConfig.height > 0 && maxHeight > 0 ? Math.min(mConfig.height, maxHeight) : WindowManager.LayoutParams.WRAP_CONTENT;

            lp.horizontalMargin = 0f;
            lp.verticalMargin = 0f;
            lp.y = -mConfig.contentTopOffset;

            lp.dimAmount = DGResource.alpha(maskColor);
            // A fully transparent mask clears FLAG_DIM_BEHIND so the screen behind is not dimmed
            // at all.
            if (lp.dimAmount == 0.f) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(lp);

            // initDialog makes llContainer visible for every style except 1, so the height cap
            // below applies only to the prompt layout.
            if (llContainer.getVisibility() == View.VISIBLE) {
                // 内容超过最大高度时限制弹框高度
                llContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // Caps a wrapped window once the laid-out container is taller than maxHeight;
                    // lp is the object captured above, so the other fields set earlier are
                    // re-applied unchanged. Example: maxHeight 1404 and a 1600px container fix the
                    // window at 1404.
                    int height = v.getHeight();
                    if (maxHeight > 0 && height > maxHeight) {
                        lp.height = maxHeight;
                        window.setAttributes(lp);
                    }
                });
            }
        }
    }

    /**
     * Integer.MIN_VALUE is the Builder's marker for an unset top padding; it becomes 25dp when
     * there is a title and 30dp when there is none.
     */
    private void initPrompt() {
        int headerPaddingLeft = mConfig.headerPaddingLeft;
        int headerPaddingTop = mConfig.headerPaddingTop;
        if (headerPaddingTop == Integer.MIN_VALUE) {
            headerPaddingTop = DGResource.dip2px(TextUtils.isEmpty(mConfig.title) ? 30 : 25);
        }

        int headerPaddingRight = mConfig.headerPaddingRight;
        int headerPaddingBottom = mConfig.headerPaddingBottom;
        llContent.setPadding(headerPaddingLeft, headerPaddingTop, headerPaddingRight, headerPaddingBottom);

        int gravity = Gravity.CENTER;

        int topCoordinate = 0;
        // 渲染标题
        if (TextUtils.isEmpty(mConfig.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            // With a title the content aligns to the start; without one it stays centered.
            gravity = Gravity.START;

            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mConfig.title);
            tvTitle.setTextColor(DGResource.getColor(mConfig.titleColor, "#171819"));
            // The title-to-content spacing is applied below as the scroll view's top padding.
            topCoordinate = mConfig.titleContentSpacing;
        }

        // 渲染正文
        if (!TextUtils.isEmpty(mConfig.content) || mContentCharSequence != null) {
            tvContent.setVisibility(View.VISIBLE);
            String defaultColor = "#656C74";
            // When there is neither a title nor an icon URL the content gets the darker default
            // color; iconRes is not part of this check.
            if (TextUtils.isEmpty(mConfig.title) && TextUtils.isEmpty(mConfig.icon)) {
                defaultColor = "#171819";
            }

            tvContent.setGravity(gravity);

            tvContent.setTextColor(DGResource.getColor(
                    mConfig.contentColor,
                    defaultColor
            ));

            // Rich content wins over the plain string and gets LinkMovementMethod so its link
            // spans respond to taps.
            tvContent.setText(mContentCharSequence != null ? mContentCharSequence : mConfig.content);
            if (mContentCharSequence != null) {
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            }

            svContent.setPadding(0, topCoordinate, 0, 0);
        } else {
            // Without any content the whole scroll view is hidden, not just the text.
            svContent.setVisibility(View.GONE);
        }

        // 渲染标签图标
        if (mConfig.labelIconRes != 0) {
            // A zero resource leaves the label view as the layout defines it.
            ivLabel.setImageResource(mConfig.labelIconRes);
            ivLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismiss that tolerates lifecycle state: no-op with no activity or a finishing one,
     * dismissAllowingStateLoss when the dialog was shown by the allowing-state-loss path, and a
     * retry with plain dismiss if the first attempt throws.
     */
    public void hideDialog() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        try {
            if (isShowCommitNowAllowingStateLoss) {
                super.dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            super.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view before any init method runs, since initDialog and initBackground use
        // these fields.
        View view = inflater.inflate(R.layout.dg_ui_dialog_fragment, container);
        llContainer = view.findViewById(R.id.ll_container);
        llContent = view.findViewById(R.id.ll_content);
        svContent = view.findViewById(R.id.sv_content);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        llControl = view.findViewById(R.id.ll_control);
        lavIcon = view.findViewById(R.id.lav_icon);
        ivLabel = view.findViewById(R.id.iv_label);
        ivClose = view.findViewById(R.id.iv_close);
        lavBanner = view.findViewById(R.id.lav_banner);
        cvBanner = view.findViewById(R.id.cv_banner);
        vHorizontalLine = view.findViewById(R.id.v_horizontal);

        // isViewClicked is set before hideDialog so the banner dismiss listener does not report
        // this dismiss to the close listener too; the close listener is then called directly.
        ivClose.setOnClickListener(v -> {
            isViewClicked = true;
            if (mConfig.autoDismiss) {
                hideDialog();
            }

            if (mOnCloseClickListener != null) {
                mOnCloseClickListener.onClick(v);
            }
        });

        // Same flow as the close view, reporting to the banner listener instead.
        lavBanner.setOnClickListener(v -> {
            isViewClicked = true;
            if (mConfig.autoDismiss) {
                hideDialog();
            }
            if (mOnBannerClickListener != null) {
                mOnBannerClickListener.onClick(v);
            }
        });
        // On first creation there is no saved state, so the config comes from the arguments
        // written by build(); after recreation it comes from the Bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(DG_DIALOG_CONFIG)) {
            mConfig = savedInstanceState.getParcelable(DG_DIALOG_CONFIG);
        }
        try {
            // isGlideEnabled becomes true only if the class named here can be loaded; any
            // exception leaves it false.
            Class.forName("j.c.a.b");
            isGlideEnabled = true;
        } catch (Exception ignored) {
        }
        initDialog();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the config is saved; listeners and the rich content are not part of the Bundle.
        outState.putParcelable(DG_DIALOG_CONFIG, mConfig);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing runs here on every start because it needs the dialog's window; the content
        // itself was filled in onCreateView.
        initBackground();
    }

    /**
     * Has an effect only if called before the view is created, since initPrompt reads the field
     * then.
     */
    public void setContentCharSequence(CharSequence contentCharSequence) {
        this.mContentCharSequence = contentCharSequence;
    }

    /**
     * Returns without showing when manager.isStateSaved() is true. Exceptions are swallowed, so this never
     * throws.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Checked first because the commit in DialogFragment.show throws IllegalStateException
            // once the manager's state is saved.
            if (manager.isStateSaved()) {
                return;
            }
            super.show(manager, tag);
        } catch (Exception e) {
            String message = "显示弹框失败" + e.getMessage();
        }
    }

    /**
     * Only a FragmentActivity supplies the support FragmentManager; any other activity returns
     * without showing.
     */
    public void showDialog(Activity activity, String tag) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        showDialog(((FragmentActivity) activity).getSupportFragmentManager(), tag);
    }

    /**
     * 显示弹框最终调用该方法初始化弹框
     *
     * @param manager FragmentManager
     * @param tag     标记
     */
    public void showDialog(FragmentManager manager, String tag) {
        // Reset before the attempt and set true only after the immediate commit succeeds, so
        // hideDialog picks the matching dismiss.
        isShowCommitNowAllowingStateLoss = false;
        try {
            // 同步 DialogFragment 内部的显示状态字段
            Field fieldOfDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            // Sets by reflection the two DialogFragment flags that its own show() sets, then adds
            // the fragment with commitNowAllowingStateLoss so it appears at once even after state
            // is saved. If the fields cannot be found or set, the catch falls back to show(),
            // which returns without showing when state is saved.
            fieldOfDismissed.setAccessible(true);
            fieldOfDismissed.set(this, false);

            Field fieldOfShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            fieldOfShownByMe.setAccessible(true);
            fieldOfShownByMe.set(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitNowAllowingStateLoss();

            isShowCommitNowAllowingStateLoss = true;
        } catch (Exception e) {
            try {
                show(manager, tag);
            } catch (IllegalStateException e1) {
                String message = "显示弹框失败" + e.getMessage();
            }
        }
    }


    /**
     * Mutable settings holder with public fields and chaining setters; build() snapshots it into a
     * DGDialogConfig and may be called more than once, each call making a new fragment.
     */
    public static class Builder {
        public boolean autoDismiss = true;
        public boolean maskClosable;
        public String content;
        public String title;
        public String icon;
        public String bannerImage;
        public int iconRes;
        public int buttonHeight;
        public int style;

        public List<DGDialogConfig.Button> buttons;

        /**
         * width and height of -1 mean unset: the fragment uses them only when positive.
         */
        public int cornerRadius = DGResource.dip2px(8);
        public int width = -1;
        public int height = -1;

        /**
         * Computed when the Builder is created from the current screen size; example: a 1080x2340
         * screen gives maxWidth 864 and maxHeight 1404.
         */
        public int maxWidth = (int) (DGDisplayHelper.getScreenWidth() * 0.8f);
        public int maxHeight = (int) (DGDisplayHelper.getScreenHeight() * 0.6f);

        /**
         * Marker for an unset top padding that initPrompt replaces with a title-dependent default.
         */
        public int headerPaddingTop = Integer.MIN_VALUE;
        public int headerPaddingLeft = DGResource.dip2px(25);
        public int headerPaddingRight = DGResource.dip2px(25);
        public int headerPaddingBottom = DGResource.dip2px(20);

        public int iconWidth;
        public int iconHeight;
        public int titleContentSpacing = DGResource.dip2px(15);
        public int iconTextSpacing = DGResource.dip2px(10);

        public String backgroundColor = "#FFFFFF";
        public String maskColor = "#59000000";
        public String titleColor = "#171819";
        public String contentColor = "#171819";
        public String separatorColor = "#EBEBEB";

        public int zIndex = 1;
        /**
         * Shifts the window vertically; the prompt layout applies it negated and the banner layout
         * as is.
         */
        public int contentTopOffset;
        public int labelIconRes;

        public View.OnClickListener mOnCloseClickListener;
        public View.OnClickListener mOnBannerClickListener;

        public IDGDialogControlListener mIDGDialogControlListener;
        public IDGDialogControlListener mPositiveControlListener;
        public IDGDialogControlListener mNegativeControlListener;

        public DGDialogConfig.Button positiveButton;
        public DGDialogConfig.Button negativeButton;

        public Builder() {
            buttonHeight = DGResource.dip2px(50);
        }

        /**
         * Settings travel through the arguments Bundle and survive recreation; the listeners are
         * assigned directly to fields and do not.
         */
        public DGDialogFragment build() {
            Bundle args = new Bundle();
            DGDialogConfig config = new DGDialogConfig(this);
            args.putParcelable(DG_DIALOG_CONFIG, config);

            DGDialogFragment dialog = new DGDialogFragment();

            dialog.setArguments(args);
            dialog.mIDGDialogControlListener = this.mIDGDialogControlListener;
            dialog.mOnBannerClickListener = this.mOnBannerClickListener;
            dialog.mOnCloseClickListener = this.mOnCloseClickListener;
            dialog.mPositiveControlListener = this.mPositiveControlListener;
            dialog.mNegativeControlListener = this.mNegativeControlListener;

            return dialog;
        }

        /**
         * 设置按钮的执行结束是否默认关闭弹窗
         *
         * @param autoDismiss default true true：默认关闭弹窗 false：不关闭
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * 背景
         *
         * @param backgroundColor 背景颜色
         */
        public Builder setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBannerClickListener(View.OnClickListener onBannerClickListener) {
            this.mOnBannerClickListener = onBannerClickListener;
            return this;
        }

        public Builder setBannerImage(String bannerImage) {
            this.bannerImage = bannerImage;
            return this;
        }

        /**
         * 配置按钮
         *
         * @param buttons 按钮信息
         */
        public Builder setButton(DGDialogConfig.Button... buttons) {
            // An empty call leaves any earlier list in place. The array is cloned so later writes
            // to the caller's array do not change it, and Arrays.asList yields a fixed-size list.
            if (buttons.length > 0) {
                this.buttons = Arrays.asList(buttons.clone());
            }
            return this;
        }

        public Builder setButton(List<DGDialogConfig.Button> buttons) {
            // Keeps the caller's list itself, not a copy, and accepts null.
            this.buttons = buttons;
            return this;
        }

        /**
         * button 高度
         *
         * @param buttonHeight 按钮高度
         */
        public Builder setButtonHeight(Integer buttonHeight) {
            // Every Integer setter follows this rule: null keeps the current value, so callers can
            // pass optional values through unchecked.
            if (buttonHeight != null) {
                this.buttonHeight = buttonHeight;
            }
            return this;
        }

        /**
         * 图标资源，非 0 时优先于图标地址显示
         *
         * @param iconRes 图标资源
         */
        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * banner类型弹框，关闭按钮的默认点击事件
         *
         * @param onCloseClickListener 监听事件
         */
        public Builder setCloseClickListener(View.OnClickListener onCloseClickListener) {
            this.mOnCloseClickListener = onCloseClickListener;
            return this;
        }

        /**
         * 内容
         *
         * @param content 弹框提示内容
         */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(int contentRes) {
            // The string is resolved at call time, not when the dialog is shown.
            this.content = DGResource.getString(contentRes);
            return this;
        }

        /**
         * 文字的颜色
         *
         * @param contentColor 内容文字颜色
         */
        public Builder setContentColor(String contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        /**
         * 内容距离手机顶部的偏移距离
         *
         * @param contentTopOffset 偏移量
         */
        public Builder setContentTopOffset(Integer contentTopOffset) {
            // Positive values move the prompt layout up and the banner layout down, given the
            // opposite signs the two window setups apply.
            if (contentTopOffset != null) {
                this.contentTopOffset = contentTopOffset;
            }
            return this;
        }

        /**
         * 圆角
         *
         * @param cornerRadius 圆角
         */
        public Builder setCornerRadius(Integer cornerRadius) {
            if (cornerRadius != null) {
                this.cornerRadius = cornerRadius;
            }
            return this;
        }

        /**
         * 弹框底部边距
         *
         * @param headerPaddingBottom 边距
         */
        public Builder setHeaderPaddingBottom(Integer headerPaddingBottom) {
            if (headerPaddingBottom != null) {
                this.headerPaddingBottom = headerPaddingBottom;
            }
            return this;
        }

        /**
         * 弹框左边距
         *
         * @param headerPaddingLeftWidth 边距
         */
        public Builder setHeaderPaddingLeft(Integer headerPaddingLeftWidth) {
            if (headerPaddingLeftWidth != null) {
                this.headerPaddingLeft = headerPaddingLeftWidth;
            }
            return this;
        }

        /**
         * 弹框右边距
         *
         * @param headerPaddingRight 边距
         */
        public Builder setHeaderPaddingRight(Integer headerPaddingRight) {
            if (headerPaddingRight != null) {
                this.headerPaddingRight = headerPaddingRight;
            }
            return this;
        }

        /**
         * 弹框顶部内边距
         *
         * @param headerPaddingTop 上内边距
         */
        public Builder setHeaderPaddingTop(Integer headerPaddingTop) {
            if (headerPaddingTop != null) {
                this.headerPaddingTop = headerPaddingTop;
            }
            return this;
        }

        /**
         * 弹框高度
         */
        public Builder setHeight(Integer height) {
            if (height != null) {
                this.height = height;
            }
            return this;
        }

        /**
         * 弹框点击回调
         *
         * @param IDGDialogControlListener 点击事件监听
         */
        public Builder setIDGDialogControlListener(IDGDialogControlListener IDGDialogControlListener) {
            this.mIDGDialogControlListener = IDGDialogControlListener;
            return this;
        }

        /**
         * 图标地址
         *
         * @param icon 地址链接
         */
        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 图标高度
         *
         * @param iconHeight 图标高度
         */
        public Builder setIconHeight(Integer iconHeight) {
            if (iconHeight != null) {
                this.iconHeight = iconHeight;
            }
            return this;
        }

        /**
         * 图标与文字的间距
         */
        public Builder setIconTextSpacing(Integer iconTextSpacing) {
            if (iconTextSpacing != null) {
                this.iconTextSpacing = iconTextSpacing;
            }
            return this;
        }

        /**
         * 图标宽度
         */
        public Builder setIconWidth(Integer iconWidth) {
            if (iconWidth != null) {
                this.iconWidth = iconWidth;
            }
            return this;
        }

        public Builder setLabelIconRes(int labelIconRes) {
            this.labelIconRes = labelIconRes;
            return this;
        }

        /**
         * 弹框是否可取消
         *
         * @param maskClosable true为可取消，false为不可取消
         */
        public Builder setMaskClosable(boolean maskClosable) {
            this.maskClosable = maskClosable;
            return this;
        }

        /**
         * 设置遮罩层颜色，默认半透明
         *
         * @param maskColor 暗色彩
         */
        public Builder setMaskColor(String maskColor) {
            this.maskColor = maskColor;
            return this;
        }

        /**
         * 最大高度
         */
        public Builder setMaxHeight(Integer maxHeight) {
            if (maxHeight != null) {
                this.maxHeight = maxHeight;
            }
            return this;
        }

        /**
         * 弹框宽高大小设置
         *
         * @param maxWidthScale  最大宽度比例，1.0 代表屏幕（默认0.8）
         * @param maxHeightScale 最大高度比例，1.0 代表屏幕（默认0.6）
         */
        public Builder setMaxSizeScale(float maxWidthScale, float maxHeightScale) {
            // Example: on a 1080x2340 screen, scales 1.0 and 0.5 give maxWidth 1080 and maxHeight
            // 1170.
            this.maxHeight = (int) (DGDisplayHelper.getScreenHeight() * maxHeightScale);
            this.maxWidth = (int) (DGDisplayHelper.getScreenWidth() * maxWidthScale);
            return this;
        }

        /**
         * 最大宽度
         */
        public Builder setMaxWidth(Integer maxWidth) {
            if (maxWidth != null) {
                this.maxWidth = maxWidth;
            }
            return this;
        }

        /**
         * 设置否定按钮点击回调
         *
         * @param textRes                  按钮文字资源
         * @param IDGDialogControlListener 点击回调
         */
        public Builder setNegativeButton(int textRes, IDGDialogControlListener IDGDialogControlListener) {
            // Overloads without a color use DGResource.getColorPrimary() as the text color
            // resource.
            return setNegativeButton(textRes, DGResource.getColorPrimary(), IDGDialogControlListener);
        }

        /**
         * 设置肯定按钮点击回调
         *
         * @param textRes                  按钮文字资源
         * @param IDGDialogControlListener 点击回调
         */
        public Builder setPositiveButton(int textRes, IDGDialogControlListener IDGDialogControlListener) {
            return setPositiveButton(textRes, DGResource.getColorPrimary(), IDGDialogControlListener);
        }

        /**
         * 设置否定按钮点击回调
         *
         * @param textRes                  按钮文字资源
         * @param textColorRes             按钮文字颜色
         * @param IDGDialogControlListener 点击回调
         */
        public Builder setNegativeButton(int textRes, int textColorRes, IDGDialogControlListener IDGDialogControlListener) {
            return setNegativeButton(DGResource.getString(textRes), textColorRes, IDGDialogControlListener);
        }

        /**
         * 设置否定按钮点击回调
         *
         * @param text                     按钮文字
         * @param IDGDialogControlListener 点击回调
         */
        public Builder setNegativeButton(String text, IDGDialogControlListener IDGDialogControlListener) {
            return setNegativeButton(text, DGResource.getColorPrimary(), IDGDialogControlListener);
        }

        public Builder setPositiveButton(String text, IDGDialogControlListener IDGDialogControlListener) {
            return setPositiveButton(text, DGResource.getColorPrimary(), IDGDialogControlListener);
        }

        /**
         * 设置肯定按钮点击回调
         *
         * @param text                     按钮文字
         * @param textColorRes             按钮文字颜色
         * @param IDGDialogControlListener 点击回调
         */
        public Builder setPositiveButton(String text, int textColorRes, IDGDialogControlListener IDGDialogControlListener) {
            // Replaces any earlier positive button and listener; the DG_CONTROL_POSITIVE id is
            // what lets a click reach mPositiveControlListener.
            this.positiveButton = new DGDialogConfig.Button(DG_CONTROL_POSITIVE, text, textColorRes);
            mPositiveControlListener = IDGDialogControlListener;
            return this;
        }

        /**
         * 设置肯定按钮点击回调
         *
         * @param textRes                  按钮文字资源
         * @param textColorRes             按钮文字颜色
         * @param IDGDialogControlListener 点击回调
         */
        public Builder setPositiveButton(int textRes, int textColorRes, IDGDialogControlListener IDGDialogControlListener) {
            return setPositiveButton(DGResource.getString(textRes), textColorRes, IDGDialogControlListener);
        }

        /**
         * 设置否定按钮点击回调
         *
         * @param text                     按钮文字
         * @param textColorRes             按钮文字颜色
         * @param IDGDialogControlListener 点击回调
         */
        public Builder setNegativeButton(String text, int textColorRes, IDGDialogControlListener IDGDialogControlListener) {
            // Replaces any earlier negative button and listener; the DG_CONTROL_NEGATIVE id is
            // what lets a click reach mNegativeControlListener.
            this.negativeButton = new DGDialogConfig.Button(DG_CONTROL_NEGATIVE, text, textColorRes);
            mNegativeControlListener = IDGDialogControlListener;
            return this;
        }

        /**
         * 分隔符的颜色
         *
         * @param separatorColor 分隔符颜色
         */
        public Builder setSeparatorColor(String separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        /**
         * 对应 0 | 1, 0 为默认样式弹框,1 为 banner 类型弹框
         *
         * @param style 风格
         */
        public Builder setStyle(int style) {
            // initDialog treats only 1 as the banner layout; every other value draws the prompt.
            this.style = style;
            return this;
        }

        /**
         * 标题
         *
         * @param title 标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = DGResource.getString(titleRes);
            return this;
        }

        /**
         * 标题的颜色
         *
         * @param titleColor 标题颜色
         */
        public Builder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * 标题与正文的间距
         *
         * @param titleContentSpacing 间距
         */
        public Builder setTitleContentSpacing(Integer titleContentSpacing) {
            if (titleContentSpacing != null) {
                this.titleContentSpacing = titleContentSpacing;
            }
            return this;
        }

        /**
         * 弹框宽度
         */
        public Builder setWidth(Integer width) {
            // Used only when positive, and then only to narrow the width derived from maxWidth.
            if (width != null) {
                this.width = width;
            }
            return this;
        }

        /**
         * 弹框层级
         */
        public Builder setzIndex(Integer zIndex) {
            if (zIndex != null) {
                this.zIndex = zIndex;
            }
            return this;
        }

    }
}
