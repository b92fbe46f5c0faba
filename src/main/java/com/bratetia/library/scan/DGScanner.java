/*
 * Keeps the calling Activity, and optionally a Fragment, behind weak references, and hands itself
 * to a new ScanKit, which reaches the hosts through getActivity and getFragment.
 */
package com.bratetia.library.scan;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import lib.module.core.scan.ScanKit;

import java.lang.ref.WeakReference;

public final class DGScanner {

    /**
     * These are weak references, so holding a DGScanner does not keep the host alive; get returns
     * null once the host is collected.
     */
    public WeakReference<Activity> activity;
    public WeakReference<Fragment> fragment;

    public DGScanner(Activity activity) {
        this(activity, null);
    }

    public DGScanner(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static ScanKit createScanKit(Activity activity) {
        return new DGScanner(activity).buildScanKit();
    }

    @Keep
    public interface IScanResultListener {

        /**
         * 扫码回调
         *
         * @param codeType qrCode二维码，barCode条形码
         * @param content 扫码内容
         */
        void onResult(String codeType, String content);

        /**
         * 扫码取消回调
         */
        void onCancel();
    }

    public Activity getActivity() {
        return activity.get();
    }

    public Fragment getFragment() {
        // Both constructors set this field but wrap null when no fragment was given, so the result
        // is null in that case too.
        return fragment != null ? fragment.get() : null;
    }

    public final ScanKit buildScanKit() {
        return new ScanKit(this);
    }
}
