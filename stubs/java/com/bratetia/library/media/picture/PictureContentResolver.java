/* Stand-in for the picture selector library the app renamed to com.bratetia.library.media.picture (PictureSelector v2 API). Called members only. */
package com.bratetia.library.media.picture;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class PictureContentResolver {
    private PictureContentResolver() {
    }

    public static InputStream getContentResolverOpenInputStream(Context context, Uri uri) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
