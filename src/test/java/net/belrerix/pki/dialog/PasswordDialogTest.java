/*
 * Opens PasswordDialog on an Activity with a prompt text and the arguments 1 and 0, then checks
 * which input widgets it shows. The six-digit box must be visible, while the ordinary password
 * field and the PIN cache row are gone. The tips view must show the given prompt.
 */
package net.belrerix.pki.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.belrerix.pki.crypto.android.netcacrypto.R;

/** The PIN dialog: a 6-digit PIN gets the digit box, the hint and no cache switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordDialogTest {

    @Test
    public void sixDigitPinShowsTheDigitBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordDialog dialog = new PasswordDialog(activity, null, "请输入证书PIN码", 1, 0, new Object());
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.input_6_dialog_password).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.input_dialog_password).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_pin_cache_layout).getVisibility());
        // The prompt must appear exactly as it was passed in.
        assertEquals("请输入证书PIN码", ((TextView) dialog.findViewById(R.id.input_dialog_tips)).getText().toString());
    }
}
