/*
 * Animates a value from currentValue to currentValue plus distance over duration milliseconds by
 * re-posting one runnable on a Handler. Each run computes the eased offset for the elapsed time,
 * passes it to the listener, and schedules the next run on a grid of 16 ms steps from the start
 * time until duration has passed, when onEnd fires. The listener must be set before start, which
 * calls onStart on it, and the Handler is bound to the looper of the thread that builds the
 * animator.
 */
package com.drabelio.zeta.android;

import android.os.Handler;
import android.os.SystemClock;

public class FrameAnimator {
    /**
     * Integer division makes this 16, not 16.67.
     */
    public static final int FRAME_INTERVAL_MS = 1000 / 60;
    public static final int MODE_LINEAR = 0;
    public static final int MODE_SMOOTH = 1;
    public static final int MODE_ACCELERATE = 2;
    public int duration;
    public int mode;
    public boolean running;
    public long startTime;
    public int currentValue;
    public float distance;
    public FrameAnimatorListener listener;
    public Handler handler;
    public Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = SystemClock.uptimeMillis();
            final long diff = currentTime - startTime;
            int duration = (int) FrameAnimator.this.duration;
            float value;
            // Any mode other than linear or accelerate falls back to the smooth curve.
            if (mode == MODE_LINEAR) {
                value = Easing.linear(diff, 0, distance, duration);
            } else if (mode == MODE_ACCELERATE) {
                value = Easing.accelerate(diff, 0, distance, duration);
            } else {
                value = Easing.smooth(diff, 0, distance, duration);
            }
            listener.onUpdate(currentValue + value);
            long nextFrame = startTime;
            long interval = FRAME_INTERVAL_MS;
            // Aligning to the start time avoids drift: at diff 40, frameId is 3 and the next run
            // is at start plus 48.
            long frameId = (diff / interval) + 1;
            nextFrame += frameId * interval;
            if (diff < FrameAnimator.this.duration) {
                handler.postAtTime(this, nextFrame);
            }

            // The last run, at or after duration, both delivers the final eased value and ends the
            // animation, since no further run was posted.
            if (diff >= FrameAnimator.this.duration) {// finish animator
                listener.onEnd();
                running = false;
            }
        }

    };

    public FrameAnimator(int duration) {
        this.duration = duration;
        handler = new Handler();
    }

    public FrameAnimator(int duration, FrameAnimatorListener listener) {
        this.duration = duration;
        this.listener = listener;
        handler = new Handler();
    }

    public float getDistance() {
        return distance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start(int currentValue, int distance) {
        this.currentValue = currentValue;
        startAnimation(SystemClock.uptimeMillis(), distance);
    }

    public void setListener(FrameAnimatorListener listener) {
        this.listener = listener;
    }

    public boolean isStopped() {
        return !running;
    }

    public void cancel() {
        // Removing the pending run stops updates without calling onEnd.
        running = false;
        if (handler != null) {
            handler.removeCallbacks(frameRunnable);
        }
    }

    private void startAnimation(long startTime, int distance) {
        this.startTime = startTime;
        this.running = true;
        listener.onStart();
        long uptime = SystemClock.uptimeMillis();
        handler.postAtTime(frameRunnable, uptime);
        // distance is set after posting; when start is called on the Handler's own thread, the
        // first run executes only after this method returns and so sees it.
        this.distance = distance;
    }
}
