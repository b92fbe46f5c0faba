/*
 * Carries the response of a front-end LDAP search: a description, a response code, a result value
 * and a nested Param with the request sequence number. The constructor sets all four, and setters
 * can replace each one.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 前台搜索LDAP回调返回的实体类
 *
 * */
public class TsdkLdapFrontstageResponse implements TsdkCmdBase {

    private String description;

    private int rsp;

    private int result;

    private Param param;

    /**
     * param may be null, and toString handles that case.
     */
    public TsdkLdapFrontstageResponse(String description, int rsp, int result, Param param) {
        this.description = description;
        this.rsp = rsp;
        this.result = result;
        this.param = param;
    }

    public String getDescription() {
        return this.description;
    }

    public Param getParam() {
        return this.param;
    }

    public int getResult() {
        return this.result;
    }

    public int getRsp() {
        return this.rsp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setRsp(int rsp) {
        this.rsp = rsp;
    }

    @Override
    public String toString() {
        // A null param prints as "null"; otherwise Param.toString is used, so seqNo 7 gives
        // "...param={seqNo=7}}".
        return "TsdkLdapFrontstageResponse{"
                + "description='" + this.description + '\'' + ", rsp=" + this.rsp + ", result=" + this.result + ", param="
                + (this.param == null ? "null" : this.param.toString()) + '}';
    }

    /**
     * Frontstage Param
     */
    public class Param {

        /**
         * 请求序列
         *
         */
        private int seqNo;

        /**
         * Param is an inner (non-static) class, so creating one needs an existing outer instance,
         * as in response.new Param(7).
         */
        public Param(int seqNo) {
            this.seqNo = seqNo;
        }

        public int getSeqNo() {
            return this.seqNo;
        }

        public void setSeqNo(int seqNo) {
            this.seqNo = seqNo;
        }

        @Override
        public String toString() {
            return "{" + "seqNo=" + this.seqNo + '}';
        }
    }
}
