/*
 * Hosts one SurfaceView that shows a CameraSession preview. The surface is scaled to cover the
 * view at the preview's aspect ratio, so it overhangs the view, and the size of that overhang is
 * kept as offsetSize. The preview starts only once both attachCamera has been called and the
 * surface has been created, whichever comes second, and onLayout retries the start as well.
 * toCameraRect maps a rect in view coordinates into the camera's native frame by scaling it,
 * undoing the display rotation and, for the front camera, mirroring it.
 */
package cn.zaltalor.sdk.wiiauth.senseid.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera.CameraInfo;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

public class SenseCameraPreview extends ViewGroup {
    /**
     * Only exceptions thrown while starting from surfaceCreated are reported here. Those from
     * attachCamera reach its caller, and onLayout just logs a SecurityException.
     */
    public interface CameraStartListener {
        void onStartFailed();
    }

    /**
     * 当前相机
     */
    private CameraSession cameraSession;
    /**
     * SurfaceView
     */
    private SurfaceView surfaceView;
    /**
     * 相机状态监听
     */
    private CameraStartListener startListener;
    /**
     * 是否已关联相机且待启动预览
     */
    private boolean cameraAttached;
    /**
     * SurfaceView 是否就绪
     */
    private boolean surfaceReady;
    /**
     * SurfaceView 和 相机画面的偏移大小
     */
    private Size offsetSize;
    /**
     * 识别框范围
     */
    public Rect previewRect = null;

    /**
     * Kept so isPortrait can read the current orientation.
     */
    private Context context;

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        cameraAttached = false;
        surfaceReady = false;

        //画面预览控件
        surfaceView = new SurfaceView(context);
        // The callback drives surfaceReady, and onLayout lays out this only child with the
        // overhang.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * 判断横竖屏
     *
     * @return 是否竖屏
     */
    private boolean isPortrait() {
        Configuration config = context.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        // Undefined or square orientations count as landscape, so the preview size is not swapped.
        return false;
    }

    /**
     * 调整SurifaceView尺寸
     *
     * @param changed 是否改变
     * @param left    Layout left
     * @param top     Layout top
     * @param right   Layout right
     * @param bottom  Layout bottom
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Until a session is attached, or after release, the child is not laid out and offsetSize
        // keeps its last value or null.
        if (cameraSession == null)
            return;
        Size previewSize = cameraSession.getPreviewSize();
        if (previewSize == null)
            return;

        int previewWidth = previewSize.getWidth();
        int previewHeight = previewSize.getHeight();

        //如果是竖屏，交换预览尺寸
        if (isPortrait()) {
            // After the swap, the 640x480 request compares as 480x640 against a portrait view.
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        int viewWidth = right - left;
        int viewHeight = bottom - top;
        int offsetX = 0;
        int offsetY = 0;
        int mViewWidth;
        int mViewHeght;
        float previewRatio = previewWidth / (float) previewHeight;
        float viewRatio = viewWidth / (float) viewHeight;

        // view ratio <= preview ratio
        if (Float.compare(viewRatio, previewRatio) <= 0) {
            mViewHeght = viewHeight;
            mViewWidth = (int) (mViewHeght * previewRatio);
            offsetX = (mViewWidth - viewWidth) / 2;
            offsetY = 0;
        } else { // view ratio > preview ratio
            mViewWidth = viewWidth;
            mViewHeght = (int) (mViewWidth / previewRatio);
            offsetY = (mViewHeght - viewHeight) / 2;
            offsetX = 0;
        }

        offsetSize = new Size(offsetX, offsetY);

        // note: getChildCount only be 1
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // Shifting the child by the offset splits the overhang equally, which centres the
            // preview.
            child.layout(0 - offsetX, 0 - offsetY, mViewWidth - offsetX,
                    mViewHeght - offsetY);
        }

        try {
            // Retries a start that is still pending once both the session and the surface are
            // ready.
            startPreviewIfReady();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first onLayout with an attached session.
     */
    public Size getOffsetSize() {
        return offsetSize;
    }

    /**
     * 关联相机
     *
     * @param session 相机管理器
     */
    public void attachCamera(CameraSession session) {
        if (session == null) {
            // Stops the old session's preview before its reference is dropped.
            stopPreview();
        }
        cameraSession = session;
        if (cameraSession != null) {
            cameraAttached = true;
            startPreviewIfReady();
        }
    }

