/*
 * Captures the screen through MediaProjection into an ImageReader and passes each RGBA frame's
 * bytes to a native method. The static setParameters must first store the projection manager, the
 * permission result, the display metrics and the display. setScreenCapParameters sets the capture
 * size. startProjection, or onActivityResult with request code 100, then obtains the projection,
 * builds the reader and virtual display, and registers a stop callback. Each frame the virtual
 * display renders into the reader's surface is copied from plane 0 and passed to
 * provideScreenFrame. A rotation change rebuilds the display at the same size, and stopping
 * releases it and detaches the listener.
 */
package com.huawei.videoengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScreenCaptureImageActivity extends Activity {
    private static final String TAG = ScreenCaptureImageActivity.class.getName();
    private static final int REQUEST_CODE = 100;
    private static final String SCREENCAP_NAME = "screencap";
    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    private int mDensity;
    /**
     * These static fields are filled by setParameters and shared across instances. startProjection
     * reads them, so setParameters must run first.
     */
    private static int mResultCode = 0;
    private static Intent mResultData = null;
    private static MediaProjectionManager mProjectionManager;
    private ImageReader mImageReader;
    private Handler mHandler;
    private static int IMAGES_PRODUCED;
    private Context mContext;
    private MediaProjection sMediaProjection;
    private OrientationChangeCallback mOrientationChangeCallback;
    private VirtualDisplay mVirtualDisplay;
    private static DisplayMetrics metrics;
    private static Display mDisplay;
    private int mRotation;
    private static String STORE_DIRECTORY;
    private int mFrameRate;
    /**
     * Receives one frame's bytes and their length, and is implemented in native code.
     */
    public native void provideScreenFrame(byte[] data, int image_size);
    private int mWidth;
    private int mHeight;

    public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        private ImageAvailableListener() {
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                // acquireLatestImage drops older queued frames and keeps only the newest. The
                // reader holds at most 2 images, so the image must be closed in finally for frames
                // to keep arriving.
                image = mImageReader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // These are the padding bytes after each row's pixels. Example: width 720,
                    // pixelStride 4, rowStride 2944 gives 2944 − 2880 = 64.
                    int rowPadding = rowStride - pixelStride * mWidth;
                    final int SCREEN_DENSITY = 4;
                    // The constant 4 matches the four bytes of an RGBA_8888 pixel, so this is
                    // height × rowStride when rowStride is a multiple of pixelStride. Example:
                    // 1280 × (720 + 16) × 4 = 3,768,320.
                    int Image_size = mHeight * (mWidth + rowPadding / pixelStride) * SCREEN_DENSITY;
                    byte[] data = new byte[Image_size];
                    // Copies up to data.length bytes. If the plane holds fewer (no padding after
                    // the last row), the remaining bytes of data stay zero.
                    buffer.order(ByteOrder.LITTLE_ENDIAN).get(data, 0, Math.min(data.length, buffer.remaining()));
                    // The native side gets padded rows of (width + padding/pixelStride) pixels,
                    // not tightly packed width-pixel rows.
                    provideScreenFrame(data, Image_size);
                }
            } catch (RuntimeException e) {
                // Runtime exceptions propagate and checked ones are dropped, and the image is
                // closed in both cases.
                throw e;
            } catch (Exception e) {
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }
    }

    private void createVirtualDisplay() {
        // RGBA_8888 gives a single plane with 4-byte pixels. The buffer of 2 images matches the
        // acquireLatestImage pattern above.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        // The reader's surface is the display's output, so every rendered frame triggers the
        // listener set next.
        mVirtualDisplay = sMediaProjection.createVirtualDisplay(SCREENCAP_NAME, mWidth, mHeight, mDensity,
                VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, mHandler);
        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);
    }

    public static void setParameters(int resultCode, Intent data, MediaProjectionManager projectionmgr, DisplayMetrics displayMetrics, Display display) {
        mDisplay = display;
        metrics = displayMetrics;
        mProjectionManager = projectionmgr;
        mResultCode = resultCode;
        mResultData = data;
        String tag = "mProjectionManager:" + mProjectionManager;
    }

    public class MediaProjectionStopCallback extends MediaProjection.Callback {
        private MediaProjectionStopCallback() {
        }

        @Override
        public void onStop() {
            (mHandler != null ? mHandler : new Handler()).post(new Runnable() {
                @Override
                public void run() {
                    if (mVirtualDisplay != null) mVirtualDisplay.release();
                    if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);
                    if (mOrientationChangeCallback != null) mOrientationChangeCallback.disable();
                    sMediaProjection.unregisterCallback(MediaProjectionStopCallback.this);
                }
            });
        }
    }

    public class OrientationChangeCallback extends OrientationEventListener {
        public OrientationChangeCallback(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Synchronizing on the listener keeps two rebuilds from overlapping.
            synchronized (this) {
                final int rotation = mDisplay.getRotation();
                // The display is rebuilt only when the rotation value changes, and it keeps the
                // same mWidth and mHeight.
                if (rotation != mRotation) {
                    mRotation = rotation;
                    try {
                        if (mVirtualDisplay != null) mVirtualDisplay.release();
                        if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);
                        createVirtualDisplay();
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Uses the result passed in here rather than the one stored by setParameters.
        sMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
        if (sMediaProjection != null) {
            mDensity = metrics.densityDpi;
            createVirtualDisplay();
            sMediaProjection.registerCallback(new MediaProjectionStopCallback(), mHandler);
        }
    }

    /**
     * Only stores the values, which take effect at the next createVirtualDisplay.
     */
    public void setScreenCapParameters(int width, int height, int framerate) {
        String tag = "width:" + width + "height:" + height + "framerate:" + framerate;
        mWidth = width;
        mHeight = height;
        mFrameRate = framerate;
    }

    public void startProjection() {
        // A null projection leaves nothing created, and no frames will arrive.
        sMediaProjection = mProjectionManager.getMediaProjection(mResultCode, mResultData);
        if (sMediaProjection != null) {
            mDensity = metrics.densityDpi;
            createVirtualDisplay();
            sMediaProjection.registerCallback(new MediaProjectionStopCallback(), mHandler);
        }
    }

    public void stopProjection() {
        if (mVirtualDisplay != null) mVirtualDisplay.release();
        if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);
        if (mOrientationChangeCallback != null) mOrientationChangeCallback.disable();
        // Expects a projection from an earlier start. stop() also fires the registered onStop,
        // which repeats this cleanup on the handler.
        sMediaProjection.stop();
    }
}
