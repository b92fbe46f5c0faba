/*
 * Maps each role to a numeric id, an icon resource, a display name and an account-type code, with
 * lookups by id or by code. Both lookups scan values() in declaration order and fall back to
 * NATURAL when nothing matches.
 */
package com.bratetia.module.chat.bean;

import android.text.TextUtils;

import app.chat.ChatConstants;

public enum DGIMRoleEnum {
    NATURAL(0, ChatConstants.PERSONAL_ICON, "自然人", ""),
    ENTERPRISE(1, ChatConstants.PERSONAL_ICON, "企业", "YST"),
    GOVERNMENT(2, ChatConstants.GOVERNMENT_ICON, "政府机关", "YZY");

    public final int id;
    public final int icon;
    public final String name;
    public final String accountType;

    DGIMRoleEnum(int id, int icon, String name, String accountType) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.accountType = accountType;
    }

    /**
     * Example: get(2) gives GOVERNMENT, while get(5) matches no id and gives NATURAL.
     */
    public static DGIMRoleEnum get(int type) {
        for (DGIMRoleEnum value : values()) {
            if (value.id == type) {
                return value;
            }
        }
        return NATURAL;
    }

    /**
     * TextUtils.equals accepts null, so get(null) matches no entry and yields NATURAL; get("YZY")
     * yields GOVERNMENT.
     */
    public static DGIMRoleEnum get(String type) {
        for (DGIMRoleEnum value : values()) {
            if (TextUtils.equals(type, value.accountType)) {
                return value;
            }
        }
        return NATURAL;
    }
}
