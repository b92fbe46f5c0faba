/* Stand-in for the EGL/GLES helpers of the Huawei video engine (com.huawei.videoengine, not served), used by HarmonyCaptureScreen: FullFrameRect, a quad over the whole viewport drawn with a Texture2dProgram. */
package com.huawei.videoengine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FullFrameRect {

    private static final FloatBuffer VERTICES = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    private static final FloatBuffer TEX_COORDS = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);

    private Texture2dProgram program;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
    }

    public int createTextureObject() {
        return program.createTextureObject();
    }

    public void deleteTextureObject(int textureId) {
        android.opengl.GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * Draws the texture over the quad: mvpMatrix places the quad, texMatrix transforms the
     * texture coordinates (e.g. the SurfaceTexture's matrix).
     */
    public void drawFrame(int textureId, float[] mvpMatrix, float[] texMatrix) {
        program.draw(mvpMatrix, texMatrix, textureId, VERTICES, TEX_COORDS, 4);
    }

    /**
     * @param doEglCleanup whether the GL program is deleted (only with the context current)
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
