/*
 * Command object for tsdk_query_conference_list; Param keeps the given request by reference, so
 * later edits to that request still show up here.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkQueryConferenceList implements TsdkCmdBase {
    private int cmd = 68538;
    private String description = "tsdk_query_conference_list";
    private Param param = new Param();

    public TsdkQueryConferenceList(TsdkQueryConfListReq queryReq) {
        param.queryReq = queryReq;
    }

    public static class Param {
        private TsdkQueryConfListReq queryReq;
    }
}
