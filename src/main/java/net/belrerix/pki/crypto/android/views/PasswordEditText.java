/*
 * EditText that limits input to digits and masks them as a password. Every constructor sets the
 * input type after the superclass constructor runs, so this overrides any inputType given in XML.
 */
package net.belrerix.pki.crypto.android.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input box of the 6-digit PIN: digits only, shown as dots.
 */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context) {
        // Chains to the two-argument constructor, which sets the input type.
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // Does not chain to the two-argument form, so the input type has to be set again here.
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
