/*
 * Stand-in for the SenseTime SenseID silent-liveness SDK. No detector here: the face is the image
 * file the run names in the system property "senseid.face.image". init refuses a missing or empty
 * licence file (STID_E_LICENSE_INVALID) and a missing model file (STID_E_MODEL_INVALID); the first
 * frame after init ends the detection: a readable image passes with its bytes as the one image and
 * its whole area as the face, no readable image gives STID_E_NOFACE_DETECTED.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public final class SilentLivenessApi {

    private static OnLivenessListener listener;
    private static boolean running;
    private static float minFaceRate;
    private static float maxFaceRate;
    private static boolean browOcclusion;
    private static long timeoutMs;

    private SilentLivenessApi() {
    }

    public static synchronized void init(Context context, String licensePath, String modelPath, OnLivenessListener onLivenessListener) {
        listener = onLivenessListener;
        running = false;
        File license = new File(licensePath);
        if (!license.isFile() || license.length() == 0) {
            listener.onError(ResultCode.STID_E_LICENSE_INVALID);
            return;
        }
        if (!new File(modelPath).isFile()) {
            listener.onError(ResultCode.STID_E_MODEL_INVALID);
            return;
        }
        running = true;
        listener.onInitialized();
    }

    public static void setFaceDistanceRate(float min, float max) {
        minFaceRate = min;
        maxFaceRate = max;
    }

    public static void setBrowOcclusion(boolean check) {
        browOcclusion = check;
    }

    /**
     * The face rates, brow check and timeout are stored but never read: unlike the SenseID SDK, no
     * frame is measured against them, onStatusUpdate is never called and no detection ends in
     * STID_E_TIMEOUT.
     */
    public static void setDetectTimeout(long timeout) {
        timeoutMs = timeout;
    }

    public static synchronized void inputData(byte[] frame, PixelFormat format, Size previewSize, Rect detectRect,
                                              boolean frontCamera, int rotation) {
        if (!running || listener == null) {
            return;
        }
        running = false;
        byte[] face = null;
        String path = System.getProperty("senseid.face.image");
        try {
            if (path != null && new File(path).isFile()) {
                face = Files.readAllBytes(new File(path).toPath());
            }
        } catch (Exception ignored) {
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (face != null) {
            BitmapFactory.decodeByteArray(face, 0, face.length, options);
        }
        if (face == null || options.outWidth <= 0) {
            listener.onDetectOver(ResultCode.STID_E_NOFACE_DETECTED, null, null, null);
            return;
        }
        listener.onDetectOver(ResultCode.OK, face, Collections.singletonList(face),
                new Rect(0, 0, options.outWidth, options.outHeight));
    }

    public static synchronized void cancel() {
        running = false;
    }
}
