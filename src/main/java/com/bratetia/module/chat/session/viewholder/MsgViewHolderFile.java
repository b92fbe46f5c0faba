/*
 * Shows a file message as a bubble with a type icon picked from the display name, the file name, a
 * formatted size and a download-state label, and handles taps by previewing, opening or
 * downloading the attachment. The adapter calls inflateContentView to find the views, then
 * bindContentView. bindContentView stores the message's FileAttachment in msgAttachment, then runs
 * initDisplay followed by updateFileStatusLabel, and both of those read that field. onItemClick
 * reads the attachment again from the message. When the attachment is transferred and has a local
 * path, images and MP4 video go to the picture selector and every other file goes to
 * FileReaderActivity. Otherwise it asks the IM SDK to download the attachment and shows the
 * downloading label.
 */
package com.bratetia.module.chat.session.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetia.library.media.picture.entity.LocalMedia;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.uikit.utils.DGResource;
import com.bratetia.library.utilcode.util.ToastUtils;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.bratetia.module.media.view.FileReaderActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.core.common.util.helper.BitmapUtil;
import app.common.util.DensityUtil;
import app.core.lib.util.tools.FileUtils;
import app.chat.ChatConstants;
import app.chat.ChatStringResources;
import app.chat.LayoutIds;
import app.chat.ViewIds;
import chat.message.util.FileIconMapper;
import app.filetype.MediaPicker;
import app.filetype.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件消息ViewHolder
 */
public class MsgViewHolderFile extends MsgViewHolderBase {
    private RelativeLayout rlFileContainer;
    private ImageView fileIcon; //类型标签
    private TextView fileNameLabel; //文件名
    private TextView fileStatusLabel; //状态
    private TextView fileSize; //文件大小
    /**
     * Reassigned on every bindContentView from the current message, so initDisplay and
     * updateFileStatusLabel must run after that assignment.
     */
    private FileAttachment msgAttachment;

    private Observer<IMMessage> downloadObserver; //下载监听

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * 初始化显示
     */
    private void initDisplay() {

        fileNameLabel.setText(msgAttachment.getDisplayName());

        // The icon is keyed on the display name rather than the local path, so a cached file whose
        // path has no extension still gets an icon.
        int iconRes = FileIconMapper.getFileIconRes(msgAttachment.getDisplayName());

        fileSize.setText(DensityUtil.formatFileSize(msgAttachment.getSize(), 2));
        fileIcon.setImageResource(iconRes);

        // 消息内容样式
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlContentAndRead.getLayoutParams();
        // Stretching the content row to full width leaves the bubble margins below to set its
        // extent; the cast throws unless the parent of rlContentAndRead is a LinearLayout.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 内容气泡
        ViewGroup.MarginLayoutParams layoutContainer = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutP = (ViewGroup.MarginLayoutParams) flMessageState.getLayoutParams();

        // Received bubbles sit at the start with a 48dp gap at the end. Sent bubbles mirror this
        // with a 48dp start gap.
        if (isReceivedMessage()) {
            layoutContainer.setMarginStart(0);
            layoutContainer.setMarginEnd(DGResource.dip2px(48));
            contentContainer.setBackgroundResource(leftBackground());
            layoutP.setMarginStart(DGResource.dip2px(6));
        } else {
            // While a sent message is sending or has failed, both bubble margins are zeroed and
            // flMessageState gets a 22dp start margin, leaving room for the state view beside the
            // bubble.
            if (message.getStatus() == MsgStatusEnum.sending || message.getStatus() == MsgStatusEnum.fail) {
                layoutContainer.setMarginEnd(0);
                layoutContainer.setMarginStart(0);
                layoutP.setMarginStart(DGResource.dip2px(22));
            } else {
                layoutContainer.setMarginStart(DGResource.dip2px(48));
                layoutContainer.setMarginEnd(0);
            }

            contentContainer.setBackgroundResource(rightBackground());
        }
    }

    //打开文件
    private void openFile(String path, String fileType) {
        IDGMediaService mediaService = DGServiceManager.get(IDGMediaService.class);
        if (mediaService != null) {
            File realPath = FileUtils.getFileByPath(path);
            Uri uri = mediaService.toSystemUri(realPath);
            if (uri != null) {
                MediaPicker.INSTANCE.openWithExternalApp(context, uri, fileType);
                return;
            }
        }
        ToastUtils.show("文件打开失败");
    }

