/*
 * Turns the share content held by the ShareBuilder base into a WeChat SDK WXMediaMessage.
 * buildMessage picks a builder by the numeric share type: 2 and 3 build an image, 4 a webpage, 8 a
 * mini program, 16 music, 32 video and 64 a file; any other value builds text. Each builder reads
 * its media through base-class getters and fills title, description and thumbnail with the shared
 * extract helpers. Local images and files are sent either as a plain path or, when isUseFileUri is
 * set, as a FileProvider content URI granted for reading to the WeChat package.
 */
package wechat.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import lib.app.social.share.core.media.MiniProgramMedia;
import lib.app.social.share.core.media.MusicMedia;
import lib.app.social.share.core.media.ShareBuilder;
import lib.app.social.share.core.media.ShareContext;
import lib.app.social.share.core.media.ShareImage;
import lib.app.social.share.core.media.ShareMedia;
import lib.app.social.share.core.media.VideoMedia;
import lib.app.social.share.core.util.ShareInitializer;

import java.io.File;

public class WxMessageBuilder extends ShareBuilder {
    public WxMessageBuilder(ShareContext context) {
        super(context);
    }

    public final WXMediaMessage buildTextMessage() {
        WXTextObject textObject = new WXTextObject();
        // The body goes through limitText, while the summary is cut separately from the same
        // source text.
        textObject.text = limitText(getText());
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // 发送文本类型的消息时，也可以利用description字段来填充消息的摘要信息。长度不能超过1KB。
        msg.description = truncateText(getText(), 0x400);
        return msg;
    }

    public final WXMediaMessage buildWebpageMessage() {
        ShareMedia webpageObject = getWebpageMedia();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = extractTitle(webpageObject);
        msg.description = extractDescription(webpageObject);
        msg.mediaObject = new WXWebpageObject(webpageObject.getUrl());
        msg.thumbData = extractThumbData(webpageObject);
        return msg;
    }

