/*
 * Holds the content of a push message dialog: title, subtitle, cover image, page URL, emergency
 * level and display duration. Getters fill in defaults: a missing letterId is replaced by a random
 * UUID on first read, and a missing duration yields five seconds.
 */
package com.bratetia.yst.model.push;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 推送信息
 *
 */
public class PushMessageInfo {

    /**
     * Default display time in milliseconds (5000), the same unit getShowDuration returns.
     */
    private static final long DEF_DURATION = 5 * 1000;
    private              int  emergencyLevel;
    /**
     * 唯一标识
     */
    private String letterId;
    /**
     * 弹窗顶部区域标题
     */
    private String title;
    /**
     * 弹窗顶部区域副标题
     */
    private String subtitle;
    /**
     * 弹窗顶部区域logo
     */
    private String dialogCover;
    /**
     * 自定义弹窗展示时长
     * 单位：秒
     */
    private Integer duration;
    private String appPageUrl;

    public String getAppPageUrl() {
        return appPageUrl;
    }

    public String getDialogCover() {
        return dialogCover;
    }


    public int getEmergencyLevel() {
        return emergencyLevel;
    }

    /**
     * 获取letterId，原letterId不存在则自动生成
     *
     * @return letterId
     */
    public String getLetterId() {
        if (TextUtils.isEmpty(letterId)) {
            // The generated id is stored back in the field, so later calls return the same value;
            // both null and empty strings trigger generation.
            letterId = UUID.randomUUID().toString();
        }
        return letterId;
    }

    /**
     * 获取弹窗自定义展示时长
     * 若未传入，默认值为5秒
     */
    public long getShowDuration() {
        if (duration == null) {
            return DEF_DURATION;
        }
        // Duration is held in seconds; multiplying by 1000L widens to long before the product, so
        // 3 becomes 3000 ms and large values cannot overflow int.
        return duration * 1000L;
    }

    /**
     * 获取弹窗顶部区域副标题
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 获取弹窗顶部区域标题
     */
    public String getTitle() {
        return title;
    }

    public void setAppPageUrl(String appPageUrl) {
        this.appPageUrl = appPageUrl;
    }

    public void setDialogCover(String dialogCover) {
        this.dialogCover = dialogCover;
    }

    public void setEmergencyLevel(int emergencyLevel) {
        this.emergencyLevel = emergencyLevel;
    }


    public void setLetterId(String letterId) {
        this.letterId = letterId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
