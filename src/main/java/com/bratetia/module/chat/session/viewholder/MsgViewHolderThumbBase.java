/*
 * Shows an image or video message as a single thumbnail loaded with Glide. bindContentView picks
 * its source in order: the attachment's thumbnail path, then a path the subclass derives from the
 * local file through thumbFromSourceFile, then the attachment's URL.
 */
package com.bratetia.module.chat.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bratetia.module.chat.R;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 图片、视频消息：内容区是一张缩略图，来源依次为本地缩略图、本地文件生成的缩略图、网络地址。
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    protected ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** 由原文件得到缩略图路径 */
    public abstract String thumbFromSourceFile(String path);

    @Override
    public void inflateContentView() {
        thumbnail = findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    public void bindContentView() {
        // The cast expects a FileAttachment; any other attachment type throws ClassCastException
        // here.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getThumbPath();
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(attachment.getPath())) {
            path = thumbFromSourceFile(attachment.getPath());
        }
        // If thumbFromSourceFile returns an empty path or null, this also falls back to the URL.
        Object source = TextUtils.isEmpty(path) ? attachment.getUrl() : path;
        Glide.with(context).load(source).into(thumbnail);
    }
}