    public final WXMediaMessage buildVideoMessage() {
        VideoMedia videoMedia = getVideoMedia();
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoMedia.getVideoUrl();
        // The low-band URL is set only when non-empty; otherwise the SDK field keeps its default.
        if (!TextUtils.isEmpty(videoMedia.getLowBandUrl())) {
            video.videoLowBandUrl = videoMedia.getLowBandUrl();
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.title = extractTitle(videoMedia);
        msg.description = extractDescription(videoMedia);
        msg.thumbData = extractThumbData(videoMedia);
        return msg;
    }

    /**
     * Returns null when no context is initialized, which leaves the caller's filePath or imagePath
     * null. The authority is the package name plus ".provider", so the manifest must declare a
     * FileProvider with that authority and a path covering the file, or getUriForFile throws. Read
     * permission on the URI is granted to the com.tencent.mm package so that app can open it.
     */
    public final String getFileUri(File file) {
        Context ctx = ShareInitializer.getContext();
        if (ctx == null) {
            return null;
        }
        String ctxPkgName = ShareInitializer.getPackageName();
        Uri uri = FileProvider.getUriForFile(ctx, ctxPkgName + ".provider", file);
        ctx.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    public WXMediaMessage buildMessage() {
        int shareType = getShareType();
        // Types 2 and 3 both map to the image builder; the comparisons are on exact values, not on
        // bit flags.
        if ((2 == shareType)
                || (3 == shareType)) {
            return buildImageMessage();

        } else if (4 == shareType) {
            return buildWebpageMessage();

        } else if (8 == shareType) {
            return buildMiniProgramMessage();

        } else if (16 == shareType) {
            return buildMusicMessage();

        } else if (32 == shareType) {
            return buildVideoMessage();

        } else if (64 == shareType) {
            return buildFileMessage();

        } else {
            // Every unmatched type, including 0, falls back to a text message.
            return buildTextMessage();

        }
    }

    public final WXMediaMessage buildFileMessage() {
        ShareMedia file = getFileMedia();
        WXMediaMessage msg = new WXMediaMessage();
        WXFileObject fileObject = new WXFileObject();

        // The extension is appended only when the title does not already end with it. For example,
        // URL "/sdcard/a/report.pdf" with title "Report" gives "Report.pdf", while title
        // "Report.pdf" is kept as is.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getUrl());
        String title = file.getTitle();
        if ((extension != null) && (title != null) && !title.endsWith(extension)) {
            title = title + "." + extension;
        }

        // The URL is treated as a local path. If nothing exists there, filePath and fileData stay
        // unset and the message carries an empty file object.
        File inputFile = new File(file.getUrl());
        if (inputFile.exists()) {
            if (isUseFileUri()) {
                // 使用此方式，需要对FileProvider进行配置
                fileObject.filePath = getFileUri(inputFile);
            } else {
                // Plain-path mode sends both the path and the whole file read into memory by
                // ShareInitializer.
                fileObject.filePath = inputFile.toString();
                fileObject.fileData = ShareInitializer.readFile(inputFile);
            }
        }
        msg.mediaObject = fileObject;
        msg.description = extractDescription(file);
        msg.title = title;
        return msg;
    }

    //分享图片
    public final WXMediaMessage buildImageMessage() {
        ShareImage imageMedia = getImageMedia();
        WXImageObject mediaObject = new WXImageObject();

        WXMediaMessage msg = new WXMediaMessage();
        mediaObject.imageData = imageMedia.getImageData();
        // Local images are sent by path only, with imageData cleared afterwards. Other images are
        // sent as bytes from getImageBytes, so the assignment just above is replaced on both
        // branches.
        if (isLocalImage(imageMedia)) {
            File file = imageMedia.getLocalFile();
            if (isUseFileUri()) {
                // 使用此方式，需要对FileProvider进行配置
                mediaObject.imagePath = getFileUri(file);
            } else {
                mediaObject.imagePath = file.toString();
            }
            mediaObject.imageData = null;
        } else {
            mediaObject.imageData = getImageBytes(imageMedia);
        }
        msg.thumbData = extractImageThumbData(imageMedia, false);
        msg.mediaObject = mediaObject;
        return msg;
    }

    public final WXMediaMessage buildMiniProgramMessage() {
        MiniProgramMedia miniProgramMedia = getMiniProgramMedia();
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = miniProgramMedia.getWebpageUrl();
        miniProgramObject.userName = miniProgramMedia.getUserName();
        miniProgramObject.path = miniProgramMedia.getPath();
        miniProgramObject.miniprogramType = miniProgramMedia.getProgramType();
        // The SDK field is an int, so the boolean is mapped to 1 or 0.
        miniProgramObject.disableforward = miniProgramMedia.isDisableForward() ? 1 : 0;
        miniProgramObject.withShareTicket = miniProgramMedia.isWithShareTicket();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = extractTitle(miniProgramMedia);
        msg.description = extractDescription(miniProgramMedia);
        msg.thumbData = extractMiniProgramThumbData(miniProgramMedia);
        msg.mediaObject = miniProgramObject;
        return msg;
    }

    public final WXMediaMessage buildMusicMessage() {
        MusicMedia music = getMusicMedia();
        WXMusicObject musicObject = new WXMusicObject();
        // The page URL comes from the getMusicUrl helper, while the data URL is taken directly.
        // The two low-band URLs below are set only when non-empty.
        musicObject.musicUrl = getMusicUrl(music);
        musicObject.musicDataUrl = music.getMusicDataUrl();

        if (!TextUtils.isEmpty(music.getLowBandDataUrl())) {
            musicObject.musicLowBandDataUrl = music.getLowBandDataUrl();
        }
        if (!TextUtils.isEmpty(music.getLowBandUrl())) {
            musicObject.musicLowBandUrl = music.getLowBandUrl();
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = extractTitle(music);
        msg.description = extractDescription(music);
        msg.mediaObject = musicObject;
        msg.thumbData = extractThumbData(music);
        return msg;
    }
}
