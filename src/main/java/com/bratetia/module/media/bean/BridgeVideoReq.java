/*
 * Request options for picking or recording video: source choice, path and urls, location and
 * metadata flags, a maximum recording length, an output quality name and watermarks. The getters
 * normalise the raw fields: quality becomes an int with only Low as 0, a non-positive duration
 * falls back to 600 seconds, and the single watermark is folded into the watermark list.
 */
package com.bratetia.module.media.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class BridgeVideoReq {
    private List<String> sourceType;
    public String path;
    public String current;
    public List<String> urls;
    // 是否增加 GPS
    public boolean addLocation;
    public int time;
    public Map<String, Object> jwtPayload;

    private static final int MXA_DURATION = 600;

    /* 最大录制时长(秒) */
    private int videoMaximumDuration = MXA_DURATION;
    /** camera 模式下的输出画质, 取值见 {@link Quality} */
    private String quality;
    private BridgeWatermark watermark;
    private List<BridgeWatermark> watermarks;

    public boolean retainMetadata;

    public boolean isSourceCameraOrAlbum() {
        // A null list, or one containing both album and camera, allows either source. A
        // single-element list restricts to that source.
        return sourceType == null ||
                sourceType.contains(SourceType.ALBUM) && sourceType.contains(SourceType.CAMERA);
    }

    public boolean isSourceCamera() {
        return sourceType != null && sourceType.size() == 1 && sourceType.contains(SourceType.CAMERA);
    }

    public boolean isSourceAlbum() {
        return sourceType != null && sourceType.size() == 1 && sourceType.contains(SourceType.ALBUM);
    }

    /**
     * @return Low 画质为 0, 其余为 1
     */
    public int getQuality() {
        // TextUtils.equals accepts null, so an unset quality counts as 1 here, and all three
        // is…Quality checks return false for it.
        return TextUtils.equals(Quality.Low, quality) ? 0 : 1;
    }

    public boolean isHighQuality() {
        return TextUtils.equals(Quality.High, quality);
    }

    public boolean isLowQuality() {
        return TextUtils.equals(Quality.Low, quality);
    }

    public boolean isMediumQuality() {
        return TextUtils.equals(Quality.Medium, quality);
    }

    /**
     * 单位：秒
     * @return 最大录制时长(秒)
     */
    public int getVideoMaximumDuration() {
        // For example, 0 or -5 gives 600, while 30 stays 30.
        return videoMaximumDuration <= 0 ? MXA_DURATION : videoMaximumDuration;
    }

    @Deprecated
    public BridgeWatermark getWatermark() {
        return watermark;
    }

    public List<BridgeWatermark> getWatermarks() {
        // The list is created lazily. The legacy single watermark is added only while the list is
        // empty, so it appears at most once.
        if (watermarks == null) {
            watermarks = new ArrayList<>();
        }
        // 兼容单个水印的旧参数
        if (watermarks.isEmpty() && watermark != null) {
            watermarks.add(watermark);
        }
        return watermarks;
    }

    public void setWatermark(BridgeWatermark watermark) {
        this.watermark = watermark;
    }

    public void setWatermarks(List<BridgeWatermark> watermarks) {
        this.watermarks = watermarks;
    }

    public interface Quality {
        String High = "High";
        String Low = "Low";
        String Medium = "Medium";
    }

    public interface SourceType {
        String ALBUM = "album";
        String CAMERA = "camera";
    }
}
