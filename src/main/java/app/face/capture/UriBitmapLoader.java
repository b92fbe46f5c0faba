/*
 * Loads a bitmap from a content URI using the application context and returns it when it is
 * present and not recycled. Otherwise it throws a WzFutureResult with code -1 and a localized
 * "cannot read" message, which a Future caller receives as the cause of an ExecutionException.
 */
package app.face.capture;

import android.graphics.Bitmap;
import android.net.Uri;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.util.WzFutureResult;

import java.util.concurrent.Callable;

import app.support.AppLog;
import app.face.BitmapUtils2;
import core.util.AppUtils;

public class UriBitmapLoader implements Callable<Bitmap> {
    public final Uri uri;

    public UriBitmapLoader(PhotoTaker taker, Uri paramUri) {
        this.uri = paramUri;
    }

    @Override
    public Bitmap call() throws Exception {
        Bitmap bitmap = BitmapUtils2.loadBitmapFromUri(AppUtils.getContext(), this.uri);
        if (bitmap != null && !bitmap.isRecycled()) {
            AppLog.info("zca", "read uri img suc");
            return bitmap;
        } else {
            throw new WzFutureResult(-1, AppUtils.getContext()
                    .getString(R.string.wa_photo_can_not_read));
        }
    }
}
