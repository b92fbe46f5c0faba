/*
 * Holds the urls of a music share. The target page goes through ShareMedia as its url, and the
 * other four are fixed at construction. getAudioUrl and getMusicDataUrl return the same field.
 */
package lib.app.social.share.core.media;

/** A music link: the page (target) url, the music page and data urls and their low band forms. */
public class MusicMedia extends ShareMedia {
    private final String lowBandUrl;
    private final String musicUrl;
    private final String musicDataUrl;
    private final String lowBandDataUrl;

    /**
     * All five arguments are strings, so order matters: target, low band page, music page, music
     * data, low band data.
     */
    public MusicMedia(String targetUrl, String lowBandUrl, String musicUrl, String musicDataUrl, String lowBandDataUrl) {
        super(targetUrl);
        this.lowBandUrl = lowBandUrl;
        this.musicUrl = musicUrl;
        this.musicDataUrl = musicDataUrl;
        this.lowBandDataUrl = lowBandDataUrl;
    }

    @Override
    public int getShareType() {
        return 16;
    }

    public String getTargetUrl() {
        return getUrl();
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    /** The playable stream. */
    public String getAudioUrl() {
        return musicDataUrl;
    }

    public String getLowBandUrl() {
        return lowBandUrl;
    }

    public String getLowBandDataUrl() {
        return lowBandDataUrl;
    }
}
