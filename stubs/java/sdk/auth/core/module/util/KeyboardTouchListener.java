/*
 * Stand-in for the identity SDK's touch listener that hides its keyboard when the screen is
 * touched outside it.
 */
package sdk.auth.core.module.util;

import android.view.MotionEvent;
import android.view.View;

public class KeyboardTouchListener implements View.OnTouchListener {

    public final KeyboardHelper helper;

    public KeyboardTouchListener(KeyboardHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            helper.hideKeyboard();
        }
        return false;
    }
}
