/*
 * Collects one share request into a ShareContext through chained setters. callback (or share) then
 * looks up the channel's ShareHandler from ShareManager and hands it the context. Message builders
 * read the same context back through the getters and use the helpers to cut text and to turn image
 * data, files or urls into size-limited thumbs. Every setter writes straight into the context, so
 * the last call wins.
 */
package lib.app.social.share.core.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.common.social.share.ShareChannel;
import app.core.lib.share.api.handler.ShareHandler;
import app.core.library.social.share.ShareCallback;
import app.core.library.social.share.ShareError;
import app.core.library.social.share.error.ShareErrorCode;
import lib.app.social.share.core.ShareManager;
import lib.app.social.share.core.util.ShareInitializer;

/**
 * Builds a share: callers set the channel, the text or media and start it with a callback; the
 * channel's message builders extend it to read the request back.
 */
public class ShareBuilder {
    /**
     * Thumb limits in bytes: 32 * 1024 = 32768 for ordinary thumbs and 131072 for mini program
     * cards.
     */
    private static final int THUMB_LIMIT = 32 * 1024;
    private static final int MINI_PROGRAM_THUMB_LIMIT = 128 * 1024;

    protected final ShareContext context;

    public ShareBuilder(ShareContext context) {
        this.context = context;
    }

    /**
     * create, from and with are the same entry point; each makes a new context bound to the
     * activity.
     */
    public static ShareBuilder create(Activity activity) {
        return new ShareBuilder(new ShareContext(activity));
    }

    public static ShareBuilder from(Activity activity) {
        return create(activity);
    }

    public static ShareBuilder with(Activity activity) {
        return create(activity);
    }

    public ShareBuilder channel(ShareChannel channel) {
        context.channel = channel;
        return this;
    }

    public ShareBuilder setChannel(ShareChannel channel) {
        return channel(channel);
    }

    public ShareBuilder media(ShareMedia media) {
        context.media = media;
        return this;
    }

    public ShareBuilder setMedia(ShareMedia media) {
        return media(media);
    }

    public ShareBuilder text(String text) {
        context.text = text;
        return this;
    }

    public ShareBuilder setText(String text) {
        return text(text);
    }

    /** Starts the share on the channel's handler; the callback hears start and the end. */
    public void callback(ShareCallback callback) {
        // A null channel, or a channel with no handler, ends in onError without onStart. Otherwise
        // onStart fires first, then the handler gets the activity and then the context.
        ShareChannel channel = context.channel;
        ShareHandler handler = channel == null ? null : ShareManager.getInstance().getHandler(channel);
        if (handler == null) {
            callback.onError(channel, new ShareError(ShareErrorCode.ShareFailed, "不支持该平台"));
            return;
        }
        callback.onStart(channel);
        handler.setActivity(context.activity);
        handler.share(context, callback);
    }

    public void share(ShareCallback callback) {
        callback(callback);
    }

    public int getShareType() {
        return context.getShareType();
    }

    public String getText() {
        return context.text;
    }

    public String getTransactionId() {
        return context.transactionId;
    }

    public boolean isUseFileUri() {
        return context.config.isUseFileUri();
    }

    public ShareMedia getWebpageMedia() {
        return context.media;
    }

    public ShareMedia getFileMedia() {
        return context.media;
    }

    /**
     * The typed getters cast without checking. Call each only when getShareType names that kind,
     * or a ClassCastException is thrown; null media casts to null.
     */
    public ShareImage getImageMedia() {
        return (ShareImage) context.media;
    }

    public MusicMedia getMusicMedia() {
        return (MusicMedia) context.media;
    }

    public VideoMedia getVideoMedia() {
        return (VideoMedia) context.media;
    }

    public MiniProgramMedia getMiniProgramMedia() {
        return (MiniProgramMedia) context.media;
    }

    /**
     * Falls back to the target url when the music url is null or empty. For example, an empty
     * music url with target page T returns T.
     */
    public String getMusicUrl(MusicMedia music) {
        return music.getMusicUrl() != null && !music.getMusicUrl().isEmpty() ? music.getMusicUrl() : music.getTargetUrl();
    }

    /**
     * Titles are cut to 512 chars here and descriptions to 1024 below; null stays null.
     */
    public String extractTitle(ShareMedia media) {
        return truncateText(media.getTitle(), 512);
    }

    public String extractDescription(ShareMedia media) {
        return truncateText(media.getDescription(), 1024);
    }

    /** WeChat takes text up to 10KB. */
    public String limitText(String text) {
        return truncateText(text, 10 * 1024);
    }

    /**
     * Counts UTF-16 chars, not bytes. A 600-char text with max 512 becomes its first 512 chars,
     * while null or shorter text comes back unchanged.
     */
    public String truncateText(String text, int max) {
        return text != null && text.length() > max ? text.substring(0, max) : text;
    }

    public boolean isLocalImage(ShareImage image) {
        return image.getLocalFile() != null && image.getLocalFile().exists();
    }

    /** The image's bytes: given bytes, the local file, or the url downloaded. */
    public byte[] getImageBytes(ShareImage image) {
        if (image == null) {
            return null;
        }
        if (image.getImageData() != null) {
            return image.getImageData();
        }
        if (image.getLocalFile() != null) {
            return ShareInitializer.readFile(image.getLocalFile());
        }
        if (image.isUrlImage()) {
            // Downloads on the calling thread; any exception, including a failed connection,
            // yields null.
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(image.getUrl()).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    return out.toByteArray();
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public byte[] extractThumbData(ShareMedia media) {
        return compressThumb(getImageBytes(media.getThumbImage()), THUMB_LIMIT);
    }

    public byte[] extractMiniProgramThumbData(ShareMedia media) {
        return compressThumb(getImageBytes(media.getThumbImage()), MINI_PROGRAM_THUMB_LIMIT);
    }

    /** The image's own thumb; with useThumb its thumb image is taken first. */
    public byte[] extractImageThumbData(ShareImage image, boolean useThumb) {
        // Falls back to the image itself when useThumb is false or there is no thumb.
        ShareImage source = useThumb && image.getThumbImage() != null ? image.getThumbImage() : image;
        return compressThumb(getImageBytes(source), THUMB_LIMIT);
    }

    /** Scales and compresses the image until it fits the limit; null when it is no image. */
    private static byte[] compressThumb(byte[] bytes, int limit) {
        if (bytes == null) {
            return null;
        }
        // Bytes already within the limit are returned untouched, without checking that they
        // decode.
        if (bytes.length <= limit) {
            return bytes;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        byte[] out = bytes;
        int quality = 90;
        // Each pass compresses to JPEG, then lowers the quality or halves the size for the next
        // pass. Quality goes 90, 70, 50, 30; from then on, each pass compresses at 30 and then
        // halves both sides. For example, under a 32KB limit an image giving 60KB at 90, 40KB at
        // 70 and 30KB at 50 stops at 50. The loop also ends once either side is 1 pixel.
        while (out.length > limit && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            out = stream.toByteArray();
            if (quality > 30) {
                quality -= 20;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
            }
        }
        return out;
    }
}
