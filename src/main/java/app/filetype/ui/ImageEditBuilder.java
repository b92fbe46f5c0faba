/*
 * Collects settings for an image-editing screen and starts it. Setters fill a DoodleParams plus
 * title and auto-finish fields and return the builder for chaining. launch packs these into an
 * Intent for MediaImageEditActivity. It starts the screen from the launcher's fragment when one is
 * still held, otherwise from its activity. The callback given to launch goes into a static field
 * shared by all builders.
 */
package app.filetype.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bratetia.library.media.doodle.DoodleParams;
import com.bratetia.library.media.picture.tools.DoubleUtils;
import com.bratetia.module.media.view.MediaImageEditActivity;

import java.lang.ref.WeakReference;

public class ImageEditBuilder {

    public final ImageEditLauncher launcher;
    public final DoodleParams doodleParams;
    /**
     * Static, so each launch overwrites it for every builder; the WeakReference in launch is
     * dereferenced at once, so this field holds the callback itself.
     */
    public static ImageEditLauncher.EditCallback callback;
    public String titleRight;
    public String titleLeft;
    /**
     * Defaults to true and is sent under key_auto_finish.
     */
    public boolean autoFinish = true;

    public ImageEditBuilder(ImageEditLauncher launcher) {
        this.launcher = launcher;
        this.doodleParams = new DoodleParams();
    }

    public void launch(ImageEditLauncher.EditCallback c) {
        // A call that DoubleUtils judges a fast repeat returns without launching or storing the
        // callback.
        if (DoubleUtils.isFastDoubleClick()) return;
        Activity activity = launcher.getActivity();
        // If the activity has been reclaimed, the launch is dropped silently and the callback is
        // not stored.
        if (activity == null) return;
        callback = new WeakReference<>(c).get();
        Intent intent = new Intent(launcher.getActivity(), MediaImageEditActivity.class);
        intent.putExtra("key_doodle_params", doodleParams);
        intent.putExtra("key_doodle_title_right", titleRight);
        intent.putExtra("key_doodle_title_left", titleLeft);
        intent.putExtra("key_auto_finish", autoFinish);
        // The fragment takes precedence; the activity starts the screen when no fragment was given
        // or it has been reclaimed.
        Fragment f = launcher.getFragment();
        if (f != null) {
            f.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public ImageEditBuilder setImagePath(String imagePath) {
        // Setters of this kind write into doodleParams, which is sent whole under
        // key_doodle_params.
        this.doodleParams.mImagePath = imagePath;
        return this;
    }

    public ImageEditBuilder setNeedSaveToAlbum(boolean need) {
        this.doodleParams.mNeedSaveToAlbum = need;
        return this;
    }

    public ImageEditBuilder setSavePath(String savePath) {
        this.doodleParams.mSavePath = savePath;
        return this;
    }

    public ImageEditBuilder setSaveToAlbumDir(String dir) {
        this.doodleParams.mSaveToAlbumDir = dir;
        return this;
    }

    public ImageEditBuilder setTitleRight(String titleRight) {
        this.titleRight = titleRight;
        return this;
    }

    public ImageEditBuilder setTitleLeft(String titleLeft) {
        this.titleLeft = titleLeft;
        return this;
    }

    public ImageEditBuilder setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
        return this;
    }
}
