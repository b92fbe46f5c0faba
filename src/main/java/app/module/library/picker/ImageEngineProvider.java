/*
 * Provides the picture selector's single image loader, a Glide-backed ImageEngine. Most loads go
 * straight into an ImageView. The long-image variant that takes a callback decodes a full bitmap
 * instead. It hands that bitmap to a SubsamplingScaleImageView and reports loading start and end
 * through the callback.
 */
package app.module.library.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture selector's image loader, drawing through Glide.
 */
public final class ImageEngineProvider {

    /**
     * Holds no state, so one engine is shared by every caller of get.
     */
    private static final ImageEngine ENGINE = new GlideEngine();

    private ImageEngineProvider() {
    }

    public static ImageEngine get() {
        return ENGINE;
    }

    static final class GlideEngine implements ImageEngine {

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // When the long-image view is missing or not visible, a normal load goes into
            // imageView with no loading callbacks.
            if (longImageView == null || longImageView.getVisibility() != View.VISIBLE) {
                Glide.with(context).load(url).into(imageView);
                return;
            }
            // callback may be null; every use of it is guarded.
            if (callback != null) {
                callback.onShowLoading();
            }
            // asBitmap produces the decoded Bitmap that the subsampling view takes as an
            // ImageSource.
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                }

                // Hides the loading indicator on failure as well, so it is not left showing;
                // nothing is drawn in longImageView.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                // The bitmap already given to longImageView is left in place.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }

        /**
         * This variant ignores longImageView and always loads into imageView.
         */
        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                SubsamplingScaleImageView longImageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadAsGifImage(Context context, String url, ImageView imageView) {
            // asGif makes Glide decode the data as an animated GIF.
            Glide.with(context).asGif().load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
