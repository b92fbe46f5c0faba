/* Stand-in for the EGL/GLES helpers of the Huawei video engine (com.huawei.videoengine, not served), used by HarmonyCaptureScreen: GlUtil, GL error check and the identity matrix. */
package com.huawei.videoengine;

import android.opengl.GLES20;
import android.opengl.Matrix;

public final class GlUtil {

    private static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private GlUtil() {
    }

    public static float[] getIDENTITY_MATRIX() {
        return IDENTITY_MATRIX;
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
