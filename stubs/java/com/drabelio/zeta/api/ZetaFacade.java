/*
 * Stand-in for the Zeta (ZOLOZ-style) face liveness SDK's entry point. No camera here: the face is
 * the image file the run names in the system property "zeta.face.image". A readable image passes
 * (code 10000, "success", "SUCCESS") with secure data made from the token and the image; no image
 * fails with 20001 / "FAIL". The answer comes on the main thread, as the SDK's does.
 */
package com.drabelio.zeta.api;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

public class ZetaFacade {

    public interface ZetaCallback {
        void onResponse(ZetaResponse response);
    }

    private static final ZetaFacade INSTANCE = new ZetaFacade();

    public static ZetaFacade getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity, ZetaFaceConfig config, String token, ZetaCallback callback) {
        ZetaResponse response = new ZetaResponse();
        String path = System.getProperty("zeta.face.image");
        byte[] image = null;
        try {
            if (path != null && new File(path).isFile()) {
                image = Files.readAllBytes(new File(path).toPath());
            }
        } catch (Exception ignored) {
        }
        if (image != null && BitmapFactory.decodeByteArray(image, 0, image.length) != null) {
            response.result.resultCode = 10000;
            response.result.resultMessage = "success";
            response.result.resultStatus = "SUCCESS";
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(String.valueOf(token).getBytes("UTF-8"));
                digest.update(String.valueOf(config.bizId).getBytes("UTF-8"));
                response.secureData = Base64.encodeToString(digest.digest(image), Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            response.result.resultCode = 20001;
            response.result.resultMessage = "no face";
            response.result.resultStatus = "FAIL";
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response));
    }
}
