/* Stand-in for the EGL/GLES helpers of the Huawei video engine (com.huawei.videoengine, not served), used by HarmonyCaptureScreen: WindowSurface, an EGL window surface over an Android Surface. */
package com.huawei.videoengine;

import android.opengl.EGLSurface;
import android.view.Surface;

public class WindowSurface {

    private final EglCore eglCore;
    private final Surface surface;
    private final boolean releaseSurface;
    private EGLSurface eglSurface;

    /**
     * @param releaseSurface whether release() also releases the Android Surface
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = null;
        if (releaseSurface) {
            surface.release();
        }
    }
}
