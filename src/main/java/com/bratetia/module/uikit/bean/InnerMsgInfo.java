/*
 * Display data for an in-app message popup, with fallbacks applied by the getShow methods.
 * Dialog-specific title and subtitle win over the plain ones when non-empty, and a cover path
 * without the http prefix is appended to a base URL. A missing duration falls back to five
 * seconds, and the popup tag is derived from letterId and then cached.
 */
package com.bratetia.module.uikit.bean;

import android.text.TextUtils;

import java.util.UUID;

public class InnerMsgInfo {

    /**
     * In milliseconds, the same unit that getShowDuration returns.
     */
    private static final long DEF_DURATION = 5000L; //! 默认停留时长
    private String dialogStyle; //! 站内信样式
    private String dialogCover; //! 头像地址，非 http 开头时会拼接到 baseUrl 上
    private String dialogTitle; //! 站内信标题
    private String dialogSubtitle; //! 站内信副标题
    private String title; //! 标题
    private String subtitle; //! 副标题
    private String appPageUrl; //! 详情链接
    private Integer duration; //! 显示时长（秒）
    private String letterId; //! 站内信唯一标识
    private int emergencyLevel; //! 标签，对应 InnerMsgLabelEnum 的 tag
    private String tag; //! 弹窗标识，未设置时取 letterId 或随机 UUID

    public String getAppPageUrl() {
        return appPageUrl;
    }

    public String getDialogCover() {
        return dialogCover;
    }

    public String getDialogStyle() {
        return dialogStyle;
    }

    public String getDialogSubtitle() {
        return dialogSubtitle;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public int getEmergencyLevel() {
        return emergencyLevel;
    }

    public String getLetterId() {
        return letterId;
    }

    public String getShowCover(String baseUrl) {

        // The prefix test also accepts https. For example, cover "a.png" with baseUrl "b/" yields
        // "b/a.png".
        if (dialogCover != null && dialogCover.startsWith("http")) {
            return dialogCover;
        } else {
            return baseUrl + dialogCover;
        }

    }

    public long getShowDuration() {
        // Seconds are converted to milliseconds in long arithmetic, so duration 3 gives 3000 and a
        // large value cannot overflow int.
        return duration == null ? DEF_DURATION : duration * 1000L;
    }

    /**
     * 获取显示的副标题
     */
    public String getShowSubTitle() {
        // An empty or null dialogSubtitle falls back to subtitle, and a null subtitle falls back
        // to the empty string, so the result is never null.
        return TextUtils.isEmpty(dialogSubtitle) ? (subtitle != null ? subtitle : "") : dialogSubtitle;
    }

    /**
     * 获取显示的标题
     */
    public String getShowTitle() {
        return TextUtils.isEmpty(dialogTitle) ? (title != null ? title : "") : dialogTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * The first call fixes the tag, so a later setLetterId does not change it. A random UUID
     * chosen for an empty letterId stays the same on later calls.
     */
    public String getTag() {
        if (tag != null) {
            return tag;
        }
        if (TextUtils.isEmpty(letterId)) {
            tag = UUID.randomUUID().toString();
        } else {
            tag = letterId;
        }
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void setAppPageUrl(String appPageUrl) {
        this.appPageUrl = appPageUrl;
    }

    public void setDialogCover(String dialogCover) {
        this.dialogCover = dialogCover;
    }

    public void setDialogStyle(String dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public void setDialogSubtitle(String dialogSubtitle) {
        this.dialogSubtitle = dialogSubtitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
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
