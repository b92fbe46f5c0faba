/*
 * Floating overlay window built from an inflated layout, added to the WindowManager as soon as it
 * is constructed and placed near the bottom-right corner. One LayoutParams object, lp, holds the
 * window's size and position; the drag handler, the two resize methods and initLayoutParams all
 * write it and then hand it to the WindowManager. Dragging the container moves the window, two
 * quick finger lifts fire the click callback, and callers put their content into the child frame.
 */
package com.bratetia.module.belrinor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.common.util.DensityUtil;
import app.belrinor.ResourceIds;
import app.belrinor.ResourceLayouts;

public class FloatNormalView extends FrameLayout {
    /**
     * Sizes in dp, converted through dp2ps wherever used; height plus footer gives how far the
     * window's top sits above the screen bottom.
     */
    private int footerBarHeight = 58;
    private int s_floatViewHeight = 160;
    private int s_floatViewWidth = 90;
    /**
     * Finger offset from the window's top-left corner, kept so the window does not jump under the
     * finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Last raw finger position, or the window position right after init0.
     */
    private float x;
    private float y;
    private Context context = null;
    private FrameLayout view = null;
    private ImageView ivShowControlView = null;
    private boolean initViewPlace = false;// 是否已处理过首次按下
    private WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    /**
     * Static, so every instance shares it and each constructor overwrites it.
     */
    private static WindowManager windowManager;
    private final FrameLayout fl_child;


    private long mCurTime;
    private long mLastTime;


    public interface OnFloatClickListener {
        void onClick();
    }

    private OnFloatClickListener mOnFloatListener;


    /**
     * 打开view
     */
    public FloatNormalView(Context context) {
        super(context);
        this.context = context;
        // Inflation must come before the lookups, and both views must exist before initEvent
        // attaches the listener; initLayoutParams shows the window at once.
        LayoutInflater.from(context).inflate(ResourceLayouts.layout_float_normal_view, this);
        view = findViewById(ResourceIds.fl_container);
        fl_child = findViewById(ResourceIds.fl_child);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        initEvent();
    }

    /**
     * The context argument is ignored; conversion is left to DensityUtil.
     */
    private static int dp2ps(Context context, int dp) {
        return DensityUtil.dp2px(dp);
    }

    /**
     * 初始化
     */
    private void init0(float x, float y) {
        // With x, y at the window position and both offsets at zero, the next down computes offset
        // = rawX - lp.x through the else branch, as a fresh start would.
        this.x = x;
        this.y = y;
        this.mTouchStartX = 0;
        this.mTouchStartY = 0;
    }

    /**
     * 初始化事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {

        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The first press uses lp because x and y are still 0; later presses add
                        // the finger's change since the last recorded position. Example: lp.x 900
                        // and a first down at 950 give offset 50; moving to 700 puts lp.x at 650;
                        // the next down at 680 gives 50 + (680 - 700) = 30, again rawX - lp.x.
                        if (!initViewPlace) {
                            initViewPlace = true;
                            mTouchStartX += event.getRawX() - lp.x;
                            mTouchStartY += event.getRawY() - lp.y;
                        } else {
                            mTouchStartX += event.getRawX() - x;
                            mTouchStartY += event.getRawY() - y;
                        }
                        x = event.getRawX();
                        y = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = event.getRawX();
                        y = event.getRawY();
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 两次抬手间隔小于 300ms 时触发点击回调
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        if (mCurTime - mLastTime < 300) {
                            mCurTime = 0;
                            mLastTime = 0;
                            mOnFloatListener.onClick();
                        }
                        break;
                }
                // Consuming the down event is what keeps move and up events arriving at this
                // listener.
                return true;
            }
        });
    }

    /**
     * 初始化 LayoutParams
     */
    private void initLayoutParams() {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from Android 8.0; earlier
        // releases take TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_TOUCH_MODAL passes touches outside the window to what lies behind it, NOT_FOCUSABLE
        // keeps key input away from it, and SHOW_WHEN_LOCKED lets it appear over the lock screen.
        lp.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        lp.gravity = Gravity.START | Gravity.TOP;
        // Tablet placement subtracts fixed pixel amounts, while phones subtract dp sizes: the 90
        // dp width from the right and 160 + 58 = 218 dp from the bottom.
        if (isPad(context)) {
            lp.x = screenWidth - 425;//设置在屏幕右下角
            lp.y = screenHeight - 830;//设置在屏幕右下角
        } else {
            lp.x = screenWidth - dp2ps(context, s_floatViewWidth);// 设置在屏幕右下角
            lp.y = screenHeight - dp2ps(context, s_floatViewHeight + footerBarHeight);// 设置在屏幕右下角
        }
        // Rotations 1 and 3 (90 and 270 degrees) get the wide shape, 0 and 2 the tall one; tablets
        // use 240 x 135 dp instead of 160 x 90.
        if (windowManager.getDefaultDisplay().getRotation() != 0 && windowManager.getDefaultDisplay().getRotation() != 2) {
            if (isPad(context)) {
                lp.width = dp2ps(context, 240);
                lp.height = dp2ps(context, 135);
            } else {
                lp.width = dp2ps(context, 160);
                lp.height = dp2ps(context, 90);
            }
        } else {
            if (isPad(context)) {
                lp.width = dp2ps(context, 135);
                lp.height = dp2ps(context, 240);
            } else {
                lp.width = dp2ps(context, 90);
                lp.height = dp2ps(context, 160);
            }
        }

        lp.format = PixelFormat.TRANSPARENT;
        // Adding an overlay window needs the overlay permission; without it addView throws.
        windowManager.addView(this, lp);
    }

