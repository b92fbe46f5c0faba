/*
 * Wraps the legacy android.hardware.Camera API. The builder fixes the facing and requested size.
 * startPreview opens the camera on first use, picks the supported preview size nearest in area and
 * sets the display orientation, then binds the surface and callback. stopPreview keeps the camera
 * open for a later start, while release frees it so the next start opens it again.
 */
package cn.zaltalor.sdk.wiiauth.senseid.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

/**
 * The liveness screen's camera: opens the camera of the given facing, previews into the surface at
 * the nearest supported size and hands the frames to the preview callback.
 */
public class CameraSession {

    private final Context context;
    private final int facing;
    private final int requestedWidth;
    private final int requestedHeight;
    /**
     * Null until the first startPreview, and null again after release.
     */
    private Camera camera;
    private Size previewSize;
    /**
     * Clockwise angle that turns a camera frame upright for the current display. It is set in
     * open, and getRotation returns 0 before that.
     */
    private int rotation;
    private Camera.PreviewCallback previewCallback;

    private CameraSession(CameraSessionBuilder builder) {
        this.context = builder.context;
        this.facing = builder.facing;
        this.requestedWidth = builder.width;
        this.requestedHeight = builder.height;
    }

    /**
     * Kept in a field so a callback set before the camera opens is attached by startPreview.
     */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        this.previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /**
     * Any failure, such as a camera already in use, comes out as an IllegalStateException wrapping
     * the cause.
     */
    public void startPreview(SurfaceHolder holder) {
        try {
            if (camera == null) {
                open();
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (Exception e) {
            throw new IllegalStateException("camera preview failed", e);
        }
    }

    private void open() {
        // When no camera has the requested facing, camera 0 is opened.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        // Re-read for the chosen id, because after a loop with no match info holds the last camera
        // checked.
        Camera.getCameraInfo(id, info);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        // Picks the nearest size by pixel count only, ignoring aspect ratio, and ties keep the
        // earlier size. For 640x480 (307200 pixels), 800x600 differs by 172800 and 352x288 by
        // 205824, so 800x600 wins when 640x480 itself is absent.
        for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(s.width * s.height - requestedWidth * requestedHeight)
                    < Math.abs(best.width * best.height - requestedWidth * requestedHeight)) {
                best = s;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
            previewSize = new Size(best.width, best.height);
        } else {
            // With no supported sizes listed, the parameters are left unchanged and the requested
            // size is only recorded.
            previewSize = new Size(requestedWidth, requestedHeight);
        }
        int degrees = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        // Front cameras add the display rotation and back cameras subtract it. A back camera with
        // orientation 90 on a display at 0 gives 90, and a front camera with orientation 270 on a
        // display at 90 gives 0.
        rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        // The front preview is mirrored, so its display orientation uses the opposite angle, (360
        // - rotation) % 360.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - rotation) % 360 : rotation);
    }

    /**
     * Detaches the callback first so no frame arrives after stopping. The camera itself stays
     * open.
     */
    public void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * Setting camera to null makes the next startPreview open a camera again.
     */
    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Null until open has run.
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFacing() {
        return facing;
    }

    public static class CameraSessionBuilder {
        private final Context context;
        /**
         * Defaults are the front camera at 640x480.
         */
        private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private int width = 640;
        private int height = 480;

        public CameraSessionBuilder(Context context) {
            this.context = context;
        }

        public CameraSessionBuilder setCameraFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraSessionBuilder setPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraSession build() {
            return new CameraSession(this);
        }
    }
}
