/*
 * toString wraps content in single quotes, so a null content prints as 'null'.
 */
package com.huawei.ecterminalsdk.base;

/**
 * One piece of AI subtitle text and who spoke it.
 */
public class TsdkSubtitleContentInfo {
    public int userId;

    public String content;

    @Override
    public String toString() {
        return "{userId=" + userId + ", content='" + content + '\'' + '}';
    }
}
