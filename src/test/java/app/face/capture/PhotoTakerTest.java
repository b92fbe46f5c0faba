/*
 * Checks how PhotoTaker handles a camera result. The bitmap in the data extra goes through the
 * face crop off the main thread, and the outcome is posted back, so the test pumps the looper
 * until onFailure arrives. A blank 120×160 bitmap holds no face, so the expected answer is the
 * SDK's no-face string.
 */
package app.face.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.utils.AppInfo;

/** The camera's picture goes through the face crop; a picture without a face is answered with the SDK's no-face text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoTakerTest {

    /**
     * Slot 0 takes onSuccess's base64 text and slot 1 takes onFailure's message.
     */
    private final String[] got = new String[2];

    @Test
    public void pictureWithoutAFaceIsRefused() throws Exception {
        AppInfo.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoTaker taker = new PhotoTaker(activity, new PhotoTaker.PhotoCallback() {
            @Override
            public void onSuccess(String base64) {
                got[0] = base64;
            }

            @Override
            public void onFailure(String message) {
                got[1] = message;
            }
        });
        // Shaped like a camera result: the bitmap travels as the data extra.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));

        taker.onActivityResult(10086, Activity.RESULT_OK, data);
        // The main thread is not held: the answer comes later, posted back to it.
        assertNull(got[1]);
        // Up to 500 rounds of 10 ms, idling the main looper each round until onFailure has been
        // delivered.
        for (int i = 0; i < 500 && got[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(activity.getString(cn.obdavio.sdk.wiiauth.R.string.wa_photo_can_not_recognize), got[1]);
    }
}
