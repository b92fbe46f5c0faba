/*
 * Sizes the four compound drawables of a text view from XML attributes instead of their intrinsic
 * sizes. readAttributes stores a width and a height for each side, where zero means intrinsic.
 * onSizeChanged runs once the view has a size; it applies those values through setDrawableBounds
 * and then re-sets the drawables with setCompoundDrawables, which keeps the custom bounds. When
 * isAliganCenter is false, the left and right drawables move up to the first text line and the top
 * drawable moves toward the left edge.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.zaltalor.sdk.wiiauth.R;

/**
 * 可以设置drawable的宽高的TextView
 */
public class TextViewDrawable extends AppCompatTextView {

    //width
    private int leftWidth;
    private int topWidth;
    private int rightWidth;
    private int bottomWidth;
    //height
    private int leftHeight;
    private int topHeight;
    private int rightHeight;
    private int bottomHeight;

    private int viewWidth;
    private int viewHeight;
    private boolean alignCenter = true;
    private boolean enablePadding = false;


    public TextViewDrawable(Context context) {
        this(context, null);
    }

    public TextViewDrawable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewDrawable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Width and height attributes default to 0, which means intrinsic size; alignment defaults
        // to centred.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaTextViewDrawable);
        leftWidth = ta.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableLeftWidth,0);
        topWidth = ta.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableTopWidth,0);
        rightWidth = ta.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableRightWidth,0);
        bottomWidth = ta.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableBottomWidth,0);

        leftHeight = ta.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableLeftHeight,0);
        topHeight = ta.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableTopHeight,0);
        rightHeight = ta.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableRightHeight,0);
        bottomHeight = ta.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableBottomHeight,0);
        alignCenter = ta.getBoolean(R.styleable.WaTextViewDrawable_isAliganCenter,true);
        // The TypedArray is returned for reuse once all values are read.
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // getCompoundDrawables returns left, top, right and bottom in that order, matching
        // position codes 0 to 3 below; null sides are skipped.
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable top = drawables[1];
        Drawable right = drawables[2];
        Drawable bottom = drawables[3];

        if (left != null) {
            setDrawableBounds(left, 0, leftWidth, leftHeight);
        }
        if (top != null) {
            setDrawableBounds(top, 1, topWidth, topHeight);
        }
        if (right != null) {
            setDrawableBounds(right, 2, rightWidth, rightHeight);
        }
        if (bottom != null) {
            setDrawableBounds(bottom, 3, bottomWidth, bottomHeight);
        }

        // setCompoundDrawables uses the bounds as they were set, unlike the intrinsic-bounds
        // variant, so the sizes above take effect.
        setCompoundDrawables(left, top, right, bottom);
    }

    private void setDrawableBounds(Drawable drawable, int positon, int width, int height) {
        // Each dimension that is zero from XML falls back to the drawable's own size on its own.
        if (width == 0) {
            width = drawable.getIntrinsicWidth();
        }
        if (height == 0) {
            height = drawable.getIntrinsicHeight();
        }
        switch (positon){
            case 0:{
                int dw;
                if (alignCenter){
                    dw = 0;
                } else {
                    // Shifts the drawable up to line it up with the first line: a line height of
                    // 40 over 3 lines gives -60 + 20 = -40.
                    dw = -getLineHeight() * getLineCount() / 2 + getLineHeight() / 2;
                }
                drawable.setBounds(0, dw, width, height + dw);
            }break;

            case 1:{
                int dw;
                if (alignCenter){
                    dw = 0;
                } else {
                    // Moves the top drawable toward the left edge: a view width of 300 and a
                    // drawable width of 40 give -150 + 20 = -130.
                    dw = -viewWidth / 2 + width / 2;
                }
                drawable.setBounds(dw, 0, width + dw, height);
            }break;

            case 2:{
                int dw;
                if (alignCenter){
                    dw = 0;
                } else {
                    dw = -getLineHeight() * getLineCount() / 2 + getLineHeight() / 2;
                }
                drawable.setBounds(0, dw, width, height + dw);
            }break;

            // Bottom, and any other code, ignores alignCenter and keeps an offset of 0.
            default:{
                // Position 3 (bottom) uses bottomWidth and bottomHeight.
                drawable.setBounds(0, 0, width, height);
            }break;
        }
    }
}
