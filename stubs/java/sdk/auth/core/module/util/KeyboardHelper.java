/*
 * Stand-in for the identity SDK's own keyboard helper: shows and hides its KeyboardView, and types
 * the keys pressed on it into the bound input fields (the SDK's ID number keyboard).
 */
package sdk.auth.core.module.util;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import cn.obdavio.sdk.wiiauth.R;

public class KeyboardHelper {

    public final KeyboardView keyboardView;

    public boolean showing;

    private EditText target;

    public KeyboardHelper(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        keyboardView.setKeyboard(new Keyboard(keyboardView.getContext(), R.xml.wa_keyboard_idnum));
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
        showing = false;
    }

    public void hide() {
        hideKeyboard();
    }

    /** Binds a field: focusing it shows this keyboard instead of the system one. */
    public void addListener(InputBinding binding) {
        binding.editText.setShowSoftInputOnFocus(false);
        binding.editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                target = binding.editText;
                keyboardView.setVisibility(View.VISIBLE);
                showing = true;
            } else {
                hideKeyboard();
            }
        });
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (target == null) return;
                Editable text = target.getText();
                int start = target.getSelectionStart();
                if (primaryCode == -5) {
                    if (start > 0) text.delete(start - 1, start);
                } else if (primaryCode == -3) {
                    hideKeyboard();
                } else {
                    text.insert(Math.max(start, 0), String.valueOf((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    /** A field typed into through this keyboard, with the keyboard's layout type. */
    public static class InputBinding {
        public final EditText editText;
        public final int type;

        public InputBinding(EditText editText, int type) {
            this.editText = editText;
            this.type = type;
        }
    }
}