    public static boolean isPad(Context context) {
        // Large and xlarge screen-size classes count as tablets, since the masked size values rise
        // with screen size.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 更新View的位置
     */
    private void updateViewPosition() {
        lp.x = (int) (x - mTouchStartX);
        lp.y = (int) (y - mTouchStartY);
        windowManager.updateViewLayout(this, lp);
    }


    /**
     * Frame that callers fill with the overlay's content.
     */
    public FrameLayout getChiidView() {
        return fl_child;
    }

    /**
     * Tall (isBigType) or wide window at the bottom-right; with an offset the footer gap is left
     * out, so tall with offset 100 puts lp.y at screenHeight - px(160 dp) - 100.
     */
    public void postPoneRefreshFloatWindow(boolean isBigType, boolean isHaveOffset, int offset) {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (isBigType) {
            if (isHaveOffset) {
                lp.width = dp2ps(context, s_floatViewWidth);
                lp.height = dp2ps(context, s_floatViewHeight);
                lp.x = screenWidth - dp2ps(context, s_floatViewWidth);
                lp.y = screenHeight - dp2ps(context, s_floatViewHeight) - offset;
            } else {
                lp.width = dp2ps(context, s_floatViewWidth);
                lp.height = dp2ps(context, s_floatViewHeight);
                lp.x = screenWidth - dp2ps(context, s_floatViewWidth);
                lp.y = screenHeight - dp2ps(context, s_floatViewHeight + footerBarHeight);
            }
        } else {
            if (isHaveOffset) {
                // Wide mode uses the phone sizes even on tablets.
                lp.width = dp2ps(context, 160);
                lp.height = dp2ps(context, 90);
                lp.x = screenWidth - dp2ps(context, 160);
                lp.y = screenHeight - dp2ps(context, 90) - offset;
            } else {
                lp.width = dp2ps(context, 160);
                lp.height = dp2ps(context, 90);
                lp.x = screenWidth - dp2ps(context, 160);
                lp.y = screenHeight - dp2ps(context, footerBarHeight + 90);
            }
        }
        // 以新位置重置拖动起点
        init0(lp.x, lp.y);
        windowManager.updateViewLayout(this, lp);
    }

    /**
     * Same sizes as postPoneRefreshFloatWindow, but the offset is added on top of the footer gap:
     * tall with offset 100 gives lp.y = screenHeight - px(218 dp) - 100.
     */
    public void refreshFloatPos(boolean isBigType, boolean isHaveOffset, int offset) {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (isBigType) {
            if (isHaveOffset) {
                lp.width = dp2ps(context, s_floatViewWidth);
                lp.height = dp2ps(context, s_floatViewHeight);
                lp.x = screenWidth - dp2ps(context, s_floatViewWidth);
                lp.y = screenHeight - dp2ps(context, s_floatViewHeight + footerBarHeight) - offset;
            } else {
                lp.width = dp2ps(context, s_floatViewWidth);
                lp.height = dp2ps(context, s_floatViewHeight);
                lp.x = screenWidth - dp2ps(context, s_floatViewWidth);
                lp.y = screenHeight - dp2ps(context, s_floatViewHeight + footerBarHeight);
            }
        } else {
            if (isHaveOffset) {
                lp.width = dp2ps(context, 160);
                lp.height = dp2ps(context, 90);
                lp.x = screenWidth - dp2ps(context, 160);
                lp.y = screenHeight - dp2ps(context, 90 + footerBarHeight) - offset;
            } else {
                lp.width = dp2ps(context, 160);
                lp.height = dp2ps(context, 90);
                lp.x = screenWidth - dp2ps(context, 160);
                lp.y = screenHeight - dp2ps(context, 90 + footerBarHeight);
            }
        }

        // 以新位置重置拖动起点
        init0(lp.x, lp.y);
        windowManager.updateViewLayout(this, lp);

    }


    /**
     * Must be set before the first quick double lift, since the up handler calls it directly.
     */
    public void setOnFloatClickListener(OnFloatClickListener listener) {
        mOnFloatListener = listener;
    }

    @Override
    public FrameLayout getRootView() {
        return this;
    }
}
