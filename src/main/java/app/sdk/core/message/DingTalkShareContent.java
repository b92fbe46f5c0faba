/*
 * Reads the share type that ShareBuilder holds and turns the share's text, image or web page into
 * a DD message object, with a matching transaction name. The two switches keep the same cases, so
 * every type that yields a message also yields a name, and every other type gives null from both.
 * Each call builds a fresh message; nothing is cached between calls.
 */
package app.sdk.core.message;

import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;

import lib.app.social.share.core.media.ShareBuilder;
import lib.app.social.share.core.media.ShareContext;
import lib.app.social.share.core.media.ShareImage;
import lib.app.social.share.core.media.ShareMedia;

/**
 * Builds the DingTalk message for the share: text (type 1), an image by url or bytes (type 2) or a
 * web page (type 4). Other types give no message.
 */
public class DingTalkShareContent extends ShareBuilder {

    public DingTalkShareContent(ShareContext context) {
        super(context);
    }

    /**
     * Names the kind of message for the share type. It returns null exactly where getMediaMessage
     * returns null.
     */
    public String getTransactionType() {
        switch (getShareType()) {
            case 1:
                return "text";
            case 2:
                return "image";
            case 4:
                return "webpage";
            default:
                return null;
        }
    }

    public DDMediaMessage getMediaMessage() {
        // The empty message is made before the switch, so an unhandled type simply discards it and
        // returns null.
        DDMediaMessage message = new DDMediaMessage();
        switch (getShareType()) {
            case 1:
                DDTextMessage text = new DDTextMessage();
                text.mText = getText();
                message.mMediaObject = text;
                return message;
            case 2:
                ShareImage image = getImageMedia();
                DDImageMessage imageObject = new DDImageMessage();
                // A url image is passed only as its link. Any other image is converted to bytes by
                // getImageBytes and carried in the message itself.
                if (image.isUrlImage()) {
                    imageObject.mImageUrl = image.getUrl();
                } else {
                    imageObject.mImageData = getImageBytes(image);
                }
                message.mMediaObject = imageObject;
                return message;
            case 4:
                ShareMedia webpage = getWebpageMedia();
                DDWebpageMessage webpageObject = new DDWebpageMessage();
                webpageObject.mUrl = webpage.getUrl();
                message.mMediaObject = webpageObject;
                // Title and description come from the web page media through the ShareBuilder
                // helpers, not from the share's plain text.
                message.mTitle = extractTitle(webpage);
                message.mContent = extractDescription(webpage);
                ShareImage thumb = webpage.getThumbImage();
                // A thumbnail with a url is sent as a link. A missing thumbnail, or one without a
                // url, falls back to the bytes from extractThumbData.
                if (thumb != null && thumb.isUrlImage()) {
                    message.mThumbUrl = thumb.getUrl();
                } else {
                    message.mThumbData = extractThumbData(webpage);
                }
                return message;
            default:
                return null;
        }
    }
}
