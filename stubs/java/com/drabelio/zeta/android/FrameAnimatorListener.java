/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK's UI helpers: what a FrameAnimator reports.
 */
package com.drabelio.zeta.android;

public interface FrameAnimatorListener {
    void onStart();

    void onUpdate(float value);

    void onEnd();
}
