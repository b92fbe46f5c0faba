/*
 * Replaces the system keyboard with one shared KeyboardView for any number of EditTexts.
 * attach(View) must come before init(), because init adds the outside-touch listener only when
 * root is already set; attach(GuardOptions) is then called for each input. A touch on an input
 * makes it current, shows the view and calls its onShow, and onKey edits that input's text at its
 * cursor. hideKeyboard hides the view and calls onHide of the last input shown. current stays set
 * after hiding, so keys and resetKeyboard keep acting on that input.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zaltalor.sdk.wiiauth.R;

/**
 * The SDK's own number keyboard for the identity inputs: a guarded EditText gets no system
 * keyboard; when it is touched the KeyboardView shows and its keys edit the text. Type 10 (ID
 * number) keeps the X key; type 11 (auth code) ignores it.
 */
public class EditTextGuard implements KeyboardView.OnKeyboardActionListener {

    /**
     * Any other type value, such as 11, makes onKey drop the X key.
     */
    public static final int TYPE_ID_NUMBER = 10;

    private final KeyboardView keyboardView;
    private View root;
    /**
     * The input touched last; it is null until the first touch and is never cleared after that.
     */
    private GuardOptions current;

    public EditTextGuard(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    /** A touch on the root outside the keyboard closes it. */
    public void attach(View root) {
        this.root = root;
    }

    public void init() {
        Context context = keyboardView.getContext();
        // The keys come from the wa_keyboard_number resource, and onKey inserts each key code as a
        // character.
        keyboardView.setKeyboard(new Keyboard(context, R.xml.wa_keyboard_number));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        // The keyboard starts hidden and only a touch on a guarded input shows it.
        keyboardView.setVisibility(View.GONE);
        if (root != null) {
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the down event is acted on, and returning false leaves the event to the
                    // root's own handling.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {
                        hideKeyboard();
                    }
                    return false;
                }
            });
        }
    }

    public void attach(final GuardOptions options) {
        // Stops the system keyboard from opening when this input gains focus.
        options.editText.setShowSoftInputOnFocus(false);
        options.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard shows when the finger lifts, not on press; returning false keeps
                // the EditText's own touch handling, so the cursor still moves to the touched
                // place.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    show(options);
                }
                return false;
            }
        });
    }

    private void show(GuardOptions options) {
        current = options;
        // Focus keeps the cursor in this input, so the selection start that onKey reads points
        // into it.
        options.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) options.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes a system keyboard that may already be open for the window.
            imm.hideSoftInputFromWindow(options.editText.getWindowToken(), 0);
        }
        keyboardView.setVisibility(View.VISIBLE);
        if (options.callback != null) {
            options.callback.onShow();
        }
    }

    public boolean isKeyboardShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    public boolean isShowing() {
        return isKeyboardShowing();
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
        // onHide goes to the callback of the last input shown, even when the view was already
        // hidden.
        if (current != null && current.callback != null) {
            current.callback.onHide();
        }
    }

    public void hide() {
        hideKeyboard();
    }

    /** Clears the guarded text, keeping the keyboard as it is. */
    public void resetKeyboard() {
        // Does nothing before the first touch.
        if (current != null) {
            current.editText.setText("");
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (current == null) {
            return;
        }
        Editable text = current.editText.getText();
        // A selection start of -1, meaning no cursor, becomes 0, so the text then goes to the
        // front.
        int start = Math.max(current.editText.getSelectionStart(), 0);
        // Delete removes the one character before the cursor and does nothing at position 0; a
        // selected range is not removed as a whole.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode != 'X' || current.type == TYPE_ID_NUMBER) {
            text.insert(start, String.valueOf((char) primaryCode));
        }
    }

    /**
     * Presses, text and swipes need no handling here; only onKey edits the text.
     */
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

    /**
     * Pairs an input with its keyboard type and an optional show/hide callback; the input and the
     * type are fixed when the object is built.
     */
    public static class GuardOptions {
        private final EditText editText;
        private final int type;
        private GuardCallback callback;

        public GuardOptions(EditText editText, int type) {
            this.editText = editText;
            this.type = type;
        }

        /**
         * May be set after attach, because show and hideKeyboard read it on each call.
         */
        public void setCallback(GuardCallback callback) {
            this.callback = callback;
        }

        public interface GuardCallback {
            void onShow();

            void onHide();
        }
    }
}
