/*
 * Lets the user drag a view around the screen while keeping it fully visible. `ACTION_DOWN`
 * records the offset from the touch point to the view's corner and caches the screen and view
 * sizes. `ACTION_MOVE` places the view at finger plus offset, clamped to the screen. Down, up and
 * move events are consumed.
 */
package app.cloudlink.notify;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.core.common.util.screen.ScreenUtils;

public class TouchDragListener implements View.OnTouchListener {
    public float dragOffsetY;
    public float dragOffsetX;
    public float screenHeight;
    public float viewHeight;
    public float screenWidth;
    public float viewWidth;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The offset keeps the grabbed point under the finger. For example, with the view
                // at x=100 and the touch at raw x=130, the offset is -30, and moving the finger to
                // 200 puts the view at 170.
                this.dragOffsetX = view.getX() - event.getRawX();
                this.dragOffsetY = view.getY() - event.getRawY();
                // Sizes are cached once per touch, so a move uses the values from when the drag
                // started.
                this.screenWidth = ScreenUtils.getScreenWidth();
                this.screenHeight = ScreenUtils.getScreenHeight();
                this.viewWidth = view.getWidth();
                this.viewHeight = view.getHeight();
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX() + dragOffsetX;
                float moveY = event.getRawY() + dragOffsetY;
                if (moveX < 0) {
                    moveX = 0;
                } else if (moveX + viewWidth > screenWidth) {
                    moveX = screenWidth - viewWidth;
                }
                if (moveY < 0) {
                    moveY = 0;
                } else if (moveY + viewHeight > screenHeight) {
                    moveY = screenHeight - viewHeight;
                }
                // A zero duration moves the view at once rather than animating it.
                view.animate()
                        .x(moveX)
                        .y(moveY)
                        .setDuration(0)
                        .start();
                break;
            // Any other action, such as a cancel, returns false and is left to other handlers.
            default:
                return false;
        }
        return true;
    }
}
