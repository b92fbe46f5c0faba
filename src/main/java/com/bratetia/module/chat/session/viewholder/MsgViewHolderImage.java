/*
 * Shows an image message and opens its picture in the external preview on tap; this class supplies
 * the layout id and uses the source path itself as the thumbnail, with the rest of the display
 * coming from MsgViewHolderThumbBase.
 */
package com.bratetia.module.chat.session.viewholder;

import android.text.TextUtils;

import com.bratetia.library.media.picture.entity.LocalMedia;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import app.chat.LayoutIds;
import app.filetype.MediaPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片消息ViewHolder
 */
public class MsgViewHolderImage extends MsgViewHolderThumbBase {

    public MsgViewHolderImage(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return LayoutIds.msg_image;
    }

    @Override
    public void onItemClick() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String path = attachment.getPath();
        // The preview source falls back from local path to remote URL, then the local thumbnail,
        // then the thumbnail URL, keeping the first non-empty one. If all are empty, the preview
        // gets whatever the thumbnail URL getter returned.
        if (TextUtils.isEmpty(path)) {
            path = attachment.getUrl();
        }
        if (TextUtils.isEmpty(path)) {
            path = attachment.getThumbPath();
        }
        if (TextUtils.isEmpty(path)) {
            path = attachment.getThumbUrl();
        }
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        List<LocalMedia> localMedias = new ArrayList<>();
        localMedias.add(localMedia);
        MediaPicker.INSTANCE.createPictureSelector(context)
                .isNotPreviewDownload(true)
                .openExternalPreview(0, localMedias);
    }

    @Override
    public String thumbFromSourceFile(String path) {
        // Returns the source path unchanged, so the original image serves as its own thumbnail.
        return path;
    }
}
