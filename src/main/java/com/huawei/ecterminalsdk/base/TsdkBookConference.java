/*
 * Wraps a TsdkBookConfInfo in a book-conference request with a fixed command code and description.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 预约会议请求
 */
public class TsdkBookConference implements TsdkCmdBase {
    /**
     * 预约会议请求
     */
    private int cmd = 68537;
    /**
     * tsdk_book_conference
     */
    private String description = "tsdk_book_conference";
    /**
     * 参数
     */
    private Param param = new Param();

    /**
     * @param bookConfInfo 预约会议信息 
     */
    public TsdkBookConference(TsdkBookConfInfo bookConfInfo) {
        // Stores the reference as passed, so later changes to that TsdkBookConfInfo show up in
        // this request; null is accepted.
        param.bookConfInfo = bookConfInfo;
    }

    public static class Param {
        /**
         * 预约会议的信息
         */
        private TsdkBookConfInfo bookConfInfo;
    }
}
