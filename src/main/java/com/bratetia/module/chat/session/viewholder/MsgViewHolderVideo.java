/*
 * Shows a video message as a thumbnail with a duration label and opens the video when tapped. It
 * builds on MsgViewHolderThumbBase, calling super first in both the inflate and the bind step. It
 * also supplies thumbFromSourceFile, which extracts a thumbnail from a video file into the
 * attachment's save location.
 */
package com.bratetia.module.chat.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.bratetia.module.chat.uikit.common.util.media.BitmapDecoder;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import app.chat.ViewIds;
import app.chat.LayoutIds;
import app.filetype.MediaPicker;

import java.util.Locale;

public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    private TextView tvVideoDuration;

    public MsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        super.inflateContentView();
        tvVideoDuration = findViewById(ViewIds.VIDEO_DURATION);
    }

    @Override
    public void bindContentView() {
        super.bindContentView();
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        tvVideoDuration.setText(formatTime(attachment.getDuration()));
    }

    @Override
    public void onItemClick() {
        VideoAttachment attachment = (VideoAttachment) this.message.getAttachment();
        // Takes the first non-empty source in this order: local path, remote URL, thumbnail path,
        // thumbnail URL. If all four are empty, the last value is still passed to the picker.
        String path = attachment.getPath();
        if (TextUtils.isEmpty(path)) {
            path = attachment.getUrl();
        }
        if (TextUtils.isEmpty(path)) {
            path = attachment.getThumbPath();
        }
        if (TextUtils.isEmpty(path)) {
            path = attachment.getThumbUrl();
        }
        MediaPicker.INSTANCE.createPictureSelector(context)
                .isNotPreviewDownload(true)
                .externalPictureVideo(path);

    }

    private static String formatTime(long duration) {
        // The duration is in milliseconds and is truncated to whole seconds. For example, 500
        // gives 00:00, 45000 gives 00:45 and 125000 gives 02:05. At one hour or more the plain
        // seconds are returned, so 3700000 gives 3700.
        long seconds = duration / 1000;
        if (seconds <= 0) {
            return "00:00";
        } else if (seconds < 60) {
            return String.format(Locale.getDefault(), "00:%02d", seconds);
        } else if (seconds < 60 * 60) {
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        }

        return "" + seconds;
    }

    @Override
    public String thumbFromSourceFile(String path) {
        VideoAttachment attachment = (VideoAttachment) this.message.getAttachment();
        String thumbPath = attachment.getThumbPathForSave();
        // Returns the save path only when extraction succeeds, and null otherwise.
        boolean success = BitmapDecoder.extractThumbnail(path, thumbPath);
        return success ? thumbPath : null;
    }

    @Override
    public int getContentResId() {
        return LayoutIds.VIDEO_LAYOUT;
    }
}
