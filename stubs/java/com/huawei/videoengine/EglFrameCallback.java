/* Stand-in for the EGL/GLES helpers of the Huawei video engine (com.huawei.videoengine, not served), used by HarmonyCaptureScreen: EglFrameCallback, a client told the capture's EGL context. */
package com.huawei.videoengine;

import android.opengl.EGLContext;

public interface EglFrameCallback {

    /**
     * @param context  the capture's EGL context, to share textures with
     * @param released whether the context is going away
     * @return the client's result code
     */
    int onEglContextChanged(EGLContext context, boolean released);
}
