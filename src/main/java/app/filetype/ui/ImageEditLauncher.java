/*
 * Holds weak references to an activity and an optional fragment and creates ImageEditBuilder
 * instances bound to it; the builder reads both back at launch time, when either may already be
 * null.
 */
package app.filetype.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bratetia.library.media.picture.entity.LocalMedia;

import java.lang.ref.WeakReference;

/**
 * 图片编辑选择器
 */
public class ImageEditLauncher {

    /**
     * Weak, so the launcher does not keep the activity alive; getActivity returns null once it is
     * collected.
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    /**
     * The three outcomes of an edit; ImageEditBuilder keeps one instance in a static field.
     */
    public interface EditCallback {
        void onResult(LocalMedia localMedia);

        void onCancel();

        void onError(String errorMsg);
    }

    public static ImageEditLauncher of(Activity activity) {
        return new ImageEditLauncher(activity);
    }

    public ImageEditLauncher(Activity activity) {
        // An activity-only launcher wraps null, so getFragment returns null.
        this(activity, null);
    }

    public ImageEditLauncher(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public ImageEditBuilder createBuilder() {
        return new ImageEditBuilder(this);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
