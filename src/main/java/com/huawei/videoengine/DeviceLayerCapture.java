/*
 * Drives a camera through the legacy Camera API and feeds its raw preview frames to native code.
 * The caller is expected to run openCamera, then startCamera, then stopCamare and releaseCamare;
 * registNativeObject supplies the handle that each frame is sent with. startCamera sets the
 * preview size, NV21 format and frame rate, and attaches the preview to an offscreen
 * SurfaceTexture. It then queues one callback buffer, which onPreviewFrame hands back to the
 * camera before forwarding the frame. Public methods return 0 on success and -1 after logging an
 * exception.
 */
package com.huawei.videoengine;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class DeviceLayerCapture implements Camera.PreviewCallback {

    private static final String TAG = "HMEVDEV";
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private long nativeObject;
    /**
     * Used both as the preview format and to compute the callback buffer size, so the two always
     * agree.
     */
    private int config_PIXEL_FORMAT = ImageFormat.NV21;

    /**
     * Only one buffer is ever queued, and this field keeps the reference to it.
     */
    private byte[] cbkbuffer;

    /**
     * Picks the supported range that contains the requested rate (in thousandths) and whose max is
     * closest above it, within 30000. For example, 15 fps gives 15000, and with ranges
     * [7500,30000] and [15000,15000] it picks [15000,15000]. If no range qualifies, the camera's
     * default range is kept. A null range list falls back to a flat 30 fps.
     */
    private void setCamareFps(Camera.Parameters parameters, int configfps) {

        int fps = configfps * 1000;
        List<int[]> rangeList = parameters.getSupportedPreviewFpsRange();

        int minFps = 0;
        int maxFps = 0;
        int threshold = 30 * 1000; //for ideal fps selection

        if (null != rangeList) {
            for (int i = 0; i < rangeList.size(); i++) {
                int range[] = rangeList.get(i);
                // The comparison with threshold is strict, so among ranges whose max is equally
                // close, the first one in the list is kept.
                if (fps >= range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] && fps <= range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] && range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - fps < threshold) {
                    minFps = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                    maxFps = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                    threshold = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - fps;
                }
            }
            if (0 != maxFps) {
                parameters.setPreviewFpsRange(minFps, maxFps);
            }
        } else {
            parameters.setPreviewFrameRate(30);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (null != data && null != camera) {
            try {
                // Re-queuing the buffer keeps frames coming; with buffered callbacks the camera
                // drops frames when no buffer is queued.
                camera.addCallbackBuffer(data);
                //if registered native, get data
                if (0 != nativeObject) {
                    provideCameraFrame(data, data.length, nativeObject);//provide raw camera data frame to HME
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                HMEVLogUtil.eLog(TAG, Log.getStackTraceString(ex));
                HMEVLogUtil.eLog(TAG, ex.getMessage());
            }
        } else {
            HMEVLogUtil.eLog(TAG, "data or camera is null");
        }
    }

    public native void provideCameraFrame(byte[] data, int length, long object);

    /**
     * Overwrites the camera field; Camera.open throws when the id is invalid or the camera is
     * busy, which yields -1.
     */
    public int openCamera(int cameraId) {
        try {
            HMEVLogUtil.iLog(TAG, "openCamera ---> " + cameraId);
            camera = Camera.open(cameraId);
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            HMEVLogUtil.eLog(TAG, Log.getStackTraceString(ex));
            HMEVLogUtil.eLog(TAG, ex.getMessage());
        }
        return -1;
    }

    /**
     * Can be called before or after startCamera; passing 0 stops frames from being forwarded
     * without stopping the preview.
     */
    public void registNativeObject(long nativeObject) {

        this.nativeObject = nativeObject;
        HMEVLogUtil.iLog(TAG, "registNativeObject nativeObject = " + nativeObject);
    }

    /**
     * Returns 0 when no camera is open, so a second call is harmless.
     */
    public int releaseCamare() {
        try {
            if (null == camera) {
                return 0;
            }
            camera.release();
            camera = null;
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            HMEVLogUtil.eLog(TAG, Log.getStackTraceString(ex));
            HMEVLogUtil.eLog(TAG, ex.getMessage());
        }
        return -1;
    }

    /**
     * Requires a successful openCamera; without it, the null camera throws here, which is caught
     * and yields -1.
     */
    public int startCamera(int width, int height, int configfps) {

        try {
            HMEVLogUtil.iLog(TAG, "startCamera ---> width = " + width + " height = " + height + "configfps = " + configfps);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            parameters.setPreviewFormat(config_PIXEL_FORMAT);
            setCamareFps(parameters, configfps);
            // The preview needs a target even though frames are consumed through the callback, so
            // a texture that nothing listens to is used.
            surfaceTexture = new SurfaceTexture(0);
            surfaceTexture.setOnFrameAvailableListener(null);
            camera.setPreviewTexture(surfaceTexture);
            // Parameters are applied after the preview target is set; an unsupported size or range
            // makes this throw and startCamera return -1.
            camera.setParameters(parameters);

            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(config_PIXEL_FORMAT, pixelFormat);
            // The size is read back from the camera so the buffer matches what it actually
            // applied.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            if (null == previewSize) {
                return -1;
            }

            // one callback buffer holding a full preview frame
            int bufferSize = camera.getParameters().getPreviewSize().width * camera.getParameters().getPreviewSize().height * pixelFormat.bitsPerPixel / 8;
            cbkbuffer = new byte[bufferSize];
            camera.addCallbackBuffer(cbkbuffer);
            camera.setPreviewCallbackWithBuffer(this);

            // start preview
            camera.startPreview();
        } catch (Exception ex) {
            HMEVLogUtil.eLog(TAG, Log.getStackTraceString(ex));
            HMEVLogUtil.eLog(TAG, ex.getMessage());
            ex.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Stops only the preview and keeps the camera open; releaseCamare must still be called.
     * Without an open camera the call throws and yields -1.
     */
    public int stopCamare() {
        try {
            camera.stopPreview();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            HMEVLogUtil.eLog(TAG, Log.getStackTraceString(ex));
            HMEVLogUtil.eLog(TAG, ex.getMessage());
        }
        return -1;
    }
}
