/*
 * Runs a silent face-liveness check. It verifies camera and storage permissions, builds a 640x480
 * camera session, initialises SilentLivenessApi with model and licence files under
 * StoragePaths.BASE_PATH, and then passes each NV21 preview frame to the API once it reports that
 * it is initialised. The lifecycle order matters: onCreate builds the views and the session,
 * onPostCreate starts the API, and onResume attaches the session to SenseCameraPreview and
 * registers this activity as the frame callback. The listener turns status updates into throttled
 * tips. On success it crops and stores the face from the first returned image and then finishes
 * with a result code. The livenessReady flag, shared by the frame callback and the listener, gates
 * frame input.
 */
package cn.zaltalor.sdk.wiiauth.senseid;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuthConfig;
import cn.zaltalor.sdk.wiiauth.consts.StoragePaths;
import cn.zaltalor.sdk.wiiauth.senseid.camera.CameraSession;
import cn.zaltalor.sdk.wiiauth.senseid.camera.SenseCameraPreview;
import cn.zaltalor.sdk.wiiauth.util.BitmapUtils;

import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.io.File;
import java.util.List;

/**
 * Result codes set before finishing are RESULT_OK on success, RESULT_CANCELED on pause, 2 when a
 * permission is missing, 3 when starting the camera throws, and otherwise whatever
 * ResultCodeMapper gives for the SDK code.
 */
