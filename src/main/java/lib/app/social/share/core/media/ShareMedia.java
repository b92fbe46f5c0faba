/*
 * Base of all share media. The url is fixed at construction, while title, description and thumb
 * start null and are set later. Subclasses only supply getShareType and their own fields, and the
 * builders switch on that number.
 */
package lib.app.social.share.core.media;

/**
 * One piece of shared media: title, description, link and thumb image. The share type tells the
 * message builders which kind it is (2/3 image, 4 webpage, 8 mini program, 16 music, 32 video, 64 file).
 */
public abstract class ShareMedia {
    private String title;
    private String description;
    private String url;
    private ShareImage thumbImage;

    protected ShareMedia(String url) {
        this.url = url;
    }

    public abstract int getShareType();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public ShareImage getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(ShareImage thumbImage) {
        this.thumbImage = thumbImage;
    }

    /** The image shown with the media: its thumb. */
    public ShareImage getImage() {
        return thumbImage;
    }

    @Override
    public String toString() {
        // Leaves out the thumb, so printing a media never touches image data.
        return getClass().getSimpleName() + "{title=" + title + ", description=" + description + ", url=" + url + "}";
    }
}
