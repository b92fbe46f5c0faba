/*
 * A GLSurfaceView that is its own renderer on an OpenGL ES 2 context, with all drawing done in
 * native code. Each renderer callback forwards the handle set by registNativeObject. Surface
 * callbacks record the window size, and allocImgByteBuffer keeps a direct image buffer along with
 * its image dimensions; both are exposed through getters. Locking on the view keeps a handle swap
 * or a buffer reallocation from overlapping a native draw.
 */
package com.huawei.videoengine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceLayerOpenGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Remains 0 until registNativeObject is called, and the callbacks pass it on even when it is
     * 0.
     */
    private long nativeObject = 0;
    private int wndWidth = 0;
    private int wndwHeight = 0;
    private int imgWidth = 0;
    private int imgHeight = 0;
    private ByteBuffer byteBuffer = null;
    private ByteBuffer imgByteBuffer = null;
    public int index = 0;

    public DeviceLayerOpenGLView(Context context) {
        super(context);
        // A fixed 1024-byte direct buffer, exposed only through getByteBuffer.
        byteBuffer = ByteBuffer.allocateDirect(1024);
        // The result is discarded; the call only logs the version.
        getOpenGLEsVersion(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // The view is not laid out yet, so these are normally 0 until a surface callback supplies
        // the real size.
        wndWidth = getWidth();
        wndwHeight = getHeight();
        HMEVLogUtil.iLog("HMEVDEV", "DeviceLayerOpenGLView ------ " + System.identityHashCode(this));
    }

    /**
     * reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower, so
     * 3.1 is 0x30001. Returns 0 when the service or the configuration is unavailable.
     */
    public static int getOpenGLEsVersion(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        final ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
        if (info == null) {
            return 0;
        }

        HMEVLogUtil.iLog("HMEVDEV", "info.reqGlEsVersion = " + info.reqGlEsVersion);
        return info.reqGlEsVersion;
    }

    public static boolean isSupported(Context context) {
        int openGLEsVersion = getOpenGLEsVersion(context);
        // OpenGL ES 2.0 or later
        return openGLEsVersion >= (2 << 16);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Holding the lock during the native draw makes registNativeObject and allocImgByteBuffer
        // wait until the frame finishes.
        synchronized (this) {
            devRenderDrawNative(nativeObject);
        }
        // The check runs before the increment, so the log fires on the 1002nd draw and then every
        // 1001 draws.
        if ((index) > 1000) {
            HMEVLogUtil.iLog("HMEVDEV", "onDrawFrame ------ " + System.identityHashCode(this));
            index = 0;
        }
        index++;
    }

    private native void devRenderDrawNative(long object);

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // These values are what getWndWidth and getWndwHeight return, and they are stored before
        // native code is notified.
        this.wndWidth = width;
        this.wndwHeight = height;
        HMEVLogUtil.iLog("HMEVDEV", "onSurfaceChanged ------ " + nativeObject + " wndWidth = " + wndWidth + " wndwHeight = " + wndwHeight);
        devRenderChangedNative(nativeObject);
    }

    private native void devRenderChangedNative(long object);

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.wndWidth = getWidth();
        this.wndwHeight = getHeight();
        HMEVLogUtil.iLog("HMEVDEV", "onSurfaceCreated ------ " + nativeObject);
        devRenderCreateNative(nativeObject);
    }

    private native void devRenderCreateNative(long object);

    public void registNativeObject(long object) {
        synchronized (this) {
            this.nativeObject = object;
        }
        HMEVLogUtil.iLog("HMEVDEV", "OpenGL View registNativeObject nativeObject = " + object);
    }

    /**
     * The buffer only grows: a 3110400-byte request followed by a 1382400-byte one keeps the
     * larger buffer. The image dimensions are updated on every call, outside the lock. Null is
     * returned only when an Exception is thrown.
     */
    public ByteBuffer allocImgByteBuffer(int imgW, int imgH, int bufferLength) {
        try {
            synchronized (this) {
                if (imgByteBuffer == null || imgByteBuffer.capacity() < bufferLength) {
                    HMEVLogUtil.iLog("HMEVDEV", "allocImgByteBuffer bufferLength = " + bufferLength + ", imgWidth = " + imgW + ", imgHeight = " + imgH);
                    imgByteBuffer = ByteBuffer.allocateDirect(bufferLength);
                }
            }
            imgWidth = imgW;
            imgHeight = imgH;
            return imgByteBuffer;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public ByteBuffer getImgByteBuffer() {
        return imgByteBuffer;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getWndWidth() {
        return wndWidth;
    }

    public int getWndwHeight() {
        return wndwHeight;
    }
}