    /**
     * 相机已关联且Surface就绪时启动预览
     */
    private void startPreviewIfReady() {
        if (cameraAttached && surfaceReady) {
            cameraSession.startPreview(surfaceView.getHolder());
            // requestLayout re-runs onLayout now that the preview size is known. Clearing
            // cameraAttached keeps later layouts from starting the preview again.
            requestLayout();
            cameraAttached = false;
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (cameraSession != null) {
            cameraSession.stopPreview();
        }
    }

    /**
     * 释放相机
     */
    public void release() {
        if (cameraSession != null) {
            this.cameraSession.release();
            // Nulling the session turns onLayout and stopPreview into no-ops until the next
            // attach.
            cameraSession = null;
        }
    }

    /**
     * 设置状态监听器
     *
     * @param startListener 监听器
     */
    public void setStartListener(CameraStartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * Surface生命周期监听
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {
        private SurfaceCallback() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The flag is set before the start attempt so a session attached earlier starts now,
            // and a failure is reported to the listener instead of propagating.
            surfaceReady = true;
            try {
                startPreviewIfReady();
            } catch (Exception e) {
                if (startListener != null) {
                    startListener.onStartFailed();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // A later surfaceCreated restarts nothing unless attachCamera has been called again
            // since the last start.
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    /**
     * 把识别框坐标转换成相机画面坐标
     *
     * @param detectRect 识别框坐标
     * @return 相机画面坐标
     */
    public Rect toCameraRect(Rect detectRect) {
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        int r = cameraSession.getRotation();
        int w = cameraSession.getPreviewSize().getWidth();
        int h = cameraSession.getPreviewSize().getHeight();

        float scaleW;
        float scaleH;

        //竖屏幕
        if (r == 90 || r == 270) {
            scaleW = (float) h / (float) screenWidth;
            scaleH = (float) w / (float) screenHeight;
        } else {
            scaleW = (float) w / (float) screenWidth;
            scaleH = (float) h / (float) screenHeight;
        }
        // The smaller scale is used for both axes. For example, at rotation 90 with a 640x480
        // preview and a 720x960 view, both scales are about 0.667, so 0,0–720,960 becomes
        // 0,0–480,640.
        scaleW = (scaleW < scaleH ? scaleW : scaleH);

        Rect frame = new Rect((int) (detectRect.left * scaleW + 0.5f),
                (int) (detectRect.top * scaleW + 0.5f),
                (int) (detectRect.right * scaleW + 0.5f),
                (int) (detectRect.bottom * scaleW + 0.5f));

        // Each call also leaves the scaled, unrotated rect in the public previewRect.
        previewRect = frame;
        Rect rotateRect = new Rect(previewRect);
        // Undoes the rotation into the frame's w x h space, and rotation 0 keeps the rect as is.
        // At 90, 0,0–480,640 becomes 0,0–640,480.
        switch (r) {
            case 90:
                rotateRect.left = previewRect.top;
                rotateRect.right = previewRect.bottom;
                rotateRect.top = h - previewRect.right;
                rotateRect.bottom = h - previewRect.left;
                break;
            case 180:
                rotateRect.left = w - previewRect.right;
                rotateRect.right = w - previewRect.left;
                rotateRect.top = h - previewRect.bottom;
                rotateRect.bottom = h - previewRect.top;
                break;
            case 270:
                rotateRect.left = w - previewRect.bottom;
                rotateRect.right = w - previewRect.top;
                rotateRect.top = previewRect.left;
                rotateRect.bottom = previewRect.right;
                break;
        }

        Rect resultRect = new Rect(rotateRect);
        int facing = cameraSession.getFacing();

        // To match the mirrored front-camera display, the rect is flipped against w at rotation 0
        // or 180 and against h at 90 or 270. Back-camera rects are returned unflipped.
        if (facing == CameraInfo.CAMERA_FACING_FRONT) {
            switch (r) {
                case 0:
                case 180:
                    resultRect.left = w - rotateRect.right;
                    resultRect.right = w - rotateRect.left;
                    break;
                case 90:
                case 270:
                    resultRect.left = rotateRect.left;
                    resultRect.right = rotateRect.right;
                    resultRect.top = h - rotateRect.bottom;
                    resultRect.bottom = h - rotateRect.top;
                    break;
                default:
                    break;
            }
            return resultRect;
        } else {
            return resultRect;
        }
    }
}
