/*
 * Hook for customizing recent-contact digests; this base version returns null for every contact
 * unless a subclass overrides it.
 */
package com.bratetia.module.chat.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

public class RecentCustomization implements Serializable {
    /** 最近联系人摘要信息展示，默认返回 null
     * @param recent 最近联系人
     */
    public String getDefaultDigest(RecentContact recent) {
        return null;
    }

}
