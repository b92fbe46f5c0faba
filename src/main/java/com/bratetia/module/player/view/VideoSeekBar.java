/*
 * A horizontal control that inflates a layout with a current-time label, a total-time label and a
 * SeekBar. It keeps the labels and bar in step with playback and can hide itself after a delay.
 * Callers set the total, then the current position, either in milliseconds or as "[hh:]mm:ss"
 * text. While the user drags, the tracking flag stops those updates from moving the thumb. Touches
 * on the bar's parent that land near the bar are re-targeted to it, which widens its touch area.
 */
package com.bratetia.module.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import media.player.LayoutRes;
import media.player.PlayerViewIds;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * <pre>
 *     desc   : VideoSeekBar
 * </pre>
 */
public class VideoSeekBar extends LinearLayout {

    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar seekBar;

    /**
     * True only between the wrapped listener's start-tracking and stop-tracking callbacks, so it
     * stays false unless setOnSeekBarChangeListener has been called.
     */
    public boolean tracking;

    /**
     * Milliseconds; while autoHide is false, cancelHide and scheduleHide do nothing.
     */
    public long hideDelay = 5000L;
    public boolean autoHide = false;
    /**
     * One shared instance, so removeCallbacks in cancelHide removes exactly what scheduleHide
     * posted.
     */
    public final HideViewTask hideTask = new HideViewTask(this);

    /**
     * Holds the view weakly, so a queued hide does not hold a strong reference to it; run does
     * nothing if the view has already been collected.
     */
    public static class HideViewTask implements Runnable {
        public final WeakReference<View> targetView;

        public HideViewTask(View targetView) {
            this.targetView = new WeakReference<>(targetView);
        }

        @Override
        public void run() {
            View view = targetView.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public VideoSeekBar(Context context) {
        super(context);
        initViews(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs from every constructor. Inflating with attachToRoot true returns this view, so
     * findViewById searches the new children. installTouchForwarder must come last because it
     * reads seekBar's parent.
     */
    public final void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.LAYOUT_PLAYER_ITEM, this, true);
        currentTimeView = contentView.findViewById(PlayerViewIds.CURRENT_TIME);
        totalTimeView = contentView.findViewById(PlayerViewIds.TOTAL_TIME);
        seekBar = contentView.findViewById(PlayerViewIds.SEEK_BAR);
        installTouchForwarder();
    }

    public final void cancelHide() {
        if (autoHide) {
            removeCallbacks(hideTask);
        }
    }

    /**
     * postDelayed never removes an earlier post, so two calls without cancelHide between them
     * queue two hides.
     */
    public final void scheduleHide() {
        if (hideDelay > 0 && autoHide) {
            postDelayed(hideTask, hideDelay);
        }
    }

    public void setCurrentDuration(long currentDuration) {
        // While the user drags, the thumb is left where the finger put it; the label below still
        // updates.
        if (!tracking) {
            seekBar.setProgress((int) currentDuration);
        }
        currentTimeView.setText(formatTime(currentDuration));
    }

    /**
     * seekBar is null until initViews runs, so the null check covers calls made before it is
     * assigned.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (null != seekBar) {
            seekBar.setEnabled(enabled);
        }
    }

    /**
     * Always installs a wrapper, even for a null listener, so tracking and the hide timing work
     * without an outside listener.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes update the label here. A programmatic setProgress also fires
                // this callback with fromUser false, and setCurrentDuration has already set the
                // label in that case.
                if (fromUser) {
                    setCurrentDuration(progress);
                }
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                cancelHide();
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                scheduleHide();
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setSecondaryProgress(long secondaryProgress) {
        seekBar.setSecondaryProgress((int) secondaryProgress);
    }

    public void setTotalDuration(long totalDuration) {
        seekBar.setMax((int) totalDuration);
        totalTimeView.setText(formatTime(totalDuration));
    }

    @SuppressLint("SetTextI18n")
    public void setTotalDuration(String totalDuration) {
        long duration = parseTime(totalDuration);
        if (duration <= 0) {
            totalTimeView.setText("00:00");
        } else {
            totalTimeView.setText(totalDuration);
        }
        seekBar.setMax((int) duration);
    }

    public void setCurrentDuration(String currentDuration) {
        currentTimeView.setText(currentDuration);
        if (!tracking) {
            seekBar.setProgress(parseTime(currentDuration));
        }
    }

    /**
     * Example: 3725000 ms gives 3725 seconds, then hours 1, minutes 2, seconds 5, so "01:02:05".
     * Under an hour the result is "mm:ss". Hours above 99 are shown as 99 in the text only.
     */
    public final String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000L);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        DecimalFormat format = new DecimalFormat("00");
        return (hours > 0 ? format.format(Math.min(hours, 99)) + ":" : "")
                + format.format(minutes)
                + ":"
                + format.format(seconds);
    }

    // Parses "[hh:]mm:ss" into milliseconds.
    public final int parseTime(String duration) {
        // Example: "1:02:05" splits into three parts, giving 1*3600 + 2*60 + 5 = 3725, then
        // 3725000. Null or empty text returns 0, and a non-numeric part throws
        // NumberFormatException.
        int rt = 0;
        String[] timeArray = TextUtils.isEmpty(duration) ? null : duration.split(":");
        if (timeArray != null && timeArray.length > 0) {
            for (int i = 0; i < timeArray.length; i++) {
                rt += Long.parseLong(timeArray[i]) * (int) Math.pow(60, timeArray.length - i - 1);
            }
        }
        return rt * 1000;
    }

    /**
     * The cast assumes seekBar's parent is a ViewGroup. That parent's listener sees only touches
     * its children did not consume.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void installTouchForwarder() {
        ((ViewGroup) seekBar.getParent()).setOnTouchListener((v, event) -> forwardTouchToSeekBar(v, event));
    }

    /**
     * The hit rectangle is in the parent's coordinates, as are the parent's event coordinates, so
     * the two compare directly. Example: with top 40 and bottom 80, y from -60 to 180 is accepted,
     * while x must lie inside the bar exactly.
     */
    private boolean forwardTouchToSeekBar(View v, MotionEvent event) {
        // 获取 SeekBar 的命中矩形
        Rect seekbarRect = new Rect();
        // 获取 SeekBar 的命中矩形。命中矩形表示 SeekBar 的实际触摸区域
        seekBar.getHitRect(seekbarRect);

        // 检查触摸是否在 SeekBar 的上下范围内（上下各放宽 100 像素）
        if (event.getY() < (seekbarRect.top - 100) || event.getY() > (seekbarRect.bottom + 100)) {
            // Returning false on ACTION_DOWN means the parent receives no further events of that
            // gesture, so a drag that starts outside the band is never forwarded.
            return false;
        }

        // 检查触摸是否在 SeekBar 的左右范围内
        if (event.getX() < seekbarRect.left) {
            return false;
        } else if (event.getX() > seekbarRect.right) {
            return false;
        }

        // x is shifted into the bar's own coordinates and y is pinned to the bar's vertical
        // middle, so the bar always sees the touch on its track.
        MotionEvent eventNew = MotionEvent.obtain(
                event.getDownTime(),
                event.getEventTime(),
                event.getAction(),
                event.getX() - seekbarRect.left, /* 根据新容器对齐x坐标*/
                seekbarRect.top + (seekbarRect.height() / 2f), /*根据新容器对齐y坐标*/
                event.getMetaState()
        );

        return seekBar.onTouchEvent(eventNew);
    }
}