    //根据文件路径设置状态提示
    private void updateFileStatusLabel() {
        // The label shows when there is no local path or the message was received, unless the
        // message is still sending. Example: a sent file with a local path and a non-sending
        // status hides the label. A received file whose attachment is transferring and has a null
        // path shows the downloading text.
        if ((TextUtils.isEmpty(msgAttachment.getPath()) || isReceivedMessage()
                        ) && message.getStatus() != MsgStatusEnum.sending) {
            fileStatusLabel.setVisibility(View.VISIBLE);
            if (msgAttachment.getPath() != null) {
                fileStatusLabel.setText(ChatStringResources.file_downloaded);
            } else if (message.getAttachStatus() == AttachStatusEnum.transferring) {
                fileStatusLabel.setText(ChatStringResources.file_downloading);
            } else {
                fileStatusLabel.setText(ChatStringResources.file_not_downloaded);
            }
        } else {
            fileStatusLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindContentView() {
        // The cast throws if the message carries any other attachment type; the field must be set
        // before the two display steps that read it.
        msgAttachment = (FileAttachment) message.getAttachment();
        initDisplay();
        updateFileStatusLabel();
    }

    @Override
    public int getContentResId() {
        return LayoutIds.msg_file;
    }

    @Override
    public void inflateContentView() {
        fileIcon = view.findViewById(ViewIds.file_icon);
        fileNameLabel = view.findViewById(ViewIds.file_name);
        fileStatusLabel = view.findViewById(ViewIds.file_status);
        fileSize = view.findViewById(ViewIds.file_size);
        rlFileContainer = view.findViewById(ViewIds.file_container);
    }

    @Override
    public void onItemClick() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        // Opening needs both a transferred attachment and a non-empty local path. Any other state,
        // such as a failed or unstarted transfer, starts a download instead.
        if (message.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(path)) {
            // 如果前面是图片后缀
            if (BitmapUtil.isImage(path)) {
                // Images open in the external preview as a one-item list at index 0, with
                // isNotPreviewDownload(true) set.
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(path);
                List<LocalMedia> localMedias = new ArrayList<>();
                localMedias.add(localMedia);
                MediaPicker.INSTANCE.createPictureSelector(context)
                        .isNotPreviewDownload(true)
                        .openExternalPreview(0, localMedias);
                return;
            }
            final FileTypeUtils.FileType fileType = FileTypeUtils.detectFromPath(path);
            // Video is matched either by the detected type or by a path ending in mp4, so a path
            // like clip.mp4 plays even when detection returns something else.
            if (fileType == FileTypeUtils.FileType.MP4 || path.endsWith("mp4")) {
                MediaPicker.INSTANCE.createPictureSelector(context)
                        .isNotPreviewDownload(true)
                        .externalPictureVideo(path);
                return;
            }
            FileUtils.getFileNameNoExtension(path);
            attachment.getDisplayName();
            // fileTypeBefore comes from the local path and fileTypeAfter from the display name.
            // The path's own extension wins when present, and the detected type's name is the last
            // fallback.
            String fileTypeBefore = FileUtils.getFileExtension(path);
            // 真正文件的后缀名
            String fileTypeAfter = FileUtils.getFileExtension(attachment.getDisplayName());

            if (!TextUtils.isEmpty(fileTypeBefore)) {
                fileTypeAfter = fileTypeBefore;
            }
            if (TextUtils.isEmpty(fileTypeAfter) && fileType != null) {
                fileTypeAfter = fileType.getName();
            }
            // 如果确定文件本身没有后缀，则修改
            if (TextUtils.isEmpty(fileTypeBefore)) {
                // Example: a cached path /cache/abc with display name report.pdf has no path
                // extension, so the file is renamed to /cache/abc.pdf. The attachment path is
                // updated in memory so later taps use the new name, and path is reassigned so the
                // reader opens the renamed file.
                String afterPath = path + "." + fileTypeAfter;
                FileUtils.rename(path, afterPath);
                ((FileAttachment) message.getAttachment()).setPath(afterPath);
                path = afterPath;
            }
            FileReaderActivity.start(context,path, attachment.getDisplayName(), fileTypeAfter);
        } else {
            // false asks the SDK for the full attachment rather than its thumbnail. The label
            // switches to downloading right away, and the next bind recomputes it from the attach
            // status.
            NIMClient.getService(MsgService.class).downloadAttachment(message, false);
            fileStatusLabel.setText(ChatStringResources.file_downloading);
        }
    }

    @Override
    public int rightBackground() {
        return ChatConstants.right_bubble_card;
    }

    @Override
    public int headHideMode() {
        return View.GONE;
    }
}
