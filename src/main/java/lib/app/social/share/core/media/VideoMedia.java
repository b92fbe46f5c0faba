/*
 * Holds the urls of a video share, type 32. The target page is the ShareMedia url; the video and
 * low band urls are fixed at construction.
 */
package lib.app.social.share.core.media;

/** A video: the page (target) url and the video url with its low band form. */
public class VideoMedia extends ShareMedia {
    private final String lowBandTargetUrl;
    private final String videoUrl;
    private final String lowBandUrl;

    /**
     * All four arguments are strings, in the order target, low band target, video, low band video.
     */
    public VideoMedia(String targetUrl, String lowBandTargetUrl, String videoUrl, String lowBandUrl) {
        super(targetUrl);
        this.lowBandTargetUrl = lowBandTargetUrl;
        this.videoUrl = videoUrl;
        this.lowBandUrl = lowBandUrl;
    }

    @Override
    public int getShareType() {
        return 32;
    }

    public String getTargetUrl() {
        return getUrl();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLowBandUrl() {
        return lowBandUrl;
    }
}
