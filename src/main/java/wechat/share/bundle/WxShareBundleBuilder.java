/*
 * Builds the same kind of share Bundle as ShareBundleBuilder, from the ShareBuilder base content,
 * with four differences. reqType starts at 1, webpage images are stored as single strings, and
 * buildParams adds a cflag and an optional appName. buildParams chooses the fill method by share
 * type, writes req_type last and reports problems under the "error" key rather than throwing.
 * Types 8 and 64 are filled as text.
 */
package wechat.share.bundle;

import android.os.Bundle;
import android.text.TextUtils;

import lib.app.social.share.core.media.MusicMedia;
import lib.app.social.share.core.media.ShareBuilder;
import lib.app.social.share.core.media.ShareContext;
import lib.app.social.share.core.media.ShareImage;
import lib.app.social.share.core.media.ShareMedia;
import lib.app.social.share.core.media.VideoMedia;
import lib.app.social.share.core.util.ShareInitializer;

import java.io.File;

/**
 * Bundle 构造器
 */
public class WxShareBundleBuilder extends ShareBuilder {

    /**
     * 1 stays for text, webpage and video; images switch it to 5 and music to 2. The value
     * persists on the instance between buildParams calls.
     */
    public int reqType = 1;

    public WxShareBundleBuilder(ShareContext context) {
        super(context);
    }

    public final void fillVideoBundle(Bundle bundle) {
        VideoMedia videoMedia = getVideoMedia();
        bundle.putString("title", extractTitle(videoMedia));
        bundle.putString("summary", extractDescription(videoMedia));
        ShareImage image = videoMedia.getImage();
        if (image != null) {
            if (image.isUrlImage()) {
                bundle.putString("imageUrl", image.getUrl());
            } else if (image.getLocalFile() != null) {
                bundle.putString("imageLocalUrl", image.getLocalFile().toString());
            }
        }
        bundle.putString("targetUrl", videoMedia.getTargetUrl());
    }

    public final void fillWebpageBundle(Bundle bundle) {
        ShareMedia webpageMedia = getWebpageMedia();
        bundle.putString("title", extractTitle(webpageMedia));
        bundle.putString("summary", extractDescription(webpageMedia));
        ShareImage image = webpageMedia.getImage();
        if (image != null) {
            // The webpage image goes in as a single string: a remote URL under imageUrl, or else a
            // local path under imageLocalUrl.
            if (image.isUrlImage()) {
                bundle.putString("imageUrl", image.getUrl());
            } else if (image.getLocalFile() != null) {
                bundle.putString("imageLocalUrl", image.getLocalFile().toString());
            }
        }
        // An empty page URL sets the error but is still stored as targetUrl.
        if (TextUtils.isEmpty(webpageMedia.getUrl())) {
            bundle.putString("error", "网页地址为空");
        }
        bundle.putString("targetUrl", webpageMedia.getUrl());
    }

    public final void fillImageBundle(Bundle bundle) {
        ShareImage imageMedia = getImageMedia();
        if (imageMedia != null) {
            File localFile = imageMedia.getLocalFile();
            // The image is copied to a path from generateFileName and the copy's path is shared. A
            // null path gives the permission error; a throwing copy, a missing file or a
            // remote-only image gives the generic error.
            if (localFile != null && localFile.exists()) {
                try {
                    String path = ShareInitializer.generateFileName(localFile.getName());
                    if (path == null) {
                        bundle.putString("error", "没有外部存储权限无法分享图片");
                    } else {
                        ShareInitializer.copyFile(localFile.getAbsolutePath(), path);
                        bundle.putString("imageLocalUrl", path);
                    }
                } catch (Exception e) {
                    bundle.putString("error", "分享图片出错");
                }
            } else {
                bundle.putString("error", "分享图片出错");
            }
        }
    }

    public final void fillMusicBundle(Bundle bundle) {
        MusicMedia musicMedia = getMusicMedia();
        bundle.putString("title", extractTitle(musicMedia));
        bundle.putString("summary", extractDescription(musicMedia));
        ShareImage image = musicMedia.getImage();
        if (image != null) {
            if (image.isUrlImage()) {
                bundle.putString("imageUrl", image.getUrl());
            } else if (image.getLocalFile() != null) {
                bundle.putString("imageLocalUrl", image.getLocalFile().toString());
            }
        }
        // buildParams later overwrites this with reqType, which is also 2 for music. Title and
        // summary are repeated with the same values.
        bundle.putInt(
                "req_type",
                2
        );
        bundle.putString("title", extractTitle(musicMedia));
        bundle.putString("summary", extractDescription(musicMedia));
        bundle.putString("targetUrl", musicMedia.getTargetUrl());
        bundle.putString("audio_url", musicMedia.getAudioUrl());
    }


    public Bundle buildParams(boolean isFavorite, String appName) {
        Bundle bundle = new Bundle();
        int type = getShareType();
        if ((2 == type) || (3 == type)) {
            reqType = 5;
            fillImageBundle(bundle);

        } else if (4 == type) {
            fillWebpageBundle(bundle);

        } else if (16 == type) {
            reqType = 2;
            fillMusicBundle(bundle);

        } else if (32 == type) {
            fillVideoBundle(bundle);

        } else {
            fillTextBundle(bundle);

        }

        bundle.putInt("req_type", reqType);
        // For example, isFavorite true writes cflag 0x02, and false writes 0x01.
        bundle.putInt("cflag", isFavorite ? 0x02 : 0x01);
        // Null or empty appName leaves the key absent.
        if (!TextUtils.isEmpty(appName)) {
            bundle.putString("appName", appName);
        }
        return bundle;
    }

    public final void fillTextBundle(Bundle bundle) {
        bundle.putString("summary", getText());
    }
}
