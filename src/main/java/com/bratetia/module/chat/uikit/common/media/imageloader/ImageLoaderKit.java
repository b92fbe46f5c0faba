/*
 * Wraps Glide bound to one context; the notification path reads avatars from Glide's cache only
 * and never starts a download.
 */
package com.bratetia.module.chat.uikit.common.media.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.concurrent.TimeUnit;

/**
 * 头像等图片的读取（Glide），通知栏只取已缓存的图。
 */
public class ImageLoaderKit {

    private final Context context;

    public ImageLoaderKit(Context context) {
        this.context = context;
    }

    /** 只读 Glide 缓存，没有缓存或出错时返回 null；不能在主线程调用。 */
    public Bitmap getNotificationBitmapFromCache(String url) {
        try {
            // get waits at most 200 ms; a timeout, a cache miss or any other failure lands in the
            // catch and yields null.
            return Glide.with(context).asBitmap().load(url).onlyRetrieveFromCache(true)
                    .submit().get(200, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
