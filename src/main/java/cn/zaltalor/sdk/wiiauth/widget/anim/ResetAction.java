/*
 * The callback PageTransitionAnimation calls first at its half-way frame, before its other
 * ResetAction.
 */
package cn.zaltalor.sdk.wiiauth.widget.anim;

/**
 * Runs at the turning point of a page transition, when the old page is out of sight.
 */
public interface ResetAction {
    void onReset();
}
