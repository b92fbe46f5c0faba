/*
 * Carries the result of checking whether a conference password exists. The values sit in a nested
 * Param that callers reach through the public param field, which stays null until it is assigned.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkOnEvtChcekConfpwdExistedResult {

    public Param param;

    public static class Param {
        // 验证结果,本会议密码是否存在.
        public int result;

        // 是否存在会议密码
        public int hasPwd;

        public String reasonDescription;

        @Override
        public String toString() {
            return "{"
                    + "result=" + result
                    + "hasPwd=" + hasPwd
                    + "reasonDescription=" + reasonDescription
                    + "}";
        }
    }
}
