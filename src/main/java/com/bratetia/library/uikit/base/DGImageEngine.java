package com.bratetia.library.uikit.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class DGImageEngine implements IDGImageEngine{

    private static final String TAG = DGImageEngine.class.getSimpleName();

    @Override
    public void downloadImage(Context context, final String url, IDGUikitResult<File> downloadResult) {
        // A null or empty url reports null at once and never starts Glide. The callback itself may
        // be null.
        if (TextUtils.isEmpty(url)) {
            if (downloadResult != null)downloadResult.onResult(null);
            return;
        }

        // Both callbacks return false, so Glide still passes the result on to its own target.
        // submit() runs the download without any view.
        Glide.with(context).asFile().load(url).listener(new RequestListener<File>(){
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                if (downloadResult!=null)downloadResult.onResult(null);
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                if (downloadResult!=null)downloadResult.onResult(resource);
                return false;
            }
        }).submit();
    }

    @Override
    public void downloadLottie(Context context, final String url, IDGUikitResult<Boolean> result) {
        if (TextUtils.isEmpty(url)) {
            if (result != null)result.onResult(false);
            return;
        }

        // The result is true only when a non-null composition arrives. On failure the shared
        // listener prints the stack trace, and result reports false.
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(context, url);
        task.addFailureListener(DGLottieView.DG_LOTTIE_FAILURE_LISTENER);
        task.addFailureListener(e -> {
            if (result!=null)result.onResult(false);
        });
        task.addListener(r -> {
            if (result!=null)result.onResult(r!=null);
        });
    }

    /**
     * This always reports not downloaded, so callers must always fetch again.
     */
    @Override
    public boolean isSourceDownloaded(Context context, String url) {
        return false;
    }

    @Override
    public void loadLottie(DGLottieView lottieView, String url) {
        // Only urls starting with "http" (which includes https) load from the network. Anything
        // else, including null, goes to setAnimation as an asset name.
        if(url != null && url.startsWith("http")){
            lottieView.setAnimationFromUrl(url);
        }else {
            lottieView.setAnimation(url);
        }
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        // 0 means no placeholder; see the positive-id check below.
        loadImage(imageView,url,0);
    }

    @SuppressLint("ResourceType")
    @Override
    public void loadImage(ImageView imageView, String url, @DrawableRes int defaultImage){
        // For CENTER, MATRIX and any other scale type, the request gets no explicit transform.
        // This FitCenter is then used only for animated WebP.
        BitmapTransformation transformation = new FitCenter();
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(url);

        switch (imageView.getScaleType()){
            case CENTER:
                /**
                 *Centers the image in the view,
                 * but performs no scaling
                 * */
                break;
            case MATRIX:
                /*
                * 不支持该类型，不做处理
                * */
                break;

            // FIT_CENTER, FIT_START and FIT_END all fall through to the same fitCenter handling.
            case FIT_CENTER:
                /**
                 * Scales the image so that both dimensions of the image
                 * will be equal to or less than the corresponding dimension
                 * of the view (minus padding). The image is then centered in the view.
                 * This may cause the image to be smaller than the view in one dimension
                 * (depending on its aspect ratio); if this is the case, then you might
                 * want to consider setting a background color for the view.
                 * **/
            case FIT_START:
                /**
                 * 同 FIT_CENTER，因为不支持该类型，采用最相近的FIT_CENTER
                 * */
            case FIT_END:
                /**
                 * 同 FIT_CENTER，因为不支持该类型，采用最相近的FIT_CENTER
                 * */
                requestBuilder= requestBuilder.fitCenter();
                // This is kept in step with the builder transform so animated WebP frames scale
                // the same way as static images.
                transformation= new FitCenter();
                break;
            // FIT_XY falls through to the CENTER_INSIDE handling.
            case FIT_XY:
                /**
                 * 同 CENTER_INSIDE，因为不支持该类型，采用最相近的CENTER_INSIDE
                 * */
            case CENTER_INSIDE:
                /**
                 * Centers the image in the view,
                 * but perform a scaling operation
                 * if the image is  larger than the view
                 * */

                requestBuilder= requestBuilder.centerInside();
                transformation= new CenterInside();
                break;
            case CENTER_CROP:
                /**
                 * Scales the image uniformly (maintain the image's aspect ratio)
                 * so that both dimensions (width and height) of the image
                 * will be equal to or larger than the corresponding dimension
                 * of the view (minus padding). The image is then centered in the view.
                 * */
                requestBuilder= requestBuilder.centerCrop();
                transformation= new CenterCrop();
                break;
            default:
                break;
        }

        // Only a positive resource id sets a placeholder. The two-argument overload passes 0 and
        // gets none.
        if (defaultImage > 0) {
            requestBuilder = requestBuilder.placeholder(defaultImage);
        }
        // The chosen bitmap transform is applied to every frame of an animated WebP, which the
        // builder's own transform call does not cover.
        requestBuilder.transform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(imageView);
    }

}
