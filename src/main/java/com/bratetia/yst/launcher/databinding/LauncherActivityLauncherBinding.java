/*
 * The launcher layout's four views are exposed as final fields, which a concrete subclass fills
 * from the inflated root. Nothing here sets or observes data; screens use the fields directly.
 */
package com.bratetia.yst.launcher.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bratetia.library.uikit.tabbar.DGLottieAnimationView;

/**
 * Binding of layout/launcher_activity_launcher (YSTLauncherActivity: the splash image or lottie
 * and the skip button).
 */
public abstract class LauncherActivityLauncherBinding extends ViewDataBinding {

    public final FrameLayout launcherRoot;
    public final DGLottieAnimationView lottieSplash;
    public final TextView tvSkip;
    public final ImageView ivSplash;

    protected LauncherActivityLauncherBinding(DataBindingComponent component, View root, FrameLayout launcherRoot,
                                              DGLottieAnimationView lottieSplash, TextView tvSkip, ImageView ivSplash) {
        // The third argument is the number of observed local fields. It is 0 because this binding
        // watches no observable data.
        super(component, root, 0);
        this.launcherRoot = launcherRoot;
        this.lottieSplash = lottieSplash;
        this.tvSkip = tvSkip;
        this.ivSplash = ivSplash;
    }
}
