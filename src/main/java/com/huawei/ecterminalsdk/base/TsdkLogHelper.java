/*
 * Provides static helpers that turn values into log text: one joins a list's elements, and the
 * other masks a value down to its length and edge characters.
 */
package com.huawei.ecterminalsdk.base;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 日志打印辅助方法
 *
 * */
public final class TsdkLogHelper {
    private TsdkLogHelper() {
    }

    /**
     * null gives "null", an empty list gives "EMPTY", and [a, null, b] gives "{a,null,b}"; after
     * the last element the closing brace is appended instead of a comma.
     */
    public static String listMakeUp(List<?> paramList) {
        if (paramList == null) {
            return "null";
        }
        if (paramList.size() < 1) {
            return "EMPTY";
        }
        StringBuilder result = new StringBuilder();
        result.append("{");
        int size = paramList.size();
        for (int i = 0; i < size; i++) {
            result.append(((paramList.get(i) == null) ? "null" : paramList.get(i).toString()));
            result.append((i != size - 1) ? "," : "}");
        }

        return result.toString();
    }

    /**
     * Values are first converted with String.valueOf. null gives "null", an empty string gives
     * "EMPTY", one or two characters give only the length ("ab" gives "2_***"), and longer values
     * give the length plus first and last character ("abcdef" gives "6_a***f").
     */
    public static <T> SoftReference<String> sensitiveInfoFilter(T MsgInfo) {
        if (MsgInfo == null) {
            return new SoftReference<String>(String.valueOf("null"));
        }
        SoftReference<String> msg = new SoftReference<String>(String.valueOf(MsgInfo));
        SoftReference<String> result;
        if (null == msg.get()) {
            result = new SoftReference<String>(String.valueOf("null"));
        } else if (msg.get().length() < 1) {
            result = new SoftReference<String>(String.valueOf("EMPTY"));
        } else if (msg.get().length() > 2) {
            result = new SoftReference<String>((msg.get().length() + "_" + msg.get().substring(0, 1) + "***" + msg.get().substring(msg.get().length() - 1)));
        } else {
            result = new SoftReference<String>((msg.get().length() + "_***"));
        }
        return result;
    }
}
