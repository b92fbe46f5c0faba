/*
 * A headless fragment that runs one CaptureRequest for its host activity. start attaches it under
 * the tag "ActionChooser", and onCreate calls dispatchRequest. The request's type then selects a
 * permission request, an activity launch, or a permission check followed by a picture, video or
 * audio capture. Each result goes to the request's callback, narrowed by getCallback to
 * IntentCallback, PermissionCallback or UriCallback, and most result paths then call
 * finishRequest, which drops the callback and removes the fragment. Every handler reads the
 * request field, so it must be set before the fragment is added.
 */
package app.media.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.module.base.R;

import app.common.utils.AppInfo;

import java.util.Map;

/**
 * desc   : 透明窗口实现权限申请、意图请求切换帮助管理
 */
public final class CaptureFragment extends Fragment {

    /**
     * 当前处理的请求
     */
    public CaptureRequest request;

    /**
     * The capture launchers are registered as field initializers, during construction, because the
     * Activity Result API only accepts registration before the fragment reaches STARTED; the
     * permission handlers launch them later.
     */
    public final ActivityResultLauncher<Uri> pictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), this::onPictureResult);
    /**
     * Video and audio use the contracts below, which yield a Uri or null; TakePicture yields only
     * a Boolean, so onPictureResult reports the request's own Uri instead.
     */
    public final ActivityResultLauncher<Uri> videoLauncher = registerForActivityResult(new VideoCaptureContract(), this::onVideoResult);
    public final ActivityResultLauncher<Uri> audioLauncher = registerForActivityResult(new AudioCaptureContract(), this::onAudioResult);


    /**
     * 调度分发请求
     */
    public final void dispatchRequest() {
        // With no request there is nothing to dispatch, and the fragment stays attached.
        if (request == null) {
            return;
        }
        try {
            // The cases match the codes set by CaptureRequest's factories; a value outside 1 to 5
            // matches no case, so nothing is launched and no callback fires.
            switch (request.getType()) {
                case 1:
                    // 普通权限检测
                    requestPermissions(request.getPaths().toArray(new String[0]));
                    break;
                case 2:
                    // 请求活动组件
                    launchIntent(request);
                    break;
                case 3:
                    // 申请相机权限
                    requestCameraPermission(request);
                    break;
                case 4:
                    // 申请相机与录音权限
                    requestCameraAndAudio(request);
                    break;
                case 5:
                    // 申请录音权限
                    requestAudioPermission(request);
                    break;
            }
        } catch (Exception e) {
            // A throw from any branch, such as a registration error, is reported through
            // ErrorCallback with its message after a fixed prefix, and then the fragment is
            // removed.
            ErrorCallback call = request.getCallback(ErrorCallback.class);
            if (call != null) {
                call.onError("调用失败：" + e.getMessage());
            }
            finishRequest();
        }
    }

    /**
     * 启动活动组件并等待结果
     */
    public final void launchIntent(CaptureRequest request) {
        Intent intent = request.getIntent();
        if (intent != null) {
            // Registration happens here on the onCreate path through dispatchRequest, which is
            // still early enough for the API. A null intent launches nothing and leaves the
            // fragment attached.
            ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onIntentResult
            );
            launcher.launch(intent);
        }
    }

    /**
     * 请求一批权限
     */
    public final void requestPermissions(String[] permissions) {
        // An empty array returns before registering or launching, so no callback fires and
        // finishRequest is not called.
        if (permissions.length == 0) return;
        ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionsResult
        );
        launcher.launch(permissions);
    }

    /**
     * 请求录音权限
     */
    public final void requestAudioPermission(CaptureRequest request) {
        // The lambda captures this request so a grant can start the recorder with its Uri, which
        // is null for requests built by forAudio.
        ActivityResultLauncher<String> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onAudioPermissionResult(request, granted)
        );
        launcher.launch(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 请求相机权限
     */
    public final void requestCameraPermission(CaptureRequest request) {
        // Same pattern for the camera: a grant goes to pictureLauncher with the FileProvider Uri
        // that forPicture created.
        ActivityResultLauncher<String> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onCameraPermissionResult(request, granted)
        );
        launcher.launch(Manifest.permission.CAMERA);
    }


    /**
     * 请求相机与录音权限
     */
    public final void requestCameraAndAudio(CaptureRequest request) {
        ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> handleCameraAudioResult(request, result)
        );
        // Both permissions are asked in one flow, and the result map has one entry per permission.
        launcher.launch(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    private void handleCameraAudioResult(CaptureRequest request, Map<String, Boolean> result) {
        // One denial is enough to fail: a map of {CAMERA=true, RECORD_AUDIO=false} shows the
        // settings prompt and reports failure without starting the recorder.
        if (result.containsValue(false)) {
            // 权限被拒绝，处理相关逻辑
            showDeniedDialog();
            notifyFailure("TakeVideo fail permissions denied");
            return;
        }
        // 权限被允许，继续处理相关逻辑
        videoLauncher.launch(request.getUri());
    }

    /**
     * 处理拍照权限请求结果
     */
    private void onCameraPermissionResult(CaptureRequest request, Boolean isGranted) {
        if (isGranted) {
            pictureLauncher.launch(request.getUri());
        } else {
            showDeniedDialog();
            notifyFailure("TakePicture fail permissions denied");
        }
    }

    /**
     * 处理录音权限请求结果
     */
    private void onAudioPermissionResult(CaptureRequest request, Boolean isGranted) {
        if (isGranted) {
            audioLauncher.launch(request.getUri());
        } else {
            showDeniedDialog();
            notifyFailure("TakeAudio fail permissions denied");
        }
    }

    /**
     * 活动组件结果回调
     */
    private void onIntentResult(ActivityResult result) {
        // A null ActivityResult counts as a cancel; any other result, including RESULT_CANCELED,
        // is passed on with its code and data.
        IntentCallback call = request.getCallback(IntentCallback.class);
        if (call != null) {
            if (result == null) {
                call.onCancel();
            } else {
                call.onActivityResult(result.getResultCode(), result.getData());
            }
        }
        // The fragment is removed whether or not a callback was registered.
        finishRequest();
    }

    /**
     * 权限结果回调
     */
    private void onPermissionsResult(Map<String, Boolean> results) {
        Context context = getContext();
        PermissionCallback call = request.getCallback(PermissionCallback.class);
        // Without a context or a PermissionCallback the method returns before finishRequest, so
        // the fragment is not removed on this path.
        if (context == null || call == null) return;
        // The map's keys are the requested permissions, and their order here sets the order of
        // both arrays handed to the callback.
        String[] permissions = results.keySet().toArray(new String[0]);
        int[] resultsInt = new int[results.size()];

        for (int i = 0; i < permissions.length; i++) {
            // Each state is re-read from the system rather than taken from the map's Boolean. This
            // gives PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), the int form of the classic
            // permission callback.
            resultsInt[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
        }

        // 权限结果回调
        call.onRequestPermissionsResult(permissions, resultsInt, null);
        finishRequest();
    }


    /**
     * 添加请求窗口并开始处理请求
     */
    public static void start(final Activity activity, final CaptureRequest requestMod) {
        // Only a FragmentActivity has the support fragment manager this needs; other activities
        // and a null request return silently, with no callback.
        if (requestMod == null || !(activity instanceof FragmentActivity)) return;

        final FragmentActivity target = (FragmentActivity) activity;
        // Any fragment already under the tag is removed in the same transaction, so a new request
        // replaces the old one instead of running beside it.
        Fragment prior = target.getSupportFragmentManager().findFragmentByTag("ActionChooser");
        FragmentTransaction ft = target.getSupportFragmentManager().beginTransaction();
        if (prior != null) {
            ft.remove(prior);
        }
        CaptureFragment fragment = new CaptureFragment();
        // The request is set before the transaction so that onCreate, which runs once the commit
        // executes, finds it.
        fragment.request = requestMod;
        ft.add(fragment, "ActionChooser");
        try {
            // If commit() throws, the same operations are committed allowing state loss in a new
            // transaction: the first one already counts as committed.
            ft.commit();
        } catch (Exception error) {
            FragmentTransaction retry = target.getSupportFragmentManager().beginTransaction();
            if (prior != null) {
                retry.remove(prior);
            }
            retry.add(fragment, "ActionChooser").commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatch runs in onCreate because the launchers it registers must be registered before
        // the fragment is started.
        dispatchRequest();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default Fragment behaviour with no layout gives no view, so the fragment shows
        // nothing on screen.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 结束请求
     */
    public final void finishRequest() {
        FragmentActivity target = getActivity();
        if (request != null) {
            // Clearing the callback means any later result for this request reaches no caller.
            request.setCallback(null);
        }
        if (target != null) {
            FragmentTransaction ft = target.getSupportFragmentManager().beginTransaction();
            ft.remove(this);
            try {
                // commit throws once the activity has saved its state; the fallback removes the
                // fragment anyway and accepts that the removal may be lost on restore.
                ft.commit();
            } catch (Exception error) {
                target.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }

        }
    }

    public final void notifyFailure(String errorMessage) {
        // The callback is looked up as UriCallback, so a callback that implements only
        // ErrorCallback, IntentCallback or PermissionCallback gets no onError here; finishRequest
        // still runs.
        ErrorCallback errorCallback = request.getCallback(UriCallback.class);
        if (errorCallback != null) {
            errorCallback.onError(errorMessage);
        }

        finishRequest();
    }


    /**
     * 公共弹出权限警告框
     */
    public final void showDeniedDialog() {
        Activity activity = getActivity();
        // Without an attached activity the prompt is skipped silently.
        if (activity == null) return;

        // The positive button opens this app's system settings page, where the user can grant the
        // denied permission; the negative button only closes the prompt.
        DGDialogFragment deniedDialog = DGDialogFragment.create()
                .setContent(activity.getResources().getString(R.string.common_permission_title_format, AppInfo.getAppName()))
                .setAutoDismiss(true)
                .setNegativeButton(R.string.common_permission_cancel, ContextCompat.getColor(activity, R.color.colorGray), null)
                .setPositiveButton(R.string.common_permission_setting, (dialog, button, fromInstanceState) -> AppInfo.openAppSettings())
                .build();
        deniedDialog.showDialog(activity, "showDeniedPermissions");
    }


    //*************************回调与接口

    public interface ErrorCallback {
        /**
         * This is the base of every callback here; getCallback narrows it to the subinterface a
         * handler needs.
         */
        void onError(String message);

        /**
         * onIntentResult calls this when the activity result is null.
         */
        void onCancel();
    }

    /**
     * Wraps ACTION_VIDEO_CAPTURE so the launcher takes an output Uri and returns the video's Uri,
     * or null when capture does not succeed.
     */
    public static class VideoCaptureContract extends ActivityResultContract<Uri, Uri> {
        public Uri pendingUri;

        @Override
        public Intent createIntent(Context context, Uri uri) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The input is kept so parseResult can return it; this contract instance serves one
            // launcher, so each launch overwrites the previous value.
            pendingUri = uri;
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            return intent;
        }

        /**
         * RESULT_OK with a null intent still yields null, even when a pending Uri was given. With
         * no pending Uri, as for forVideo requests, the capture app's returned data Uri is used.
         */
        @Override
        public final Uri parseResult(int resultCode, @Nullable Intent intent) {
            // Note: if we pass in a pending capture uri, prefer it over the result intent
            return (intent != null && resultCode == Activity.RESULT_OK)
                    ? pendingUri == null ? intent.getData() : pendingUri
                    : null;
        }

        @Override
        public final SynchronousResult<Uri> getSynchronousResult(Context context, Uri input) {
            // Null means there is no shortcut result, so launch always starts the capture
            // activity.
            return null;
        }
    }

    /**
     * Same shape as VideoCaptureContract but for RECORD_SOUND_ACTION. Requests from forAudio pass
     * a null Uri, so the result comes from the returned intent's data.
     */
    public static class AudioCaptureContract extends ActivityResultContract<Uri, Uri> {
        public Uri pendingUri;

        @Override
        public Intent createIntent(Context context, Uri uri) {
            Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            pendingUri = uri;
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            return intent;
        }

        @Override
        public final Uri parseResult(int resultCode, @Nullable Intent intent) {
            // Note: if we pass in a pending capture uri, prefer it over the result intent
            return (intent != null && resultCode == Activity.RESULT_OK)
                    ? pendingUri == null ? intent.getData() : pendingUri
                    : null;
        }

        @Override
        public final SynchronousResult<Uri> getSynchronousResult(Context context, Uri input) {
            return null;
        }
    }


    public interface IntentCallback extends ErrorCallback {
        void onActivityResult(int resultCode, Intent intent);
    }

    public interface PermissionCallback extends ErrorCallback {
        /**
         * Receives the permission names and their current grant states in matching order;
         * onPermissionsResult passes sceneBundle as null.
         */
        void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults, Bundle sceneBundle);
    }

    public interface UriCallback extends ErrorCallback {
        /**
         * Receives the captured item's Uri; failures arrive through the inherited onError.
         */
        void onResult(Uri uri);
    }

    private void onVideoResult(Uri videoUri) {
        // The field is read into a local so the null check and the lookup use the same request;
        // with no request the method returns without removing the fragment.
        CaptureRequest request = this.request;
        if (request != null) {
            UriCallback uriCallback = request.getCallback(UriCallback.class);
            if (uriCallback != null) {
                if (videoUri != null) {
                    uriCallback.onResult(videoUri);
                } else {
                    // A null Uri, from a cancelled or failed capture, is turned into an error
                    // message rather than a result.
                    uriCallback.onError("TakeVideo fail");
                }
            }
        } else {
            return;
        }
        // 关闭窗口
        finishRequest();
    }

    private void onPictureResult(Boolean result) {
        CaptureRequest request = this.request;
        if (request != null) {
            UriCallback uriCallback = request.getCallback(UriCallback.class);
            if (uriCallback != null) {
                // TakePicture reports true only when the image was saved. The Uri handed on is
                // therefore the one forPicture created, not one read from the result.
                if (result) {
                    uriCallback.onResult(this.request.getUri());
                } else {
                    uriCallback.onError("TakePicture fail");
                }
            }
        } else {
            return;
        }
        // 关闭窗口
        finishRequest();
    }

    /**
     * Mirrors onVideoResult for the audio launcher.
     */
    private void onAudioResult(Uri audioUri) {
        CaptureRequest request = this.request;
        if (request != null) {
            UriCallback uriCallback = request.getCallback(UriCallback.class);
            if (uriCallback != null) {
                if (audioUri != null) {
                    uriCallback.onResult(audioUri);
                } else {
                    uriCallback.onError("TakeAudio fail");
                }
            }
        } else {
            return;
        }
        // 关闭窗口
        finishRequest();
    }
}
