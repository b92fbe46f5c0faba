package com.bratetia.library.uikit.base;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.File;

/**
 * Image and Lottie loading used by the uikit. DGImageEngine accepts null result callbacks.
 */
public interface IDGImageEngine {

    /**
     * This no-op engine loads nothing and never calls its result callbacks. Code waiting on
     * downloadImage or downloadLottie therefore never gets an answer, and isSourceDownloaded is
     * always false.
     */
    IDGImageEngine DEFAULT = new IDGImageEngine() {
        @Override
        public void loadLottie(DGLottieView lottieView, String url) {
        }
        @Override
        public void downloadImage(Context context, String url, IDGUikitResult<File> downloadResult) {
        }
        @Override
        public void downloadLottie(Context context, String url, IDGUikitResult<Boolean> downloadResult) {
        }
        @Override
        public boolean isSourceDownloaded(Context context, String url) {
            return false;
        }
        @Override
        public void loadImage(ImageView imageView, String url) {
        }

        @Override
        public void loadImage(ImageView imageView, String url, @DrawableRes int defaultImage) {
        }
    };

    /**
     * 加载Lottie
     *
     * @param lottieView lottieView
     * @param url        Lottie的url
     */
    void loadLottie(DGLottieView lottieView, String url);

    /**
     * 加载图片
     *
     * @param imageView imageView
     * @param url       图片url
     */
    void loadImage(ImageView imageView, String url);

    /**
     * 加载图片
     *
     * @param imageView    imageView
     * @param url          图片url
     * @param defaultImage 默认图片
     */
    void loadImage(ImageView imageView, String url,  @DrawableRes int defaultImage);

    /**
     * 下载图片
     *
     * @param context 当前 context
     * @param url     图片url
     */
    void downloadImage(Context context, String url, IDGUikitResult<File> downloadResult);

    /**
     * 下载Lottie
     *
     * @param context 当前 context
     * @param url     Lottie的url
     */
    void downloadLottie(Context context, String url, IDGUikitResult<Boolean> downloadResult);

    /**
     * 用来判断地址中的url 是否合法，且存在（已下载）
     */
    boolean isSourceDownloaded(Context context, String url);
}
