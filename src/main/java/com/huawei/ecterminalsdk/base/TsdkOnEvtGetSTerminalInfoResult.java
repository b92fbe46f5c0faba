/*
 * Returns soft-terminal info together with a result code and a reason text. All three are held in
 * a nested Param reached through the public param field.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtGetSTerminalInfoResult extends TsdkNotifyBase {
    public Param param;

    public static class Param {
        /**
         * 是否成功
         */
        public int result;

        /**
         * 操作结果描述
         */
        public String reasonDescription;

        public TsdkSoftTerminalInfo softTerminalInfo;

        @Override
        public String toString() {
            // softTerminalInfo is null-checked so a Param without it still prints, and
            // reasonDescription appears in single quotes.
            return "{" + "result=" + result
                    + ", reasonDescription='" + reasonDescription + '\''
                    + ", softTerminalInfo=" + (softTerminalInfo == null ? "null" : softTerminalInfo.toString())
                    + '}';
        }
    }
}
