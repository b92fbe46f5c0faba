/*
 * Shares one stateless ImageEngine that loads a url into an ImageView with Glide;
 * createGlideEngine always returns that same instance.
 */
package app.filetype;

import android.content.Context;
import android.widget.ImageView;

import com.bratetia.library.media.picture.engine.ImageEngine;
import com.bumptech.glide.Glide;

/**
 * The picker's image engine: loads pictures into image views with Glide.
 */
public final class GlideImageEngine implements ImageEngine {

    private static final GlideImageEngine INSTANCE = new GlideImageEngine();

    private GlideImageEngine() {
    }

    public static GlideImageEngine createGlideEngine() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide ties the load to the context's lifecycle and replaces any earlier load into the
        // same view.
        Glide.with(context).load(url).into(imageView);
    }
}
