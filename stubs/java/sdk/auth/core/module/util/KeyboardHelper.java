/*
 * Stand-in for the identity SDK's own keyboard helper: shows and hides its KeyboardView.
 */
package sdk.auth.core.module.util;

import android.inputmethodservice.KeyboardView;
import android.view.View;

public class KeyboardHelper {

    public final KeyboardView keyboardView;

    public KeyboardHelper(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }
}
