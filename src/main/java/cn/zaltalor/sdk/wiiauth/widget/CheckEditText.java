/*
 * A TextWatcher added in the constructor runs check after every edit. check picks the rule from
 * the view's tag and reports twice, once through that rule's own callback and once through
 * onCheckChanged. With no listener set, nothing is checked. isIdNumber is static and can be used
 * without a view.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input that checks itself as it is edited and tells the listener: with the tag "idNum" it
 * checks an 18-character ID number (the GB 11643 check digit), otherwise a name of 2 to 30
 * characters.
 */
public class CheckEditText extends AppCompatEditText {

    /**
     * Weights for the first 17 digits in order: digit i is multiplied by WEIGHTS[i] and added to
     * the sum.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the sum modulo 11, so a remainder of 2 needs X.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private OnCheckListener listener;

    public CheckEditText(Context context) {
        // Passes on to the two-argument constructor so that the watcher is set up in one place.
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                check(s.toString());
            }
        });
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    private void check(String text) {
        if (listener == null) {
            return;
        }
        boolean valid;
        // The tag is compared as a String; any other tag, or none, means the name rule.
        if ("idNum".equals(getTag())) {
            valid = isIdNumber(text);
            listener.onIdChecked(valid);
        } else {
            // Spaces at the ends are not counted, so " a " has length 1 and fails.
            String name = text.trim();
            valid = name.length() >= 2 && name.length() <= 30;
            listener.onNameChecked(valid);
        }
        listener.onCheckChanged(valid);
    }

    public static boolean isIdNumber(String id) {
        // Needs exactly 17 digits and then a digit or an X in either case; anything else, 15-digit
        // numbers included, fails before the sum is taken.
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Seventeen 1s sum to the total of the weights, 100; 100 % 11 = 1, so the last
            // character must be '0'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // A lower-case x is made upper-case so that it matches the X entry.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }

    public interface OnCheckListener {
        void onCheckChanged(boolean isValid);

        void onIdChecked(boolean isIdCardValid);

        void onNameChecked(boolean isNameValid);
    }
}
