/*
 * Stateless conversions from resource ids, colour strings and theme attributes to colour ints,
 * strings, drawables and pixel sizes. The forms without a Context use AppInfo.get().
 */
package com.bratetia.library.uikit.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.common.utils.AppInfo;

/**
 * UIKit - resources of the application: colours (resource ids or "#RRGGBB" / "#AARRGGBB" strings
 * with a fallback), strings, theme colours and dp sizes.
 */
public final class DGResource {

    private DGResource() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppInfo.get(), colorRes);
    }

    public static int getColor(String color) {
        // Throws IllegalArgumentException for an unknown or malformed string; the overloads with a
        // default catch that case.
        return Color.parseColor(color);
    }

    /** An empty or unparsable colour gives the default. */
    public static int getColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int getColor(String color, String defaultColor) {
        // The default string is parsed first and is not guarded, so a bad default throws even when
        // color itself is valid.
        return getColor(color, Color.parseColor(defaultColor));
    }

    public static int getColorPrimary() {
        return getTypeValueColor(AppInfo.get(), androidx.appcompat.R.attr.colorPrimary);
    }

    public static int getColorAccent() {
        return getTypeValueColor(AppInfo.get(), androidx.appcompat.R.attr.colorAccent);
    }

    /** The colour a theme attribute of the context resolves to; 0 when the theme has none. */
    public static int getTypeValueColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context == null || !context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        // A reference such as @color/x leaves its id in resourceId and is loaded as a colour
        // resource. A literal colour has resourceId 0 and its value in data. A returned 0 cannot
        // be told apart from transparent black.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static String getString(int stringRes) {
        return AppInfo.get().getString(stringRes);
    }

    /** The colour's alpha as a fraction, as a window's dim amount takes it. */
    public static float alpha(int color) {
        // Example: 0x80FF0000 has alpha 128, which gives about 0.502.
        return Color.alpha(color) / 255f;
    }

    public static Drawable createRectangleDrawable(int color, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radius is in pixels and applies to all four corners.
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static int dip2px(float dp) {
        return dip2px(AppInfo.get(), dp);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dip2pxFloat(context, dp) + 0.5f);
    }

    public static float dip2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dip2pxFloat(Context context, int dp) {
        // Widens the int so that callers holding an int dp reach the float computation.
        return dip2pxFloat(context, (float) dp);
    }
}
