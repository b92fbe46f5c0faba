/*
 * Captures the device screen through a media projection and feeds each frame to native code. It
 * delivers the frame either as a GL texture drawn into an offscreen framebuffer, or as RGBA pixels
 * read back through an ImageReader. All EGL and projection work runs on a private looper thread
 * created by init. Public calls post work to that thread and wait on mHandlerWait for it to
 * finish. Callers need the order setProjectionResult, init, startProjection, stopProjection,
 * release. A polling thread and an orientation listener watch the display rotation and rebuild the
 * virtual display with width and height swapped when the screen turns.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HarmonyCaptureScreen {
    private static final String TAG = "ScreenCap";

    /**
     * Static, so the projection grant is shared by every instance; startProjection reads it. The
     * default -1 stays until setProjectionResult stores a real value.
     */
    private static int mResultCode = -1;
    /**
     * Stays null until setProjectionResult receives a non-null Intent; startProjection returns -1
     * while it is null.
     */
    private static Intent mResultData;

    private MediaProjectionManager mProjectionManager;
    private Display mDisplay = null;
    /**
     * Filled by setImageParams from the default display and passed to every createVirtualDisplay
     * call.
     */
    private int mDensityDpi = 0;
    private EglCore mEglCore = null;

    /**
     * Used only in ImageReader mode: EGL window surfaces over the two readers' surfaces, so
     * swapBuffers pushes a drawn frame into the reader.
     */
    private WindowSurface mWindowSurfaceVertical = null;
    private WindowSurface mWindowSurfaceHorizontal = null;
    private FullFrameRect mFullFrameBlit = null;

    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;

    /**
     * Each orientation has its own external texture, SurfaceTexture and Surface, and the virtual
     * display is attached to one of these Surfaces at a time.
     */
    private int mTextureIdVertical = 0;
    private Surface mGlSurfaceVertical = null;
    private SurfaceTexture mTextureVertical = null;

    private int mTextureIdHorizontal = 0;
    private Surface mGlSurfaceHorizontal = null;
    private SurfaceTexture mTextureHorizontal = null;

    /**
     * Reused for every frame; the getMVP overloads overwrite it in place before each draw.
     */
    private float[] mDisplayProjectionMatrix = new float[16];

    /* for ImageReader */
    private ImageReader mImageReaderVertical = null;
    private ImageReader mImageReaderHorizontal = null;
    /* for callbacks */
    private OrientationChangeCallback mOrientationChangeCallback;
    /**
     * Built eagerly so startProjection and checkRotation can register it; release sets it to null.
     */
    private MediaProjectionStopCallback mProjectionStopCallback = new MediaProjectionStopCallback();
    private Handler handler;

    /**
     * The last seen Display rotation value, 0 to 3. An odd value means the screen is turned
     * sideways and the horizontal path is used.
     */
    private int mRotation = 0;
    private static final int VIRTUAL_DISPLAY_FLAGS = 9;

    /**
     * Portrait-ordered capture size: startProjection swaps them so mWidth is never larger than
     * mHeight.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    private boolean mStarted = false;
    /**
     * Exactly one of these is true while capturing. Each frame listener returns early unless its
     * own flag is set.
     */
    private boolean mStartedVertical = false;
    private boolean mStartedHorizontal = false;
    private boolean mStopSucceed = false;

    private long mNativeObj;

    /**
     * Starts true so the first startProjection can run. stopProjection clears it just before
     * stopping the projection, and MediaProjectionStopCallback.onStop sets it again.
     */
    private boolean mOnStopCalled = true;
    /**
     * One monitor shared by three handshakes with the handler thread, each with its own flag: EGL
     * setup in init, start, and stop.
     */
    private final Object mHandlerWait = new Object();
    private boolean mHandlerWaitNotified = false;
    private boolean mHandlerWaitSecNotified = false;
    private boolean mEglInitNotified = false;

    private Context mContext;
    /**
     * True routes frames through mFrameBuffer and provideTextureFrame. False routes them through
     * the ImageReaders and provideScreenFrame. It must be set before startProjection, because
     * eglProjectionInit builds only the objects for the chosen mode.
     */
    private boolean mDeliverTexture = true;

    private EglFrameBuffer mFrameBuffer = null;
    private OffscreenSurface mOffScreenSurface = null;

    private boolean mOnlyPortrait = false;

    private RotationThread rotationThread = new RotationThread();

    /**
     * Wall-clock time of the last ImageReader frame. It stays 0 until the first one arrives, and
     * while it is 0 sendLastFrame sends nothing.
     */
    private long lastTime = 0;
    /**
     * Used both as the polling thread's sleep time and as the gap in milliseconds after which
     * sendLastFrame sends a repeat frame.
     */
    private int intervals = 200;
    /**
     * Pause in milliseconds that the stop runnable takes before calling MediaProjection.stop.
     */
    private int stopWaitTime = 100;

    public HarmonyCaptureScreen(long pointer, Context context) {
        HMEVLogUtil.iLog(TAG, "Enter HarmonyCaptureScreen");
        // Opaque handle handed back to every native call; release sets it to 0.
        mNativeObj = pointer;
        mContext = context;
    }

    /**
     * Polls rotation every intervals milliseconds while mStarted is true. stopProjection's
     * interrupt ends the loop through the InterruptedException branch. Any other exception is
     * logged and the loop keeps going.
     */
    public class RotationThread extends Thread {
        private RotationThread() {}

        @Override
        public void run() {
            while (mStarted) {
                try {
                    checkRotation();
                    sendLastFrame();
                    Thread.sleep(intervals);
                } catch (InterruptedException e) {
                    HMEVLogUtil.eLog(TAG, "rotation thread has been interrupted ,the error "
                            + "message is " + e.getMessage());
                    break;
                } catch (Exception e){
                    HMEVLogUtil.eLog(TAG, "checkRotation error message is " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Can be called from both the polling thread and the orientation listener. It stores the new
     * rotation before posting, so a second check with the same rotation posts nothing. The virtual
     * display rebuild itself runs on the handler thread, where the EGL context lives.
     */
    private void checkRotation() {
        final int rotation = mDisplay.getRotation();
        if (rotation != mRotation) {
            if (mStarted) {
                mRotation = rotation;
                if (handler == null) {
                    HMEVLogUtil.eLog(TAG, "handler is null or handler has been released");
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The old display must be released before a new one is created on the
                        // other Surface; otherwise both would stay attached to the projection.
                        if (null != mVirtualDisplay) {
                            mVirtualDisplay.release();
                            mVirtualDisplay = null;
                        }
                        if (null == mMediaProjection) {
                            HMEVLogUtil.eLog(TAG, "mMediaProjection is null or " +
                                "mMediaProjection has been stop");
                            return;
                        }
                        // Unregistered here and registered again at the end so the callback is
                        // never registered twice on the same projection.
                        mMediaProjection.unregisterCallback(mProjectionStopCallback);
                        // change rotation, re-create virtual display
                        if (mRotation%2 != 0) {
                            mStartedHorizontal = true;
                            mStartedVertical = false;
                            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                                    "ScreenCapHorizontal", mHeight, mWidth, mDensityDpi,
                                    VIRTUAL_DISPLAY_FLAGS, mGlSurfaceHorizontal, null, handler);
                            // In portrait-only mode the sideways frames are rotated into the
                            // vertical reader, so the vertical window surface must be the current
                            // draw target.
                            if (mOnlyPortrait) {
                                if (mWindowSurfaceVertical != null) {
                                    mWindowSurfaceVertical.makeCurrent();
                                }
                            } else {
                                if (mWindowSurfaceHorizontal != null) {
                                    mWindowSurfaceHorizontal.makeCurrent();
                                }
                            }
                        } else {
                            mStartedHorizontal = false;
                            mStartedVertical = true;
                            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                                    "ScreenCapVertical", mWidth, mHeight, mDensityDpi,
                                    VIRTUAL_DISPLAY_FLAGS, mGlSurfaceVertical, null, handler);
                            if (mWindowSurfaceVertical != null) {
                                mWindowSurfaceVertical.makeCurrent();
                            }
                        }
                        mMediaProjection.registerCallback(mProjectionStopCallback, handler);
                    }
                });
            }
        }
    }

    /**
     * Stores the projection permission result for later use by startProjection. A null Intent is
     * ignored and the earlier values are kept. The extras lookup only logs the projection object.
     */
    public static void setProjectionResult(int resultCode, Intent data) {
        if (data == null) {
            HMEVLogUtil.eLog(TAG, "setProjectionResult resultData is null ...");
            return;
        }
        HMEVLogUtil.iLog(TAG, "Enter.setProjectionResult  resultCode " + resultCode);

        mResultCode = resultCode;
        mResultData = data;

        Bundle extras = data.getExtras();
        if (null != extras) {
            Object projection = extras.get("android.media.projection.extra.EXTRA_MEDIA_PROJECTION");
            HMEVLogUtil.iLog(TAG, "Enter.setProjectionResult  projection " + projection);
        }
    }

    /**
     * Runs on the handler thread. The small offscreen surface lets the context be current there
     * before any window surface exists, so the later GL calls in eglProjectionInit have a context.
     */
    private void eglContextInit() {
        HMEVLogUtil.iLog(TAG, "Enter eglContextInit");
        mEglCore = new EglCore(null, 1);
        /* offscreen: for render on window surface */
        mOffScreenSurface = new OffscreenSurface(mEglCore, 180, 180);
        mOffScreenSurface.makeCurrent();
    }

    /**
     * Releases the surface before the EglCore that owns it. Both fields are nulled so a repeated
     * call does nothing.
     */
    private void eglContextUninit() {
        HMEVLogUtil.iLog(TAG, "Enter eglContextUninit");
        if (null != mOffScreenSurface) {
            mOffScreenSurface.release();
            mOffScreenSurface = null;
        }
        if (null != mEglCore) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * Must run on the handler thread with the EGL context current. Each SurfaceTexture's default
     * buffer size matches the virtual display that will draw into it: vertical is mWidth by
     * mHeight, horizontal is swapped. In texture mode only mFrameBuffer is made. Otherwise there
     * are two RGBA readers holding at most two images each, and their listeners run on the handler
     * thread.
     */
    private void eglProjectionInit() {
        HMEVLogUtil.iLog(TAG, "eglProjectionInit");
        /* for render offscreen */
        if (mDeliverTexture) {
            mFrameBuffer = new EglFrameBuffer(mWidth, mHeight, false);
        } else {
            // Sized to match the virtual display in each orientation, so a reader image has the
            // same dimensions as the drawn viewport.
            mImageReaderVertical = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
            mImageReaderVertical.setOnImageAvailableListener(new ImageAvailableListener(), handler);
            mImageReaderHorizontal = ImageReader.newInstance(mHeight, mWidth,
                PixelFormat.RGBA_8888, 2);
            mImageReaderHorizontal.setOnImageAvailableListener(new ImageAvailableListener(), handler);
            mWindowSurfaceVertical = new WindowSurface(mEglCore, mImageReaderVertical.getSurface(), false);
            mWindowSurfaceHorizontal = new WindowSurface(mEglCore, mImageReaderHorizontal.getSurface(), false);
        }
        mFullFrameBlit = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));

        mTextureIdVertical = mFullFrameBlit.createTextureObject();

        /* for VirtualDisplay */
        mTextureVertical = new SurfaceTexture(mTextureIdVertical);
        mTextureVertical.setDefaultBufferSize(mWidth, mHeight);
        mTextureVertical.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    try {
                        // The frame is latched even when this orientation is inactive, so the
                        // SurfaceTexture keeps taking new buffers; the flag check comes after.
                        surfaceTexture.updateTexImage();
                    } catch (RuntimeException e) {
                        HMEVLogUtil.eLog(TAG, "updateTexImage error");
                        e.printStackTrace();
                    }
                    if (!mStartedVertical) {
                        return;
                    }
                    // This matrix is only used by the ImageReader branch below; the framebuffer
                    // path draws with the identity matrix.
                    getMVP(mDisplayProjectionMatrix, mWidth, mHeight);
                    if (mDeliverTexture) {
                        HMEVLogUtil.iLog(TAG, "devlier Texture ver");
                        // The framebuffer is shared by both orientations, so it is resized to this
                        // orientation's size on every frame before binding.
                        mFrameBuffer.resize(mWidth, mHeight);
                        mFrameBuffer.bind();
                        GLES20.glViewport(0, 0, mWidth, mHeight);
                        mFullFrameBlit.drawFrame(mTextureIdVertical, GlUtil.getIDENTITY_MATRIX(),
                                GlUtil.getIDENTITY_MATRIX());
                        mFrameBuffer.unbind();
                        // Hands native code the framebuffer's own texture, not the external
                        // texture, with rotation 0.
                        provideTextureFrame(mFrameBuffer.getTextureId(), mWidth, mHeight, 0,
                                mNativeObj);
                        HMEVLogUtil.iLog(TAG, "onFrameAvailable: ------" +
                                mFrameBuffer.toString());
                    } else {
                        GLES20.glViewport(0, 0, mWidth, mHeight);
                        mFullFrameBlit.drawFrame(mTextureIdVertical, mDisplayProjectionMatrix,
                                GlUtil.getIDENTITY_MATRIX());
                        mWindowSurfaceVertical.swapBuffers();
                        GlUtil.checkGlError("draw done");
                    }
                } catch (Exception e){
                    HMEVLogUtil.eLog(TAG, Log.getStackTraceString(e));
                    HMEVLogUtil.eLog(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                }
            }
        });
        mGlSurfaceVertical = new Surface(mTextureVertical);

        mTextureIdHorizontal = mFullFrameBlit.createTextureObject();

        /* for VirtualDisplay */
        mTextureHorizontal = new SurfaceTexture(mTextureIdHorizontal);
        mTextureHorizontal.setDefaultBufferSize(mHeight, mWidth);
        mTextureHorizontal.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    try {
                        surfaceTexture.updateTexImage();
                    } catch (RuntimeException e) {
                        HMEVLogUtil.eLog(TAG, "updateTexImage error");
                        e.printStackTrace();
                    }
                    if (!mStartedHorizontal) {
                        return;
                    }
                    // Portrait-only mode rotates the sideways frame 90 degrees into a mWidth by
                    // mHeight target. Otherwise it keeps the landscape size mHeight by mWidth with
                    // no rotation.
                    if (mOnlyPortrait) {
                        getMVP(mDisplayProjectionMatrix, 90, mWidth, mHeight);
                    } else {
                        getMVP(mDisplayProjectionMatrix, 0, mHeight, mWidth);
                    }

                    if (mDeliverTexture) {
                        HMEVLogUtil.iLog(TAG, "Deliver texture hor");
                        if (mOnlyPortrait) {
                            mFrameBuffer.resize(mWidth, mHeight);
                        } else {
                            mFrameBuffer.resize(mHeight, mWidth);
                        }
                        mFrameBuffer.bind();
                        if (mOnlyPortrait) {
                            GLES20.glViewport(0, 0, mWidth, mHeight);
                        } else {
                            GLES20.glViewport(0, 0, mHeight, mWidth);
                        }
                        mFullFrameBlit.drawFrame(mTextureIdHorizontal, mDisplayProjectionMatrix,
                                GlUtil.getIDENTITY_MATRIX());
                        mFrameBuffer.unbind();
                        // Without portrait-only mode the landscape texture is passed with a
                        // rotation of 180 and swapped dimensions.
                        if (mOnlyPortrait) {
                            provideTextureFrame(mFrameBuffer.getTextureId(), mWidth, mHeight, 0, mNativeObj);
                        } else {
                            provideTextureFrame(mFrameBuffer.getTextureId(), mHeight, mWidth, 180, mNativeObj);
                        }

                    } else {
                        if (mOnlyPortrait) {
                            GLES20.glViewport(0, 0, mWidth, mHeight);
                        } else {
                            GLES20.glViewport(0, 0, mHeight, mWidth);
                        }
                        mFullFrameBlit.drawFrame(mTextureIdHorizontal, mDisplayProjectionMatrix,
                                GlUtil.getIDENTITY_MATRIX());
                        // Swaps the surface that checkRotation or startProjection made current for
                        // this orientation.
                        if (mOnlyPortrait) {
                            mWindowSurfaceVertical.swapBuffers();
                        } else {
                            mWindowSurfaceHorizontal.swapBuffers();
                        }
                        GlUtil.checkGlError("draw done");

                    }
                } catch (Exception e) {
                    HMEVLogUtil.eLog(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                }
            }
        });

        mGlSurfaceHorizontal = new Surface(mTextureHorizontal);
    }

    /**
     * Called on the handler thread after a failed or stopped projection. Texture ids are deleted
     * through mFullFrameBlit before it is released and nulled; reversing that order would
     * dereference null. A zero id or a null object is skipped, so partially built state can be
     * torn down.
     */
    private void eglProjectionUninit() {
        HMEVLogUtil.iLog(TAG, "eglProjectionUninit");
        if (null != mGlSurfaceVertical) {
            mGlSurfaceVertical.release();
            mGlSurfaceVertical = null;
        }
        if (null != mGlSurfaceHorizontal) {
            mGlSurfaceHorizontal.release();
            mGlSurfaceHorizontal = null;
        }
        if (null != mTextureVertical) {
            mTextureVertical.release();
            mTextureVertical = null;
        }
        if (null != mTextureHorizontal) {
            mTextureHorizontal.release();
            mTextureHorizontal = null;
        }
        if (mTextureIdVertical > 0) {
            mFullFrameBlit.deleteTextureObject(mTextureIdVertical);
            mTextureIdVertical = 0;
        }
        if (mTextureIdHorizontal > 0) {
            mFullFrameBlit.deleteTextureObject(mTextureIdHorizontal);
            mTextureIdHorizontal = 0;
        }
        if (null != mFrameBuffer) {
            mFrameBuffer.destroy();
            mFrameBuffer = null;
        }
        if (null != mFullFrameBlit) {
            mFullFrameBlit.release(true);
            mFullFrameBlit = null;
        }
        if (null != mWindowSurfaceVertical) {
            mWindowSurfaceVertical.release();
            mWindowSurfaceVertical = null;
        }
        if (null != mWindowSurfaceHorizontal) {
            mWindowSurfaceHorizontal.release();
            mWindowSurfaceHorizontal = null;
        }
    }

    /**
     * Builds an orthographic projection over 0..width and 0..height. It then applies a model that
     * scales by half the size, with y negated, and moves to the centre. With width 1080 and height
     * 2340, a vertex at (-1,-1) maps to (0, 2340), so the image is flipped vertically while
     * filling the viewport.
     */
    private void getMVP(float[] matrix, int width, int height) {
        float[] mProjection = new float[16];
        float[] mModel = new float[16];
        Matrix.orthoM(mProjection, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
        Matrix.setIdentityM(mModel, 0);
        Matrix.translateM(mModel, 0, width / 2.0f, height / 2.0f, 0);
        Matrix.scaleM(mModel, 0, width / 2.0f, -(height / 2.0f), 1);
        Matrix.multiplyMM(matrix, 0, mProjection, 0, mModel, 0);
    }

    /**
     * Same as the other overload, with a z rotation by angle degrees after the move to the centre.
     * In portrait-only mode the scale uses swapped halves (height/2, -width/2), so after a 90
     * degree turn the rotated quad still covers the width by height viewport.
     */
    private void getMVP(float[] matrix, int angle, int width, int height) {
        float[] mProjection = new float[16];
        float[] mModel = new float[16];
        Matrix.orthoM(mProjection, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
        Matrix.setIdentityM(mModel, 0);
        Matrix.translateM(mModel, 0, width / 2.0f, height / 2.0f, 0);
        Matrix.rotateM(mModel, 0, angle, 0, 0, 1);
        if (mOnlyPortrait) {
            Matrix.scaleM(mModel, 0, height / 2.0f, -(width / 2.0f), 1);
        } else {
            Matrix.scaleM(mModel, 0, width / 2.0f, -(height / 2.0f), 1);
        }
        Matrix.multiplyMM(matrix, 0, mProjection, 0, mModel, 0);
    }


    /**
     * Returns -1 if there is no projection service, no window manager, or the handler thread does
     * not come up. It polls 100 times at 10 ms, about one second, for the thread to publish its
     * handler. The EGL context is created on the handler thread; this method waits up to about one
     * second for that.
     */
    public int init(){
        HMEVLogUtil.iLog(TAG, "Enter init");
        // Runs on the caller's thread; only the EGL setup below is handed to the new looper
        // thread.
        mProjectionManager = (MediaProjectionManager) mContext.getSystemService(
                android.content.Context.MEDIA_PROJECTION_SERVICE);
        if (mProjectionManager == null) {
            HMEVLogUtil.eLog(TAG, "mProjectionManager is null");
            return -1;
        }
        /* get display metrics */
        if (!setImageParams()) {
            return -1;
        }
        mOrientationChangeCallback = new OrientationChangeCallback(mContext);

        // This thread owns the looper that every later EGL, projection and listener callback runs
        // on; the handler field is how other threads reach it.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler();
                Looper.loop();
            }
        }.start();
        for (int i = 0; i < 100; i++) {
            if (null != handler) {
                break;
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    HMEVLogUtil.eLog(TAG, "sleep message =" + e.getMessage());
                }
            }
        }
        if (handler == null) {
            HMEVLogUtil.eLog(TAG, "handler is null");
            return -1;
        }
        /* create the egl context on the handler thread */
        synchronized (mHandlerWait) {
            mEglInitNotified = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    eglContextInit();
                } finally {
                    synchronized (mHandlerWait) {
                        mEglInitNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });
        try {
            synchronized (mHandlerWait) {
                while (!mEglInitNotified) {
                    mHandlerWait.wait(1000);
                    // The flag is forced true after the first timed wait, so the loop ends after
                    // at most about one second. init then returns 0 even if EGL setup is still
                    // running.
                    mEglInitNotified = true;
                }
            }
        } catch (InterruptedException e) {
            HMEVLogUtil.eLog(TAG, "wait message =" + e.getMessage());
        }
        return 0;
    }

    /**
     * Requires init to have created mEglCore. It passes the shared context to the client and
     * returns the client's own result, or -1000 when the client is null.
     */
    public int regEglClient(EglFrameCallback client) {
        HMEVLogUtil.iLog(TAG, "Enter regEglClient");
        if (null == client) {
            HMEVLogUtil.eLog(TAG, "client is null");
            return -1000;
        }
        return client.onEglContextChanged(mEglCore.getContext(), false);
    }

    public void release() {
        HMEVLogUtil.iLog(TAG,"Enter.release");
        if (null == handler) {
            return;
        }
        // Posted before quitSafely, which still runs messages already queued, so the EGL teardown
        // happens on the handler thread before the looper stops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                eglContextUninit();
            }
        });

        mNativeObj = 0;
        handler.getLooper().quitSafely();
        // With handler null, later startProjection and stopProjection calls return -1 and
        // checkRotation posts nothing.
        handler = null;
        mOrientationChangeCallback = null;
        mProjectionStopCallback = null;
        mDisplayProjectionMatrix = null;
    }

    /**
     * Reads the framebuffer bound on the calling thread's current GL context, at 4 bytes per
     * pixel; 1080 by 2340 needs 10,108,800 bytes. The bitmap is built from that buffer inside this
     * method.
     */
    public void saveBitmapFile(int width, int height) {
        HMEVLogUtil.iLog(TAG, "saveBitmapFile: ===width" + width + ",height:" + height);
        ByteBuffer glBuffer = ByteBuffer.allocateDirect(width * height * 4);
        glBuffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, glBuffer);
        glBuffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(glBuffer);
    }

    public void setDeliverFrameType(boolean isDeliverTexture) {
        mDeliverTexture = isDeliverTexture;
    }

    public int startProjection(int width, int height) {
        HMEVLogUtil.iLog(TAG,"Enter.startProjection  width " + width + " height " + height);
        // The width and height arguments are only logged. The size comes from setImageParams,
        // reordered here into portrait order; a 2340x1080 pair becomes 1080x2340.
        if (mWidth > mHeight) {
            HMEVLogUtil.iLog(TAG," mWidth is bigger than mHeight," + mWidth
                    + "mHeight " + mHeight);
            int tmp = mWidth;
            mWidth = mHeight;
            mHeight = tmp;
        }
        HMEVLogUtil.iLog(TAG,"Enter.startProjection  ====mWidth " + mWidth + "mHeight " + mHeight);
        if (null == mResultData) {
            HMEVLogUtil.eLog(TAG,"Not start projection yet...");
            return -1;
        }
        // Refuses to start again until the previous projection's onStop has run and set this flag.
        if (!mOnStopCalled) {
            HMEVLogUtil.eLog(TAG,"OnStop not called yet, internal state error");
            return -1;
        }
        // Cleared so that only a successful posted start can make the check after the wait pass.
        mStarted = false;
        synchronized (mHandlerWait) {
            mHandlerWaitNotified = false;
        }
        if (null == handler) {
            HMEVLogUtil.eLog(TAG,"the handler is null");
            return -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        /* for render gl context */
                        eglProjectionInit();
                        // Builds the projection from the static grant stored by
                        // setProjectionResult. A null result returns early, and finally still
                        // wakes the caller, which then sees mStarted false.
                        mMediaProjection = mProjectionManager.getMediaProjection(mResultCode, mResultData);
                        if (mMediaProjection == null) {
                            HMEVLogUtil.eLog(TAG,"mMediaProjection is null");
                            return;
                        }
                        Bundle extras = mResultData.getExtras();
                        if (null != extras) {
                            Object projection = extras.get("android.media.projection.extra.EXTRA_MEDIA_PROJECTION");
                            HMEVLogUtil.iLog(TAG,"Enter.setProjectionResult  projection " + projection);
                        }

                        // The starting orientation picks which Surface and which size the first
                        // virtual display uses, in the same way as checkRotation.
                        mRotation = mDisplay.getRotation();
                        if (mRotation%2 != 0) {
                             mStartedHorizontal = true;
                             mStartedVertical = false;
                             mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapHorizontal",
                                   mHeight, mWidth, mDensityDpi, VIRTUAL_DISPLAY_FLAGS,
                                   mGlSurfaceHorizontal, null, handler);
                            if (mOnlyPortrait) {
                                if (mWindowSurfaceVertical != null) {
                                    mWindowSurfaceVertical.makeCurrent();
                                }
                            } else {
                                if (mWindowSurfaceHorizontal != null) {
                                    mWindowSurfaceHorizontal.makeCurrent();
                                }
                            }
                        } else {
                            mStartedHorizontal = false;
                            mStartedVertical = true;
                            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapVertical",
                                    mWidth, mHeight, mDensityDpi, VIRTUAL_DISPLAY_FLAGS,
                                    mGlSurfaceVertical, null, handler);
                            if (mWindowSurfaceVertical != null) {
                                mWindowSurfaceVertical.makeCurrent();
                            }
                        }
                        // register media projection stop callback
                        mMediaProjection.registerCallback(mProjectionStopCallback, handler);
                        if (mOrientationChangeCallback.canDetectOrientation()) {
                            mOrientationChangeCallback.enable();
                        }
                        // Set only after every step above succeeded; it is the only signal of
                        // success the waiting caller reads.
                        mStarted = true;

                    } catch (IllegalStateException e) {
                        HMEVLogUtil.eLog(TAG,Log.getStackTraceString(e));
                        HMEVLogUtil.eLog(TAG,e.getMessage());
                        if (null != mMediaProjection) {
                            mMediaProjection.stop();
                            eglProjectionUninit();
                            if (null != mImageReaderVertical) {
                                mImageReaderVertical.setOnImageAvailableListener(null, null);
                                mImageReaderVertical = null;
                            }
                            if (null != mImageReaderHorizontal) {
                                mImageReaderHorizontal.setOnImageAvailableListener(null, null);
                                mImageReaderHorizontal = null;
                            }
                            e.printStackTrace();
                        }
                    }
                } finally {
                    synchronized (mHandlerWait) {
                        mHandlerWaitNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });
        try {
            synchronized (mHandlerWait) {
                while (!mHandlerWaitNotified) {
                    mHandlerWait.wait(1000);
                    // Forced true after one timed wait, as in init, so the caller waits at most
                    // about one second; a slower start is reported as failure.
                    mHandlerWaitNotified = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!mStarted) {
            HMEVLogUtil.eLog(TAG,"startProjection timeout or failed");
            return -1;
        }
        // a thread can only be started once
        rotationThread = new RotationThread();
        rotationThread.start();
        HMEVLogUtil.iLog(TAG,"Enter.startProjection  width ");
        return 0;
    }

    public int stopProjection() {
        HMEVLogUtil.iLog(TAG,"Enter.stopProjection");

        // Flags are cleared before any teardown, so the frame listeners, the image listener and
        // the polling loop stop working at once.
        if (!mStarted) {
            HMEVLogUtil.eLog(TAG,"not started yet");
            return -1;
        }
        mStarted = false;
        mStartedVertical = false;
        mStartedHorizontal = false;

        try {
            rotationThread.interrupt();
        } catch (SecurityException e) {
            HMEVLogUtil.eLog(TAG,"rotationThread interrupt error ");
            e.printStackTrace();
        }
        if (null != mOrientationChangeCallback) {
            mOrientationChangeCallback.disable();
        }
        mStopSucceed = false;
        synchronized (mHandlerWait) {
            mHandlerWaitSecNotified = false;
        }
        if (null == handler) {
            HMEVLogUtil.eLog(TAG,"handler is null");
            return -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaProjection != null) {
                        HMEVLogUtil.iLog(TAG,"call stop");
                        /* wait briefly before stopping the projection */
                        Thread.sleep(stopWaitTime);
                        // Cleared right before stop, so startProjection is refused until the stop
                        // callback reports that the projection is gone.
                        mOnStopCalled = false;
                        mMediaProjection.stop();
                    }
                    eglProjectionUninit();
                    if (null != mImageReaderVertical) {
                        mImageReaderVertical.setOnImageAvailableListener(null, null);
                        mImageReaderVertical = null;
                    }
                    if (null != mImageReaderHorizontal) {
                        mImageReaderHorizontal.setOnImageAvailableListener(null, null);
                        mImageReaderHorizontal = null;
                    }
                    // Reached only when every step succeeded; any exception leaves it false and
                    // stopProjection returns -1.
                    mStopSucceed = true;
                } catch (Exception e) {
                    HMEVLogUtil.eLog(TAG,"stopProjection failed");
                    e.printStackTrace();
                } finally {
                    synchronized (mHandlerWait) {
                        mHandlerWaitSecNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });
        try {
            synchronized (mHandlerWait) {
                while (!mHandlerWaitSecNotified) {
                    mHandlerWait.wait(1000);
                    // As in the other waits, the loop ends after one timed wait of up to about one
                    // second.
                    mHandlerWaitSecNotified = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mStopSucceed) {
            return 0;
        }
        HMEVLogUtil.eLog(TAG,"stopProjection timeout or failed");
        return -1;
    }

    /**
     * Runs on the handler thread in ImageReader mode. It takes the newest image and drops any
     * older ones. It sends plane 0's buffer and strides to native code with a rotation in degrees,
     * then records the time for sendLastFrame.
     */
    public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        private ImageAvailableListener() {}

        @Override
        public void onImageAvailable(ImageReader reader) {
            if (!mStarted) {
                return;
            }
            try {
                Image msg = reader.acquireLatestImage();
                if (msg == null) {
                    return;
                }
                Image.Plane[] planes = msg.getPlanes();
                // Rotation in degrees is mRotation times 90. In portrait-only mode, rotations 2
                // and 3 get 90 more: a value of 3 gives 270 + 90 = 360, which becomes 0.
                int rotation = mRotation*90;
                if (mOnlyPortrait) {
                    if (mRotation/2 != 0) {
                        rotation = (rotation + 90) % 360;
                    }
                }
                provideScreenFrame(msg.getWidth(), msg.getHeight(), planes[0].getBuffer(),
                    planes[0].getPixelStride(), planes[0].getRowStride(), mNativeObj, rotation);
                lastTime = System.currentTimeMillis();
                // The image is closed only after the native call returns, so the buffer stays
                // valid during that call.
                msg.close();
            } catch (Exception ex) {
                HMEVLogUtil.iLog(TAG, "onImageAvailable errer!");
            }
        }
    }

    /**
     * Called from the polling thread. Once a frame has arrived, if none came for at least 200 ms,
     * it calls provideScreenFrame with a null buffer, rotation 0, and mWidth and mHeight in the
     * stride slots.
     */
    private void sendLastFrame() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastTime;
        if (lastTime != 0 && interval >= intervals) {
            HMEVLogUtil.iLog(TAG, "send Last Frame the intervals time is " + interval);
            provideScreenFrame(mWidth, mHeight, null, mWidth, mHeight, mNativeObj, 0);
        }
    }

    /**
     * Sensor-driven trigger for checkRotation while capturing; it is enabled in startProjection
     * and disabled in stopProjection.
     */
    public class OrientationChangeCallback extends OrientationEventListener {
        private OrientationChangeCallback(Context context) {
            super(context);
        }
        @Override
        public void onOrientationChanged(int orientation) {
            if (mStarted) {
                checkRotation();
            }
        }
    }

    /**
     * Registered on the handler thread. onStop releases the virtual display, drops the projection
     * and sets mOnStopCalled, which allows the next startProjection.
     */
    public class MediaProjectionStopCallback extends MediaProjection.Callback {
        private MediaProjectionStopCallback() {}

        @Override
        public void onStop() {
            HMEVLogUtil.iLog(TAG,"Enter.Call callback onStop");
            if (null != mVirtualDisplay) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            mMediaProjection.unregisterCallback(MediaProjectionStopCallback.this);
            mMediaProjection = null;
            mOnStopCalled = true;
        }
    }

    /**
     * Reads the default display's density and real size. On an odd rotation it swaps the two, so
     * the fields describe the display at even rotation; a real size of 2340x1080 at rotation 1
     * gives mWidth 1080 and mHeight 2340. It returns false only when there is no window manager.
     */
    private boolean setImageParams() {
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        if (mWindowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            mDisplay = mWindowManager.getDefaultDisplay();
            mDisplay.getMetrics(metrics);
            mDensityDpi = metrics.densityDpi;
            Point point = new Point();
            mDisplay.getRealSize(point);

            int rotation = mDisplay.getRotation();
            if (rotation%2 != 0) {
                mWidth = point.y;
                mHeight = point.x;
            } else {
                mWidth = point.x;
                mHeight = point.y;
            }
            HMEVLogUtil.iLog(TAG,"setImageParams width is " + mWidth +" height is " + mHeight);
            return true;
        }
        HMEVLogUtil.eLog(TAG,"mWindowManager is null");
        return false;
    }

    /**
     * Implemented in native code; both calls receive mNativeObj so native code can route the
     * frame.
     */
    public native void provideScreenFrame(int width, int height, ByteBuffer buffer,
                                          int pixelStride, int rowStride, long nativeObj, int rotation);
    public native void provideTextureFrame(int textureId, int width, int height, int rotation,
                                           long nativeObj);
}
