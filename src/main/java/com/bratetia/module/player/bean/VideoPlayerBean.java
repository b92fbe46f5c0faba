/*
 * Holds the settings for one video playback as a Serializable value object. These are the source
 * URL, optional HTTP headers, title, preview and background images, player core name, orientation
 * rules, and network and buffer numbers. Every field is a plain get/set pair with no validation,
 * and most start from the defaults written on their declarations. Orientation is kept two ways:
 * supportedScreenOrientation is a bit mask built from the ORIENTATION_* flags, while
 * firstShowOrientation holds one of the SCREEN_* strings. toString lists every instance field.
 */
package com.bratetia.module.player.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <pre>
 *     desc   : VideoPlayerBean
 * </pre>
 */
public class VideoPlayerBean implements Serializable {
    /**
     * Names for playerCore; the field itself accepts any string and starts as null.
     */
    public static final String PLAYER_CORE_SYSTEM = "system";
    public static final String PLAYER_CORE_ALIPLAYER = "aliplayer";

    /**
     * These screen names and orientation flags are static and not final, so any code can reassign
     * them. The field defaults below copy their values when each bean is constructed. Static
     * fields are not serialized with a bean.
     */
    public static String SCREEN_PORTRAIT = "portrait";
    public static String SCREEN_LANDSCAPE_LEFT = "landscape-left";
    public static String SCREEN_LANDSCAPE_RIGHT = "landscape-right";
    /**
     * Each flag is a single bit (2, 8 and 16), so they combine with OR and are tested with AND;
     * ORIENTATION_LANDSCAPE is 8 | 16 = 24.
     */
    public static int ORIENTATION_PORTRAIT = 1 << 1;
    public static int ORIENTATION_LANDSCAPE_LEFT = 1 << 3;
    public static int ORIENTATION_LANDSCAPE_RIGHT = 1 << 4;
    public static int ORIENTATION_LANDSCAPE = ORIENTATION_LANDSCAPE_LEFT | ORIENTATION_LANDSCAPE_RIGHT;

    private String guid;
    private String videoUrl;
    private String title;
    private String backgroundColor = "#000000";
    /**
     * Default mask is 2 | 24 = 26, allowing portrait and both landscape sides; (mask &
     * ORIENTATION_LANDSCAPE_LEFT) != 0 tests a single side.
     */
    private int supportedScreenOrientation = ORIENTATION_PORTRAIT |
            ORIENTATION_LANDSCAPE;
    /**
     * Default first orientation is whatever SCREEN_PORTRAIT holds at construction, "portrait"
     * unless reassigned.
     */
    private String firstShowOrientation = SCREEN_PORTRAIT;
    private boolean autoPlay = true;
    private String previewImage;
    /**
     * Preview size stays 0 until set; nothing here checks it against the image.
     */
    private int previewWidth;
    private int previewHeight;
    private String backgroundImage;
    private String playerCore;
    /**
     * Null unless set; HashMap is Serializable, so the headers travel with the bean when it is
     * serialized.
     */
    private HashMap<String, String> httpHeaders;
    /**
     * Defaults to false, while autoPlay and blurEffect default to true.
     */
    private boolean enableHardwareDecoder;
    private boolean blurEffect = true;
    // ----------网络与缓冲配置----------
    private int networkTimeout = 15000; // 网络超时
    /**
     * These numbers are stored exactly as given, with no range check, so zero or negative values
     * reach whatever reads them.
     */
    private int networkRetryCount = 2; // 重试次数
    private int maxDelayTime = 5000; // 最大延时
    private int maxBufferDuration = 5000; // 最大缓冲区
    private int highBufferDuration = 5000; //高缓冲区时长
    private int startBufferDuration = 5000; //起播缓冲区时长

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getFirstShowOrientation() {
        return firstShowOrientation;
    }

    public String getGuid() {
        return guid;
    }

    public int getHighBufferDuration() {
        return highBufferDuration;
    }

    /**
     * Returns the stored map itself, so changes made through it change this bean.
     */
    public HashMap<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public int getMaxBufferDuration() {
        return maxBufferDuration;
    }

    public int getMaxDelayTime() {
        return maxDelayTime;
    }

    public int getNetworkRetryCount() {
        return networkRetryCount;
    }

    public int getNetworkTimeout() {
        return networkTimeout;
    }

    public String getPlayerCore() {
        return playerCore;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getStartBufferDuration() {
        return startBufferDuration;
    }

    public int getSupportedScreenOrientation() {
        return supportedScreenOrientation;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isBlurEffect() {
        return blurEffect;
    }

    public boolean isEnableHardwareDecoder() {
        return enableHardwareDecoder;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setBlurEffect(boolean blurEffect) {
        this.blurEffect = blurEffect;
    }

    public void setEnableHardwareDecoder(boolean enableHardwareDecoder) {
        this.enableHardwareDecoder = enableHardwareDecoder;
    }

    public void setFirstShowOrientation(String firstShowOrientation) {
        this.firstShowOrientation = firstShowOrientation;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHighBufferDuration(int highBufferDuration) {
        this.highBufferDuration = highBufferDuration;
    }

    /**
     * Keeps the caller's map reference; later changes by the caller show up in the bean.
     */
    public void setHttpHeaders(HashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public void setMaxBufferDuration(int maxBufferDuration) {
        this.maxBufferDuration = maxBufferDuration;
    }

    public void setMaxDelayTime(int maxDelayTime) {
        this.maxDelayTime = maxDelayTime;
    }

    public void setNetworkRetryCount(int networkRetryCount) {
        this.networkRetryCount = networkRetryCount;
    }

    public void setNetworkTimeout(int networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    public void setPlayerCore(String playerCore) {
        this.playerCore = playerCore;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setStartBufferDuration(int startBufferDuration) {
        this.startBufferDuration = startBufferDuration;
    }

    public void setSupportedScreenOrientation(int supportedScreenOrientation) {
        this.supportedScreenOrientation = supportedScreenOrientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Null strings and a null header map print as "null"; the map prints through its own
        // toString.
        return "VideoPlayerBean{" +
                "guid='" + guid + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", title='" + title + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", supportedScreenOrientation=" + supportedScreenOrientation +
                ", firstShowOrientation='" + firstShowOrientation + '\'' +
                ", autoPlay=" + autoPlay +
                ", previewImage='" + previewImage + '\'' +
                ", previewWidth=" + previewWidth +
                ", previewHeight=" + previewHeight +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", playerCore='" + playerCore + '\'' +
                ", httpHeaders=" + httpHeaders +
                ", enableHardwareDecoder=" + enableHardwareDecoder +
                ", networkTimeout=" + networkTimeout +
                ", networkRetryCount=" + networkRetryCount +
                ", maxDelayTime=" + maxDelayTime +
                ", maxBufferDuration=" + maxBufferDuration +
                ", highBufferDuration=" + highBufferDuration +
                ", startBufferDuration=" + startBufferDuration +
                '}';
    }
}
