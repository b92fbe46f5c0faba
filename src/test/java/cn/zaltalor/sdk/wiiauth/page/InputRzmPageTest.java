/*
 * Checks that InputRzmPage, once markConfirmed is called, hands each text change of its code field
 * to the next listener. Two eight-digit entries give two callbacks, and the second carries the
 * edited code.
 */
package cn.zaltalor.sdk.wiiauth.page;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.util.EditTextGuard;

/** The code entry page in confirmed mode, where one entry is passed on directly. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputRzmPageTest {

    @Test
    public void confirmedModePassesOnAnEditedCodeToo() {
        Context context = RuntimeEnvironment.getApplication();
        InputRzmPage page = new InputRzmPage(context);
        final List<String> codes = new ArrayList<>();
        // Confirmed mode is set before the listener and the input helper are attached.
        page.markConfirmed();
        page.setNextListener(new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                codes.add(data);
            }
        });
        // An EditTextGuard over a KeyboardView built with no attributes is bound to the page.
        page.bindInputHelper(new EditTextGuard(new KeyboardView(context, null)));
        EditText codeEdit = page.findViewById(R.id.edt_rzm);

        // The second setText replaces the first, and each one is passed on in confirmed mode.
        codeEdit.setText("12345678");
        codeEdit.setText("87654321");

        // Exactly two callbacks, one for each full code entered, with the second being the
        // replacement.
        assertEquals(2, codes.size());
        assertEquals("87654321", codes.get(1));
    }
}