public class SilentLivenessActivity extends AppCompatActivity implements Camera.PreviewCallback, SenseCameraPreview.CameraStartListener {
    public TextView tipsView = null;
    public CameraSession cameraSession = null;
    public SenseCameraPreview cameraPreview = null;
    /**
     * Only onInitialized sets this true; pause, detect-over and error clear it. While it is false,
     * onPreviewFrame drops frames, so no data reaches the API before init or after a result.
     */
    public boolean livenessReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One missing permission fails the check, and the activity then ends with result 2 before
        // any views or camera session exist.
        if (!checkPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(2);
            finish();
            return;
        }

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Attaching may start the preview at once if the surface is already ready, and any
            // exception from it ends the activity with result 3.
            cameraPreview.attachCamera(cameraSession);
            cameraSession.setPreviewCallback(this);
        } catch (Exception e) {
            setResult(3);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag is cleared before cancel so no further frames reach the API while it is torn
        // down. The camera is then released, so a paused check is never resumed and the activity
        // finishes as cancelled.
        livenessReady = false;
        SilentLivenessApi.cancel();
        cameraPreview.stopPreview();
        cameraPreview.release();
        if (WiiAuthConfig.isPlaySound()) {
            getStartSound().stop();
            getOverSound().stop();
        }

        setResult(Activity.RESULT_CANCELED);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This runs after onCreate and before onResume, so the API is initialising by the time
        // frames arrive. The model is copied from assets on every start, while the licence file is
        // expected to be at the base path already.
        String basePath = StoragePaths.BASE_PATH;
        File destFile = new File(basePath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        FileUtil.copyAssetsToFile(this, "Wa_SenseID_Silent_Liveness.model", basePath + "Wa_SenseID_Silent_Liveness.model");
        SilentLivenessApi.init(this, basePath + "Wa_SenseID_Liveness.lic", basePath + "Wa_SenseID_Silent_Liveness.model", livenessListener);
        SilentLivenessApi.setFaceDistanceRate(0.1f, 1f);
        SilentLivenessApi.setBrowOcclusion(true);
        SilentLivenessApi.setDetectTimeout(WiiAuthConfig.getLvdtTimeout());
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!livenessReady)
            return;

        int viewWidth = cameraPreview.getWidth();
        int viewHeight = cameraPreview.getHeight();

        // The detection area is the parent's size when there is a parent. It is then widened by
        // the surface overhang on every side, so it covers the whole SurfaceView in view
        // coordinates.
        ViewParent parent = cameraPreview.getParent();
        if (parent != null) {
            viewWidth = ((View)parent).getWidth();
            viewHeight = ((View)parent).getHeight();
        }

        Size offsetSize = cameraPreview.getOffsetSize();
        Rect viewRect = new Rect(0 - offsetSize.getWidth(), 0 - offsetSize.getHeight(),
                viewWidth + offsetSize.getWidth(), viewHeight + offsetSize.getHeight());

        // The mapped rect and the session rotation go with each frame so the API can orient it.
        SilentLivenessApi.inputData(data, PixelFormat.NV21, cameraSession.getPreviewSize(),
                cameraPreview.toCameraRect(viewRect), true, cameraSession.getRotation());
    }

    private OnLivenessListener livenessListener = new OnLivenessListener() {
        // Holds the time of the last tip shown. Updates within 300 ms of it are dropped, so the
        // tip changes at most about three times a second.
        private long lastStatusTime = 0;

        @Override
        public void onStatusUpdate(int status, FaceOcclusion faceOcclusion, int border) {
            if (SystemClock.elapsedRealtime() - lastStatusTime < 300)
                return;

            // The checks run in a fixed order: status 1 outranks border -1, which outranks status
            // 2 and the occlusion list. The border 1 tip shows only when the status is none of 1
            // to 3.
            if (status == 1) {
                setTip(SilentLivenessActivity.this, "请保证人像在检测框内居中");
            } else if (border == -1) {
                setTip(SilentLivenessActivity.this, "请远离一些");
            } else if (status == 2) {
                setTip(SilentLivenessActivity.this, "请保持不动");
            } else if (status == 3) {
                // Collects each part whose state is 2. A separator is added only after an earlier
                // part, so brow plus mouth gives two names with one separator between them.
                StringBuilder sb = new StringBuilder();
                boolean lastTip = false;
                if (faceOcclusion.getBrowOcclusionState() == 2) {
                    sb.append("眉毛");
                    lastTip = true;
                }
                if (faceOcclusion.getEyeOcclusionState() == 2) {
                    sb.append(lastTip ? "、" : "");
                    sb.append("眼部");
                    lastTip = true;
                }
                if (faceOcclusion.getNoseOcclusionState() == 2) {
                    sb.append(lastTip ? "、" : "");
                    sb.append("鼻部");
                    lastTip = true;
                }
                if (faceOcclusion.getMouthOcclusionState() == 2) {
                    sb.append(lastTip ? "、" : "");
                    sb.append("嘴部");
                }
                setTip(SilentLivenessActivity.this, String.format("请勿遮挡%s", sb.toString()));
            } else if (border == 1) {
                setTip(SilentLivenessActivity.this, "请靠近一些");
            } else {
                setTip(SilentLivenessActivity.this, "活体检测中");
            }
            lastStatusTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onDetectOver(ResultCode resultCode, byte[] fieldFace, List imgList, Rect rect) {
            // Clearing the flag first stops any later frames from being fed after a result.
            livenessReady = false;
            switch (resultCode) {
                case OK:
                    if (WiiAuthConfig.isPlaySound()) {
                        getOverSound().start();
                        // Sleeping for the sound's duration blocks this callback until the end
                        // sound finishes, so finish() runs after it.
                        SystemClock.sleep(getOverSound().getDuration());
                    }

                    setResult(Activity.RESULT_OK);
                    if (imgList != null && !imgList.isEmpty() && rect != null) {
                        Bitmap decodeBmp = BitmapFactory.decodeByteArray((byte[]) imgList.get(0), 0, ((byte[]) imgList.get(0)).length);
                        // Widens the face box to a portrait area: r is height*6/5 and w is the
                        // extra width, with half of w on each side, three quarters of r above and
                        // a quarter below, all clamped to the bitmap. For example, rect
                        // 100,150–250,350 in a 640x480 image gives r=240, w=180, l=10, t=0, and
                        // then w=330 and r=410.
                        int r = rect.height() / 5 * 6;
                        int w = (r + rect.height()) / 4 * 3 - rect.width();
                        int l = rect.left - (w / 2) < 0 ? 0 : rect.left - (w / 2);
                        int t = rect.top - (r / 4 * 3) < 0 ? 0 : rect.top - (r / 4 * 3);
                        if (rect.right + (w / 2) > decodeBmp.getWidth()) {
                            w = decodeBmp.getWidth() - l;
                        } else {
                            w = rect.right + (w / 2) - l;
                        }
                        if (rect.bottom + (r / 4) > decodeBmp.getHeight()) {
                            r = decodeBmp.getHeight() - t;
                        } else {
                            r = rect.bottom + (r / 4) - t;
                        }
                        Bitmap faceBmp = Bitmap.createBitmap(decodeBmp, l, t, w, r);
                        // The crop is scaled and centre-cropped to 150x200, recycling faceBmp,
                        // then saved as bytes.
                        SenseIdHelper.saveFaceImage(BitmapUtils.toBytes(ThumbnailUtils.extractThumbnail(faceBmp, 150, 200,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT)));
                    }
                    break;
                default:
                    // Any non-OK result is translated by ResultCodeMapper, and no face image is
                    // saved.
                    setResult(ResultCodeMapper.toResultCode(resultCode));
            }

            finish();
        }

        @Override
        public void onError(ResultCode resultCode) {
            livenessReady = false;
            setResult(ResultCodeMapper.toResultCode(resultCode));

            finish();
        }

        @Override
        public void onInitialized() {
            // Frames are accepted by onPreviewFrame only after this callback.
            livenessReady = true;
        }
    };

    private MediaPlayer startSound;
    private MediaPlayer overSound;

    /**
     * Players are created lazily on first use and then reused. onPause stops both but does not
     * release them.
     */
    private MediaPlayer getStartSound() {
        if (startSound == null) {
            startSound = MediaPlayer.create(this, R.raw.detect_start);
        }
        return startSound;
    }

    private MediaPlayer getOverSound() {
        if (overSound == null) {
            overSound = MediaPlayer.create(this, R.raw.detect_over);
        }
        return overSound;
    }

    private void initViews() {
        setContentView(R.layout.wa_activity_liveness_silent);

        //设置LOGO
        ImageView imgLogo = findViewById(R.id.img_wiiauth_logo);
        imgLogo.setImageBitmap(BitmapFactory.decodeStream(getResources().openRawResource(R.raw.wiiauth_logo)));

        //提示条
        tipsView = findViewById(R.id.tips);

        //相机画面
        cameraPreview = findViewById(R.id.camera_preview);
        cameraPreview.setStartListener(this);
        // The session is only built here; it is attached and started in onResume.
        int cameraId = WiiAuthConfig.isCameraFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraSession = new CameraSession.CameraSessionBuilder(this)
                .setCameraFacing(cameraId)
                .setPreviewSize(640, 480)
                .build();

        if (WiiAuthConfig.isPlaySound()) {
            getStartSound().start();
        }
    }

    /**
     * Static entry point used by the anonymous listener.
     */
    public static void setTip(SilentLivenessActivity activity, String tip) {
        activity.showTip(tip);
    }

    @Override
    public void onStartFailed() {
        setResult(3);
        if (!isFinishing()) {
            finish();
        }
    }

    private void showTip(String tip) {
        // Posting to the UI thread lets callbacks on any thread update the tip view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipsView.setText(tip);
            }
        });
    }

    public boolean checkPermissions(String... permissions) {
        boolean hasPermission = true;

        if (permissions == null || permissions.length < 1) {
            return hasPermission;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return hasPermission;
        } else {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
            return hasPermission;
        }
    }
}
