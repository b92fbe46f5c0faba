/*
 * Request options for picking or capturing images: allowed sources and sizes, output quality, a
 * count limit, a crop box and ratio, location and metadata flags, and watermarks. The predicates
 * treat a null list as allowing both choices and a one-element list as restricting to that choice.
 * getWatermarks folds the older single watermark into the list form.
 */
package com.bratetia.module.media.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class BridgeImageReq {
    public static final int MAX_IMAGE_COUNT = 9;
    public static final int DEFAULT_COMPRESSED_QUALITY = 80;
    public static final int NO_COMPRESSED = 100;
    public static final int DEFAULT_RATIO = 100;
    public List<String> sourceType;
    public List<String> sizeType;
    private BridgeWatermark watermark;
    private List<BridgeWatermark> watermarks;
    /** 输出质量 */
    public int quality = DEFAULT_COMPRESSED_QUALITY;
    public int count = MAX_IMAGE_COUNT;
    public String current;
    public List<String> urls;
    // 图片裁切相关内容
    public int height;
    public int width;
    public int dx;
    public int dy;
    /**
     * 裁切比例
     */
    public int ratio;

    public boolean addLocation;
    public String src;
    public Map<String, Object> jwtPayload;
    public boolean retainMetadata;

    @Deprecated
    public BridgeWatermark getWatermark() {
        return watermark;
    }

    /**
     * Creates the list lazily and appends the single watermark only while the list is empty. For
     * example, watermark W with watermarks null returns [W], and later calls do not add W again.
     * The returned list is the field itself.
     */
    public List<BridgeWatermark> getWatermarks() {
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

    public boolean isSourceCameraOrAlbum() {
        // Because && binds tighter than ||, this is true when the list is null or contains both
        // album and camera. An empty list, or one holding a single source, gives false.
        return sourceType == null ||
                sourceType.contains(SourceType.ALBUM) && sourceType.contains(SourceType.CAMERA);
    }

    public boolean isSourceCamera() {
        // The size must be exactly one, so a list holding camera twice matches none of the three
        // source checks.
        return sourceType != null && sourceType.size() == 1 && sourceType.contains(SourceType.CAMERA);
    }

    public boolean isSourceAlbum() {
        return sourceType != null && sourceType.size() == 1 && sourceType.contains(SourceType.ALBUM);
    }

    public boolean isSizeOriginalOrCompressed() {
        // The same rule applies to sizes: null, or both original and compressed, means either size
        // is allowed.
        return sizeType == null ||
                sizeType.contains(SizeType.ORIGINAL) && sizeType.contains(SizeType.COMPRESSED);
    }

    public boolean isSizeOriginal() {
        return sizeType != null && sizeType.size() == 1 && sizeType.contains(SizeType.ORIGINAL);
    }

    public boolean isSizeCompressed() {
        return sizeType != null && sizeType.size() == 1 && sizeType.contains(SizeType.COMPRESSED);
    }

    public interface SizeType {
        String ORIGINAL = "original";
        String COMPRESSED = "compressed";
    }

    public interface SourceType {
        String ALBUM = "album";
        String CAMERA = "camera";
    }
}
