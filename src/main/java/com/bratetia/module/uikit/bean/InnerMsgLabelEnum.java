/*
 * Label kinds for in-app messages, each bundling the resource ids for its icon, background,
 * colours, corner radius and title text. fromTag maps a message's numeric level back to its label.
 */
package com.bratetia.module.uikit.bean;

import j.d.d.resource.CommonIds;
import app.module.core.resource.IconIds;
import j.d.d.resource.TextIds;

public enum InnerMsgLabelEnum {

    //! 重点提醒
    SPECIAL_MENTION(5,
            IconIds.specialMentionIcon,
            IconIds.specialMentionBg,
            CommonIds.idSecondary,
            2,
            TextIds.messageId,
            CommonIds.idTertiary),

    //! 快递外卖
    EXPRESS(4,
            IconIds.expressIcon,
            IconIds.expressBg,
            CommonIds.idPrimary,
            2,
            TextIds.titleId,
            CommonIds.idTertiary),

    //! 紧急
    URGENT(3,
            IconIds.urgentIcon,
            IconIds.urgentBg,
            CommonIds.idQuaternary,
            2,
            TextIds.buttonId,
            CommonIds.idTertiary),
    ;

    private final int tag;
    private final int bgColor;
    private final int bgRes;
    private final int icon;
    private final int bgRadius;
    private final int title;
    private final int titleColor;

    /**
     * Parameter order differs from field order: icon comes second and bgColor fourth. So in
     * SPECIAL_MENTION the first IconIds value is the icon and CommonIds.idSecondary is the
     * background colour.
     */
    InnerMsgLabelEnum(int tag, int icon, int bgRes, int bgColor, int bgRadius, int title, int titleColor) {
        this.tag = tag;
        this.icon = icon;
        this.bgRes = bgRes;
        this.bgColor = bgColor;
        this.bgRadius = bgRadius;
        this.title = title;
        this.titleColor = titleColor;
    }

    /**
     * Linear scan over the three constants. An unmatched tag, such as 0 or 1, returns null, so
     * callers must handle a missing label.
     */
    public static InnerMsgLabelEnum fromTag(int tag) {
        for (InnerMsgLabelEnum value : InnerMsgLabelEnum.values()) {
            if (value.tag == tag) {
                return value;
            }
        }
        return null;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgRadius() {
        return bgRadius;
    }

    public int getBgRes() {
        return bgRes;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
