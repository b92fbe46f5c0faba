/*
 * Carries one request for CaptureFragment: a type code that picks its dispatch branch, the payload
 * that branch reads (an intent, permission names or an output Uri), and a callback. Each factory
 * sets the type and its matching payload.
 */
package app.media.capture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * desc   : 拍摄请求实体
 */
public final class CaptureRequest {

    public int requestCode;
    /**
     * Stored as the base interface; getCallback returns it only as the subinterface a handler asks
     * for.
     */
    public CaptureFragment.ErrorCallback callback;
    public Uri uri;
    public Intent intent;
    /**
     * For type 1 this holds the permission names passed to fromPermissions; dispatch turns the
     * list into the array it launches.
     */
    public ArrayList<String> paths = new ArrayList<>();

    public static CaptureRequest fromIntent(Intent intent) {
        CaptureRequest request = new CaptureRequest();
        request.setIntent(intent);
        request.setType(2);
        return request;
    }

    public static CaptureRequest fromPermissions(String[] paths) {
        CaptureRequest request = new CaptureRequest();
        request.setType(1);
        request.setPaths(new ArrayList<>(Arrays.asList(paths)));
        return request;
    }

    /**
     * The Uri stays null here and in forVideo, so the capture app chooses where to save and the
     * result Uri comes from its returned intent.
     */
    public static CaptureRequest forAudio(Context context) {
        CaptureRequest request = new CaptureRequest();
        request.setType(5);
        return request;
    }

    public static CaptureRequest forVideo(Context context) {
        CaptureRequest request = new CaptureRequest();
        request.setType(4);
        return request;
    }

    public static CaptureRequest forPicture(Context context) {
        // The file is named IMG_ followed by the current millis and .jpg in the app cache, and is
        // not created here; the camera app writes it through the Uri.
        File imageFile = new File(context.getCacheDir().getAbsoluteFile() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        CaptureRequest request = new CaptureRequest();
        request.setUri(imageUri);
        request.setType(3);
        return request;
    }

    // 1：权限、2：Intent、3：拍照、4：录像、5：录音
    public int type;

    public int getType() {
        return type;
    }

    /**
     * Returns the callback only if it implements clazz. A UriCallback requested as IntentCallback
     * gives null, as does no callback at all.
     */
    public <T extends CaptureFragment.ErrorCallback> T getCallback(Class<T> clazz) {
        if (callback != null) {
            if (clazz.isInstance(callback)) {
                return clazz.cast(callback);
            }
        }
        return null;
    }

    public Intent getIntent() {
        return intent;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public Uri getUri() {
        return uri;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns this for chaining; finishRequest passes null to detach the caller.
     */
    public CaptureRequest setCallback(CaptureFragment.ErrorCallback callback) {
        this.callback = callback;
        return this;
    }

    public CaptureRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
