package net.belrerix.pki.device.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** The password prompt: a wait that ends without an answer gives none and leaves no dialog open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GeneralPasswordInputTest {

    @Test
    public void aWaitEndedBeforeTheDialogIsBuiltGivesNoAnswerAndClosesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralPasswordInput input = new GeneralPasswordInput(activity, null, null);
        AtomicReference<Object> answer = new AtomicReference<Object>("none");
        Thread worker = new Thread(() -> {
            // The wait ends at once, before the main looper has built the dialog.
            Thread.currentThread().interrupt();
            try {
                answer.set(input.inputPassword());
            } catch (Throwable t) {
                answer.set(t);
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(answer.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
