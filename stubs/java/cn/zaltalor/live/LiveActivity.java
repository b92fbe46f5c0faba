/*
 * Stand-in for the liveness SDK's screen (CloudWalk, renamed cn.zaltalor.live). No camera here:
 * the face is the image file the run names in the system property "cloudwalk.face.image" (as for
 * the newer SDK's CloudWalk stand-in). Without a licence the run fails; a readable image passes
 * with its bytes as the face and a SHA-256 of them as the live data; no readable image fails. The
 * screen finishes after answering the config's callback.
 */
package cn.zaltalor.live;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import cn.zaltalor.live.callback.FrontLiveCallback;

public class LiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveConfig config = LiveConfig.started();
        FrontLiveCallback callback = config == null ? null : config.frontLiveCallback;
        if (callback != null) {
            run(config, callback);
        }
        finish();
    }

    private void run(LiveConfig config, FrontLiveCallback callback) {
        if (TextUtils.isEmpty(config.lic)) {
            callback.onFrontLivenessFinished(null, null, false);
            return;
        }
        byte[] face = null;
        String path = System.getProperty("cloudwalk.face.image");
        try {
            if (path != null && new File(path).isFile()) {
                face = Files.readAllBytes(new File(path).toPath());
            }
        } catch (Exception ignored) {
        }
        if (face == null || BitmapFactory.decodeByteArray(face, 0, face.length) == null) {
            callback.onFrontLivenessFinished(null, null, false);
            return;
        }
        try {
            callback.onFrontLivenessFinished(MessageDigest.getInstance("SHA-256").digest(face), face, true);
        } catch (Exception e) {
            callback.onFrontLivenessFinished(null, null, false);
        }
    }
}
