/*
 * Wraps one image source; each constructor keeps one source, and the Context argument is not
 * stored.
 */
package lib.app.social.share.core.media;

import android.content.Context;

import java.io.File;

/** An image given as a url, a local file or its bytes. */
public class ShareImage extends ShareMedia {
    private File localFile;
    private byte[] imageData;

    public ShareImage(Context context, String url) {
        super(url);
    }

    public ShareImage(Context context, File file) {
        super(null);
        this.localFile = file;
    }

    public ShareImage(Context context, byte[] bytes) {
        super(null);
        this.imageData = bytes;
    }

    /** 3 for a local file, 2 for a url or bytes. */
    @Override
    public int getShareType() {
        // Only a local file gives 3. A url image and a bytes image both give 2, so builders tell
        // those apart by getImageData and isUrlImage.
        return localFile != null ? 3 : 2;
    }

    public boolean isUrlImage() {
        return getUrl() != null && (getUrl().startsWith("http://") || getUrl().startsWith("https://"));
    }

    public File getLocalFile() {
        return localFile;
    }

    public byte[] getImageData() {
        return imageData;
    }
}
