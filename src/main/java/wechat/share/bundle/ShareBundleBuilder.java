/*
 * Flattens the share content from the ShareBuilder base into a Bundle with keys such as title,
 * summary, imageUrl, imageLocalUrl, targetUrl, audio_url and req_type. buildBundle picks a fill
 * method by share type and finally writes reqType under req_type. Problems are reported in-band by
 * putting a message under "error" instead of throwing, so callers must check that key. Types 8 and
 * 64 have no branch here and are filled as text.
 */
package wechat.share.bundle;

import android.os.Bundle;
import android.text.TextUtils;

import lib.app.social.share.core.config.ShareConfig;
import lib.app.social.share.core.media.MusicMedia;
import lib.app.social.share.core.media.ShareBuilder;
import lib.app.social.share.core.media.ShareContext;
import lib.app.social.share.core.media.ShareImage;
import lib.app.social.share.core.media.ShareMedia;
import lib.app.social.share.core.media.VideoMedia;
import lib.app.social.share.core.util.ShareInitializer;

import java.io.File;
import java.util.ArrayList;

/**
 * Bundle 构造器
 */
public class ShareBundleBuilder extends ShareBuilder {

    /**
     * Starts at 0 and is changed only for images (5) and music (2). The value persists on the
     * instance between buildBundle calls.
     */
    public int reqType = 0;
    public boolean ready;
    public ShareConfig config;

    public ShareBundleBuilder(ShareContext context) {
        super(context);
        // The config is copied from the share context at construction.
        this.config = context.config;
    }

    public final void fillVideoBundle(Bundle bundle) {
        VideoMedia videoMedia = getVideoMedia();
        bundle.putString("title", extractTitle(videoMedia));
        bundle.putString("summary", extractDescription(videoMedia));
        ShareImage image = videoMedia.getImage();
        // A remote image URL wins over a local file; when there is neither, no image key is
        // written.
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
            // Unlike the video and music fills, the webpage image goes in as a one-element string
            // list under imageUrl, for remote URLs and local paths alike.
            ArrayList<String> imgUrl = new ArrayList<String>();
            if (image.isUrlImage()) {
                imgUrl.add(image.getUrl());
                bundle.putStringArrayList("imageUrl", imgUrl);
            } else if (image.getLocalFile() != null) {
                imgUrl.add(image.getLocalFile().toString());
                bundle.putStringArrayList("imageUrl", imgUrl);
            } else {
                bundle.putString("error", "分享网页出错");
            }
        }
        // This check runs after the image check, so an empty page URL overwrites an earlier image
        // error. The target URL is still stored.
        if (TextUtils.isEmpty(webpageMedia.getUrl())) {
            bundle.putString("error", "网页地址为空");
        }
        bundle.putString("targetUrl", webpageMedia.getUrl());
    }

    public boolean isReady() {
        return ready;
    }

    public final void fillImageBundle(Bundle bundle) {
        ShareImage imageMedia = getImageMedia();
        if (imageMedia != null) {
            File localFile = imageMedia.getLocalFile();
            // The image is copied to a path from generateFileName, and the copy's path is shared.
            // A null path gives the storage-permission error; a throwing copy, a missing local
            // file or a remote-only image gives the generic error. A null image leaves the bundle
            // empty.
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
        // This req_type is overwritten by buildBundle's final put, which also writes 2 because
        // reqType is set before this call. Title and summary are written again with the same
        // values.
        bundle.putInt(
                "req_type",
                2
        );
        bundle.putString("title", extractTitle(musicMedia));
        bundle.putString("summary", extractDescription(musicMedia));
        bundle.putString("targetUrl", musicMedia.getTargetUrl());
        bundle.putString("audio_url", musicMedia.getAudioUrl());
    }


    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        int type = getShareType();
        if ((2 == type) || (3 == type)) {
            // Images use request type 5 and music uses 2; text, webpage and video keep the default
            // 0.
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
        return bundle;
    }

    public final void fillTextBundle(Bundle bundle) {
        // Text shares carry only the summary key.
        bundle.putString("summary", getText());
    }
}
