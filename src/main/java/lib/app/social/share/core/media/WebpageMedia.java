/*
 * A plain link media with share type 4; only the url is required.
 */
package lib.app.social.share.core.media;

/** A web page link. */
public class WebpageMedia extends ShareMedia {
    public WebpageMedia(String url) {
        super(url);
    }

    @Override
    public int getShareType() {
        return 4;
    }
}
