/*
 * The callback PageTransitionAnimation calls second at its half-way frame, after the anim
 * ResetAction.
 */
package cn.zaltalor.sdk.wiiauth.widget.listener;

/**
 * Runs at the turning point of a page animation (the input page's shake).
 */
public interface ResetAction {
    void run();
}
