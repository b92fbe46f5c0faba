/*
 * Runs ZetaLivenessManager against a face image named by the zeta.face.image property. The
 * manager's config, token and callback are set directly on its fields before starting. One
 * main-looper pass delivers the text of a passed run. A second start right after the first must be
 * refused at once with code -4 through onError.
 */
package app.face.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.drabelio.zeta.api.ZetaFaceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.net.callback.TextCallback;

/** The Zeta liveness run: the face image of the run passes with secure data; a restart within 2 s is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZetaLivenessManagerTest {

    /**
     * Slot 0 takes onText's text and slot 1 takes onError's code as a string.
     */
    private final String[] got = new String[2];

    @Test
    public void passedRunHandsOnSecureDataAndAQuickRestartIsRefused() throws Exception {
        File face = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("zeta.face.image", face.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZetaLivenessManager manager = ZetaLivenessManager.getInstance();
        // The config with its bizId, and the token, are written straight into the manager's fields
        // before startLiveness reads them.
        manager.config = new ZetaFaceConfig();
        manager.config.bizId = "biz1";
        manager.token = "tk";
        manager.callback = new TextCallback() {
            @Override
            public void onText(String text) {
                got[0] = text;
            }

            @Override
            public void onError(int code, String msg) {
                got[1] = String.valueOf(code);
            }
        };

        manager.startLiveness(activity);
        // One idle pass delivers the text posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(got[0]);

        // Called well within two seconds of the first start; the refusal is synchronous, since
        // got[1] is read with no idle pass in between.
        manager.startLiveness(activity);
        assertEquals("-4", got[1]);
    }
}
