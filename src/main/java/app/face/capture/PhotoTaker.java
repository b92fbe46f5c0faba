/*
 * Runs the photo capture flow. launchCamera starts the system camera with request code 10086, and
 * onActivityResult takes the returned thumbnail. On a worker thread, recognizeFace sends
 * FaceCropTask and SafetyCheckTask to a private pool and waits on both. The outcome is posted to
 * the main thread: onSuccess only when a non-empty photo came back and the safety result code is
 * 0, otherwise onFailure. release() clears the callback and context and stops the pool. After that
 * no callback fires, and messages built from the context become null.
 */
package app.face.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.util.WzFutureResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import app.face.BitmapUtils2;
import app.ui.dialog.LoadingDialog;

public class PhotoTaker {
    /**
     * Nullable once release() runs. launchCamera casts it to Activity, so it must be one there.
     */
    public Context context;
    public final Handler handler;
    public PhotoCallback callback;
    public final ExecutorService executor;

    public PhotoTaker(Context context, PhotoCallback callback) {
        this.context = context;
        // Bound to the main looper so PhotoCallback methods always run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        ThreadFactory factory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "TakePhoto #" + counter.getAndIncrement());
            }

        };
        // The deque has no bound, so the pool never grows past its one core thread. Submitted
        // tasks run one at a time in order.
        executor = new ThreadPoolExecutor(1, 2, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), factory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * The callback and context are cleared first and pending posts removed, so a recognition still
     * running reports nothing.
     */
    public void release() {
        this.callback = null;
        handler.removeCallbacksAndMessages(null);
        this.context = null;

        if (executor != null) {
            try {
                executor.shutdown();

                // Waits 300 ms for running tasks, then interrupts them. An interrupt while waiting
                // also forces shutdownNow.
                if (!executor.awaitTermination(300, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }
        }
    }

    public interface PhotoCallback {
        // 照相或图片上传成功，并完成了人脸识别
        void onSuccess(String base64);

        /**
         * 照相或图片上传失败，或没有完成人脸识别
         *
         * @param message 错误信息
         */
        void onFailure(String message);
    }

    /**
     * 拍照或者图片上传后回调
     * 若用户取消了拍照或者上传图片，不会进行回调
     *
     * @see PhotoCallback
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code used by launchCamera is handled. A cancelled capture returns a
        // code other than RESULT_OK and produces no callback.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            // 获取intent里携带的对象
            if (data != null && data.getExtras() != null) {
                // The camera returns a thumbnail under the "data" extra. A missing thumbnail or
                // missing extras reports wa_take_photo_fail.
                Bitmap thumbnailBitmap = (Bitmap) data.getExtras().get("data");
                if (thumbnailBitmap == null) {
                    // 拍照或者图片上传失败
                    if (callback != null) {
                        callback.onFailure(context != null ? context.getString(R.string.wa_take_photo_fail) : null);
                    }
                } else {
                    // A loading dialog is shown only when a context is still present.
                    if (context != null) {
                        ((LoadingDialog) LoadingDialog.create(context)
                                .setMessage(context.getString(R.string.wa_loading_live))).show();
                    }
                    // Runs on its own thread, which waits up to 10 s plus 2 s for the results.
                    final Bitmap capturedBitmap = thumbnailBitmap;
                    // Recognition blocks for up to 12 seconds on futures, so it runs off the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            recognizeFace(capturedBitmap);
                        }
                    }, "TakePhoto recognize").start();
                }
            } else {
                if (callback != null) {
                    callback.onFailure(context != null ? context.getString(R.string.wa_take_photo_fail) : null);
                }
            }
        }
    }

    /**
     * 识别人脸
     *
     * @param bitmap 拍摄的照片
     */
    public final void recognizeFace(Bitmap bitmap) {
        String base64Photo = null;
        WzFutureResult result = null;
        String message = null;
        try {
            // Both tasks are queued before any wait. On the single-thread pool the safety check
            // starts only after the crop finishes.
            Future<String> cropperFuture = executor.submit(new FaceCropTask(this, bitmap));
            Future<WzFutureResult> safetyFuture = executor.submit(new SafetyCheckTask(SafetyChecker.SafetyCheckHolder.INSTANCE));
            // Waits up to 10 s for the crop. A face-detection failure arrives as an
            // ExecutionException.
            base64Photo = cropperFuture.get(10000, TimeUnit.MILLISECONDS);
            // The outcome is answered once, in finally.
            if (!TextUtils.isEmpty(base64Photo)) {
                // The 2 s safety wait happens only when a photo came back.
                result = safetyFuture.get(2000, TimeUnit.MILLISECONDS);
            }
            // This is the failure text used when the flow reaches here without an exception but
            // still fails, for example when the safety result code is not 0.
            message = "人脸识别失败，请重新采集";
        } catch (Exception e) {
            if (e instanceof ExecutionException) {
                // A WzFutureResult thrown by a task carries its own message. Any other task
                // exception, such as FaceCropTask's no-face exception, gives its cause's message.
                if (((ExecutionException) e).getCause() instanceof WzFutureResult) {
                    result = (WzFutureResult) ((ExecutionException) e).getCause();
                    if (result != null) {
                        message = result.getMessage();
                    } else {
                        message = null;
                    }
                } else {
                    message = e.getCause().getMessage();
                    result = null;
                }
            } else if (!TextUtils.isEmpty(e.getMessage()) && !(e instanceof TimeoutException)) {
                result = null;
                // Keeps the text after ": ". For example, "java.lang.IllegalStateException: busy"
                // becomes "busy". Timeouts and exceptions with no message fall through to the
                // fixed 0x18 text.
                String[] errMsgs = e.getMessage().split(": ");
                message = errMsgs.length > 1 ? errMsgs[1] : e.getMessage();
            } else {
                result = null;
                message = "安全检测启动失败(0x18)";
            }
        } finally {
            // Values are copied into finals for the posted Runnable. Success needs all three
            // conditions, so any missing part reports failMessage.
            final boolean success = !TextUtils.isEmpty(base64Photo) && result != null && result.getRetCode() == 0;
            final String photo = base64Photo;
            final String failMessage = message;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // 照相或图片上传成功，并完成了人脸识别
                        if (callback != null) {
                            callback.onSuccess(photo);
                        }
                    } else {
                        // 照相或图片上传失败，或没有完成人脸识别
                        if (callback != null) {
                            callback.onFailure(failMessage);
                        }
                    }
                }
            });
        }
    }

    // 启动摄像头
    public void launchCamera() {
        // With no context the camera cannot be started, so failure is reported and nothing is
        // launched.
        if (context == null) {
            if (callback != null) {
                callback.onFailure("数据解析错误，请联系相关技术人员");
            }
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = BitmapUtils2.getImageUri(context);
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK); // 调用后置摄像头
        cameraIntent.putExtra("android.intent.extra.showActionIcons", uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, the camera app is granted write access to the URI.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 赋予第三方提供调启系统相机权限
        }
        ((Activity) context).startActivityForResult(cameraIntent, 10086);
    }
}
