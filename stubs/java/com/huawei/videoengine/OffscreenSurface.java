/* Stand-in for the EGL/GLES helpers of the Huawei video engine (com.huawei.videoengine, not served), used by HarmonyCaptureScreen: OffscreenSurface, an EGL pbuffer surface. */
package com.huawei.videoengine;

import android.opengl.EGLSurface;

public class OffscreenSurface {

    private final EglCore eglCore;
    private EGLSurface eglSurface;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        this.eglSurface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void release() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = null;
    }
}
