/*
 * Wraps a local file path as media with share type 64, the file kind.
 */
package lib.app.social.share.core.media;

/** A local file; its url is the file path. */
public class FileMedia extends ShareMedia {
    public FileMedia(String path) {
        super(path);
    }

    @Override
    public int getShareType() {
        return 64;
    }
}
